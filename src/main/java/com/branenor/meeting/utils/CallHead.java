/*
 * Shows a small floating overlay with a logo and a call timer above other apps; the user can drag
 * it up and down, or tap it to go back. setAsWindow builds and adds the window through
 * showCallHead, then starts the chronometer from ScreenSharingHandler's stream start when one is
 * recorded. The window manager, view and layout params are shared by the touch handler, cleanUp
 * and the inherited WindowViewer members. A tap goes to the OnTapListener set with setTapListener.
 */
package com.branenor.meeting.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branenor.meeting.R;
import com.branenor.meeting.screensharing.ScreenSharingHandler;

public class CallHead extends WindowViewer {

    private ImageView circle;
    private Chronometer chronometer;
    private OnTapListener listener;
    /**
     * Kept as a field so the drag handler updates the same params that were used to add the
     * window.
     */
    private WindowManager.LayoutParams params;
    private LinearLayout revealEffectLayout;
    private Context context;

    public CallHead(Context _context) {
        super(_context);
        context = _context;
    }

    @Override
    public View initView(LayoutInflater layoutInflater) {
        // Inflated with no parent, since the view is added straight to the window manager rather
        // than to a layout.
        return layoutInflater.inflate(R.layout.head, null);
    }

    @Override
    protected void findViews(View v) {
        circle = v.findViewById(R.id.logo);
        revealEffectLayout = v.findViewById(R.id.revealEffectLayout);
        chronometer = v.findViewById(R.id.chronometer);

    }

    @Override
    public void setAsWindow() {
        showCallHead(context);
        // The base is replaced only when a screen-sharing session recorded a start time above 0;
        // otherwise the chronometer keeps its current base.
        if (ScreenSharingHandler.instance != null && ScreenSharingHandler.instance.startStreamTime > 0)
            chronometer.setBase(ScreenSharingHandler.getInstance().startStreamTime);
        // The timer starts even when showCallHead returned early for lack of overlay permission.
        chronometer.start();
    }

    @Override
    protected void onWindowCreated() {

    }

    /**
     * Removes the window through finishWindow and drops both references, so a later showCallHead
     * starts from nothing.
     */
    public void cleanUp() {
        finishWindow();
        windowManager = null;
        view = null;
    }

    public void setTapListener(OnTapListener listener) {
        this.listener = listener;
    }

    private void showCallHead(Context context) {
        // Without overlay permission, no window is built or added.
        if (!Utility.isOverlayPermissionEnabled(context)) {
            return;
        }
        // window already added
        if (windowManager != null || getView() != null) {
            // Removing the old window first stops a repeated call from adding a second head.
            finishWindow();
        }
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from 26,
        // TYPE_PHONE from 23, and TYPE_SYSTEM_ALERT below that. FLAG_NOT_FOCUSABLE lets key input
        // go on to whatever is underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // sdk 26+
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // sdk 23 to 25
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            // deprecated
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        // Pinned to the right edge; with centred gravity, y is an offset from the vertical centre.
        params.gravity = Gravity.RIGHT | Gravity.CENTER;
        params.x = 0;
        params.y = 100;

        // Built on each showCallHead call; SingleTapConfirm makes it report true for a single tap.
        final GestureDetector gestureDetector = new GestureDetector(context, new CallHead.SingleTapConfirm());

        // setUpView from WindowViewer is called only when no view exists yet.
        if (getView() == null) {
            setUpView();
        }

        if (getView() != null) {
            getView().setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private int lastAction;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A confirmed tap is handled before the drag switch and consumes the event, so
                    // a tap does not move the window.
                    if (gestureDetector.onTouchEvent(event)) {
                        if (listener != null) {
                            listener.onReturnToCall();
                        }
                        return true;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // The start of a drag records both the window position and the finger
                            // position; each move is measured against these.
                            initialX = params.x;
                            initialY = params.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            lastAction = event.getAction();
                            return true;

                        case MotionEvent.ACTION_UP:
                            if (windowManager != null && getView() != null) {

                                lastAction = event.getAction();
                            }
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            if (windowManager != null && getView() != null) {

                                // Only y follows the finger, so the head stays on the right edge.
                                // Example: params.y is 100 at the down event and the finger moves
                                // from raw y 500 to 560, so the new y is 160.
                                params.y = initialY + (int) (event.getRawY() - initialTouchY);

                                windowManager.updateViewLayout(getView(), params);
                                lastAction = event.getAction();
                            }
                            return true;
                    }
                    return false;
                }
            });
        }

        try {
            if (params != null) {
                // Any exception from addView is swallowed, so a failed add leaves no window and
                // raises no error.
                windowManager.addView(getView(), params);
            }
        } catch (Exception ignore) {

        }
    }

    private void moveWithReveal(AnimatorListenerAdapter listenerAdapter) {
        try {
            final View viewRoot = revealEffectLayout;
            if (viewRoot != null && params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;

                windowManager.updateViewLayout(view, params);

                viewRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        circle.setVisibility(View.GONE);
                        int centerX = (viewRoot.getLeft() + viewRoot.getRight()) / 2;
                        int centerY = viewRoot.getTop();
                        int endRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
//                  create the animator for this view (the start radius is zero)
                        Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, centerX, centerY, 0, endRadius);
//                  start the animation

                        anim.addListener(listenerAdapter);
                        viewRoot.setBackgroundColor(context.getResources().getColor(R.color.reveal_color));
                        anim.start();
                    }
                });
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Receives the tap on the head through onReturnToCall.
     */
    public interface OnTapListener {
        void onReturnToCall();
    }

    /**
     * Returning true from onSingleTapUp is what makes GestureDetector.onTouchEvent return true on
     * a tap; a drag is not a single tap, so it reaches the switch.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}
