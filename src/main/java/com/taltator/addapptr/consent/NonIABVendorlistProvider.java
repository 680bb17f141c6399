package com.taltator.addapptr.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.module.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides the list of Non-IAB vendors and reads/stores the Simple Consent Map.
 *
 * The Simple Consent Map is stored as JSON in the key "AATKit_SimpleConsentMap" of the SharedPreferences.
 * It is a JSON object keyed by the AdNetwork name, each value being an object holding
 * the consent decision ("enabled") and the time of that decision ("decision_time").
 */
public class NonIABVendorlistProvider {
	private static final String SIMPLE_CONSENT_MAP = "AATKit_SimpleConsentMap";
	private static final String JSON_DECISION_TIME_KEY = "decision_time";
	private static final String JSON_ENABLED_KEY = "enabled";


	private static final List<NonIABVendor> vendorsList = new ArrayList<>();
	private static final List<AdNetwork> nonIABAdNetworks = new ArrayList<>();

	public static List<AdNetwork> getNonIABAdNetworks() {
		return nonIABAdNetworks;
	}

	static List<NonIABVendor> getVendorsList() {
		return vendorsList;
	}

	/**
	 * Retrieves stored Simple Consent Map information from SharedPreferences and parses it into a Map Object.
	 *
	 * @param context Context that is required to access to {@link PreferenceManager#getDefaultSharedPreferences(Context)}.
	 * @return the stored map of user consent decisions for Non-IAB ad networks; empty if nothing is stored,
	 * possibly incomplete if an error occurs while parsing.
	 */
	public static Map<AdNetwork, Pair<Boolean, Long>> readStoredSimpleConsentMap(Context context) {
		Map<AdNetwork, Pair<Boolean, Long>> result = new HashMap<>();
		String storedJSON = PreferenceManager.getDefaultSharedPreferences(context).getString(SIMPLE_CONSENT_MAP, null);
		if (storedJSON != null) {
			try {
				JSONObject jsonObject = new JSONObject(storedJSON);
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()) {
					String jsonKey = keys.next();
					AdNetwork adNetwork = AdNetwork.valueOf(jsonKey);
					JSONObject jsonValue = jsonObject.getJSONObject(jsonKey);
					if (getNonIABAdNetworks().contains(adNetwork)) {
						result.put(adNetwork, new Pair<>(jsonValue.getBoolean(JSON_ENABLED_KEY), jsonValue.getLong(JSON_DECISION_TIME_KEY)));
					}
				}
			} catch (Exception e) {
				if (Logger.isLoggable(Log.ERROR)) {
					Logger.e(NonIABVendorlistProvider.class, "Exception when reading simple consent map", e);
				}
			}
		}
		return result;
	}

	public static void storeSimpleConsentMap(Map<AdNetwork, Pair<Boolean, Long>> map, SharedPreferences prefs) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		for (Map.Entry<AdNetwork, Pair<Boolean, Long>> entry : map.entrySet()) {
			JSONObject jsonValue = new JSONObject();
			jsonValue.put(JSON_ENABLED_KEY, entry.getValue().first);
			jsonValue.put(JSON_DECISION_TIME_KEY, entry.getValue().second);
			jsonObject.put(entry.getKey().toString(), jsonValue);
		}
		String storeString = jsonObject.toString();
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(SIMPLE_CONSENT_MAP, storeString);
		edit.apply();
	}

	private static void addVendor(String name, String privacyPolicyUrl, AdNetwork... adNetworks) {
		addVendor(name, privacyPolicyUrl, null, adNetworks);
	}

	private static void addVendor(String name, String privacyPolicyUrl, String webUrl, AdNetwork... adNetworks) {
		vendorsList.add(new NonIABVendor(name, privacyPolicyUrl, webUrl));
		nonIABAdNetworks.addAll(Arrays.asList(adNetworks));
	}

	static {
		// Amazon
		addVendor("Amazon Web Services, Inc.", "https://aws.amazon.com/privacy/", AdNetwork.AMAZONHB);
		// AppLovin
		addVendor("AppLovin Corporation", "https://www.applovin.com/privacy/", AdNetwork.APPLOVIN);
		// CRITEO
		addVendor("Criteo SA", "https://www.criteo.com/privacy/", AdNetwork.CRITEO);
		// FACEBOOK
		addVendor("Facebook Ireland Limited", "https://www.facebook.com/policy.php", AdNetwork.FACEBOOK);
		// Fyber
		addVendor("Fyber Group", "https://www.fyber.com/privacy-policy/", AdNetwork.INNERACTIVE);
		// Google
		addVendor("Google LLC", "https://policies.google.com/privacy", AdNetwork.ADMOB, AdNetwork.ADX, AdNetwork.DFP);
		// InMobi
		addVendor("InMobi Pte Ltd", "https://www.inmobi.com/privacy-policy/", AdNetwork.INMOBI);
		// MOPUB
		addVendor("MoPub (Twitter Inc.)", "https://www.mopub.com/legal/privacy/", "https://www.mopub.com/legal/partners/", AdNetwork.MOPUB);
		// Unity
		addVendor("Unity Technologies", "https://unity3d.com/legal/privacy-policy", AdNetwork.UNITYADS);
		// Vungle
		addVendor("Vungle, Inc.", "https://vungle.com/privacy/", AdNetwork.VUNGLE);
		// Yandex
		addVendor("Yandex", "https://yandex.com/legal/privacy/", AdNetwork.YANDEX);
	}
}
