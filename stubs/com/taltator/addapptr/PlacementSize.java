// Stand-in for the AATKit ad mediation (an ad service): placement kinds.
package com.taltator.addapptr;

/** The kinds of placement AATKit can create. */
public enum PlacementSize {
    Fullscreen, Banner300x250, RewardedVideo
}
