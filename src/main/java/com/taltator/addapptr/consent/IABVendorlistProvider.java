/*
 * Loads the IAB vendor list (purposes, features and vendors) into an IABConsentData, trying
 * several JSON sources in turn and reporting the outcome through a Delegate.
 * getAvailableAcceptedConsentData works synchronously from the preferences cache or the bundled
 * asset. downloadTranslatedVendorlist first asks the server, and for any language other than "en"
 * it chains a second request for translated purpose and feature texts. Every vendor-list or
 * translation JSON that parses fully is written back to shared preferences, so later calls fall
 * back to the latest good copy. With caching set, the result is kept in cachedConsentData;
 * otherwise the stored consent string is applied and the delegate is notified.
 */
package com.taltator.addapptr.consent;

import android.content.Context;
import android.util.Log;

import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.consent.tool.consent.VendorConsent;
import com.taltator.addapptr.consent.tool.consent.VendorConsentDecoder;
import com.taltator.addapptr.http.GetRequest;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages loading of list of IAB Vendors. Provides IAB Vendorlist, Purposes and Features.
 */
public class IABVendorlistProvider {

  /**
   * Assigned only on the download path with caching=true, and returned by
   * getAvailableAcceptedConsentData while its consentLanguage equals the requested language
   * upper-cased.
   */
  private IABConsentData cachedConsentData;
  private final Delegate delegate;

  private static final String VENDORLIST_URL = "https://vendorlist.consensu.org/vendorlist.json";
  /**
   * %d takes the vendorListVersion just parsed and %s takes the language string, so translations
   * are always requested for the same version as the loaded vendor list.
   */
  private static final String TRANSLATED_PURPOSES_URL_FORMAT = "https://vendorlist.consensu.org/v-%d/purposes-%s.json";
  private static final String VENDORLIST_PREFERENCES_KEY = "aatkit_vendorlist_json";
  private static final String TRANSLATED_PURPOSES_PREFERENCES_KEY = "aatkit_translated_purposes_json";
  private static final String TRANSLATED_PURPOSES_LANGUAGE_PREFERENCES_KEY = "aatkit_translated_purposes_language";
  /**
   * Passed as both timeout arguments of every GetRequest made here.
   */
  private static final int CONNECTION_TIMEOUT = 2000;

  /**
   * Data class for holding IAB Consent data (IAB Purposes, Features and Vendors).
   */
  public static class IABConsentData {
    private int vendorListVersion;
    /**
     * Highest id among the vendors that were kept; deleted vendors don't count, and a failed
     * source resets it to 0.
     */
    private int maxVendorId;
    /**
     * Stays "EN" unless translated purposes parse successfully, which replaces it with the
     * upper-cased language; the cache check in getAvailableAcceptedConsentData compares against
     * this value.
     */
    private String consentLanguage = "EN";
    private long consentCreatedOn;
    private final List<Purpose> purposes = new ArrayList<>();
    private final List<Feature> features = new ArrayList<>();
    private final List<IABVendor> vendors = new ArrayList<>();

    int getVendorListVersion() {
      return vendorListVersion;
    }

    int getMaxVendorId() {
      return maxVendorId;
    }

    String getConsentLanguage() {
      return consentLanguage;
    }

    long getConsentCreatedOn() {
      return consentCreatedOn;
    }

    /**
     * Returns the backing list itself, so changes made by callers change this data.
     */
    public List<Purpose> getPurposes() {
      return purposes;
    }

    public List<Feature> getFeatures() {
      return features;
    }

    public List<IABVendor> getVendors() {
      return vendors;
    }
  }

  /**
   * Delegate interface informs about successfully read vendor list or error while doing that.
   */
  public interface Delegate {
    /**
     * Used to open the bundled vendorlist.json asset when the server and cache sources fail.
     */
    Context getContext();

    /**
     * Called only from parseOldConsentString, that is on the download path without caching.
     */
    void onVendorlistReady(IABConsentData consentData);

    /**
     * Called only when the server, cache and bundle sources all fail to parse on the download
     * path.
     */
    void onFailedToGetVendorlist();
  }

  /**
   * Provides empty implementation of {@link Delegate} interface.
   */
  public static class SimpleDelegate implements Delegate {
    private final Context context;

    public SimpleDelegate(Context context) {
      this.context = context;
    }

