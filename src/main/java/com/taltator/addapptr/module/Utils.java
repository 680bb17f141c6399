/*
 * Converts dp to whole pixels using the display density, rounding to the nearest pixel.
 */
package com.taltator.addapptr.module;

import android.content.Context;

public class Utils {
    public static int convertDpToPixel(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
