/*
 * TextView that aligns text to its start edge and takes its text direction from the locale, so
 * right-to-left layouts are mirrored.
 */
package com.me.game.pmupdatesdk.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * @Desc RLT TextView
 */
public class RLTTextView extends TextView {

    public RLTTextView(Context context) {
        super(context);
        setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }
}
