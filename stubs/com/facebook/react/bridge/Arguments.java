// Stand-in for React Native (its JS engine and native libraries can't run off a device).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableArray createArray() {
        return new WritableArray();
    }
}
