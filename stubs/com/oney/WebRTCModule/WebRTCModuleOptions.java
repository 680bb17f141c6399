// Stand-in for react-native-webrtc's options (a React Native plug-in; React Native can't run here).
package com.oney.WebRTCModule;

public class WebRTCModuleOptions {
    private static WebRTCModuleOptions instance;
    public boolean enableMediaProjectionService;

    public static WebRTCModuleOptions getInstance() {
        if (instance == null) {
            instance = new WebRTCModuleOptions();
        }
        return instance;
    }
}
