/*
 * Builds two custom permission dialogs from layouts. The overlay-info dialog is kept in a static
 * field so that only one is on screen at a time, and the field is cleared whenever that dialog
 * closes or fails to show. The permission-required dialog is created fresh on each call and
 * returned to the caller.
 */
package com.branenor.meeting.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branenor.meeting.R;

public class DialogHelper {
    private static AlertDialog dialog;

    public static void showOverlayDialogInfo(Context context, final View.OnClickListener onClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = View.inflate(context, R.layout.dialog_overlay_permission, null);
            builder.setView(view);

            // Returns before creating anything if a dialog is still tracked, so repeated calls
            // while one is showing do nothing.
            if (dialog != null) return;
            dialog = builder.create();
            // Forgotten when its window goes, also with a destroyed screen, so that a later call
            // shows the dialog again.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    dialog = null;
                }
            });

            TextView allow = view.findViewById(R.id.allow);
            allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                    dialog = null;
                }
            });

            // Not cancelable, so the back key and taps outside do nothing; only the allow button
            // closes it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ignored) {
            // Any failure, such as showing on a finishing activity, leaves nothing tracked, so a
            // later call can try again.
            dialog = null;
        }
    }

    public static AlertDialog showPermissionRequiredDialog(final Activity context, String title, String body, final boolean goToSetting, final View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_required_permission, null);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvBody = view.findViewById(R.id.tv_desc);
        Button btnAllow = view.findViewById(R.id.btn_allow);

        tvTitle.setText(title);
        tvBody.setText(body);

        if (goToSetting) {
            btnAllow.setText(R.string.go_to_setting);
        }

        builder.setCancelable(false);

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When goToSetting is true the callback is never called. When it is false but no
                // callback was given, the button also falls back to the app settings screen.
                if (onClickListener != null && !goToSetting) {
                    onClickListener.onClick(v);
                } else {
                    Utility.goToSetting(context);
                }
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
        
        // Returned so the caller can dismiss it, because this method keeps no reference to it.
        return dialog;
    }
}
