/*
 * Defines shared ARGB colour constants, where the top byte is alpha, so 0xFF is opaque and
 * COLOR_TRANSPARENT is fully clear. It also builds ColorStateList objects from them for
 * backgrounds and tab text.
 */
package com.me.game.pmadsdk.resource;

import android.content.res.ColorStateList;

public class Colors {
    public static final int COLOR_BLUE = 0xFF5342F6;
    public static final int COLOR_WHITE = 0xFFffffff;
    public static final int COLOR_TRANSPARENT = 0x00000000;
    public static final int COLOR_RIPPLE = 0xFFEEEEEE;
    public static final int COLOR_TEXT = 0xFF222236;
    public static final int COLOR_271E7B = 0xFF271E7B;

    /**
     * A single entry with an empty state set matches every state, so these lists return one colour
     * whatever the view's state.
     */
    public static final ColorStateList RIPPLE_STATE_LIST = new ColorStateList(new int[][]{new int[]{}}, new int[]{COLOR_RIPPLE});
    public static final ColorStateList NORMAL_BG = new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFe2e3ea});
    public static final ColorStateList BLUE_BG = new ColorStateList(new int[][]{new int[]{}}, new int[]{COLOR_BLUE});

    /**
     * ColorStateList uses the first entry whose states all match the view, so a selected or
     * pressed tab gets COLOR_BLUE; the empty-set entry matches anything and must stay last to act
     * as the default.
     */
    public static final ColorStateList TAB_TEXT_BG =
            new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected}, //1
                            new int[]{android.R.attr.state_pressed},//2
                            new int[]{android.R.attr.state_selected}, //3
                            new int[]{}    //默认
                    },
                    new int[]{
                            COLOR_BLUE, //1
                            COLOR_BLUE,//2
                            COLOR_BLUE, //3
                            0xFF1A135C //默认
                    }
            );

    /**
     * Uses the same state order as TAB_TEXT_BG, giving white text on a selected or pressed tab.
     */
    public static final ColorStateList TAB_TEXT_COLOR =
            new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected}, //1
                            new int[]{android.R.attr.state_pressed},//2
                            new int[]{android.R.attr.state_selected}, //3
                            new int[]{}    //默认
                    },
                    new int[]{
                            COLOR_WHITE, //1
                            COLOR_WHITE,//2
                            COLOR_WHITE, //3
                            0xFF9E99CF //默认
                    }
            );

}
