// Stand-in for React Native (its JS engine and native libraries can't run off a device).
package com.facebook.react;

/** An Application that owns the React host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
