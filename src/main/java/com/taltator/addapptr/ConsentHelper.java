package com.taltator.addapptr;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.taltator.addapptr.consent.EncodedIABConsent;
import com.taltator.addapptr.consent.NonIABVendorlistProvider;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The user's consent: the IAB consent string for IAB vendors and the simple consent for the other
 * networks. Both are given on the consent screen, which this opens.
 */
public class ConsentHelper {
    private static final String CONSENT_STRING_KEY = "IABConsent_ConsentString";
    private static Context context;

    /** The stored IAB consent string, or null before the user saved one. */
    public static String getConsentString() {
        return SharedPreferencesHelper.read(CONSENT_STRING_KEY, null);
    }

    /** The choice for the non-IAB networks; unknown until the user saved one. */
    public static AATKit.Consent getSimpleConsent() {
        if (context == null) {
            return AATKit.Consent.UNKNOWN;
        }
        Map<AdNetwork, Pair<Boolean, Long>> map = NonIABVendorlistProvider.readStoredSimpleConsentMap(context);
        if (map.isEmpty()) {
            return AATKit.Consent.UNKNOWN;
        }
        for (Pair<Boolean, Long> decision : map.values()) {
            if (!decision.first) {
                return AATKit.Consent.WITHHELD;
            }
        }
        return AATKit.Consent.OBTAINED;
    }

    /** Opens the consent screen in the device's language; saving there stores both consents. */
    public static void showConsentScreen(final Context appContext) {
        context = appContext.getApplicationContext();
        ConsentActivity.setSelectedLanguage(Locale.getDefault().getLanguage().toLowerCase());
        ConsentActivity.setOnCloseListener(new ConsentActivity.OnCloseListener() {
            @Override
            public void onClosed(EncodedIABConsent encodedIABConsent, boolean isSimpleConsentEnabled) {
                SharedPreferencesHelper.write(CONSENT_STRING_KEY, encodedIABConsent.getEncodedConsentString());
                Map<AdNetwork, Pair<Boolean, Long>> map = new HashMap<>();
                long now = System.currentTimeMillis();
                for (AdNetwork network : NonIABVendorlistProvider.getNonIABAdNetworks()) {
                    map.put(network, new Pair<>(isSimpleConsentEnabled, now));
                }
                try {
                    NonIABVendorlistProvider.storeSimpleConsentMap(map, PreferenceManager.getDefaultSharedPreferences(context));
                } catch (Exception e) {
                    Logger.e(ConsentHelper.class, "Failed to store the simple consent", e);
                }
            }
        });
        Intent intent = new Intent(context, ConsentActivity.class);
        intent.putExtra(ConsentActivity.INTENT_SIMPLE_CONSENT_ENABLED, getSimpleConsent() != AATKit.Consent.WITHHELD);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
