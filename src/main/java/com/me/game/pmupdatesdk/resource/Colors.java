/*
 * ARGB colour constants and ColorStateLists shared by the SDK's views. Lists with a single empty
 * state set use their one colour for every state. The tab lists give selected or pressed states
 * the accent colour or white, and otherwise fall back to the final entry, whose state set is
 * empty.
 */
package com.me.game.pmupdatesdk.resource;

import android.content.res.ColorStateList;

/**
 * <p>
 *     FileName : Colors
 *     Description : 颜色资源
 * </p>
 */
public class Colors {
    public static final int COLOR_TEXT = 0xff222236;
    public static final int COLOR_WHITE = 0xffffffff;
    public static final int COLOR_BLUE = 0xff5342F6;
    public static final int COLOR_271E7B = 0xff271E7B;

    /**
     * Zero is fully transparent in ARGB.
     */
    public static final int COLOR_TRANSPARENT = 0;
    public static final int COLOR_RIPPLE = 0xffeeeeee;

    /**
     * An empty state array matches every state, so this always resolves to COLOR_RIPPLE whatever
     * the view state.
     */
    public static final ColorStateList RIPPLE_STATE_LIST = new ColorStateList(
            new int[][]{
                    new int[]{}
            },
            new int[]{
                    COLOR_RIPPLE
            }
    );
    public static final ColorStateList NORMAL_BG = new ColorStateList(
            new int[][]{
                    new int[]{}
            },
            new int[]{
                    0xffE2E3EA
            }
    );
    public static final ColorStateList BLUE_BG = new ColorStateList(
            new int[][]{
                    new int[]{}
            },
            new int[]{
                    COLOR_BLUE
            }
    );
    /**
     * Entries are checked top down and the first match wins; the empty set at the end catches tabs
     * that are neither selected nor pressed. Example: a pressed tab matches the second entry and
     * gets COLOR_BLUE.
     */
    public static final ColorStateList TAB_TEXT_BG = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            },
            new int[]{
                    COLOR_BLUE,
                    COLOR_BLUE,
                    COLOR_BLUE,
                    0xff1A135C
            }
    );

    /**
     * Uses the same state order as TAB_TEXT_BG, so a selected tab gets white text on the blue
     * background.
     */
    public static final ColorStateList TAB_TEXT_COLOR = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            },
            new int[]{
                    COLOR_WHITE,
                    COLOR_WHITE,
                    COLOR_WHITE,
                    0xff9E99CF
            }
    );
}
