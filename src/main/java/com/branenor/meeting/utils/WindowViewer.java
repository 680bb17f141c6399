package com.branenor.meeting.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A view shown in its own window over other apps. Subclasses inflate it, find its parts and add it
 * to the window manager; finishWindow takes it away again.
 */
public abstract class WindowViewer {
    protected WindowManager windowManager;
    protected View view;
    private final Context context;

    public WindowViewer(Context context) {
        this.context = context;
    }

    public View getView() {
        return view;
    }

    /** Inflates the view and lets the subclass find its parts. */
    protected void setUpView() {
        view = initView(LayoutInflater.from(context));
        findViews(view);
        onWindowCreated();
    }

    /** Removes the view from its window; safe when it was never added. */
    public void finishWindow() {
        try {
            if (windowManager != null && view != null) {
                windowManager.removeView(view);
            }
        } catch (Exception ignored) {
        }
    }

    public abstract View initView(LayoutInflater layoutInflater);

    protected abstract void findViews(View v);

    public abstract void setAsWindow();

    protected abstract void onWindowCreated();
}
