/*
 * Shows a consent screen listing IAB purposes and features, plus an optional extra toggle for more
 * partners, then reports the encoded choice to a static close listener. The screen's locale is
 * switched in attachBaseContext to the statically set language and restored in finish. onCreate
 * starts a vendor list download. onVendorlistReady stores the data and fills the list, while
 * onFailedToGetVendorlist clears the listener and closes. The static listener and language are
 * meant to be set before the activity starts, and the listener is called at most once because
 * saving clears it.
 */
package com.taltator.addapptr;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltator.addapptr.consent.ConsentActivityListAdapter;
import com.taltator.addapptr.consent.EncodedIABConsent;
import com.taltator.addapptr.consent.Feature;
import com.taltator.addapptr.consent.IABVendorlistProvider;
import com.taltator.addapptr.consent.IABVendorsListDialog;
import com.taltator.addapptr.consent.NonIABVendor;
import com.taltator.addapptr.consent.Purpose;
import com.taltator.addapptr.module.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConsentActivity extends Activity implements IABVendorlistProvider.Delegate {
    /**
     * Broadcast action sent from a task posted to the root view in onCreate, so it fires once the
     * view is attached rather than during creation.
     */
    static final String CONSENT_ACTIVITY_SHOWN = "AATKIT_CONSENT_ACTIVITY_SHOWN";
    static final String INTENT_SIMPLE_CONSENT_ENABLED = "SIMPLE_CONSENT_ENABLED";
    /**
     * The provider calls back into this activity as its Delegate with either the vendor data or a
     * failure.
     */
    private final IABVendorlistProvider vendorlistProvider = new IABVendorlistProvider(this);
    /**
     * Static so it can be set before launch; onCreate also passes it to the vendor list download.
     */
    private static String selectedLanguage;
    private IABVendorlistProvider.IABConsentData iabConsentData;
    /**
     * Static and cleared after use, so a second save click or a failed download reports nothing
     * further.
     */
    private static OnCloseListener listener;

    /**
     * Extra row with id -1 for the partners outside the IAB list; its enabled flag becomes the
     * simple consent result passed to the listener.
     */
    private Purpose simpleConsentPurpose;
    /**
     * Non-null only when attachBaseContext switched the locale; finish uses that to decide whether
     * to restore it.
     */
    private Locale originalLocale;
    private static final int CONSENT_SCREEN_ID = 0x1;

    interface OnCloseListener {
        void onClosed(EncodedIABConsent encodedIABConsent, boolean isSimpleConsentEnabled);
    }

    static void setOnCloseListener(OnCloseListener listener) {
        ConsentActivity.listener = listener;
    }

    static void setSelectedLanguage(String selectedLanguage) {
        ConsentActivity.selectedLanguage = selectedLanguage;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        // Started without ConsentHelper, e.g. recreated after the process died: the device's
        // language, as ConsentHelper would give.
        if (selectedLanguage == null) {
            selectedLanguage = language;
        }
        // When the languages match, the base context is used unchanged and originalLocale stays
        // null, so finish restores nothing.
        if (selectedLanguage.equals(language)) {
            super.attachBaseContext(newBase);
        } else {
            originalLocale = Locale.getDefault();

            Locale locale = new Locale(selectedLanguage);
            // This changes the process-wide default, which is why finish puts the original back.
            Locale.setDefault(locale);

            Resources resources = newBase.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            // API 17 and later wrap the base in a new configuration context; older versions update
            // the shared resources in place, which finish reverts only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
                newBase = newBase.createConfigurationContext(configuration);
            } else {
                configuration.locale = locale;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
        setTitle(R.string.aatkit_cmp_consent);
        setContentView(R.layout.aatkit_activity_consent);
        simpleConsentPurpose = new Purpose(-1, false, getString(R.string.aatkit_cmp_more_partners), getString(R.string.aatkit_cmp_explanation_2));
        final boolean simpleConsentEnabled = getIntent().getBooleanExtra(INTENT_SIMPLE_CONSENT_ENABLED, false);
        simpleConsentPurpose.setEnabled(simpleConsentEnabled);
        getWindow().getDecorView().getRootView().post(new Runnable() {
            @Override
            public void run() {
                final Intent shownIntent = new Intent();
                shownIntent.setAction(CONSENT_ACTIVITY_SHOWN);
                sendBroadcast(shownIntent);
            }
        });
        // The result arrives through onVendorlistReady or onFailedToGetVendorlist.
        vendorlistProvider.downloadTranslatedVendorlist(selectedLanguage, false);
    }

    private void presentPurposesList() {
        // Rows are ordered purposes first, then features, then the simple consent row last.
        final List<ConsentActivityListAdapter.Element> elements = new ArrayList<>(iabConsentData.getPurposes());
        elements.addAll(iabConsentData.getFeatures());
        // The simple consent row is offered only while simple consent is neither WITHHELD nor
        // OBTAINED.
        if (ConsentHelper.getSimpleConsent() != AATKit.Consent.WITHHELD && ConsentHelper.getSimpleConsent() != AATKit.Consent.OBTAINED) {
            elements.add(simpleConsentPurpose);
        }
        // Ensures the views are touched on the UI thread, whatever thread delivered the vendor
        // list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /* Vendorlist is loaded, remove progress bar and display actual list */
                ConsentActivity.this.findViewById(R.id.progressBar).setVisibility(View.GONE);
                final ListView listView = ConsentActivity.this.findViewById(R.id.listView);
                final ListAdapter adapter = new ConsentActivityListAdapter(ConsentActivity.this, elements);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                ConsentActivity.this.findViewById(R.id.saveConsentSettingsButton).setVisibility(View.VISIBLE);
            }
        });
    }

    @SuppressWarnings("UnusedParameters")
    public void onSaveConsentSettingsButtonClick(@SuppressWarnings("UnusedParameters") View view) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(this, "Save consent settings button has been clicked.");
        }
        // A null listener means a save or failure has already been reported, so the click is
        // dropped.
        if (listener == null) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v(this, "Listener has already been cleared, ignoring this save consent settings button click.");
            }
            return;
        }
        final EncodedIABConsent encodedIABConsent = new EncodedIABConsent(CONSENT_SCREEN_ID, iabConsentData);
        // Finishing first restores the original locale before the listener runs.
        finish();
        listener.onClosed(encodedIABConsent, simpleConsentPurpose.isEnabled());
        // Cleared so that the check above ignores repeat clicks.
        listener = null;
    }

    @Override
    public void finish() {
        if (originalLocale != null) {
            Locale.setDefault(originalLocale);
            // On API 17 and later the shared resources were never changed, so only the default
            // locale needs resetting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Configuration configuration = new Configuration(getResources().getConfiguration());
                configuration.locale = originalLocale;
                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            }
        }
        super.finish();
    }

    /**
     * Back is disabled, so the screen closes only by saving or by a failed download.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    public void showSimpleConsentDetailsDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View cmpDetailsView = getLayoutInflater().inflate(R.layout.aatkit_cmp_details_dialog, null);
        final ListView listView = cmpDetailsView.findViewById(R.id.cmp_list_view);
        final NonIABVendor.ListAdapter adapter = new NonIABVendor.ListAdapter(this);
        listView.setAdapter(adapter);
        alertDialogBuilder.setView(cmpDetailsView);
        alertDialogBuilder.setTitle(getString(R.string.aatkit_cmp_more_partners))
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Not cancelable, so the dialog can only be closed with its OK button.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void showPurposeDetailsDialog(final Purpose purpose) {
        // iabConsentData is set in onVendorlistReady, before the list rows that trigger this
        // exist.
        IABVendorsListDialog.showFilteredByPurpose(this, iabConsentData.getVendors(), purpose);
    }

    public void showFeatureDetailsDialog(final Feature feature) {
        IABVendorsListDialog.showFilteredByFeature(this, iabConsentData.getVendors(), feature);
    }

    @Override
    public void onVendorlistReady(IABVendorlistProvider.IABConsentData iabConsentData) {
        this.iabConsentData = iabConsentData;
        presentPurposesList();
    }

    @Override
    public void onFailedToGetVendorlist() {
        // The listener is cleared before finishing, so no consent is reported on failure.
        listener = null;
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
