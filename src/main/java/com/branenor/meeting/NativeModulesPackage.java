/*
 * Hands React Native the app's native modules, ReactNativeModule, AudioDevicesModule and
 * ChromeCustomTabsModule, each built with the context the host passes whenever it asks for native
 * modules. JS can reach only the modules added here.
 */
package com.branenor.meeting;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/** Registers the app's Java modules with the React host. */
public class NativeModulesPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactNativeModule(reactContext));
        modules.add(new AudioDevicesModule(reactContext));
        modules.add(new ChromeCustomTabsModule(reactContext));
        return modules;
    }
}
