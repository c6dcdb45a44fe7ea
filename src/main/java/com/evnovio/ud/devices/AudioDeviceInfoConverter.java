/*
 * Maps AudioDeviceInfo type constants to fixed English labels for device lists.
 */
package com.evnovio.ud.devices;

import android.media.AudioDeviceInfo;

/**
 * Readable names of the audio device types, for device lists.
 */
public class AudioDeviceInfoConverter {

    /**
     * For example, TYPE_HDMI gives "HDMI". Any type not listed, including valid platform types,
     * gives "Unknown". The labels are literals, not string resources, so they are not translated.
     */
    public static String typeToString(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return "Earpiece";
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return "Speaker";
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                return "Microphone";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return "Wired headset";
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                return "Wired headphones";
            case AudioDeviceInfo.TYPE_LINE_ANALOG:
                return "Line analog";
            case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                return "Line digital";
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "Bluetooth SCO";
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return "Bluetooth A2DP";
            case AudioDeviceInfo.TYPE_HDMI:
                return "HDMI";
            case AudioDeviceInfo.TYPE_USB_DEVICE:
                return "USB device";
            case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                return "USB accessory";
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "USB headset";
            case AudioDeviceInfo.TYPE_TELEPHONY:
                return "Telephony";
            default:
                return "Unknown";
        }
    }
}
