/*
 * Shows a premium-purchase screen with three one-time products, a feature carousel that advances
 * on its own, and several payment routes. onCreate wires the views and preselects the middle price
 * card. It then either fills prices from NewBillingSingleton at once or waits for a "PriceFetched"
 * local broadcast that runs setPrice again. A purchase goes either through
 * NewBillingSingleton.purchaseItem or through an external app: login, a server checksum call that
 * returns a transaction token, startActivityForResult, then a server status check. Both server
 * status checks send "OnAdsFreePurchasedBrodcast" on success, and this activity's own receiver
 * hears it and finishes.
 */
package com.branenor.meeting.newBilling;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.tabs.TabLayout;
import com.branenor.meeting.BaseActivity;
import com.branenor.meeting.BoloApplication;
import com.branenor.meeting.R;
import com.branenor.meeting.login.LoginUtility;
import com.branenor.meeting.utils.Constants;
import com.branenor.meeting.utils.PreferenceUtils;
import com.branenor.meeting.utils.Utility;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the three price cards; the back, subscribe and payment-route
 * views use their own anonymous listeners.
 */
public class GoPremium extends BaseActivity implements View.OnClickListener {
    private Button subScribeBtn;
    /**
     * True while a finger is down on the carousel; loopOffers keeps rescheduling itself but does
     * not advance the page while this is set.
     */
    private boolean shouldPauseOffer = false;
    private LinearLayout priceView1, priceView2, priceView3;
    private TextView actualPrice1, actualPrice2, headerText1, amount1, monthYear1, amount2, monthYear2, amount3, monthYear3, headerText2;
    private PageAdapterForOffers pageAdapterForOffers;
    private ViewPager viewPager;
    /**
     * Once true, loopOffers stops re-posting itself; set in onBackPressed and onDestroy.
     */
    private boolean isFinished = false;
    private LinearLayout progressBarLayout;
    private ProgressBar progressBar;
    private Button go_premium;
    private TextView premium_price;
    private TabLayout tabLayout;
    private RelativeLayout fullScreenProgressLayout;
    private TextView duration1,duration2,duration3;
    private String razOrderId;
    /**
     * Read and reset in onResume; when true and razOrderId is non-null, the order status is
     * checked once when the screen comes back.
     */
    private boolean isRazScreenOpened = false;
    private TextView subScribtionDisclaimer;
    /**
     * Matches the card preselected in onCreate (priceView2); selectPriceView rewrites it on every
     * card tap, and purchase paths read it through getSelectedSKU.
     */
    private NewBillingSingleton.ProductType selectedPackage = NewBillingSingleton.ProductType.SixMonthInApp;

    /**
     * Request code that onActivityResult uses to recognise the return from the external payment
     * activity.
     */
    final static int paytmActivityResponse = 2345;
    /**
     * Built in onPtmItemTapped and reused by handlePytmResponse, so the status check asks about
     * the same order the token was requested for.
     */
    private String orderId;

    private boolean isFromNotification = false;
    /**
     * Payment route recorded before login ("ptm" or "pau"); onPurchaseItemTapped replays it after
     * sign-in, and null there means a billing purchase of AddFree.
     */
    private String paymentVia;

