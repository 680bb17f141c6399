/*
 * Exposes the device's current audio outputs to JavaScript as a list of readable labels, under the
 * module name "AudioDevices". The constructor fetches the system AudioManager once.
 * getAvailableAudioDevices calls getConnectedAudioDevices, which queries the output devices and
 * maps each type to a label. The resulting array goes to the success callback, or the exception
 * message goes to the error callback.
 */
package com.branenor.meeting;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

public class AudioDevicesModule extends ReactContextBaseJavaModule {
    private final AudioManager audioManager;

    public AudioDevicesModule(ReactApplicationContext reactContext) {
        super(reactContext);
        audioManager = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public String getName() {
        return "AudioDevices";
    }

    /**
     * Builds a JavaScript array with one label per output device, in the order the system reports
     * them; for example, a phone reporting an earpiece and a speaker yields ["Earpiece",
     * "Speaker"], and two devices of one type give the same label twice.
     */
    private WritableArray getConnectedAudioDevices() {
        WritableArray devices = Arguments.createArray();
        AudioDeviceInfo[] outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

        for (AudioDeviceInfo device : outputDevices) {
            String deviceType = "";
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    deviceType = "Earpiece";
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                    deviceType = "Speaker";
                    break;
                // Both wired kinds share one label, and the two Bluetooth profiles below share
                // another, so JavaScript cannot tell them apart.
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    deviceType = "Wired Headset";
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    deviceType = "Bluetooth";
                    break;
                // Any other type is listed as "Unknown Device" rather than dropped, so the array
                // has one entry per reported output.
                default:
                    deviceType = "Unknown Device";
                    break;
            }
            if (!deviceType.isEmpty()) {
                devices.pushString(deviceType);
            }
        }
        return devices;
    }

    @ReactMethod
    public void getAvailableAudioDevices(Callback successCallback, Callback errorCallback) {
        // Exactly one of the two callbacks runs per call, which matters because a React Native
        // callback may be invoked only once.
        try {
            WritableArray devices = getConnectedAudioDevices();
            successCallback.invoke(devices);
        } catch (Exception e) {
            errorCallback.invoke(e.getMessage());
        }
    }
}
