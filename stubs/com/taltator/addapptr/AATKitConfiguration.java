// Stand-in for the AATKit ad mediation (an ad service): the configuration AATKit.init reads.
package com.taltator.addapptr;

import android.app.Application;

/** What AATKit.init needs: the application, the delegate and the consent setting. */
public class AATKitConfiguration {
    final Application application;
    AATKit.Delegate delegate;
    boolean useDebugShake = true;
    boolean consentRequired = true;

    public AATKitConfiguration(Application application) {
        this.application = application;
    }

    public void setDelegate(AATKit.Delegate delegate) {
        this.delegate = delegate;
    }

    public void setUseDebugShake(boolean useDebugShake) {
        this.useDebugShake = useDebugShake;
    }

    public void setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
    }
}
