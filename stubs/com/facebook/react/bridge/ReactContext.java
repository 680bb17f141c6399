// Stand-in for React Native (its JS engine and native libraries can't run off a device).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge between Java and JS. Events emitted through the device event emitter reach the
 * listeners the JS side added with addJSEventListener; the JS side reaches modules by name.
 */
public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, List<Callback>> jsListeners = new HashMap<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
        List<Callback> listeners = jsListeners.get(eventName);
        if (listeners != null) {
            for (Callback listener : new ArrayList<>(listeners)) {
                listener.invoke(data);
            }
        }
    };

    public ReactContext(Context base) {
        super(base);
    }

    public void registerModules(List<NativeModule> nativeModules) {
        for (NativeModule module : nativeModules) {
            modules.put(module.getName(), module);
        }
    }

    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    public void addJSEventListener(String eventName, Callback listener) {
        jsListeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return (T) emitter;
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }
}
