/*
 * Holds app-wide values shared by other classes: a notification id, server host names, lists of
 * country codes for each zone and the zone labels, and preference keys. It also holds event and
 * category names, request codes, one-letter status codes, product SKU ids and a list of supported
 * currency codes. Many fields are public static but not final, so they are not compile-time
 * constants and could be reassigned at runtime.
 */
package com.branenor.meeting.utils;

public class Constants {
    /**
     * Posting another notification with this id replaces the ongoing-call one rather than adding a
     * second.
     */
    public static final int onGoingCallNotificationId = 9;

    public static final String webrtcHostBangalore = "meet10.meetapp.example";
    public static final String webrtcHostBangalore1 = "meet11.meetapp.example";
    public static final String webrtcHostBangalore2 = "meet12.meetapp.example";
    public static final String webrtcHostBangalore3 = "meet13.meetapp.example";
    public static final String webrtcHostFrank = "share1.meetapp.example";
    public static final String webrtcHostNY = "connect1.meetapp.example";
    public static final String webrtcHostTesting = "testing.meetapp.example";

    /**
     * Two-letter country code lists, grouped under the zone named by each field; the zone label
     * strings below are separate values that this class does not link to these arrays.
     */
    public static String[] bangaloreZone = new String[] {"in","bd","ir","pk","NP","MY","SA","ID","UZ","MM","LK","PH","ZA","AE","KZ","VN","SO","KE","TH","IQ","SG","QA","AF","TZ","KG","OM","KW","MZ","MU","AU","KH","TM","BH","ZM","YE","TJ","UG","NA","MN","JP","HK","SZ","ZW","KP","KR","PG","RW","BT","FJ","BW","MV","TL","MW","BN","TW","DJ","GQ","NZ","SC","MG","CN","VU","LA","ET","GU","KM","RE"};
    public static String[] frankfurtZone = new String[]{"EG","RU","DZ","UA","NG","TR","MA","SD","BY"};
    public static String[] newYorkZone = new String[]{"US","MX","BR","PE","CO","EC","GT","CA","CU","VE","CL","HN","JM","AR","BO","NI","GY","SV","CR","PA","TT","HT","DO","BS","PR","MQ","PY","UY","SR","KY","BB","GL","BZ","LC","WS"};

    public static String BangaloreZone = "BangaloreZone";
    public static String FrankfurtZone = "FrankfurtZone";
    public static String NewYorkZone = "NewYorkZone";
    public static String TestingZone = "TestingZone";

    public static final String APP_OPEN_COUNT = "APP_OPEN_COUNT";

    public static String GamesRequest = "GamesRequest";
    public static String ScreensharingRequest = "ScreensharingRequest";
    public static String ScreensharingResponse = "ScreensharingResponse";

    public static String ScreenSharingCategory = "ScreenSharing";
    public static final String NetworkSwitch = "NetworkSwitch";

    public static final String PriceFetched = "PriceFetched";

    public static final String INSTALL_TIME_KEY = "INSTALL_TIME_KEY";

    public static String ScreensharingTypeUrl = "ScreensharingTypeUrl";
    public static String ScreensharingTypeInApp = "ScreensharingTypeInApp";
    public static String ScreensharingTypeVaniToVani = "ScreensharingTypeVaniToVani";

    public static String OnAppGoesToBackground = "OnAppGoesToBackground";
    public static String ScreenSharingEndedFromNotification = "ScreenSharingEndedFromNotification";

    public static String DiscountWebrtcCall = "DiscountWebrtcCall";

    public static final String PromoNotificationForGame = "promo_game_notification";

    public static final String ShouldOpenViewScreen = "ShouldOpenViewScreen";

    public static String gameServerStatusUrl = "https://theme.meetapp.example/game/gameStatus.json";

    /**
     * One-character status codes compared as strings. Each must stay distinct from the others in
     * its group, or two states could no longer be told apart.
     */
    public static String gameRequestStatusPending = "p";
    public static String gameRequestStatusAccepted = "a";
    public static String gameRequestStatusDenied = "d";

    public static String screenRequestStatusReadyToShowScreen = "r";
    public static String screenRequestStatusReadyToSee = "s";

    /**
     * Request codes used on the same activity must differ from each other, since results are
     * matched by code. Because they are non-final, they cannot serve as switch case labels.
     */
    public static int AUDIO_RECORD_PERMISSION = 101;

    /**
     * CheckPermission passes this value to startActivityForResult and later to finishActivity, so
     * both calls depend on it staying unchanged in between.
     */
    public static int REQ_OVERLAY_PERMISSION = 102;

    public static int REQ_OPEN_APP_SETTING = 1001;

    public static String RatingCategory = "RatingCategory";

    public static final String PuchaseProNotification = "purchase_notification";

    public static String MonthSku = "MMonth";
    public static String SixMonthSku = "MSix";
    public static String LifetimeSku = "MLife";

    /**
     * Three-letter ISO 4217 currency codes, not kept in strict alphabetical order.
     */
    public static String[] supportedCurrency = new String[] {
            "INR","AED","ALL","AMD","ARS","AUD","AWG","BBD","BDT","BMD","BND","BOB","BSD","BWP","BZD","CAD",
            "CHF","CNY","COP","CRC","CUP","CZK","DKK","DOP","EGP","DZD","ETB","ETB","EUR","FJD","GBP","GIP",
            "GHS","GMD","GTQ","GYD","HKD","HNL","HRK","HTG",
            "HUF","IDR","ILS","JMD","KES","KGS","KHR","KYD",
            "KZT","LAK","LBP","LKR","LRD","LSL","MAD",
            "MDL","MKD","MMK","MNT","MOP","MUR","MVR","MWK","MXN","MYR","NAD","NGN","NIO","NOK","NPR","NZD","PEN",
            "PGK","PHP","PKR","QAR","RUB","SAR","SCR","SEK",
            "SGD","SLL","SOS","SSP","SVC","SZL","THB","TTD","TZS","USD",
            "UYU","UZS","YER","ZAR"
    };

    public static String ProScreenOpenTime="ProScreenOpenTime";

}
