// Stand-in for React Native (its JS engine and native libraries can't run off a device).
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array handed to JS: a plain list here. */
public class WritableArray extends ArrayList<Object> {
    public void pushString(String value) {
        add(value);
    }
}