    @Override
    public Context getContext() {
      return context;
    }

    @Override
    public void onVendorlistReady(IABConsentData consentData) {
    }

    @Override
    public void onFailedToGetVendorlist() {
    }
  }

  public IABVendorlistProvider(Delegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Never touches the network. The cache hit matches "de" against a stored "DE", because both
   * sides are upper-cased; consentForLanguage must not be null. Returns null only when both the
   * cache and the bundle fail.
   */
  public IABConsentData getAvailableAcceptedConsentData(String consentForLanguage) {
    if (cachedConsentData != null &&
        cachedConsentData.consentLanguage.equals(consentForLanguage.toUpperCase()))
      return cachedConsentData;
    IABConsentData consentData = new IABConsentData();
    // Load vendor-list JSON from shared preferences, then from bundle.
    if (!parseVendorsJSON(consentData, SharedPreferencesHelper.read(VENDORLIST_PREFERENCES_KEY, null), "cache") &&
        !parseVendorsJSON(consentData, getBundledVendorsJson(), "AATKit bundle")) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "All sources of vendorlist.json failed to parse.");
      }
      return null;
    }
    // Translations apply only if the cached language equals consentForLanguage exactly and the
    // cached version matches; otherwise texts stay English and consentLanguage stays "EN".
    readCachedTranslatedPurposes(consentForLanguage, consentData);
    return consentData;
  }

  /**
   * Asynchronous: results arrive through the delegate or cachedConsentData, never through a return
   * value. A download error feeds null into the same waterfall, so the server step fails and the
   * cache and bundle take over.
   */
  public void downloadTranslatedVendorlist(final String languageString, final boolean caching) {
    // One instance per call is shared by both nested callbacks, so the translations land on the
    // same object the vendor list filled.
    final IABConsentData consentData = new IABConsentData();
    new GetRequest(
        VENDORLIST_URL,
        null,
        new GetRequest.GetRequestListener() {
          @Override
          public void onGetRequestResponse(String json) {
            if (Logger.isLoggable(Log.VERBOSE)) {
              Logger.v(IABVendorlistProvider.this, "Downloaded latest vendorlist JSON.");
            }
            processVendorlistAndTranslationsJsonWaterfall(consentData, json, languageString, caching);
          }

          @Override
          public void onGetRequestError() {
            if (Logger.isLoggable(Log.VERBOSE)) {
              Logger.v(IABVendorlistProvider.this, "Failed to download latest vendorlist JSON.");
            }
            processVendorlistAndTranslationsJsonWaterfall(consentData, null, languageString, caching);
          }
        },
        CONNECTION_TIMEOUT,
        CONNECTION_TIMEOUT
    );
  }

  /**
   * Every path ends in exactly one of three outcomes: onFailedToGetVendorlist, storing in
   * cachedConsentData, or parseOldConsentString (which notifies the delegate). The translation
   * request runs only after a vendor list has parsed, because its URL needs the parsed version.
   */
  private void processVendorlistAndTranslationsJsonWaterfall(final IABConsentData consentData,
                                                             String json,
                                                             final String languageString,
                                                             final boolean caching) {
    // Try to load latest vendor-list JSON from server first. If it fails, load from shared preferences, then from bundle.
    if (!parseVendorsJSON(consentData, json, "server") &&
        !parseVendorsJSON(consentData, SharedPreferencesHelper.read(VENDORLIST_PREFERENCES_KEY, null), "cache") &&
        !parseVendorsJSON(consentData, getBundledVendorsJson(), "AATKit bundle")) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "All sources of vendorlist.json failed to parse.");
      }
      delegate.onFailedToGetVendorlist();
      return;
    }
    // The comparison is case-sensitive, so "EN" or "En" still triggers a translation request.
    if (!languageString.equals("en")) {
      // Example: version 215 and language "de" produce a URL ending in "v-215/purposes-de.json";
      // Locale.US keeps the digits ASCII.
      String translatedPurposesUrl = String.format(Locale.US, TRANSLATED_PURPOSES_URL_FORMAT, consentData.vendorListVersion, languageString);
      new GetRequest(
          translatedPurposesUrl,
          null,
          new GetRequest.GetRequestListener() {
            @Override
            public void onGetRequestResponse(String json) {
              if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v(IABVendorlistProvider.this, "Downloaded latest translated purposes JSON for language " + languageString);
              }
              // Try to load latest translated purposes JSON from server first. If it fails, load from shared preferences.
              if (!parseTranslatedPurposes(consentData, json, "server", languageString)) {
                readCachedTranslatedPurposes(languageString, consentData);
              }
              // With caching, the data is only stored and the delegate is not told; without it,
              // the consent string is applied and onVendorlistReady is called.
              if (caching) {
                cachedConsentData = consentData;
              } else {
                parseOldConsentString(consentData);
              }
            }

            @Override
            public void onGetRequestError() {
              if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v(IABVendorlistProvider.this, "Failed to download latest translated purposes JSON for language " + languageString);
              }
              // Try to load fresh translated purposes JSON from cache.
              readCachedTranslatedPurposes(languageString, consentData);
              if (caching) {
                cachedConsentData = consentData;
              } else {
                parseOldConsentString(consentData);
              }
            }
          },
          CONNECTION_TIMEOUT,
          CONNECTION_TIMEOUT
      );
    } else {
      // No translation request is made for "en", so consentLanguage keeps its default "EN".
      if (caching) {
        cachedConsentData = consentData;
      } else {
        parseOldConsentString(consentData);
      }
    }
  }

  // Try to load fresh translated purposes JSON from shared preferences.
  private void readCachedTranslatedPurposes(String languageString, IABConsentData consentData) {
    String json = SharedPreferencesHelper.read(
        TRANSLATED_PURPOSES_PREFERENCES_KEY, null);
    String cachedLanguage = SharedPreferencesHelper.read(
        TRANSLATED_PURPOSES_LANGUAGE_PREFERENCES_KEY, null);
    // Without a stored language nothing is applied, even if translation JSON is stored.
    if (cachedLanguage != null) {
      // The stored language is the exact languageString of the last successful parse, so case
      // differences count as a mismatch; parseTranslatedPurposes still checks the version
      // afterwards.
      if (languageString.equals(cachedLanguage)) {
        parseTranslatedPurposes(consentData, json, "cache", languageString);
      } else {
        if (Logger.isLoggable(Log.VERBOSE)) {
          Logger.v(this, "Failed to parse cached translated purposes for language " + languageString +
              ". Cached translations are for different language (" + cachedLanguage + ").");
        }
      }
    } else {
      if (Logger.isLoggable(Log.VERBOSE)) {
        Logger.v(this, "No cached translated purposes available.");
      }
    }
  }

  /**
   * Returns true only when the whole JSON parses; any missing required key throws and discards
   * everything this source added. On success the string is written to the preferences, so
   * whichever source wins becomes the cache.
   */
  private boolean parseVendorsJSON(IABConsentData consentData,
                                   String jsonString,
                                   String source) {
    if (jsonString == null) {
      if (Logger.isLoggable(Log.VERBOSE)) {
        Logger.v(this, "Failed to parse vendorlist JSON from " + source + ", it is null.");
      }
      return false;
    }
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      // Purposes and features must be filled before the vendors, because vendor ids are resolved
      // against consentData.purposes and consentData.features.
      consentData.vendorListVersion = jsonObject.getInt("vendorListVersion");

      JSONArray purposesJsonArray = jsonObject.getJSONArray("purposes");
      JSONArray featuresJsonArray = jsonObject.getJSONArray("features");
      JSONArray vendorsJsonArray = jsonObject.getJSONArray("vendors");
      for (int i = 0; i < purposesJsonArray.length(); i++) {
        if (purposesJsonArray.isNull(i)) {
          continue;
        }
        JSONObject json = purposesJsonArray.getJSONObject(i);
        consentData.purposes.add(new Purpose(json.getInt("id"), true, json.getString("name"), json.getString("description")));
      }
      for (int i = 0; i < featuresJsonArray.length(); i++) {
        if (featuresJsonArray.isNull(i)) {
          continue;
        }
        JSONObject json = featuresJsonArray.getJSONObject(i);
        consentData.features.add(new Feature(json.getInt("id"), json.getString("name"), json.getString("description")));
      }
      for (int i = 0; i < vendorsJsonArray.length(); i++) {
        if (vendorsJsonArray.isNull(i)) {
          continue;
        }
        JSONObject json = vendorsJsonArray.getJSONObject(i);
        int vendorId = json.getInt("id");
        String vendorName = json.getString("name");
        String policyUri = json.getString("policyUrl");
        // A vendor without deletedDate skips the date check and is kept.
        String deletedDate = json.optString("deletedDate", null);
        if (deletedDate != null) {
          try {
            // Expects whole seconds and a literal trailing Z; a value with fractional seconds
            // throws ParseException, and the vendor is then kept.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));
            Date dateToCheckIfAfterNow = simpleDateFormat.parse(deletedDate);
            // Only a deletion time already in the past drops the vendor; a future deletedDate
            // keeps it listed.
            if ((new Date()).after(dateToCheckIfAfterNow)) {
              if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v(this, "Vendor " + vendorName + " is deleted.");
              }
              continue;
            }
          } catch (ParseException e) {
            if (Logger.isLoggable(Log.ERROR)) {
              Logger.e(this, "Failed to parse deletedDate for vendor", e);
            }
          }
        }
        // All three id arrays are required; a vendor missing one fails the whole source, not only
        // that vendor.
        JSONArray purposeIDs = json.getJSONArray("purposeIds");
        JSONArray legitimateInterestPurposeIDs = json.getJSONArray("legIntPurposeIds");
        JSONArray featureIDs = json.getJSONArray("featureIds");

        // LinkedHashSet keeps first-seen order and drops duplicates, so a purpose listed in both
        // purposeIds and legIntPurposeIds appears once. Ids with no matching purpose are ignored.
        Set<Purpose> purposes = new LinkedHashSet<>();
        for (int j = 0; j < purposeIDs.length(); j++) {
          if (purposeIDs.isNull(j)) {
            continue;
          }
          for (Purpose purpose : consentData.purposes) {
            if (purpose.getId() == purposeIDs.getInt(j)) {
              purposes.add(purpose);
            }
          }
        }
        // Legitimate-interest purposes go into the same set, so IABVendor can't tell them apart
        // from consent purposes.
        for (int j = 0; j < legitimateInterestPurposeIDs.length(); j++) {
          if (legitimateInterestPurposeIDs.isNull(j)) {
            continue;
          }
          for (Purpose purpose : consentData.purposes) {
            if (purpose.getId() == legitimateInterestPurposeIDs.getInt(j)) {
              purposes.add(purpose);
            }
          }
        }

        Set<Feature> features = new LinkedHashSet<>();
        for (int j = 0; j < featureIDs.length(); j++) {
          if (featureIDs.isNull(j)) {
            continue;
          }
          for (Feature feature : consentData.features) {
            if (feature.getId() == featureIDs.getInt(j)) {
              features.add(feature);
            }
          }
        }
        consentData.vendors.add(new IABVendor(vendorId, vendorName, policyUri, purposes, features));
        // Example: vendor ids 1, 8, 3 leave maxVendorId at 8.
        if (vendorId > consentData.maxVendorId) {
          consentData.maxVendorId = vendorId;
        }
      }
      // Orders by IABVendor's own compareTo.
      Collections.sort(consentData.vendors);
      // Written only after every vendor parsed, so a partially broken JSON never replaces the
      // cache.
      SharedPreferencesHelper.write(VENDORLIST_PREFERENCES_KEY, jsonString);
      if (Logger.isLoggable(Log.VERBOSE)) {
        Logger.v(this, "Successfully parsed vendorlist JSON from " + source + ", version: " + consentData.vendorListVersion);
      }
    } catch (JSONException e) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "Failed to parse vendorlist JSON from " + source, e);
      }
      // What this source added before it failed goes, so the next source starts empty.
      consentData.purposes.clear();
      consentData.features.clear();
      consentData.vendors.clear();
      consentData.maxVendorId = 0;
      return false;
    }
    return true;
  }

  /**
   * Overwrites names and descriptions in place on matching purposes and features, so it must run
   * after parseVendorsJSON. On a version mismatch it returns false without touching the cache. If
   * an exception is thrown midway, entries already overwritten keep their new texts while
   * consentLanguage is left unchanged.
   */
  private boolean parseTranslatedPurposes(IABConsentData consentData,
                                          String jsonString,
                                          String source,
                                          String languageString) {
    if (jsonString == null) {
      if (Logger.isLoggable(Log.VERBOSE)) {
        Logger.v(this, "Failed to parse translated purposes JSON from " + source + " for language " +
            languageString + ", it is null.");
      }
      return false;
    }
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      int versionFromJson = jsonObject.getInt("vendorListVersion");
      if (versionFromJson != consentData.vendorListVersion) {
        if (Logger.isLoggable(Log.VERBOSE)) {
          Logger.v(this, "Failed to parse translated purposes JSON from " + source + " for language " +
              languageString + ", version does not match vendorlist version.");
        }
        return false;
      }
      JSONArray purposesJsonArray = jsonObject.getJSONArray("purposes");
      JSONArray featuresJsonArray = jsonObject.getJSONArray("features");
      for (int i = 0; i < purposesJsonArray.length(); i++) {
        if (purposesJsonArray.isNull(i)) {
          continue;
        }
        JSONObject json = purposesJsonArray.getJSONObject(i);
        int id = json.getInt("id");
        for (Purpose purpose : consentData.purposes) {
          // Stops at the first match; ids absent from the vendor list are ignored.
          if (purpose.isIAB() && purpose.getId() == id) {
            purpose.setName(json.getString("name"));
            purpose.setDescription(json.getString("description"));
            break;
          }
        }
      }
      for (int i = 0; i < featuresJsonArray.length(); i++) {
        if (featuresJsonArray.isNull(i)) {
          continue;
        }
        JSONObject json = featuresJsonArray.getJSONObject(i);
        int id = json.getInt("id");
        for (Feature feature : consentData.features) {
          if (feature.getId() == id) {
            feature.setName(json.getString("name"));
            feature.setDescription(json.getString("description"));
            break;
          }
        }
      }
      SharedPreferencesHelper.write(TRANSLATED_PURPOSES_PREFERENCES_KEY, jsonString);
      SharedPreferencesHelper.write(TRANSLATED_PURPOSES_LANGUAGE_PREFERENCES_KEY, languageString);
      // Example: "de" becomes "DE", the form getAvailableAcceptedConsentData compares against.
      consentData.consentLanguage = languageString.toUpperCase();
      if (Logger.isLoggable(Log.VERBOSE)) {
        Logger.v(this, "Successfully parsed translated purposes JSON from " + source + ", language: " + languageString);
      }
    } catch (JSONException e) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "Failed to parse translated purposes JSON from " + source + " for language " + languageString, e);
      }
      return false;
    }
    return true;
  }

  /**
   * Lines are joined without separators, which keeps JSON valid because raw newlines can only sit
   * between tokens. An IOException, such as a missing asset, yields null, which parseVendorsJSON
   * reports as a failed source.
   */
  private String getBundledVendorsJson() {
    String ret;
    try (InputStream inputStream = delegate.getContext().getAssets().open("vendorlist.json");
         BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
      StringBuilder builder = new StringBuilder();
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        builder.append(line);
      }
      ret = builder.toString();
    } catch (IOException e) {
      ret = null;
    }
    return ret;
  }

  // Applies the purposes from the stored consent string, if any, before handing the data to the delegate.
  private void parseOldConsentString(IABConsentData consentData) {
    // When no consent string is stored, the purposes keep their parsed defaults.
    String oldVersionConsentString = ConsentHelper.getConsentString();
    if (oldVersionConsentString != null) {
      parseAvailableConsentString(consentData, oldVersionConsentString);
    }
    // Runs even when decoding failed, so the delegate always receives the data.
    delegate.onVendorlistReady(consentData);
  }

  /**
   * Only purposes with isIAB set get their enabled flag from the decoded string. Any exception is
   * caught and logged, leaving the purposes and consentCreatedOn (0 for fresh data) as they were.
   */
  private void parseAvailableConsentString(IABConsentData consentData,
                                           String consentString) {
    try {
      VendorConsent vendorConsent = VendorConsentDecoder.fromBase64String(consentString);
      for (Purpose purpose : consentData.purposes) {
        if (purpose.isIAB()) {
          purpose.setEnabled(vendorConsent.isPurposeAllowed(purpose.getId()));
        }
      }
      consentData.consentCreatedOn = vendorConsent.getConsentRecordCreated();
    } catch (Exception e) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "Error parsing old consent string.", e);
      }
    }
  }
}
