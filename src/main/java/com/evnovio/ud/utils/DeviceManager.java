/*
 * Tracks which audio output is active and publishes it as a single DEVICE_* flag through a
 * LiveData that callers observe or poll. The constructor picks a source by platform level. From
 * API 27 an AudioDeviceCallback files each added or removed device into playback and recording
 * maps keyed by a preference rank, then turns the highest playback rank into a flag. Below that,
 * A2DP and headset-plug broadcasts keep a bitmask of connected devices and choose the flag from
 * it. The device-ID getters read the selected ranks back out of the maps.
 */
package com.evnovio.ud.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.evnovio.ud.base.App;

public class DeviceManager {
    private static final String TAG = "DeviceManager";
    /**
     * Distinct bits, so they can be OR-ed into the mAllDevices mask, while mCurrentDevice is only
     * ever set to one of them or to DEVICE_NONE.
     */
    public static final int DEVICE_NONE = 0;
    public static final int DEVICE_PHONE = 0x1;
    public static final int DEVICE_HEADSET = 0x2;
    public static final int DEVICE_BLUETOOTH_PHONE = 0x4;
    public static final int DEVICE_BLUETOOTH_HEADSET = 0x8;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private static volatile DeviceManager sInstance;

    /**
     * Bitmask of connected outputs, changed only by the broadcast receivers of the pre-API-27
     * path.
     */
    private int mAllDevices = DEVICE_NONE;

    /**
     * Holds the DEVICE_* flag of the active output; it is null until the first setValue, and
     * getCurrentDevice reads that as DEVICE_NONE.
     */
    private MutableLiveData<Integer> mCurrentDevice = new MutableLiveData<>();

    private AudioManager mAudioManager;

    /**
     * Ranks used on the new-API path: a higher rank wins when picking the playback device, and 0
     * means no rank is selected.
     */
    private static final int AUTO_SELECT_DEVICE_ID = 0;
    private static final int BUILTIN_SPEAKER = 1;
    private static final int USB_HEADSET = 2;
    private static final int WIRED_HEADPHONES = 3;
    private static final int WIRED_HEADSET = 4;
    private static final int BLUETOOTH_A2DP = 5;
    private static final int BLUETOOTH_SCO = 6;
    /**
     * Shares the value 1 with BUILTIN_SPEAKER; playback and recording ranks live in separate maps,
     * so the keys don't collide.
     */
    private static final int BUILTIN_MIC = 1;

    /**
     * Rank-to-device maps for outputs (sinks) and inputs (sources); a device reporting both is
     * filed in each.
     */
    private ArrayMap<Integer, AudioDeviceInfo> mPlayDevices;
    private ArrayMap<Integer, AudioDeviceInfo> mRecordDevices;

    /**
     * Highest rank; the maps are sized one larger so keys 0 to 6 fit, and searchNewConnectedDevice
     * scans down from this value.
     */
    private static final int NUMBER_OF_DEVICES = 6;

    /**
     * Selected ranks, which getPlayDeviceID and getRecordDeviceID look up in the maps; on the
     * old-API path they stay 0.
     */
    private int mCurrentPlayDevice = AUTO_SELECT_DEVICE_ID;
    private int mCurrentRecordDevice = AUTO_SELECT_DEVICE_ID;

    /**
     * Translates AudioDeviceInfo type constants to ranks; SparseIntArray.get returns 0 for an
     * absent type, and the callbacks skip rank 0.
     */
    private SparseIntArray mTranslateTable;

    /**
     * Compared against the "state" and "microphone" extras of the headset-plug broadcast.
     */
    private static final int HEADSET_UNPLUG = 0;
    private static final int HEADSET_PLUG = HEADSET_UNPLUG + 1;

