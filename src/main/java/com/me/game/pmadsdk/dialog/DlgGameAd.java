/*
 * Shows a single game ad as a full-screen, non-cancelable dialog built on BaseAlertDialog. The
 * caller sets the ad with setGameAdBean before the views are initialised. initViews then wires the
 * close and click handlers, picks an image URL for the screen orientation and hands it to the
 * layout. Closing, whether from the layout's close button or a direct call, notifies the optional
 * close listener and then dismisses.
 */
package com.me.game.pmadsdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.me.game.pmadsdk.bean.GameAdBean;
import com.me.game.pmadsdk.helper.LocalAdListHelper;
import com.me.game.pmadsdk.interfaces.OnDialogCloseListener;
import com.me.game.pmadsdk.network.ProtocolEventReported;
import com.me.game.pmadsdk.utils.AppManager;
import com.me.game.pmadsdk.utils.LoggerUtils;
import com.me.game.pmadsdk.widget.DlgGameAdLayout;

public class DlgGameAd extends BaseAlertDialog<DlgGameAdLayout> implements OnDialogCloseListener{
    private OnDialogCloseListener mOnDialogCloseListener;
    private GameAdBean mGameAdBean;
    private String mGameId;
    /**
     * Set to true once the ad image is clicked and never reset within this class.
     */
    public boolean mIsClickAd = false;


    public DlgGameAd(Context context) {
        super(context);
        // Back presses and outside touches do not dismiss it, so closing goes through closeDialog.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Width and height come from the current display metrics, so the dialog covers the whole
     * screen.
     */
    @Override
    protected int getDlgWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getDlgHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public DlgGameAd setGameAdBean(GameAdBean bean){
        mGameAdBean = bean;
        return this;
    }

    @Override
    protected void initViews(DlgGameAdLayout convertView) {
        convertView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(DlgGameAd.this);
            }
        });
        convertView.setClickAdListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires mGameAdBean to be set beforehand. A click opens the link and reports an
                // "ad_sdk_click" event with the ad id.
                AppManager.openUrl(mContext, mGameAdBean.linkUrl);
                ProtocolEventReported.updateEvent(mGameAdBean.id, "ad_sdk_click");
                mIsClickAd = true;
            }
        });

        // The vertical image comes first, with the horizontal one as a fallback. In landscape a
        // non-empty horizontal image wins: at 1920x1080 with both URLs set the horizontal one is
        // used, and at 1080x1920 the vertical one.
        String imageUrl = mGameAdBean.verticalImageUrl;
        if (isEmpty(imageUrl)){
            imageUrl = mGameAdBean.horizontalImageUrl;
        }
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        if (displayMetrics.widthPixels > displayMetrics.heightPixels){
            String horizontalImageUrl = mGameAdBean.horizontalImageUrl;
            if (!isEmpty(horizontalImageUrl)){
                imageUrl = horizontalImageUrl;
            }
        }

        // If neither URL is usable, no image is shown, but the show status below is still updated.
        if (!isEmpty(imageUrl)){
            LoggerUtils.e("hhhhh", "imageUrl = "+imageUrl);
            convertView.showAd(imageUrl, mGameAdBean.showLogic);
        }
        LocalAdListHelper.getInstance().showUpdateStatus(mGameAdBean);
    }

    // The literal string "null" is treated as missing as well
    private boolean isEmpty(String url){
        return TextUtils.isEmpty(url) || "null".equals(url);
    }

    @Override
    protected DlgGameAdLayout buildDlgContent() {
        return DlgGameAdLayout.newInstance(mContext);
    }


    public void setOnDialogCloseListener(OnDialogCloseListener listener){
        mOnDialogCloseListener = listener;
    }


    @Override
    public void closeDialog(BaseAlertDialog alertDialog) {
        // The listener is called before dismiss runs.
        if (mOnDialogCloseListener != null){
            mOnDialogCloseListener.closeDialog(alertDialog);
        }
        dismiss();
    }
}
