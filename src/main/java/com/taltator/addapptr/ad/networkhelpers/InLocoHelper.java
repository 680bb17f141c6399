/*
 * Parses an "appId:adUnit" network key and initialises the InLoco SDK at most once per process,
 * with the first app id seen. Later calls must use the same app id or they throw. Consent is
 * pushed to the SDK right after init and can be pushed again through updateConsentSettings.
 */
package com.taltator.addapptr.ad.networkhelpers;

import android.content.Context;
import android.util.Log;

import com.inlocomedia.android.ads.InLocoMedia;
import com.inlocomedia.android.ads.InLocoMediaOptions;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.module.Logger;

public class InLocoHelper {

	/**
	 * Set only after init succeeds; null means this class has not yet initialised the SDK.
	 */
	private static String appIdInUse;

	/**
	 * Synchronized so two loads at once cannot both see no app id and init twice. For "abc:unit1"
	 * it returns "unit1"; any parts after the second are ignored.
	 */
	public synchronized static String initAndExtractAdUnit(String adId, Context context) throws Exception {
		String[] split = adId.split(":");
		if (split.length < 2) {
			if (Logger.isLoggable(Log.WARN)) {
				Logger.w(InLocoHelper.class, "Not enough arguments for Inloco config! Check your network key configuration.");
			}
			throw new Exception("AdId does not have two required parts");
		}
		String appId = split[0];
		String adUnit = split[1];
		if (appIdInUse != null && !appIdInUse.equals(appId)) {
			if (Logger.isLoggable(Log.WARN)) {
				Logger.w(InLocoHelper.class, "Inloco already initialized with different appId. Check your network key configuration.");
			}
			throw new Exception("Inloco already initialized with different appId.");
		}

		if (appIdInUse == null) {
			InLocoMediaOptions options = InLocoMediaOptions.getInstance(context);
			options.setAdsKey(appId);
			options.setRequiresUserPrivacyConsent(ConsentHelper.isConsentRequired());

			InLocoMedia.init(context, options);
			appIdInUse = appId;
			updateConsentSettings(context);
		}

		return adUnit;
	}

	public static void updateConsentSettings(Context context) {
		if (appIdInUse != null) {
			// Consent counts as given only when the simple consent is OBTAINED; any other value
			// withholds it. Before init this does nothing.
			InLocoMedia.givePrivacyConsent(context, ConsentHelper.getSimpleConsent() == AATKit.Consent.OBTAINED);
		}
	}
}
