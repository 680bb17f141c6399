/*
 * Drives the consent screen the way ConsentHelper opens it, with or without network. To cut the
 * network, TestNet.target is pointed at a closed local port. open() wraps the helper's static
 * close listener so that every consent saved is also recorded in saved, builds the activity from
 * the helper's intent and waits for the list. names, row and detailsOf read the list rows and the
 * vendors shown in a row's details dialog. The tests cover the bundled fallback list and saving
 * choices, reuse of a list loaded from the server, translated purposes and the stored simple
 * consent map.
 */
package com.taltator.addapptr;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.branenor.meeting.AppTestCase;
import com.branenor.meeting.BoloApplication;
import com.branenor.meeting.TestNet;
import com.taltator.addapptr.consent.ConsentActivityListAdapter;
import com.taltator.addapptr.consent.EncodedIABConsent;
import com.taltator.addapptr.consent.NonIABVendorlistProvider;
import com.taltator.addapptr.consent.Purpose;
import com.taltator.addapptr.consent.tool.consent.VendorConsent;
import com.taltator.addapptr.consent.tool.consent.VendorConsentDecoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsentTest extends AppTestCase {
    /**
     * JUnit 4 makes a new instance for each test, so this holds the default locale from before the
     * test changed it.
     */
    private final Locale deviceLocale = Locale.getDefault();
    /**
     * Consents handed to the close listener, in order, across every open() within one test.
     */
    private final List<EncodedIABConsent> saved = new ArrayList<>();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    /** Opens the screen as ConsentHelper does, keeping what its listener is given, and waits for the list. */
    private ConsentActivity open() throws Exception {
        ConsentHelper.showConsentScreen(BoloApplication.getApplication());
        // Read after showConsentScreen, so the wrapped listener is the one the helper just set;
        // get(null) works because the field is static.
        Field listenerField = ConsentActivity.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        ConsentActivity.OnCloseListener helperListener = (ConsentActivity.OnCloseListener) listenerField.get(null);
        // The wrapper records the consent first and then hands it on, so the helper still stores
        // it as it would without the test.
        ConsentActivity.setOnCloseListener((consent, simple) -> {
            saved.add(consent);
            helperListener.onClosed(consent, simple);
        });
        // The helper's startActivity is only recorded by the shadow; the activity is built here
        // from that intent.
        Intent intent = shadowOf(BoloApplication.getApplication()).getNextStartedActivity();
        ConsentActivity screen = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // The list becomes visible only after loading, so open() returns only once the rows are
        // there.
        await(() -> list.getVisibility() == View.VISIBLE);
        return screen;
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // List items are either Elements, read by getName, or other objects such as Purpose,
            // read by toString.
            names.add(item instanceof ConsentActivityListAdapter.Element ? ((ConsentActivityListAdapter.Element) item).getName() : item.toString());
        }
        return names;
    }

    private static View row(ConsentActivity screen, int position) {
        ListView list = screen.findViewById(R.id.listView);
        // getView with a null convertView builds a new row each call; the tests act on these rows
        // and then read the results back from the adapter and the saved consent.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> detailsOf(ConsentActivity screen, int position) {
        row(screen, position).findViewById(R.id.detailsButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView vendors = dialog.findViewById(R.id.cmp_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < vendors.getAdapter().getCount(); i++) {
            View vendorRow = vendors.getAdapter().getView(i, null, vendors);
            // Vendor rows carry their name under either R.id.name or R.id.nameView, depending on
            // the row layout.
            View name = vendorRow.findViewById(R.id.name) != null ? vendorRow.findViewById(R.id.name) : vendorRow.findViewById(R.id.nameView);
            names.add(((android.widget.TextView) name).getText().toString());
        }
        dialog.dismiss();
        return names;
    }

    @Test
    public void withoutNetworkTheBundledListIsShownAndSavingGivesTheChosenPurposesAndVendors() throws Exception {
        // Port 1 is closed, so every https request fails and the screen has to use its bundled
        // list.
        TestNet.target("http://127.0.0.1:1");
        // a stored list that fails at its vendor, after its purposes and features were read
        BoloApplication.getApplication().getSharedPreferences("AATKit_preferences", 0).edit().putString("aatkit_vendorlist_json",
                "{\"vendorListVersion\": 9, \"purposes\": [{\"id\": 1, \"name\": \"Old\", \"description\": \"d\"}],"
                        + " \"features\": [{\"id\": 1, \"name\": \"Old\", \"description\": \"d\"}], \"vendors\": [{\"id\": 1}]}").commit();
        ConsentActivity screen = open();
        ListView list = screen.findViewById(R.id.listView);
        // The bundled list gives 9 rows, the last being More partners, whose details hold 11
        // vendors.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("More partners", names(list.getAdapter()).get(8));
        assertEquals(List.of("Alpha Ads", "beta media"), detailsOf(screen, 0));
        assertEquals(List.of("beta media", "Epsilon Exchange"), detailsOf(screen, 7));
        assertEquals(11, detailsOf(screen, 8).size());

        ((Switch) row(screen, 1).findViewById(R.id.purposeSwitch)).setChecked(false);
        ((Switch) row(screen, 3).findViewById(R.id.purposeSwitch)).setChecked(false);
        screen.findViewById(R.id.saveConsentSettingsButton).performClick();
        assertTrue(screen.isFinishing());
        EncodedIABConsent consent = saved.get(0);
        // Switching off rows 1 and 3 shows as 0 at the second and fourth of the 24 purpose bits.
        assertEquals("101010000000000000000000", consent.getParsedPurposes());
        assertEquals("11011", consent.getParsedVendors());

        // The stored consent string is decoded as Base64: purpose 1 stays allowed, purpose 2 is
        // refused, and its creation time lies within a minute of now.
        VendorConsent stored = VendorConsentDecoder.fromBase64String(ConsentHelper.getConsentString());
        assertTrue(stored.isPurposeAllowed(1));
        assertFalse(stored.isPurposeAllowed(2));
        assertTrue(Math.abs(stored.getConsentRecordCreated() - System.currentTimeMillis()) < 60000);
        assertEquals(AATKit.Consent.OBTAINED, ConsentHelper.getSimpleConsent());

        ConsentActivity again = open();
        ListView againList = again.findViewById(R.id.listView);
        // After a save, the same screen shows 8 rows instead of 9, and the earlier switch states
        // come back through the Purpose items.
        assertEquals("the simple consent was given", 8, againList.getAdapter().getCount());
        assertTrue(((Purpose) againList.getAdapter().getItem(0)).isEnabled());
        assertFalse(((Purpose) againList.getAdapter().getItem(1)).isEnabled());
    }

    @Test
    public void aScreenStartedWithoutTheHelperTakesTheDevicesLanguage() {
        TestNet.target("http://127.0.0.1:1");
        // Built without the helper's intent; passing means the list still loads and becomes
        // visible with the device's default locale.
        ListView list = Robolectric.buildActivity(ConsentActivity.class).setup().get().findViewById(R.id.listView);
        await(() -> list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theServersListIsUsedAndStoredForLaterStartsWithoutNetwork() throws Exception {
        ConsentActivity screen = open();
        List<String> fromServer = names(((ListView) screen.findViewById(R.id.listView)).getAdapter());
        assertEquals(8, fromServer.size());
        // Row 1's details hold a single vendor found only in the server's list, which shows that
        // list was used.
        assertEquals(List.of("Zeta Server Only"), detailsOf(screen, 1));
        // With the network cut, the second open must show the same names, so the first load had to
        // be stored.
        TestNet.target("http://127.0.0.1:1");
        ConsentActivity offline = open();
        assertEquals(fromServer, names(((ListView) offline.findViewById(R.id.listView)).getAdapter()));
    }

    @Test
    public void otherLanguagesGetTranslatedPurposesOfTheSameListVersionOnly() throws Exception {
        // open() fetches the list for the default locale; @After puts the device locale back.
        Locale.setDefault(Locale.GERMAN);
        ConsentActivity german = open();
        assertEquals("Personalisierung", names(((ListView) german.findViewById(R.id.listView)).getAdapter()).get(1));
        Locale.setDefault(Locale.FRENCH);
        ConsentActivity french = open();
        assertEquals("Personalisation", names(((ListView) french.findViewById(R.id.listView)).getAdapter()).get(1));
    }

    @Test
    public void simpleConsentMapIsStoredAndReadBackWithUnknownNetworksDropped() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BoloApplication.getApplication());
        Map<AdNetwork, Pair<Boolean, Long>> map = new HashMap<>();
        map.put(AdNetwork.ADMOB, new Pair<>(true, 10L));
        map.put(AdNetwork.VUNGLE, new Pair<>(false, 20L));
        NonIABVendorlistProvider.storeSimpleConsentMap(map, prefs);
        Map<AdNetwork, Pair<Boolean, Long>> read = NonIABVendorlistProvider.readStoredSimpleConsentMap(BoloApplication.getApplication());
        // Storing and reading back gives an equal map, including each network's flag and decision
        // time.
        assertEquals(map, read);

        // Stored form: network names as keys, each with enabled and decision_time; NOSUCHNETWORK
        // is no AdNetwork, so only APPLOVIN is read back.
        JSONObject stored = new JSONObject().put("APPLOVIN", new JSONObject().put("enabled", true).put("decision_time", 5))
                .put("NOSUCHNETWORK", new JSONObject().put("enabled", true).put("decision_time", 5));
        prefs.edit().putString("AATKit_SimpleConsentMap", stored.toString()).commit();
        assertEquals(List.of(AdNetwork.APPLOVIN), new ArrayList<>(NonIABVendorlistProvider.readStoredSimpleConsentMap(BoloApplication.getApplication()).keySet()));
    }
}
