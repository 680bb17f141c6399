// Stand-in for the AATKit ad mediation (an ad service): the banner placement's view.
package com.taltator.addapptr;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a banner placement shows its ad in. */
public class BannerPlacementLayout extends FrameLayout {
    public BannerPlacementLayout(Context context) {
        super(context);
    }
}
