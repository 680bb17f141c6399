// Stand-in for React Native (its JS engine and native libraries can't run off a device).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** Sends an event to the JS side's DeviceEventEmitter listeners. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
