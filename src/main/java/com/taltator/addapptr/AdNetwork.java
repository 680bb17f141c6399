package com.taltator.addapptr;

/** The ad networks AATKit mediates. */
public enum AdNetwork {
    ADMOB, ADX, AMAZONHB, APPLOVIN, CRITEO, DFP, FACEBOOK, INMOBI, INNERACTIVE, MOPUB, UNITYADS, VUNGLE, YANDEX
}
