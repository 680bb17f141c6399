// Stand-in for React Native (its JS engine and native libraries can't run off a device).
package com.facebook.react.bridge;

/** A JS function handed to Java. */
public interface Callback {
    void invoke(Object... args);
}
