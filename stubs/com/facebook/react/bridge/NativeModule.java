// Stand-in for React Native (its JS engine and native libraries can't run off a device).
package com.facebook.react.bridge;

/** A Java module the JS side reaches by its name. */
public interface NativeModule {
    String getName();
}
