// Stand-in for React Native (its JS engine and native libraries can't run off a device).
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** Builds the React context and the modules of the app's packages. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext currentReactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /** A new context whose modules come from every package, as when the JS bundle starts. */
    public ReactApplicationContext createReactContext() {
        currentReactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : getPackages()) {
            currentReactContext.registerModules(reactPackage.createNativeModules(currentReactContext));
        }
        return currentReactContext;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return currentReactContext;
    }
}
