/*
 * Extends AlertDialog.Builder with a game-styled layout. The constructor inflates the layout and
 * hides the title, the gradient message, both buttons and their spacers, and each setter reveals
 * only the part it fills, so parts never set stay hidden. The overridden create stores the dialog
 * that button taps and dismiss close. This means create must run before any of those, either
 * called directly or through show, which calls it.
 */
package com.branenor.meeting.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.branenor.meeting.R;

public class GameAlertView extends AlertDialog.Builder {

    private final View view;
    private TextView titleTxt,gradientTxtMsg;
    private Button yesButton;
    private Button noButton;

    private Space yesButtonSpace, noButtonSpace;


    private AlertDialog dialog;

    private OnButtonTapEvent onButtonTapEvent;
    private ImageView headerImage;

    public GameAlertView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.custom_game_dialog, null, false);
        setView(view);
        findViews();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    @Override
    public AlertDialog create() {
        // Kept so the button handlers and dismiss can close it; each call to create replaces the
        // stored dialog.
        dialog = super.create();

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // The transparent background is inset 60 pixels on every side, so the layout draws its own
        // shape with a margin to the screen edges.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 60);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);

        return dialog;
    }

    private void findViews() {
        gradientTxtMsg = view.findViewById(R.id.gradientTxtMsg);
        gradientTxtMsg.setVisibility(View.GONE);

        titleTxt = view.findViewById(R.id.titleTxt);
        titleTxt.setVisibility(View.GONE);

        // Unlike the other parts, the header image starts visible, and setHeaderImage only changes
        // its picture.
        headerImage = view.findViewById(R.id.headerImage);

        noButton = view.findViewById(R.id.noBtn);
        noButton.setVisibility(View.GONE);

        noButtonSpace = view.findViewById(R.id.noBtnSpacing);
        noButtonSpace.setVisibility(View.GONE);

        yesButton = view.findViewById(R.id.yesButton);
        yesButton.setVisibility(View.GONE);

        yesButtonSpace = view.findViewById(R.id.yesButtonSpace);
        yesButtonSpace.setVisibility(View.GONE);
    }

    public GameAlertView setTitleText(String text) {
        titleTxt.setText(text);
        titleTxt.setVisibility(View.VISIBLE);
        return this;
    }

    public GameAlertView setTxtAlgin(int align) {
        // Changes only the title, not the gradient message.
        titleTxt.setGravity(align);
        return this;
    }

    public GameAlertView setGradientText(String text){
        gradientTxtMsg.setText(text);
        gradientTxtMsg.setVisibility(View.VISIBLE);
        Utility.makeTextGradient(gradientTxtMsg);
        return this;
    }

    public GameAlertView setHeaderImage(int res) {
        headerImage.setImageResource(res);
        return this;
    }

    public GameAlertView setCancelButtonText(String text) {

        noButtonSpace.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.VISIBLE);
        noButton.setText(text);

        // Each call replaces any earlier click handler. The listener is read when the button is
        // tapped, so setOnButtonTapEvent may come before or after this call.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonTapEvent != null) {
                    onButtonTapEvent.onCancelButtonTapped(noButton);
                }
                // Dismisses after the callback, whether or not a listener was set.
                dialog.dismiss();
            }
        });
        return this;
    }

    public GameAlertView setPostiveButtonText(String text) {

        yesButtonSpace.setVisibility(View.VISIBLE);
        yesButton.setVisibility(View.VISIBLE);
        yesButton.setText(text);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonTapEvent != null) {
                    onButtonTapEvent.onPositiveButtonTapped(yesButton);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public GameAlertView setOnButtonTapEvent(OnButtonTapEvent onButtonTapEvent) {
        this.onButtonTapEvent = onButtonTapEvent;
        return this;
    }

    /**
     * Each method receives the button that was tapped, and the dialog closes after either call
     * returns.
     */
    public interface OnButtonTapEvent{
        void onCancelButtonTapped(Button button);
        void onPositiveButtonTapped(Button button);
    }
}
