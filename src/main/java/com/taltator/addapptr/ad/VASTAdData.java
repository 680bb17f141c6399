package com.taltator.addapptr.ad;

/** A VAST video ad as a placement delivers it to the delegate. */
public class VASTAdData {
}