    private DeviceManager() {
        mPlayDevices = new ArrayMap(NUMBER_OF_DEVICES + 1);
        mRecordDevices = new ArrayMap(NUMBER_OF_DEVICES + 1);
        mAudioManager = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // API 27 and above use the device-callback path with the rank table; earlier releases fall
        // back to broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Filled through an instance initializer; TYPE_BLUETOOTH_SCO has no entry, so such
            // devices get rank 0 and the callbacks skip them.
            mTranslateTable = new SparseIntArray() {
                {
                    append(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, BUILTIN_SPEAKER);
                    append(AudioDeviceInfo.TYPE_USB_HEADSET, USB_HEADSET);
                    append(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, WIRED_HEADPHONES);
                    append(AudioDeviceInfo.TYPE_WIRED_HEADSET, WIRED_HEADSET);
                    append(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, BLUETOOTH_A2DP);
                    append(AudioDeviceInfo.TYPE_BUILTIN_MIC, BUILTIN_MIC);
                }
            };
            setupNewAPI();
        } else {
            setupOldAPI();
        }
    }

    /**
     * The unsynchronized null test keeps later calls lock-free, and the second test inside the
     * lock stops two threads that both passed the first one from each constructing an instance.
     */
    public static DeviceManager getInstance() {
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager();
                }
            }
        }

        return sInstance;
    }

    public int getCurrentDevice() {
        Integer value = mCurrentDevice.getValue();
        return value == null ? DEVICE_NONE : value;
    }

    /**
     * Seeds the mask from isBluetoothA2dpOn, then registers receivers for A2DP connection changes
     * and wired headset plugs. The seeding setValue runs inside the constructor, and LiveData
     * throws when setValue is called off the main thread, so when A2DP is on the first getInstance
     * call must come from the main thread.
     */
    private void setupOldAPI() {
        if (mAudioManager != null) {
            if (mAudioManager.isBluetoothA2dpOn()) {
                mAllDevices |= DEVICE_BLUETOOTH_PHONE;
                mCurrentDevice.setValue(DEVICE_BLUETOOTH_PHONE);
            }
        }

        BroadcastReceiver deviceConnectionListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (TextUtils.isEmpty(action)) return;

                if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                    // A missing extra gives -1, which matches neither case, so nothing changes.
                    final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                    switch (state) {
                        case BluetoothA2dp.STATE_CONNECTED:
                            mAllDevices |= DEVICE_BLUETOOTH_PHONE;
                            mCurrentDevice.setValue(DEVICE_BLUETOOTH_PHONE);
                            break;
                        case BluetoothA2dp.STATE_DISCONNECTED:
                            // The active flag is replaced only if Bluetooth was active and the
                            // remaining mask equals one of the listed values. Example: mask 0x5
                            // (phone plus Bluetooth) becomes 0x1, so the flag becomes
                            // DEVICE_PHONE.
                            mAllDevices &= ~DEVICE_BLUETOOTH_PHONE;
                            if (getCurrentDevice() == DEVICE_BLUETOOTH_PHONE) {
                                if (mAllDevices == DEVICE_NONE) {
                                    mCurrentDevice.setValue(DEVICE_NONE);
                                }

                                if (mAllDevices == DEVICE_PHONE) {
                                    mCurrentDevice.setValue(DEVICE_PHONE);
                                }

                                if (mAllDevices == DEVICE_HEADSET) {
                                    mCurrentDevice.setValue(DEVICE_HEADSET);
                                }
                            }
                            break;
                    }
                }
            }
        };

        App.getAppContext().registerReceiver(deviceConnectionListener,
                new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));

        BroadcastReceiver headsetConnectionListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (TextUtils.isEmpty(action)) return;

                if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                    // Уже был подключен (1)/ не был (0), наушник или микрофон (1) / наушник (0)
                    final int state = intent.getIntExtra("state", -1);
                    final int mic = intent.getIntExtra("microphone", -1);

                    switch (state) {
                        case HEADSET_PLUG:
                            // A microphone value of 1 files the plug as DEVICE_HEADSET, and any
                            // other value, 0 or a missing -1, as DEVICE_PHONE. The newest plug
                            // always becomes the active flag. Example: state 1 with microphone 0
                            // sets bit 0x1 and publishes DEVICE_PHONE.
                            mAllDevices |= (mic == HEADSET_PLUG) ? DEVICE_HEADSET : DEVICE_PHONE;
                            mCurrentDevice.setValue((mic == HEADSET_PLUG) ? DEVICE_HEADSET
                                    : DEVICE_PHONE);
                            break;
                        case HEADSET_UNPLUG:
                            // Any unplug clears both wired bits. If a wired flag was active, a
                            // nonzero remainder can only hold the Bluetooth bit, the only other
                            // bit this path sets, so the flag falls back to
                            // DEVICE_BLUETOOTH_PHONE.
                            mAllDevices &= ~DEVICE_HEADSET;
                            mAllDevices &= ~DEVICE_PHONE;
                            if (getCurrentDevice() == DEVICE_PHONE
                                    || getCurrentDevice() == DEVICE_HEADSET) {
                                if (mAllDevices == DEVICE_NONE) {
                                    mCurrentDevice.setValue(DEVICE_NONE);
                                } else {
                                    mCurrentDevice.setValue(DEVICE_BLUETOOTH_PHONE);
                                }
                            }
                            break;
                    }
                }
            }
        };

        App.getAppContext().registerReceiver(headsetConnectionListener,
                new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * Registers one callback that updates both maps and both selected ranks, then publishes the
     * flag for the playback rank. With a null handler the callbacks run on the main looper, where
     * LiveData allows setValue.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private void setupNewAPI() {
        mAudioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                // Starts from the current ranks, so an addition can only raise the selection.
                // Example: with play rank 4 (wired headset), adding a built-in speaker (1) keeps
                // 4, while adding an A2DP device (5) moves the rank to 5, published as
                // DEVICE_BLUETOOTH_PHONE.
                int playDevice = mCurrentPlayDevice;
                int recordDevice = mCurrentRecordDevice;

                for (AudioDeviceInfo deviceInfo : addedDevices) {
                    int deviceRank = mTranslateTable.get(deviceInfo.getType());

                    if (deviceRank != 0) {
                        if (deviceInfo.isSink()) {
                            // A later device of the same rank replaces the earlier one under that
                            // key.
                            mPlayDevices.put(deviceRank, deviceInfo);
                            if (playDevice < deviceRank) {
                                playDevice = deviceRank;
                            }
                        }
                        if (deviceInfo.isSource()) {
                            mRecordDevices.put(deviceRank, deviceInfo);
                            if (recordDevice < deviceRank) {
                                recordDevice = deviceRank;
                            }
                        }
                    }
                }

                mCurrentPlayDevice = playDevice;
                mCurrentRecordDevice = recordDevice;

                // Maps the rank to a flag; rank 1 (built-in speaker) and rank 0 both publish
                // DEVICE_NONE.
                mCurrentDevice.setValue(searchTableForNewAPI(mCurrentPlayDevice));
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {

                for (AudioDeviceInfo deviceInfo : removedDevices) {
                    int deviceRank = mTranslateTable.get(deviceInfo.getType());

                    if (deviceRank != 0) {
                        if (deviceInfo.isSink()) {
                            // Removal goes by rank, so it drops whichever device is stored under
                            // that rank.
                            mPlayDevices.remove(new Integer(deviceRank));
                        }
                        if (deviceInfo.isSource()) {
                            mRecordDevices.remove(new Integer(deviceRank));
                        }
                    }
                }

                // Recomputes from what is left; with an empty map this gives AUTO_SELECT_DEVICE_ID.
                mCurrentPlayDevice = searchNewConnectedDevice(mPlayDevices);
                mCurrentRecordDevice = searchNewConnectedDevice(mRecordDevices);

                mCurrentDevice.setValue(searchTableForNewAPI(mCurrentPlayDevice));
            }
        }, null);
    }

    @UiThread
    public boolean isDeviceConnected() {
        // True for any flag other than DEVICE_NONE; on the new-API path a setup with only the
        // built-in speaker reads as not connected, because rank 1 maps to DEVICE_NONE.
        return getCurrentDevice() != DEVICE_NONE;
    }

    /**
     * A null owner uses observeForever, which stays registered until removeObserver is called.
     * With an owner, LiveData delivers only while that owner is started and removes the observer
     * once it is destroyed.
     */
    public void setDevicesObserver(@Nullable LifecycleOwner owner, @NonNull Observer<Integer> observer) {
        if (owner == null) {
            mCurrentDevice.observeForever(observer);
        } else {
            mCurrentDevice.observe(owner, observer);
        }
    }

    public void removeObserver(Observer<Integer> observer) {
        mCurrentDevice.removeObserver(observer);
    }

    /**
     * Returns the AudioDeviceInfo id of the device stored under the selected rank, or 0 when no
     * rank is selected. The callbacks only ever select a rank that has an entry in mPlayDevices.
     */
    public int getPlayDeviceID() {
        if (mCurrentPlayDevice == AUTO_SELECT_DEVICE_ID) {
            return AUTO_SELECT_DEVICE_ID;
        } else {
            return mPlayDevices.get(mCurrentPlayDevice).getId();
        }
    }

    /**
     * The same lookup as getPlayDeviceID, done on the recording map.
     */
    public int getRecordDeviceID() {
        if (mCurrentRecordDevice == AUTO_SELECT_DEVICE_ID) {
            return AUTO_SELECT_DEVICE_ID;
        } else {
            return mRecordDevices.get(mCurrentRecordDevice).getId();
        }
    }

    /**
     * Reads the BUILTIN_MIC entry whichever recording rank is selected; it returns 0 only when no
     * recording rank is selected.
     */
    public int getBuiltInMicID() {
        if (mCurrentRecordDevice == AUTO_SELECT_DEVICE_ID) {
            return AUTO_SELECT_DEVICE_ID;
        } else {
            return mRecordDevices.get(BUILTIN_MIC).getId();
        }
    }

    /**
     * Scans from the highest rank down and returns the best key present, or AUTO_SELECT_DEVICE_ID
     * if none.
     */
    private int searchNewConnectedDevice(ArrayMap<Integer, AudioDeviceInfo> map) {
        for (int i = NUMBER_OF_DEVICES; i >= 0; i--) {
            if (map.containsKey(i))
                return i;
        }
        return AUTO_SELECT_DEVICE_ID;
    }

    /**
     * Gives a readable label for an AudioDeviceInfo type constant, or "UNDEFINE" for any type not
     * listed.
     */
    private String getDeviceTypeString(int deviceType) {
        String type = "UNDEFINE";
        switch (deviceType) {
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                type = "BUILTIN_MIC";
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                type = "BUILTIN_SPEAKER";
                break;
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                type = "USB_HEADSET";
                break;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                type = "WIRED_HEADPHONES";
                break;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                type = "WIRED_HEADSET";
                break;
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                type = "BLUETOOTH_A2DP";
                break;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                type = "BLUETOOTH_SCO";
                break;
        }
        return type;
    }

    /**
     * Turns a playback rank into the published flag. BUILTIN_SPEAKER, 0 and any unlisted rank fall
     * to default and give DEVICE_NONE. Example: ranks 2 and 4 give DEVICE_HEADSET, and 3 gives
     * DEVICE_PHONE.
     */
    private int searchTableForNewAPI(int playDevice) {
        switch (playDevice) {
            case USB_HEADSET:
            case WIRED_HEADSET:
                playDevice = DEVICE_HEADSET;
                break;
            case WIRED_HEADPHONES:
                playDevice = DEVICE_PHONE;
                break;
            case BLUETOOTH_A2DP:
                playDevice = DEVICE_BLUETOOTH_PHONE;
                break;
            case BLUETOOTH_SCO:
                playDevice = DEVICE_BLUETOOTH_HEADSET;
                break;
            default:
                playDevice = DEVICE_NONE;
        }
        return playDevice;
    }
}
