/*
 * Runs the in-app screen-sharing screen. A tap on the share button passes a busy check, a network
 * check and a paywall: the first share is free, purchased users skip the paywall, and everyone
 * else picks premium or an interstitial ad. It then initialises ScreenSharingHandler, asks for
 * capture permission and, once the handler reports the share has started through the
 * RemoteMediaCallHandler callbacks, switches to the ongoing layout with a timer and pause, mute,
 * speaker and end controls. Shared state lives in the ScreenSharingHandler singleton (model, pause
 * and mute flags, start time), in the "noOfSSDone" preference counter, and in the static activity
 * reference read by the share-link receiver to enter picture-in-picture. Stopping, whether from a
 * button, a notification broadcast or a network failure, always goes through stopScreenSharing,
 * which tears down the handler and restores the idle layout.
 */
package com.branenor.meeting.screensharing;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bolo.meetinglib.MeetingHandler;
import com.bolo.meetinglib.model.Participant;
import com.bolo.meetinglib.model.Track;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.branenor.meeting.BoloApplication;
import com.branenor.meeting.DashboardActivity;
import com.branenor.meeting.R;
import com.branenor.meeting.login.LoginUtility;
import com.branenor.meeting.newBilling.GoPremium;
import com.branenor.meeting.newBilling.NewBillingSingleton;
import com.branenor.meeting.react.ReactMessageHandler;
import com.branenor.meeting.utils.AdMob;
import com.branenor.meeting.utils.BaseModel;
import com.branenor.meeting.utils.Constants;
import com.branenor.meeting.utils.FeedbackService;
import com.branenor.meeting.utils.GameAlertView;
import com.branenor.meeting.utils.MyService;
import com.branenor.meeting.utils.PreferenceUtils;
import com.branenor.meeting.utils.ResponseInterface;
import com.branenor.meeting.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSharingInAppFragment extends Fragment implements ScreenSharingHandler.RemoteMediaCallHandler {
    /**
     * Shown while a share is live; beforeShare is its opposite, and the code always makes one
     * visible and the other gone.
     */
    private LinearLayout onGoingShareLayout;
    private LinearLayout beforeShare;
    private Button shareUrl;
    private Chronometer chronometer;
    private RelativeLayout progressBarLayout;
    private RelativeLayout rootLayout;
    private TextView share_screen_info;
    private Button screenShareBtn;
    private Button stopShare;
    private View view;
    /**
     * Host activity, kept from the first onAttach or from setActivity; many paths cast it to
     * Activity or DashboardActivity, so it must be one of those.
     */
    private Context context;
    private static final int CAPTURE_PERMISSION_REQUEST_CODE = 11;

    private LinearLayout endBtnLinear;
    private LinearLayout pauseLiner;
    private LinearLayout speakerLinear;
    private LinearLayout muteLinear;

    /**
     * Single receiver for the four notification actions; non-null means it is currently
     * registered.
     */
    private BroadcastReceiver notificarionBroadcastReciver;

    private TextView shareLinkInfo;
    /**
     * Set once the capture permission has been requested through the unlocked path, so repeated
     * init callbacks do not ask twice; cleared on stop and when permission is denied.
     */
    private boolean isMediRequestSent;
    /**
     * Becomes true on the first onInitDone after a start attempt; the 15-second watchdog reads it
     * to decide whether init stalled.
     */
    private boolean isInitDone = false;
    /**
     * Handler and runnable of the pending init watchdog; both are null when no watchdog is
     * scheduled, which is what allows a new one to be posted.
     */
    private Handler serviceNotWorkingHandler;
    private Runnable serviceNotWorkingRunnable;
    private GameAlertView serverIssueAlertView;
    /**
     * Set when the ad callback reports an AAT ad, which pauses this fragment; onResume then starts
     * sharing and clears it.
     */
    private boolean isOnPauseDueToAATAd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here; listeners and texts are applied in initViewInstance, which needs
        // both the view and the context.
        view = inflater.inflate(R.layout.screen_sharing_inapp_frag, container, false);

        beforeShare = view.findViewById(R.id.beforeShare);
        onGoingShareLayout = view.findViewById(R.id.onGoingShareLayout);
        shareUrl = view.findViewById(R.id.shareUrl);
        chronometer = view.findViewById(R.id.chronometer);
        rootLayout = view.findViewById(R.id.rootLayout);
        stopShare = view.findViewById(R.id.stopShare);
        share_screen_info = view.findViewById(R.id.share_screen_info);
        progressBarLayout = view.findViewById(R.id.progressBarLayout);
        screenShareBtn = view.findViewById(R.id.shareScreen);
        endBtnLinear = view.findViewById(R.id.pop_endBtn);
        speakerLinear = view.findViewById(R.id.pop_speakerBtn);
        muteLinear = view.findViewById(R.id.pop_muteBtn);
        pauseLiner = view.findViewById(R.id.pop_pauseBtn);
        shareLinkInfo = view.findViewById(R.id.shareLinkInfo);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The first context wins, so a later attach does not replace a context that setActivity
        // already supplied.
        if(this.context == null) {
            this.context = context;
        }
        // On a re-attach the view already exists, so the listeners can be set up straight away; on
        // a first attach onActivityCreated does it instead.
        if (view != null) {
            initViewInstance();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context != null && view!=null) {
            initViewInstance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-enables the button so a start that was interrupted, for example by an ad or the
        // permission screen, does not leave it disabled.
        if(screenShareBtn!=null) {
            screenShareBtn.setEnabled(true);
        }

    }

    public void setActivity(Activity context){
        this.context=context;
    }

    private void registerBroadcastReciver() {

        try {


            // Returning early stops the same receiver from being registered twice, which would
            // deliver each action twice.
            if (notificarionBroadcastReciver != null) {
                return;
            }
            notificarionBroadcastReciver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase("BOLO_ACTION_END_CALL")) {
                        // An end from the notification stops without an ad, unlike the in-screen
                        // end buttons.
                        stopScreenSharing(false);
                    } else if (intent.getAction().equalsIgnoreCase("BOLO_ACTION_SPEAKER_CALL")) {
                        // The speaker, mute and pause actions were already applied elsewhere, so
                        // only the bottom controls are redrawn; false keeps this redraw from
                        // refreshing the notification again.
                        refershBottomView(false);
                    } else if (intent.getAction().equalsIgnoreCase("BOLO_ACTION_MUTE_CALL")) {
                        refershBottomView(false);
                    } else if (intent.getAction().equalsIgnoreCase("BOLO_ACTION_PAUSE_CALL")) {
                        refershBottomView(false);
                    }
                }
            };

            // One receiver object is registered under four filters, so the single
            // unregisterReceiver call in unregisterBroadcast removes all four.
            LocalBroadcastManager.getInstance(context).registerReceiver(notificarionBroadcastReciver, new IntentFilter("BOLO_ACTION_SPEAKER_CALL"));
            LocalBroadcastManager.getInstance(context).registerReceiver(notificarionBroadcastReciver, new IntentFilter("BOLO_ACTION_MUTE_CALL"));
            LocalBroadcastManager.getInstance(context).registerReceiver(notificarionBroadcastReciver, new IntentFilter("BOLO_ACTION_END_CALL"));
            LocalBroadcastManager.getInstance(context).registerReceiver(notificarionBroadcastReciver, new IntentFilter("BOLO_ACTION_PAUSE_CALL"));

        } catch (Exception e) {

        }
    }

    private void unregisterBroadcast() {
        try {

            if (notificarionBroadcastReciver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(notificarionBroadcastReciver);
                // Cleared so that the next call to registerBroadcastReciver registers again.
                notificarionBroadcastReciver = null;
            }
        } catch (Exception e) {
        }
    }

    private void initViewInstance() {

        try {

            // A null button means onCreateView has not run yet, so there is nothing to wire.
            if (screenShareBtn == null) {
                return;
            }

            rootLayout.setBackgroundColor(Color.WHITE);
            screenShareBtn.setText(R.string.share_screen_btn);
            String shareInfo = getString(R.string.share_screen_info).replace("person_name",
                    BoloApplication.getApplication().getString(R.string.user));
            share_screen_info.setText(shareInfo);

            PushDownAnim.setPushDownAnimTo(screenShareBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A share is already being processed, so a second start is refused with a
                    // toast.
                    if (ReactMessageHandler.getInstance(null).isInProcess) {
                        Toast.makeText(BoloApplication.getApplication(), BoloApplication.getApplication().getText(R.string.ss_already_running), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!Utility.isConnectedFast(BoloApplication.getApplication())) {
                        Toast.makeText(BoloApplication.getApplication(), R.string.something_wron_happen, Toast.LENGTH_LONG).show();
                        return;
                    }

                    Utility.isTrailPeriodsOver();
                    int noOfSSDone = PreferenceUtils.getInstance().getInt("noOfSSDone");
                    // Free path: purchased users always go straight through, and others only while
                    // the counter is below 1. The counter is raised in askCapturePermission, so a
                    // fresh install (0) starts directly, and after the first permission request
                    // (1) later taps show the premium-or-ad dialog.
                    if (NewBillingSingleton.getInstance(context).isAdsPurchased() || noOfSSDone < 1) {
                        doStartScreeningOpertaion(true);
                    } else {
                        // Starts handler init with no callback while the user is still choosing,
                        // so that doStartScreeningOpertaion can later find an instance.
                        ScreenSharingHandler.getInstance().init(null);
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.go_premium_dialog);
                        // Outside taps cannot close the dialog, but the back key still dismisses
                        // it through the key listener below, which returns false so the key is not
                        // consumed.
                        dialog.setCancelable(false);
                        TextView proTxt = dialog.findViewById(R.id.proTxt);
                        proTxt.setText(R.string.ss_watch_ad);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog1.dismiss();
                                }
                                return false;
                            }
                        });

                        Button goToPro = dialog.findViewById(R.id.go_premium_dialog_btn);
                        Button cancelBtn = dialog.findViewById(R.id.cancel_dialog);
                        goToPro.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BoloApplication.getApplication(), GoPremium.class);
                                // The intent is started from the application context, so it needs
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                                Utility.logEventNew(Constants.ScreenSharingCategory, "Custom_GoPremium");
                            }
                        });
                        // The cancel button is the watch-ad choice, as its logged event shows:
                        // sharing starts after the ad closes, or immediately if the ad fails to
                        // load.
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Utility.logEventNew(Constants.ScreenSharingCategory, "Custom_WatchAd");
                                AdMob.InterstitialAdEventHandler eventHandler = new AdMob.InterstitialAdEventHandler() {
                                    @Override
                                    public void onAdClosed() {
                                        doStartScreeningOpertaion(true);
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        doStartScreeningOpertaion(true);
                                    }

                                    @Override
                                    public void onAdShown() {

                                    }

                                    @Override
                                    public void onAATAdShown() {
                                        // This ad type pauses the fragment instead of calling
                                        // onAdClosed, so the start is deferred to onResume through
                                        // this flag.
                                        isOnPauseDueToAATAd = true;
                                    }
                                };
                                AdMob.get().showInterstitialAd(eventHandler, (Activity) context, false, false, true);
                            }
                        });
                        dialog.show();
                    }
                }
            });
            // Wires the share-link, stop and in-call control buttons, then restores the ongoing
            // layout if a share is already running.
            handleAfterScreenShare();
        } catch (Exception e) {

        }
    }

    /**
     * Starts a share attempt: shows progress, disables the button, resets isInitDone, arms a
     * 15-second watchdog and initialises the handler. When init completes, screen capture begins.
     * The keep-screen-on flag is added whether or not a handler instance exists.
     */
    private void doStartScreeningOpertaion(boolean doNeedToCallOnInitDone) {
        ScreenSharingHandler.getInstance();
        if (ScreenSharingHandler.instance != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
            screenShareBtn.setEnabled(false);
            isInitDone = false;
            if (doNeedToCallOnInitDone) {
                // A watchdog is only armed when none is pending, so rapid repeated starts share
                // one timer rather than stacking several.
                if (serviceNotWorkingHandler == null || serviceNotWorkingRunnable == null) {
                    if (ScreenSharingHandler.instance == null || !ReactMessageHandler.getInstance(null).isInProcess) {
                        serviceNotWorkingHandler = new Handler();
                        // Report a server issue if init has not completed in time
                        serviceNotWorkingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // After 15 seconds, with init still not done and no share in
                                // process, the attempt is treated as a server failure: the UI is
                                // reset, sharing is stopped without an ad, an alert is shown and a
                                // feedback report is sent.
                                if (!isInitDone) {
                                    if (!ReactMessageHandler.getInstance(null).isInProcess) {
                                        try {
                                            progressBarLayout.setVisibility(View.GONE);
                                            screenShareBtn.setEnabled(true);
                                            stopScreenSharing(false);
                                            progressBarLayout.setVisibility(View.GONE);

                                            GameAlertView alertView = new GameAlertView(context).setHeaderImage(R.drawable.screen_sharing_alert_icon).setTitleText(getString(R.string.server_issue_game_title)).setOnButtonTapEvent(new GameAlertView.OnButtonTapEvent() {
                                                @Override
                                                public void onPositiveButtonTapped(Button positiveButton) {
                                                }

                                                @Override
                                                public void onCancelButtonTapped(Button cancelButton) {
                                                }
                                            }).setGradientText(Utility.screenNotPresentMsg()).setCancelButtonText(getString(R.string.ok));
                                            alertView.create().show();
                                            // Kept so that a late onInitDone can dismiss the
                                            // alert.
                                            serverIssueAlertView = alertView;

                                            // Feedback payload: server zone, paid flag, email and
                                            // phone (empty strings when absent), device name, OS,
                                            // device id, a fixed app version and country ("NA"
                                            // when unknown).
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("server_name", Utility.getServerZone());
                                                jsonObject.put("isPaid", NewBillingSingleton.getInstance(BoloApplication.getApplication()).isAdsPurchased() ? "Yes" : "No");

                                                if (LoginUtility.getEmail() != null)
                                                    jsonObject.put("email",LoginUtility.getEmail());
                                                else
                                                    jsonObject.put("email","");
                                                if (LoginUtility.getPhoneNumber() != null)
                                                    jsonObject.put("phone",LoginUtility.getPhoneNumber());
                                                else
                                                    jsonObject.put("phone","");

                                                jsonObject.put("device", Utility.getDeviceName());
                                                jsonObject.put("os",Utility.getOSVersion());
                                                jsonObject.put("deviceId",Utility.deviceId());
                                                jsonObject.put("appVersion",36);
                                                String countryCode =  Utility.getCurrentCountryCode();
                                                jsonObject.put("country",countryCode == null ? "NA" : countryCode);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            FeedbackService feedbackService = new FeedbackService();
                                            feedbackService.sendFeedbackForServerDown(context, jsonObject, new ResponseInterface() {
                                                @Override
                                                public void onResponse(BaseModel model, String response) {

                                                }
                                            });
                                            // Cleared after firing so the next start attempt can
                                            // arm a new watchdog.
                                            serviceNotWorkingHandler = null;
                                            serviceNotWorkingRunnable = null;
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        };
                        serviceNotWorkingHandler.postDelayed(serviceNotWorkingRunnable, 15000);
                    }
                }
            }

            ScreenSharingHandler.instance.init(new ScreenSharingHandler.ScreenSharingHandlerCallBack() {
                @Override
                public void onInitDone() {
                    // Init may be reported more than once; only the first report after a start
                    // attempt proceeds.
                    if (isInitDone) {
                        return;
                    }
                    isInitDone = true;
                    if (doNeedToCallOnInitDone) {
                        try {
                            // Cancels the watchdog and dismisses any server-issue alert it has
                            // already shown, because init succeeded after all.
                            if (serviceNotWorkingHandler != null && serviceNotWorkingRunnable != null) {
                                serviceNotWorkingHandler.removeCallbacks(serviceNotWorkingRunnable);
                            }
                            serviceNotWorkingHandler = null;
                            serviceNotWorkingRunnable = null;
                            if (serverIssueAlertView != null) {
                                serverIssueAlertView.dismiss();
                                serverIssueAlertView = null;
                            }
                        } catch (Exception ex) {

                        }
                        startScreenCapture();
                        screenShareBtn.setEnabled(true);
                    }
                }
            });
            // Registers this fragment for the media callbacks below (started, denied, network
            // failure, user joined or left).
            ScreenSharingHandler.getInstance().remoteMediaCallHandler = this;
        } else {
            Toast.makeText(BoloApplication.getApplication(), R.string.something_wron_happen, Toast.LENGTH_LONG).show();
        }
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void handleAfterScreenShare() {

        // Builds the viewer link from the handler's current app id and the device id as
        // "<appId>_<deviceId>", choosing the host from the app id ("nyc1", "fra1" or any other).
        // If the device id is null or empty, the link stays empty.
        PushDownAnim.setPushDownAnimTo(shareUrl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareMsg = getString(R.string.share_screen_info).replace("person_name",
                        BoloApplication.getApplication().getString(R.string.user));
                ((DashboardActivity) context).getPipRatio();
                if (ScreenSharingHandler.instance == null) {
                    stopScreenSharing(true);
                    return;
                }
                String link = "";
                if ((ScreenSharingHandler.instance != null) && (Utility.deviceId() != null) && (!Utility.deviceId().isEmpty())) {

                    String code = ScreenSharingHandler.getInstance().getCurrentAppId() + "_" + Utility.deviceId();
                    if (ScreenSharingHandler.getInstance().getCurrentAppId().equalsIgnoreCase("nyc1")) {
                        link = "https://web1.screenshare.example/?vm=" + code;
                    } else if (ScreenSharingHandler.getInstance().getCurrentAppId().equalsIgnoreCase("fra1")) {
                        link = "https://web2.screenshare.example/?vm=" + code;
                    } else {
                        link = "https://web.screenshare.example/?vm=" + code;
                    }
                }

                // Picture-in-picture is blocked while the share chooser is open, and the activity
                // is stored statically so that MyBroadcastReceiver can allow it again and enter
                // picture-in-picture once a target is chosen.
                if (context != null && context instanceof DashboardActivity) {
                    ((DashboardActivity) context).canEnterPip = false;
                    MyBroadcastReceiver.dashboardActivity = (DashboardActivity)context;
                }

                Intent intent = new Intent(context, MyBroadcastReceiver.class);
                // Request code 12 with FLAG_UPDATE_CURRENT means repeated shares reuse one
                // PendingIntent and do not pile up new ones.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                Utility.shareAppForScreenShareUrl((Activity) context, shareMsg , link, pendingIntent);


                // Progress covers the screen for a fixed 2 seconds while the chooser opens;
                // nothing here waits for the share to finish.
                progressBarLayout.setVisibility(View.VISIBLE);
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                progressBarLayout.setVisibility(View.GONE);
                            }

                        },
                        2000);
            }
        });

        // The stop button and the end control both stop with an ad, shown only to users who have
        // not purchased.
        PushDownAnim.setPushDownAnimTo(stopShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopScreenSharing(true);
            }
        });

        endBtnLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopScreenSharing(true);
            }
        });

        // Each in-call control toggles state in the handler, then redraws with true so the
        // notification shows the same state.
        pauseLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ScreenSharingHandler.instance != null) {
                    ScreenSharingHandler.instance.pauseResumeStream();
                }
                refershBottomView(true);
            }
        });

        speakerLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ScreenSharingHandler.instance != null) {
                    ScreenSharingHandler.instance.switchSpeaker();
                }
                refershBottomView(true);

            }
        });

        muteLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ScreenSharingHandler.instance != null) {
                    ScreenSharingHandler.instance.switchMute();
                }
                refershBottomView(true);

            }
        });

        // Covers re-creation during a live share: if one is running, the ongoing layout and the
        // timer are restored instead of the idle screen.
        checkAndUpdateUI();
    }

    /**
     * Redraws the pause, mute and speaker controls from the handler flags and from the system
     * speakerphone state. Active controls get a black icon on an outline circle; paused, muted or
     * speaker-off controls get a white icon on the selected circle. Any failure, such as a null
     * view, is swallowed.
     */
    private void refershBottomView(boolean refershNotification) {
        try {


            if (refershNotification && ScreenSharingHandler.instance != null) {
                ScreenSharingHandler.instance.refershNotification();
            }

            if (ScreenSharingHandler.instance != null) {
                if (!ScreenSharingHandler.instance.isCurrentVideoPaused) {
                    TextView txt1 = view.findViewById(R.id.playPauseTxt);
                    txt1.setText(R.string.pause);
                    ((ImageView) view.findViewById(R.id.pausePlayIV)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    view.findViewById(R.id.pausePlayIV).setBackgroundResource(R.drawable.gray_outline_circle);
                    ImageViewCompat.setImageTintList(view.findViewById(R.id.pausePlayIV), ColorStateList.valueOf(Color.BLACK));
                } else {
                    ((ImageView) view.findViewById(R.id.pausePlayIV)).setImageResource(R.drawable.ic_pause_black_24dp);
                    TextView txt = view.findViewById(R.id.playPauseTxt);
                    txt.setText(R.string.play);
                    view.findViewById(R.id.pausePlayIV).setBackgroundResource(R.drawable.gray_sel_outline_circle);
                    ImageViewCompat.setImageTintList(view.findViewById(R.id.pausePlayIV), ColorStateList.valueOf(Color.WHITE));
                }
            }

            if (ScreenSharingHandler.instance != null) {
                if (!ScreenSharingHandler.instance.isCurrentMicMuted) {
                    ((ImageView) view.findViewById(R.id.muteUnmuteIV)).setImageResource(R.drawable.ic_unmute_new);
                    TextView txt = view.findViewById(R.id.muteUnmuteTxt);
                    txt.setText(R.string.mute_str);
                    view.findViewById(R.id.muteUnmuteIV).setBackgroundResource(R.drawable.gray_outline_circle);
                    ImageViewCompat.setImageTintList(view.findViewById(R.id.muteUnmuteIV), ColorStateList.valueOf(Color.BLACK));
                } else {
                    ((ImageView) view.findViewById(R.id.muteUnmuteIV)).setImageResource(R.drawable.mute_ic_new);
                    ImageViewCompat.setImageTintList(view.findViewById(R.id.muteUnmuteIV), ColorStateList.valueOf(Color.WHITE));
                    view.findViewById(R.id.muteUnmuteIV).setBackgroundResource(R.drawable.gray_sel_outline_circle);
                    TextView txt = view.findViewById(R.id.muteUnmuteTxt);
                    txt.setText(R.string.unmute);
                }
            }

            // Speaker state is read from AudioManager, not from a handler flag, so it also
            // reflects changes made outside this screen.
            AudioManager audioManager = (AudioManager) BoloApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isSpeakerphoneOn()) {
                view.findViewById(R.id.speakerIV).setBackgroundResource(R.drawable.gray_outline_circle);
                ImageViewCompat.setImageTintList(view.findViewById(R.id.speakerIV), ColorStateList.valueOf(Color.BLACK));
                ((ImageView) view.findViewById(R.id.speakerIV)).setImageResource(R.drawable.speaker_ic_new);
            } else {
                ImageViewCompat.setImageTintList(view.findViewById(R.id.speakerIV), ColorStateList.valueOf(Color.WHITE));
                view.findViewById(R.id.speakerIV).setBackgroundResource(R.drawable.gray_sel_outline_circle);
                ((ImageView) view.findViewById(R.id.speakerIV)).setImageResource(R.drawable.speaker_off);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Ends the share: shows progress, resets the permission guard, removes the notification and
     * overlay window, and cleans up the handler. The idle layout is restored in the cleanup
     * callback, or at once when there is no handler. With doNeedAd set, users who have not
     * purchased get an interstitial.
     */
    private void stopScreenSharing(boolean doNeedAd) {
        progressBarLayout.setVisibility(View.VISIBLE);

        isMediRequestSent = false;
        if (ScreenSharingHandler.instance != null) {
            ScreenSharingHandler.instance.removeNotification();
            ScreenSharingHandler.instance.removeWindowForScreenShare();
            ScreenSharingHandler.instance.cleanUp(true, new MeetingHandler.DestoryCallBack() {
                @Override
                public void onEnded() {
                    // onEnded is posted to the main looper so the view changes always run on the
                    // UI thread, whatever thread reports the end.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBarLayout.setVisibility(View.GONE);
                            onGoingShareLayout.setVisibility(View.GONE);
                            beforeShare.setVisibility(View.VISIBLE);
                        }
                    });


                }
            });
        } else {
            progressBarLayout.setVisibility(View.GONE);
            onGoingShareLayout.setVisibility(View.GONE);
            beforeShare.setVisibility(View.VISIBLE);
        }

        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        chronometer.stop();
        // Cleared so that a late share-chooser callback does not enter picture-in-picture after
        // sharing has stopped.
        MyBroadcastReceiver.dashboardActivity = null;
        rootLayout.setBackgroundColor(Color.WHITE);

        // Stops notification actions from reaching this fragment once the share is over.
        unregisterBroadcast();

        if (!NewBillingSingleton.getInstance(context).isAdsPurchased() && doNeedAd) {
            AdMob.get().showInterstitialAd(null, (DashboardActivity) context, false, true, false);
        }
        Log.e("Alex", " stopScreenSharing ended");
    }

    /**
     * Restores the ongoing-share UI only when a share is in process and the handler model is of
     * the in-app type, so a share of another type does not take over this screen.
     */
    public void checkAndUpdateUI() {
        if (ScreenSharingHandler.instance != null
                && ReactMessageHandler.getInstance(null).isInProcess
                && (ScreenSharingHandler.instance.screenSharingModel != null)
                && ScreenSharingHandler.instance.screenSharingModel.getScreenSharingType().equals(Constants.ScreensharingTypeInApp)) {

            onGoingShareLayout.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
            beforeShare.setVisibility(View.GONE);

            // startStreamTime is an elapsedRealtime base set in registerAndStartStream; reusing it
            // as the chronometer base keeps the timer counting from the original start and not
            // from zero.
            if (ScreenSharingHandler.instance.startStreamTime > 10) {
                chronometer.setBase(ScreenSharingHandler.getInstance().startStreamTime);
                chronometer.start();
            }
            String shareInfo = BoloApplication.getApplication().getString(R.string.share_link_info).replace("person_name", BoloApplication.getApplication().getString(R.string.user));
            shareLinkInfo.setText(shareInfo);
            // Registration is guarded, so calling this again while already registered is harmless.
            registerBroadcastReciver();
            refershBottomView(false);
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }

    private void startScreenCapture() {
        // A fresh model marks this as the user's own share, of the in-app type; checkAndUpdateUI
        // later relies on that type.
        ScreenSharingHandler.getInstance().screenSharingModel = new ScreenSharingModel();
        ScreenSharingHandler.getInstance().screenSharingModel.setForOwnShareScreen(true);
        ScreenSharingHandler.getInstance().screenSharingModel.setScreenSharingType(Constants.ScreensharingTypeInApp);

        // On a locked phone the user must acknowledge an alert first. Either button then asks for
        // permission, and this path does not consult or set isMediRequestSent.
        if (Utility.isPhoneLocked(BoloApplication.getApplication())) {
            if (context == null) {
                context = BoloApplication.getApplication();
            }
            GameAlertView alertView = new GameAlertView(context).setGradientText(context.getString(R.string.startSS_lock_screen_msg)).setPostiveButtonText(getString(R.string.ok)).setOnButtonTapEvent(new GameAlertView.OnButtonTapEvent() {
                @Override
                public void onPositiveButtonTapped(Button positiveButton) {
                    askCapturePermission();
                }

                @Override
                public void onCancelButtonTapped(Button cancelButton) {
                    askCapturePermission();
                }
            });
            alertView.create().show();
        } else {
            // Unlocked path: the flag makes a second call a no-op until a stop or a denial clears
            // it.
            if (isMediRequestSent) {
                return;
            }
            isMediRequestSent = true;
            askCapturePermission();
        }

    }

    /**
     * Starts the meeting with screen share at two-thirds of the real display size. For a 1080x2400
     * display, 1080/1.5 = 720 and 2400/1.5 = 1600, so the stream is 720x1600, truncated to int.
     */
    private void askCapturePermission() {
        progressBarLayout.setVisibility(View.VISIBLE);
        Intent serviceIntent = new Intent(context, MyService.class);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int mDisplayWidth = metrics.widthPixels;
        int mDisplayHeight = metrics.heightPixels;

        ReactMessageHandler.getInstance(null).startMeetingWithScreenShare(
                (int) (mDisplayWidth / 1.5), (int) (mDisplayHeight / 1.5), serviceIntent, (Activity) context);

        Utility.logEventNew(Constants.ScreenSharingCategory, "SS_proj_perm_asked");
        // Counts every permission request; initViewInstance shows the paywall once this reaches 1.
        int noOfSSDone = PreferenceUtils.getInstance().getInt("noOfSSDone") + 1;
        PreferenceUtils.getInstance().putPreference("noOfSSDone", noOfSSDone);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters and drops the static activity so that neither outlives the fragment's
        // attachment.
        unregisterBroadcast();
        MyBroadcastReceiver.dashboardActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyBroadcastReceiver.dashboardActivity = null;
        unregisterBroadcast();

        // Cancels a pending watchdog, whose runnable touches views and the context of this
        // destroyed fragment.
        if (serviceNotWorkingHandler != null && serviceNotWorkingRunnable != null) {
            serviceNotWorkingHandler.removeCallbacks(serviceNotWorkingRunnable);
        }
        serviceNotWorkingRunnable = null;
        serviceNotWorkingHandler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment allows picture-in-picture again, undoing the block set while
        // the share chooser was open.
        if (context != null && context instanceof DashboardActivity) {
            ((DashboardActivity) context).canEnterPip = true;
        }
        // Resumes the start that the AAT ad interrupted; the flag is cleared either way, so it
        // fires at most once.
        if (isOnPauseDueToAATAd) {
            doStartScreeningOpertaion(true);
        }
        isOnPauseDueToAATAd = false;
    }

    /**
     * Resets to a try-again state after permission is denied. The button is rebound to call
     * startScreenCapture directly, skipping the busy, network and paywall checks of the normal
     * listener, until initViewInstance rebinds it.
     */
    private void onCapturePermissionRevoked() {
        isMediRequestSent = false;
        progressBarLayout.setVisibility(View.GONE);
        screenShareBtn.setText(R.string.try_again_pop_up);
        screenShareBtn.setEnabled(true);
        screenShareBtn.setVisibility(View.VISIBLE);
        share_screen_info.setVisibility(View.VISIBLE);
        share_screen_info.setText(R.string.provide_permission_to_use_screen_sharing);
        PushDownAnim.setPushDownAnimTo(screenShareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScreenCapture();
            }
        });
        ScreenSharingHandler.getInstance().removeNotification();
    }

    /**
     * Runs once the share has started: initViewInstance restores the normal button text and
     * listener, the ongoing layout and overlay window appear, and the speaker is routed off when
     * headphones are plugged and on otherwise.
     */
    private void registerAndStartStream() {

        initViewInstance();
        progressBarLayout.setVisibility(View.GONE);
        onGoingShareLayout.setVisibility(View.VISIBLE);
        beforeShare.setVisibility(View.GONE);
        rootLayout.setBackgroundColor(Color.parseColor("#3266D8"));

        if (ScreenSharingHandler.instance != null) {
            ScreenSharingHandler.instance.addWindomForScreenShare((DashboardActivity)context);
            if (Utility.isHeadphonesPlugged()) {
                Utility.setSpeakerphoneOn(BoloApplication.getApplication(), false);
            } else {
                Utility.setSpeakerphoneOn(BoloApplication.getApplication(), true);
            }
            refershBottomView(true);
        }
        registerBroadcastReciver();
        // The start time is stored in the handler so checkAndUpdateUI can resume the same timer
        // after the fragment is re-created.
        chronometer.setBase(SystemClock.elapsedRealtime());
        ScreenSharingHandler.instance.startStreamTime = chronometer.getBase();
        chronometer.start();
    }

    @Override
    public void onDiscountDueToNetworkFailur() {
        // Posted to the main looper because stopScreenSharing and Toast touch the UI.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopScreenSharing(false);
                Toast.makeText(BoloApplication.getApplication(), R.string.something_wron_happen, Toast.LENGTH_LONG).show();
                // Announces the end to other local listeners, using the same action as an end from
                // the notification.
                Intent intent = new Intent(Constants.ScreenSharingEndedFromNotification);
                LocalBroadcastManager.getInstance(BoloApplication.getApplication()).sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onPermissionDenied(JSONObject message) {
        onCapturePermissionRevoked();
    }

    @Override
    public void onReconnect() {

    }

    @Override
    public void onRemoteStreamRemoved(int streamId) {

    }

    @Override
    public void onScreenSharingStarted(Track remoteTrack) {
        registerAndStartStream();
    }

    @Override
    public void onNewUserJoined(Participant participant) {
        try {
            // A toast is shown only when the participant carries a "name" entry; "%username%" in
            // the message is replaced with it.
            if (participant != null && participant.userData != null && participant.userData.containsKey("name")) {
                String name = participant.userData.get("name");
                String msg = getString(R.string.ss_user_connected).replace("%username%", name);
                Toast.makeText(BoloApplication.getApplication(), msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onUserLeft(Participant participant) {
        try {
            if (participant != null && participant.userData != null && participant.userData.containsKey("name")) {
                String name = participant.userData.get("name");
                String msg = getString(R.string.ss_user_disconnected).replace("%username%", name);
                Toast.makeText(BoloApplication.getApplication(), msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Target of the share chooser's PendingIntent. When a share target is picked and an activity
     * is stored, it allows picture-in-picture again and enters it, on API 26 and above on devices
     * with the picture-in-picture feature.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        public static DashboardActivity dashboardActivity;

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (dashboardActivity != null) {
                    dashboardActivity.canEnterPip = true;
                    PackageManager pm = context.getPackageManager();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        if (pm.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                            PictureInPictureParams param = new PictureInPictureParams.Builder()
                                    .setAspectRatio(dashboardActivity.getPipRatio()).build();
                            dashboardActivity.enterPictureInPictureMode(param);
                        }
                }
                // Cleared after each delivery, even on failure, so one chooser result triggers
                // picture-in-picture at most once.
                dashboardActivity = null;
            } catch (Exception e) {
                dashboardActivity = null;
            }
            try {
                // The event is logged on every delivery, whether or not an activity was stored.
                Utility.logEventNew(Constants.ScreenSharingCategory, "SS_ShareUrlShared");
            }catch (Exception e){

            }



        }
    }
}
