/*
 * A TextView configured only in its Context constructor, so these settings apply to instances
 * created in code.
 */
package com.me.game.pmadsdk.widget;

import android.content.Context;
import android.widget.TextView;

public class RLTTextView extends TextView {
    public RLTTextView(Context context) {
        super(context);
        //对齐到视图起始端，文字方向跟随语言区域
        setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }
}
