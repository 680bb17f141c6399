package com.taltator.addapptr.ad;

/** A VAST video ad as a placement delivers it. */
public class VASTAdData {
    private final String vastXml;

    public VASTAdData(String vastXml) {
        this.vastXml = vastXml;
    }

    public String getVastXml() {
        return vastXml;
    }
}
