/*
 * Drives the premium purchase screen through the billing client and the payment-app path in a
 * Robolectric activity. Each card test opens the screen with open(), which waits until billing
 * reports prices, so the screen is never read before its labels are filled. The payment-app tests
 * install a fake package of a chosen version and walk it through sign-in, starting the payment
 * activity and handling its result. Billing state lives in the static NewBillingSingleton and in
 * static lists on BillingClient, so tests reset or clear them where a later test could see them.
 */
package com.branenor.meeting;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.branenor.meeting.login.LoginUtility;
import com.branenor.meeting.newBilling.GoPremium;
import com.branenor.meeting.newBilling.NewBillingSingleton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PremiumTest extends AppTestCase {

    /**
     * Both waits are needed: the first waits for the price fetch flag, then idle() runs the
     * main-looper work that fills the cards from those prices.
     */
    private GoPremium open() {
        GoPremium screen = Robolectric.buildActivity(GoPremium.class).setup().get();
        await(() -> NewBillingSingleton.getInstance(screen).isPriceFetched);
        idle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Registering a package under that name with the given versionName decides which payment path
     * the screen offers, as the 8.7.0 and 8.6.0 tests below show.
     */
    private static void installPaytm(String version) {
        PackageInfo paytm = new PackageInfo();
        paytm.packageName = "net.one97.paytm";
        paytm.versionName = version;
        shadowOf(BoloApplication.getApplication().getPackageManager()).installPackage(paytm);
    }

    @Test
    public void cardsArePricedFromBillingAndAPurchaseComesBackUnpaidUntilPaid() throws Exception {
        GoPremium screen = open();
        String rupee = Currency.getInstance("INR").getSymbol();
        assertEquals("₹99.00", text(screen, R.id.amount3));
        assertEquals("₹449.00", text(screen, R.id.amount2));
        assertEquals("₹999.00", text(screen, R.id.amount1));
        // These figures fit simple arithmetic on the monthly price: 594 is 6 × 99 and 449 is about
        // 24% below it; 23760 is 240 × 99 and 999 is about 95.8% below it, shown as "Save 95%".
        assertEquals(rupee + 594, text(screen, R.id.actualPrice2));
        assertEquals(rupee + 23760, text(screen, R.id.actualPrice1));
        assertTrue((((TextView) screen.findViewById(R.id.actualPrice1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Save 24%", text(screen, R.id.headerText2));
        assertEquals("Save 95%", text(screen, R.id.headerText1));
        assertEquals(Color.parseColor("#F4AB45"), ((TextView) screen.findViewById(R.id.amount2)).getCurrentTextColor());
        // With no payment-app package installed, that option's layout stays gone while the general
        // pay layout is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.payViaLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.patmlayout).getVisibility());

        // The offer pager advances on its own: after 3 simulated seconds it is on item 1, and
        // after 3 more it is back on item 0.
        ViewPager offers = screen.findViewById(R.id.viewPager);
        assertEquals(0, offers.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, offers.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, offers.getCurrentItem());

        // Selecting the third card moves the highlight colour onto it and turns the previously
        // selected second card's amount grey.
        screen.findViewById(R.id.price_view_3).performClick();
        assertEquals(Color.parseColor("#F4AB45"), ((TextView) screen.findViewById(R.id.amount3)).getCurrentTextColor());
        assertEquals(Color.parseColor("#383F45"), ((TextView) screen.findViewById(R.id.amount2)).getCurrentTextColor());
        screen.findViewById(R.id.gooLayout).performClick();
        idle();
        // The last launched flow names the product of the selected card, and the screen stays open
        // because nothing has been paid yet.
        assertEquals("MonthlyInApp", BillingClient.launchedFlows.get(BillingClient.launchedFlows.size() - 1));
        assertFalse(screen.isFinishing());
        assertFalse(NewBillingSingleton.getInstance(screen).isAdsPurchased());

        // A purchase delivered through onPurchasesUpdated with an OK code marks ads as purchased
        // and closes the screen.
        Purchase monthly = new Purchase("{\"productIds\": [\"MonthlyInApp\"], \"purchaseState\": 1}", "signed");
        NewBillingSingleton.getInstance(screen).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(monthly));
        idle();
        assertTrue(NewBillingSingleton.getInstance(screen).isAdsPurchased());
        assertTrue(screen.isFinishing());

        // ownedPurchases is static, so the finally block clears it even if an assertion fails and
        // later tests start with nothing owned.
        try {
            BillingClient.ownedPurchases.add(monthly);
            assertTrue("the store still reports it", restartBilling().isAdsPurchased());
            BillingClient.ownedPurchases.clear();
            assertFalse("refunded: the store owns nothing", restartBilling().isAdsPurchased());
        } finally {
            BillingClient.ownedPurchases.clear();
        }
    }

    /**
     * Clearing the private static instance field by reflection makes getInstance build a new
     * object that queries owned purchases again, as it would after an app restart; idle() lets
     * that query finish.
     */
    private static NewBillingSingleton restartBilling() throws Exception {
        java.lang.reflect.Field instance = NewBillingSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NewBillingSingleton billing = NewBillingSingleton.getInstance(BoloApplication.getApplication());
        idle();
        return billing;
    }

    @Test
    public void paytmSignsInGetsATokenStartsPaytmAndReportsTheUnpaidOrder() {
        installPaytm("8.7.0");
        GoPremium screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.patmlayout).getVisibility());
        screen.findViewById(R.id.patmlayout).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The tap first starts an account picker for result; answering it with an account name is
        // what sets the login email.
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ravi@mail.example"));
        assertEquals("ravi@mail.example", LoginUtility.getEmail());

        // The payment activity starts only after a network round trip, so the loop polls for
        // started activities and keeps the first one.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        await(() -> {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        Intent paytm = started.get(0).intent;
        assertEquals("net.one97.paytm.AJRRechargePaymentActivity", paytm.getComponent().getClassName());
        String orderId = paytm.getStringExtra("orderid");
        assertTrue(orderId.contains("_ra"));
        assertEquals("426.55", paytm.getStringExtra("price"));
        // The order id sent to the payment app must already be known to the test backend, and a
        // non-empty transaction token must be attached.
        assertTrue(backend.orders.containsKey(orderId));
        assertTrue(paytm.getStringExtra("txnToken").length() > 0);

        // A cancelled result from the payment app shows the failure toast and leaves ads
        // unpurchased.
        shadow.receiveResult(paytm, Activity.RESULT_CANCELED, null);
        await(() -> "Transaction failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(NewBillingSingleton.getInstance(screen).isAdsPurchased());
    }

    @Test
    public void olderPaytmGetsTheBillBundleAndAFailedChecksumShowsTheFailure() {
        installPaytm("8.6.0");
        GoPremium screen = open();
        screen.findViewById(R.id.patmlayout).performClick();
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "asha@mail.example"));
        List<Intent> started = new ArrayList<>();
        await(() -> {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                started.add(next.intent);
            }
            return !started.isEmpty();
        });
        // Version 8.6.0 takes the older launch path: a different activity class and the amount
        // passed as a double inside the "bill" bundle extra.
        assertEquals("net.one97.paytm.AJRJarvisSplash", started.get(0).getComponent().getClassName());
        assertEquals(426.55, started.get(0).getBundleExtra("bill").getDouble("nativeSdkForMerchantAmount"), 0.001);

        // Pointing the client at a local port that cannot serve the request makes the checksum
        // call fail.
        TestNet.target("http://127.0.0.1:1");
        screen.findViewById(R.id.patmlayout).performClick();
        await(() -> "Transaction failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // No activity starts at all, neither the payment app nor a second sign-in, since the email
        // is already known from the first tap.
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void orderStatusAnswersTheOrdersStateAndVersionsCompareByNumber() throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        // Each callback appends its JSON, so the waits on the list size keep the three requests in
        // order before their answers are read.
        LoginUtility.getPytCheckSum("order-7", "a@mail.example", "MSix", "426.55", (ok, json) -> answers.add(json));
        await(() -> answers.size() == 1);
        // Setting the order's state directly in the backend lets the status call return that value
        // as txn_status.
        backend.orders.put("order-7", "s");
        LoginUtility.updateRazorResponse("order-7", (ok, json) -> answers.add(json));
        await(() -> answers.size() == 2);
        LoginUtility.updatePaytmResponse("unknown", (ok, json) -> answers.add(json));
        await(() -> answers.size() == 3);
        assertEquals("s", answers.get(1).getString("txn_status"));
        assertFalse(answers.get(2).getBoolean("status"));

        // Versions compare segment by segment as numbers: 10 beats 9 although "8.10" sorts below
        // "8.9" as text, and a missing trailing segment counts as 0, so "8.6" equals "8.6.0".
        assertTrue(LoginUtility.versionCompare("8.10.0", "8.9.9") > 0);
        assertEquals(0, LoginUtility.versionCompare("8.6", "8.6.0"));
        assertTrue(LoginUtility.versionCompare("8.5.12", "8.6.0") < 0);
    }
}