    private boolean isAlertOfPaytm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_new_with_subscription);
        NewBillingSingleton.getInstance(this);

        Window window = this.getWindow();
        // The translucent flag has to be cleared and the system-bar-background flag set for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#FEFAF7"));

        LoginUtility.initGoogleSignIn(this);

        fullScreenProgressLayout=findViewById(R.id.progress_bar_layout);
        priceView1 = findViewById(R.id.price_view_1);
        priceView2 = findViewById(R.id.price_view_2);
        priceView3 = findViewById(R.id.price_view_3);

        headerText1 = findViewById(R.id.headerText1);
        headerText2 = findViewById(R.id.headerText2);

        amount1 = findViewById(R.id.amount1);
        amount2 = findViewById(R.id.amount2);
        amount3 = findViewById(R.id.amount3);

        monthYear1 = findViewById(R.id.month_year1);
        monthYear2 = findViewById(R.id.month_year2);
        monthYear3 = findViewById(R.id.month_year3);


        actualPrice1 = findViewById(R.id.actualPrice1);
        actualPrice2 = findViewById(R.id.actualPrice2);

        duration1=findViewById(R.id.price_view_1_duration);
        duration2=findViewById(R.id.price_view_2_duration);
        duration3=findViewById(R.id.price_view_3_duration);

        priceView1.setOnClickListener(this);
        priceView2.setOnClickListener(this);
        priceView3.setOnClickListener(this);

        subScribeBtn = findViewById(R.id.subScribeBtn);
        subScribtionDisclaimer=findViewById(R.id.subScribtionDisclaimer);
        progressBarLayout=findViewById(R.id.progressBarLayout);

        String source = getString(R.string.subscribtion_disclaimer);
        // The text between the first and last '@' becomes the span: for "Read @terms@ now" fromEnd
        // is 6 and toEnd is 11, covering "terms". Each '@' is replaced by one space, so the length
        // and both indexes stay valid. With no '@' toEnd is -1 and setSpan throws.
        int fromEnd = source.indexOf("@") + 1;
        int toEnd = source.lastIndexOf("@");
        //Replace the @ markers with spaces
        source = source.replace("@", " ");

        Spannable spannable = new SpannableString(source);
        // Draws the marked range in black without an underline.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
            }
            @Override
            public void onClick(View widget) {
            }
        }, fromEnd, toEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subScribtionDisclaimer.setText(spannable);

        // LinkMovementMethod is what lets a ClickableSpan inside a TextView receive taps.
        subScribtionDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        subScribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buys whichever product selectedPackage holds at tap time, so it follows the last
                // card the user picked.
                NewBillingSingleton.getInstance(GoPremium.this).purchaseItem(GoPremium.this,selectedPackage);
            }
        });

        // Starts the three-second carousel loop, then makes the six-month card the default, in
        // line with the initial selectedPackage.
        doSlideOffers();
        selectPriceView(priceView2);

        // A caller can pass isFromNotification=true; onBackPressed then calls finish() instead of
        // the default back handling.
        if(getIntent()!=null){
            if( getIntent().getExtras()!=null){
                if(getIntent().getExtras().getBoolean("isFromNotification",false)){
                    isFromNotification=true;
                }
            }
        }
        // Registers only while prices are still missing, so the receiver can call setPrice once
        // "PriceFetched" arrives; until then setPrice below shows the loading state.
        if (!NewBillingSingleton.getInstance(this).isPriceFetched) {
            try {
                LocalBroadcastManager.getInstance(BoloApplication.getApplication()).registerReceiver((mMessageReceiver),
                        new IntentFilter("PriceFetched")
                );
            } catch (Exception e) {

            }
        }

        // Runs after the card preselection, so shouldShowPaymentGOption inside it sees the
        // six-month product.
        setPrice();

        findViewById(R.id.patmlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPtmItemTapped();
            }
        });

        findViewById(R.id.cardlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPauItemTapped();
            }
        });

        findViewById(R.id.gooLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGoogleWallet();
            }
        });

        // Any exception from the version lookup leaves paytmVersion null, which hides that payment
        // option just like an absent app.
        String  paytmVersion=null;
        try{
            paytmVersion=LoginUtility.getPaytmVersion(this);
        }
        catch (Exception ex){}
        if(paytmVersion==null){
            findViewById(R.id.patmlayout).setVisibility(View.GONE);
        }
        // The card option is hidden in every case, whatever the version check found.
        findViewById(R.id.cardlayout).setVisibility(View.GONE);

        // Always registered, so a successful server-confirmed purchase closes this screen. One
        // unregisterReceiver in onDestroy removes this receiver from every action it was
        // registered for on the shared manager.
        try {
            LocalBroadcastManager.getInstance(BoloApplication.getApplication()).registerReceiver((mMessageReceiver),
                    new IntentFilter("OnAdsFreePurchasedBrodcast")
            );
        } catch (Exception e) {

        }
    }

    /**
     * Returns whatever the billing singleton holds for the selected product, possibly null; the
     * callers below fall back to defaults on null.
     */
    private ProductDetails getSelectedSKU(){
       return NewBillingSingleton.getInstance(this).productDetailOfProduct(selectedPackage);
    }

    /**
     * Acts only on "PriceFetched" (refresh prices) and "OnAdsFreePurchasedBrodcast" (close the
     * screen); other actions, and any exception such as a null action, are ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (intent.getAction().equals("PriceFetched")) {
                    setPrice();
                } else if (intent.getAction().equals("OnAdsFreePurchasedBrodcast")) {
                    if(isFromNotification){
                        finish();
                    }else {
                        finish();
                    }

                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Both values are cleared after the check, so a later return to this screen does not
        // repeat it.
        if(isRazScreenOpened==true){
            if(razOrderId!=null){
                checkRazOrderStatus();
            }
        }
        razOrderId=null;
        isRazScreenOpened=false;
    }
    /**
     * Shows the full-screen overlay while the server is asked about razOrderId and hides it in the
     * callback. Success needs isSuccess, a true "status" and txn_status "s"; it records the
     * purchase, shows the thank-you toast and broadcasts so this screen closes. A false "status"
     * shows nothing, another txn_status shows the failure toast, and a JSON error or a failed call
     * shows the generic error.
     */
    private void checkRazOrderStatus(){
        fullScreenProgressLayout.setVisibility(View.VISIBLE);
        LoginUtility.updateRazorResponse(razOrderId, new LoginUtility.PytServiceResponse() {
            @Override
            public void onPytmCheckSum(boolean isSuccess, JSONObject responseJsonObject) {
                fullScreenProgressLayout.setVisibility(View.GONE);
                if (isSuccess) {
                    try {
                        if (responseJsonObject.getBoolean("status")) {
                            String txnStatus = responseJsonObject.getString("txn_status");
                            if (txnStatus.equals("s")) {
                                NewBillingSingleton.getInstance(BoloApplication.getApplication()).showPurchaseThankyouToast();
                                NewBillingSingleton.getInstance(BoloApplication.getApplication()).setAdsPurchaseByServer(true);
                                Intent intent = new Intent("OnAdsFreePurchasedBrodcast");
                                LocalBroadcastManager.getInstance(BoloApplication.getApplication()).sendBroadcast(intent);
                            } else {
                                Toast.makeText(BoloApplication.getApplication(), R.string.trans_failed, Toast.LENGTH_LONG).show();

                            }

                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(BoloApplication.getApplication(),R.string.in_app_error,Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(BoloApplication.getApplication(), R.string.in_app_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Maps a SkuDetails product id to its description string; a null argument or an unknown id
     * falls back to the lifetime description.
     */
    private String getDescriptionForSku(SkuDetails productDetails){
        if(productDetails!=null) {
            if (productDetails.getSku().equals(NewBillingSingleton.ProductType.MonthlyInApp.toString())) {
                return BoloApplication.getApplication().getString(R.string.raz_desc_month);
            } else if (productDetails.getSku().equals(NewBillingSingleton.ProductType.SixMonthInApp.toString())) {
                return BoloApplication.getApplication().getString(R.string.raz_desc_6_month);
            } else if (productDetails.getSku().equals(NewBillingSingleton.ProductType.AddFree.toString())) {
                return BoloApplication.getApplication().getString(R.string.raz_desc_lifetime);
            }
        }
        return BoloApplication.getApplication().getString(R.string.raz_desc_lifetime);
    }

    /**
     * Turns the product's micros into whole units, then takes 5 percent off. The division by
     * 1000000 is done in long arithmetic, so 99,500,000 micros gives 99, and 99 - 4.95 = 94.05.
     * With no details the base is 59, giving 56.05.
     */
    private double getPriceFromSKU(ProductDetails productDetails){
        double price=59;
        if(productDetails!=null){
            price =productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000000;
        }
        double oneOfCentPrice=price/100;
        double fivePerCentPriceValue=5*oneOfCentPrice;
        price=price-fivePerCentPriceValue;
        return price;
    }

    /**
     * Maps the product id to the SKU constant sent to the server; null or an unknown id falls back
     * to Constants.LifetimeSku.
     */
    private String getSkuFromSkuDetails(ProductDetails productDetails){
        if(productDetails!=null){
            if(productDetails.getProductId().equals(NewBillingSingleton.ProductType.MonthlyInApp.toString())){
                return Constants.MonthSku;
            }
            else if(productDetails.getProductId().equals(NewBillingSingleton.ProductType.SixMonthInApp.toString())){
                return Constants.SixMonthSku;
            }
            else if(productDetails.getProductId().equals(NewBillingSingleton.ProductType.AddFree.toString())){
                return Constants.LifetimeSku;
            }
        }
        return Constants.LifetimeSku;
    }

    /**
     * paymentVia is set before login() so that, if sign-in is needed, onPurchaseItemTapped can
     * come back here once it succeeds. login() accepts a phone number alone, but this path still
     * needs an email and shows the generic error without one.
     */
    private void onPtmItemTapped(){
        paymentVia = "ptm";

        if (login()) {
            String email = LoginUtility.getEmail();
            if (email != null && !email.isEmpty()) {
                // Order id is the current time in seconds, then "_" and the first two characters
                // of the email when it has at least four characters.
                orderId = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                if (email.length() > 3) {
                    orderId += "_" + email.substring(0, 2);
                }
                Random random=new Random();
                int ranNum=random.nextInt(1000);
                orderId+=ranNum;

                ProductDetails productDetails=getSelectedSKU();
                double price =getPriceFromSKU(productDetails);
                fullScreenProgressLayout.setVisibility(View.VISIBLE);
                // The listener consumes taps on the overlay, so views beneath it cannot be pressed
                // while the request runs.
                fullScreenProgressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                // Sends order id, email, mapped SKU and the discounted price as text (94.05
                // becomes "94.05"); the flow continues only if the reply carries body.txnToken.
                LoginUtility.getPytCheckSum(orderId, email,getSkuFromSkuDetails(productDetails),""+price, new LoginUtility.PytServiceResponse() {
                    @Override
                    public void onPytmCheckSum(boolean isSuccess, JSONObject responseJsonObject) {
                        if (isSuccess) {
                            String txnToken = null;
                            try {
                                JSONObject bodyObject = responseJsonObject.getJSONObject("body");
                                // getString throws on a missing key, so a reply without the token
                                // ends in the empty catch with txnToken still null.
                                if (bodyObject != null && bodyObject.getString("txnToken") != null)
                                    txnToken = bodyObject.getString("txnToken");
                            } catch (Exception e) {
                            }
                            if (txnToken != null && !txnToken.isEmpty()) {
                                // A null version here shows the generic error, hides the overlay
                                // and stops before any activity is launched.
                                String paytmVersion = LoginUtility.getPaytmVersion(GoPremium.this);
                                if (paytmVersion == null) {
                                    Toast.makeText(GoPremium.this, R.string.in_app_error, Toast.LENGTH_LONG).show();
                                    fullScreenProgressLayout.setVisibility(View.GONE);
                                    return;
                                }
                                // Versions that compare as at least "8.6.0" but are not exactly
                                // "8.6.0" get flat extras with the price as text. "8.6.0" itself
                                // and older get a "bill" bundle with the price as a double. Both
                                // launches use paytmActivityResponse, so onActivityResult sends
                                // the return to handlePytmResponse.
                                if (LoginUtility.versionCompare(paytmVersion, "8.6.0") >= 0 && !paytmVersion.equals("8.6.0")) {
                                    fullScreenProgressLayout.setVisibility(View.VISIBLE);
                                    isAlertOfPaytm = true;
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRRechargePaymentActivity"));
                                    intent.putExtra("paymentmode", 2);
                                    intent.putExtra("enable_paytm_invoke", true);
                                    intent.putExtra("paytm_invoke", true);
                                    intent.putExtra("price",""+price);
                                    intent.putExtra("nativeSdkEnabled",true);
                                    intent.putExtra("orderid",orderId);
                                    intent.putExtra("txnToken",txnToken);
                                    intent.putExtra("mid","YOUR_PAYTM_MID");
                                    startActivityForResult(intent,paytmActivityResponse);
                                } else {
                                    fullScreenProgressLayout.setVisibility(View.VISIBLE);
                                    isAlertOfPaytm = true;
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putDouble("nativeSdkForMerchantAmount", price);
                                    bundle.putString("orderid", orderId);
                                    bundle.putString("txnToken", txnToken);
                                    bundle.putString("mid", "YOUR_PAYTM_MID");
                                    intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
                                    intent.putExtra("paymentmode", 2);
                                    intent.putExtra("bill", bundle);
                                    startActivityForResult(intent, paytmActivityResponse);
                                }
                            } else {
                                Toast.makeText(BoloApplication.getApplication(), R.string.trans_failed, Toast.LENGTH_LONG).show();
                                fullScreenProgressLayout.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(BoloApplication.getApplication(), R.string.trans_failed, Toast.LENGTH_LONG).show();
                            fullScreenProgressLayout.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                Toast.makeText(BoloApplication.getApplication(), R.string.in_app_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same billing purchase as subScribeBtn, for the product of the selected card.
     */
    private void openGoogleWallet(){
        NewBillingSingleton.getInstance(this).purchaseItem(this,selectedPackage);
    }

    /**
     * Each branch sets selectedPackage, gives its own card the selected background and text
     * colour, and resets the other two. Card 1 is AddFree and shows headerText1, card 2 is
     * SixMonthInApp and shows headerText2, card 3 is MonthlyInApp and hides both headers. Only
     * cards 1 and 2 have an actualPrice view. Any other view changes nothing.
     */
    private void selectPriceView(LinearLayout priceView) {
        String selectedBorderColor = "#F4AB45";
        String nonSelectedColor = "#383F45";

        if (priceView.equals(priceView1)) {
            selectedPackage= NewBillingSingleton.ProductType.AddFree;

            headerText1.setVisibility(View.VISIBLE);
            headerText2.setVisibility(View.INVISIBLE);

            priceView1.setBackground(ContextCompat.getDrawable(this, R.drawable.pro_price_bg_corner_selected));
            priceView2.setBackground(ContextCompat.getDrawable(this, R.drawable.pro_price_bg_corner_white));
            priceView3.setBackground(ContextCompat.getDrawable(this, R.drawable.pro_price_bg_corner_white));

            duration1.setTextColor((Color.parseColor(selectedBorderColor)));
            duration2.setTextColor((Color.parseColor(nonSelectedColor)));
            duration3.setTextColor((Color.parseColor(nonSelectedColor)));

            monthYear1.setTextColor(Color.parseColor(selectedBorderColor));
            monthYear2.setTextColor(Color.parseColor(nonSelectedColor));
            monthYear3.setTextColor(Color.parseColor(nonSelectedColor));

            actualPrice1.setTextColor(Color.parseColor(selectedBorderColor));
            actualPrice2.setTextColor(Color.parseColor(nonSelectedColor));

            amount1.setTextColor(Color.parseColor(selectedBorderColor));
            amount2.setTextColor(Color.parseColor(nonSelectedColor));
            amount3.setTextColor(Color.parseColor(nonSelectedColor));
        } else if (priceView.equals(priceView2)) {
            selectedPackage= NewBillingSingleton.ProductType.SixMonthInApp;

            headerText1.setVisibility(View.INVISIBLE);
            headerText2.setVisibility(View.VISIBLE);

            priceView2.setBackground(ContextCompat.getDrawable(this, R.drawable.pro_price_bg_corner_selected));
            priceView1.setBackground(ContextCompat.getDrawable(this, R.drawable.pro_price_bg_corner_white));
            priceView3.setBackground(ContextCompat.getDrawable(this, R.drawable.pro_price_bg_corner_white));

            duration2.setTextColor(Color.parseColor(selectedBorderColor));
            duration1.setTextColor(Color.parseColor(nonSelectedColor));
            duration3.setTextColor(Color.parseColor(nonSelectedColor));

            monthYear2.setTextColor(Color.parseColor(selectedBorderColor));
            monthYear1.setTextColor(Color.parseColor(nonSelectedColor));
            monthYear3.setTextColor(Color.parseColor(nonSelectedColor));

            actualPrice2.setTextColor(Color.parseColor(selectedBorderColor));
            actualPrice1.setTextColor(Color.parseColor(nonSelectedColor));

            amount2.setTextColor(Color.parseColor(selectedBorderColor));
            amount1.setTextColor(Color.parseColor(nonSelectedColor));
            amount3.setTextColor(Color.parseColor(nonSelectedColor));
        } else if (priceView.equals(priceView3)) {
            selectedPackage= NewBillingSingleton.ProductType.MonthlyInApp;
            priceView3.setBackground(ContextCompat.getDrawable(this, R.drawable.pro_price_bg_corner_selected));
            priceView2.setBackground(ContextCompat.getDrawable(this, R.drawable.pro_price_bg_corner_white));
            priceView1.setBackground(ContextCompat.getDrawable(this, R.drawable.pro_price_bg_corner_white));

            headerText1.setVisibility(View.INVISIBLE);
            headerText2.setVisibility(View.INVISIBLE);

            duration3.setTextColor(Color.parseColor(selectedBorderColor));
            duration1.setTextColor((Color.parseColor(nonSelectedColor)));
            duration2.setTextColor((Color.parseColor(nonSelectedColor)));

            monthYear3.setTextColor(Color.parseColor(selectedBorderColor));
            monthYear2.setTextColor(Color.parseColor(nonSelectedColor));
            monthYear1.setTextColor(Color.parseColor(nonSelectedColor));

            actualPrice1.setTextColor(Color.parseColor(nonSelectedColor));
            actualPrice2.setTextColor(Color.parseColor(nonSelectedColor));

            amount3.setTextColor(Color.parseColor(selectedBorderColor));
            amount2.setTextColor(Color.parseColor(nonSelectedColor));
            amount1.setTextColor(Color.parseColor(nonSelectedColor));
        }
    }


    /**
     * Until the billing side has prices it shows the progress layout and hides the price and
     * payment areas. The monthly product is the reference for both struck-through prices and both
     * savings figures, so without it the method returns and leaves the views unchanged.
     */
    public void setPrice() {

        if (NewBillingSingleton.getInstance(this).isPriceFetched) {
            ProductDetails monthPriceDetails = NewBillingSingleton.getInstance(GoPremium.this).productDetailOfProduct(NewBillingSingleton.ProductType.MonthlyInApp);

            if(monthPriceDetails==null){
                return;
            }
            ProductDetails.OneTimePurchaseOfferDetails offerDetails=monthPriceDetails.getOneTimePurchaseOfferDetails();
            if (monthPriceDetails != null) {
                amount3.setText(offerDetails.getFormattedPrice());
            }

            // monthlyPriceUnits drops the fractional part: 99,000,000 micros gives 99, so
            // actualPrice2 shows the currency symbol followed by 594.
            long monthlyPriceMicro = offerDetails.getPriceAmountMicros();

            long monthlyPriceUnits=offerDetails.getPriceAmountMicros()/1000000;

            ProductDetails sixMonthPriceDetails = NewBillingSingleton.getInstance(GoPremium.this).productDetailOfProduct(NewBillingSingleton.ProductType.SixMonthInApp);
            if (sixMonthPriceDetails != null) {
                ProductDetails.OneTimePurchaseOfferDetails offerDetails2=sixMonthPriceDetails.getOneTimePurchaseOfferDetails();
                amount2.setText(offerDetails2.getFormattedPrice());

                // The symbol comes from the six-month product's currency code and goes in front of
                // the computed total.
                Currency currency=Currency.getInstance(offerDetails2.getPriceCurrencyCode());
                String currencySymbol=currency.getSymbol();
                actualPrice2.setText(currencySymbol + (monthlyPriceUnits * 6));
                actualPrice2.setPaintFlags(actualPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // Both prices are reduced to tenths of a unit before comparing: a six-month price
                // of 449,000,000 micros gives 4490 against 990*6 = 5940, so the header reads the
                // save text followed by 24%.
                int percentage=calculatePerchtange(offerDetails2.getPriceAmountMicros()/100000,((monthlyPriceMicro/100000)*6));
                headerText2.setText(getText(R.string.save)+" "+percentage+"%");
            }

            ProductDetails addFreeProductDetails = NewBillingSingleton.getInstance(GoPremium.this).productDetailOfProduct(NewBillingSingleton.ProductType.AddFree);
            if (addFreeProductDetails != null) {
                ProductDetails.OneTimePurchaseOfferDetails offerDetails2=addFreeProductDetails.getOneTimePurchaseOfferDetails();
                amount1.setText(offerDetails2.getFormattedPrice());
                Currency currency=Currency.getInstance(offerDetails2.getPriceCurrencyCode());
                String currencySymbol=currency.getSymbol();
                // The lifetime reference is 240 months of the monthly price: 99 gives 23760 in
                // actualPrice1 and 990*240 = 237600 tenths for the savings figure.
                actualPrice1.setText(currencySymbol + (monthlyPriceUnits * 20 * 12));
                actualPrice1.setPaintFlags(actualPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                int percentage=calculatePerchtange(offerDetails2.getPriceAmountMicros()/100000,((monthlyPriceMicro/100000)*12*20));
                headerText1.setText(getText(R.string.save)+" "+percentage+"%");

            }
            progressBarLayout.setVisibility(View.GONE);
            subScribtionDisclaimer.setVisibility(View.GONE);

            // Shows either the payment-route row or the single billing button, based on the
            // currency of the product selected at the time this runs.
            if(shouldShowPaymentGOption()){
                findViewById(R.id.payViaLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.spacerPayLayout).setVisibility(View.VISIBLE);
                subScribeBtn.setVisibility(View.GONE);
                findViewById(R.id.subScribeBtnSpacer).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.payViaLayout).setVisibility(View.GONE);
                findViewById(R.id.spacerPayLayout).setVisibility(View.GONE);
                subScribeBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.subScribeBtnSpacer).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.priceHeader).setVisibility(View.VISIBLE);
            findViewById(R.id.priceFrameLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.viewPagerSpacingView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.payViaLayout).setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.VISIBLE);

            subScribtionDisclaimer.setVisibility(View.GONE);
            subScribeBtn.setVisibility(View.GONE);
            subScribeBtn.setVisibility(View.GONE);
            findViewById(R.id.subScribeBtnSpacer).setVisibility(View.GONE);

            findViewById(R.id.priceHeader).setVisibility(View.GONE);
            findViewById(R.id.priceFrameLayout).setVisibility(View.GONE);
            findViewById(R.id.viewPagerSpacingView).setVisibility(View.GONE);
        }

    }

    /**
     * Returns false only when the selected product has details whose currency code is not in
     * Constants.supportedCurrency; with no details, or a listed currency, it returns true.
     */
    private boolean shouldShowPaymentGOption(){
        ProductDetails productDetails=getSelectedSKU();
        if(productDetails!=null){
            String currency=productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            if(!ArrayUtils.contains(Constants.supportedCurrency,currency)){
                return false;
            }
        }

        if (PreferenceUtils.getInstance().getInt("usageStatus") == 1) {
            Utility.getVersionCode();
            PreferenceUtils.getInstance().getInt("VERSION_CODE");
        }
        return true;
    }

    /**
     * Attaches the two-page adapter, ties the tab dots to the pager and starts the loop that
     * advances it. The touch listener only toggles shouldPauseOffer and returns false, so the
     * pager still handles the swipe itself.
     */
    private void doSlideOffers() {
        viewPager = findViewById(R.id.viewPager);
        pageAdapterForOffers = new PageAdapterForOffers();
        viewPager.setAdapter(pageAdapterForOffers);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, true);
        loopOffers();

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    shouldPauseOffer = true;

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    shouldPauseOffer = false;
                }
                return false;
            }
        });
    }


    /**
     * Posts itself every 3000 ms on the main looper; each run moves forward one page unless
     * paused, then schedules the next. With two pages the order is 0, 1, 0, and so on, because an
     * index equal to the page count wraps to 0. The check before posting and the one inside the
     * run both end the chain once isFinished is set or the pager or adapter is nulled.
     */
    private void loopOffers() {
        if (!isFinished && viewPager != null && pageAdapterForOffers != null)
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isFinished && viewPager != null && pageAdapterForOffers != null) {
                            if (!shouldPauseOffer) {
                                int nextItem = viewPager.getCurrentItem() + 1;
                                if (nextItem >= pageAdapterForOffers.offerModels.size()) {
                                    nextItem = 0;
                                }
                                viewPager.setCurrentItem(nextItem, true);

                            }
                            loopOffers();
                        }
                    } catch (Exception ex) {

                    }
                }},3000);
    }

    @Override
    protected void onDestroy() {
        // Setting isFinished and nulling the pager and adapter lets a carousel runnable still
        // waiting in the queue end without touching views.
        isFinished = true;
        viewPager = null;
        pageAdapterForOffers = null;
        tabLayout = null;
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(BoloApplication.getApplication()).unregisterReceiver((mMessageReceiver));
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // isFinished is set first so the carousel loop ends; when opened from a notification the
        // screen simply finishes.
        isFinished=true;
        if(isFromNotification){
            finish();
        }
        else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        // The check keeps any view other than the three cards from being cast to LinearLayout.
        if (view.equals(priceView1)||view.equals(priceView2)||view.equals(priceView3)) {
            selectPriceView((LinearLayout)view);
        }
    }

    /**
     * Treats the user as logged in with either a stored phone number or an email. Otherwise it
     * listens for "LoginSuccessFul", starts sign-in and returns false so the caller stops. The
     * purchase resumes through onPurchaseItemTapped once sign-in succeeds.
     */
    private boolean login() {
        String mNumber=LoginUtility.getLogedInNumbr();
        if(mNumber!=null&&!mNumber.isEmpty()){
            return true;
        }

        String email=LoginUtility.getEmail();
        if(email!=null&&!email.isEmpty()){
            return true;
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("LoginSuccessFul"));
        loginWithOtp();
        return false;
    }

    /**
     * Holds one carousel page: a drawable resource id plus title and description text.
     */
    class OfferModel {
        private int image;
        private String title;
        private String description;

        public OfferModel(int image, String title, String desc) {
            this.image = image;
            this.title = title;
            this.description = desc;
        }

        public int getImage() {

            return image;
        }

        public void setImage(int image) {

            this.image = image;
        }

        public String getTitle() {

            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {

            return description;
        }

        public void setDescription(String description) {

            this.description = description;
        }
    }

    /**
     * If LoginUtility reports an immediate login, the recorded purchase continues now. Otherwise
     * the overlay stays up until a sign-in callback in onActivityResult hides it or resumes the
     * purchase.
     */
    private void loginWithOtp() {
        boolean isLogged=LoginUtility.loginWithGoogle(this);
        if(isLogged){
            onPurchaseItemTapped();
        }
        else{
            fullScreenProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds its two pages once from string and drawable resources. The inflated view is itself
     * the page key, and isViewFromObject and destroyItem cast it to LinearLayout, so the root of
     * pro_offers_page must be a LinearLayout.
     */
    class PageAdapterForOffers extends PagerAdapter {

        public List<OfferModel> offerModels = new ArrayList<OfferModel>();

        public PageAdapterForOffers() {

            OfferModel adsOfferModel = new OfferModel(R.drawable.ic_no_ads, BoloApplication.getApplication().getString(R.string.ads_free_title), BoloApplication.getApplication().getString(R.string.ads_free_desc));
            OfferModel storageOfferModel = new OfferModel(R.drawable.unlimited_share, BoloApplication.getApplication().getString(R.string.unlimited_screen_share_title), BoloApplication.getApplication().getString(R.string.unlimited_screen_share_desc));

            offerModels.add(adsOfferModel);
            offerModels.add(storageOfferModel);
        }


        @Override
        public int getCount() {

            return offerModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == ((LinearLayout) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The view is added to the container here, as PagerAdapter expects from
            // instantiateItem, and returned as the page key.
            LayoutInflater layoutInflater = (LayoutInflater) BoloApplication.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewItem = layoutInflater.inflate(R.layout.pro_offers_page, container, false);

            TextView title = viewItem.findViewById(R.id.title);
            TextView description = viewItem.findViewById(R.id.description);
            ImageView offerImage = viewItem.findViewById(R.id.promotionImg);

            OfferModel offerModel = offerModels.get(position);
            title.setText(offerModel.getTitle());
            description.setText(offerModel.getDescription());
            offerImage.setImageResource(offerModel.getImage());

            container.addView(viewItem);
            return viewItem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Replays the route in paymentVia after login: "ptm" goes back through onPtmItemTapped and
     * "pau" through onPauItemTapped. Any other non-null value does nothing, and null starts a
     * billing purchase of AddFree whatever card is selected.
     */
    private void onPurchaseItemTapped(){
        if(paymentVia!=null){
            if(paymentVia.equals("ptm")){
                onPtmItemTapped();
            }
            else if(paymentVia.equals("pau")){
                onPauItemTapped();
            }
        }
        else{
            NewBillingSingleton.getInstance(GoPremium.this).purchaseItem(GoPremium.this,NewBillingSingleton.ProductType.AddFree);
        }
    }

    /**
     * Asks the server for the status of orderId, the id built in onPtmItemTapped. txn_status "s"
     * records the purchase and broadcasts so this screen closes, "f" shows the failure toast and
     * any other value shows the generic error. A JSON error is only logged, and a failed call or
     * null response shows the failure toast.
     */
    private void handlePytmResponse(Intent data){
        fullScreenProgressLayout.setVisibility(View.VISIBLE);
        LoginUtility.updatePaytmResponse(orderId, new LoginUtility.PytServiceResponse() {
            @Override
            public void onPytmCheckSum(boolean isSuccess, JSONObject responseJsonObject) {
                fullScreenProgressLayout.setVisibility(View.GONE);
                if(isSuccess&&responseJsonObject!=null){
                    try{
                        String txnStatus=responseJsonObject.getString("txn_status");
                        if(txnStatus.equals("s")){
                            NewBillingSingleton.getInstance(BoloApplication.getApplication()).showPurchaseThankyouToast();
                            NewBillingSingleton.getInstance(BoloApplication.getApplication()).setAdsPurchaseByServer(true);
                            Intent intent = new Intent("OnAdsFreePurchasedBrodcast");
                            LocalBroadcastManager.getInstance(BoloApplication.getApplication()).sendBroadcast(intent);

                        }
                        else if(txnStatus.equals("f")){
                            Toast.makeText(GoPremium.this, getString(R.string.trans_failed), Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(BoloApplication.getApplication(), R.string.in_app_error, Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else{
                    Toast.makeText(BoloApplication.getApplication(),R.string.trans_failed,Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void onPauItemTapped(){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The server check runs whatever resultCode came back. paymentVia is then cleared, so a
        // later sign-in callback falls back to the billing purchase.
        if (requestCode == paytmActivityResponse){
            handlePytmResponse(data);
            paymentVia=null;
            isAlertOfPaytm=false;
        }
        else if (requestCode == LoginUtility.GOOGLE_SIGN_IN_REQUEST) {
            // A successful sign-in resumes the route in paymentVia; the cancel and failure
            // callbacks hide the overlay that loginWithOtp left visible and show the failure
            // toast.
            LoginUtility.handleGoogleLogin(data, new LoginUtility.LoginFeedback() {
                @Override
                public void loginSuccesfullyDone() {
                    onPurchaseItemTapped();
                }

                @Override
                public void userCancelledVerificationViaTrueCaller() {
                    Toast.makeText(GoPremium.this, R.string.trans_failed, Toast.LENGTH_LONG).show();
                    fullScreenProgressLayout.setVisibility(View.GONE);
                }

                @Override
                public void loginFailed() {
                    fullScreenProgressLayout.setVisibility(View.GONE);
                    Toast.makeText(GoPremium.this, R.string.trans_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void trueCallerLoginFailed() {
                    fullScreenProgressLayout.setVisibility(View.GONE);
                    Toast.makeText(GoPremium.this, R.string.trans_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void moveToOTPLogin() {

                }
            });
        }
    }

    /**
     * Returns the whole-number percent saved, truncated: 4490 against 5940 gives 100 - 75.59 =
     * 24.41, so 24. A zero repeated price makes the float ratio Infinity (or NaN if both are
     * zero), which the int cast turns into Integer.MIN_VALUE (or 0).
     */
    private int calculatePerchtange(long bundlePrice,long repeatedMonthlyPrice){
        return (int) (100.0-(((float)bundlePrice/repeatedMonthlyPrice)*100))  ;
    }
}
