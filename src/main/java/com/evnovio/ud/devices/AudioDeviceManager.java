/*
 * Keeps app-wide caches of usable input and output devices, the chosen input and output, and a
 * bitmask of wired headsets and Bluetooth A2DP devices. The constructor builds AdiCallback, whose
 * constructor snapshots all current devices before it is registered. Later additions and removals
 * then update the sorted maps on the main-looper handler. After each change the stored selection
 * is reloaded from preferences, falling back to the built-in mic or speaker, and list listeners
 * get the new maps. ConnectedDevicesReceiver turns headset-plug and A2DP broadcasts into the
 * bitmask and tells connection listeners. Every add*Listener call delivers the current value at
 * once.
 */
package com.evnovio.ud.devices;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evnovio.ud.base.App;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public enum AudioDeviceManager{

    INSTANCE;

    /**
     * Preference keys holding the chosen device ids; they are read with NONE (0) as the default.
     */
    private static final String SP_INPUT    = "AudioDeviceManager_SP_INPUT";
    private static final String SP_OUTPUT   = "AudioDeviceManager_SP_OUTPUT";

    /**
     * NONE_ID (-1) is what deviceIdWithType returns on no match. HEADPHONE, HEADSET and A2DP are
     * distinct bits (1, 2, 4) that combine in mAllExternalDevices, and NONE, like
     * AUTO_SELECT_TYPE, is 0.
     */
    public    static final int NONE_ID          = -1;
    public    static final int NONE             = 0;
    public    static final int AUTO_SELECT_TYPE = 0;
    public    static final int HEADPHONE        = 1;
    public    static final int HEADSET          = 2;
    public    static final int A2DP             = 4;

    private final AudioManager mAudioManager;
    private final SharedPreferences mPreferences;
    private final Handler mHandler;

    /**
     * Only devices of these types enter the caches; cacheDevices skips all others.
     */
    private final Set<Integer> mValidDeviceTypes;
    /**
     * Keyed by device id; a TreeMap keeps ascending id order for listeners and for
     * deviceIdWithType.
     */
    private final SortedMap<Integer,AudioDeviceEntry> mInputs;
    private final SortedMap<Integer,AudioDeviceEntry> mOutputs;

    private final Set<UpdateListenerType> mInputsListeners;
    private final Set<UpdateListenerType>  mOutputsListeners;
    private final Set<UpdateListener<AudioDeviceEntry>> mSelectedInputListeners;
    private final Set<UpdateListener<AudioDeviceEntry>> mSelectedOutputListeners;

    private AudioDeviceEntry mSelectedInput;
    private AudioDeviceEntry mSelectedOutput;

    /**
     * Last value sent to connection listeners. On a connect it is only the new type, and on a
     * disconnect it is the whole remaining mask. With a headset (2) in, an A2DP connect gives 4
     * here and 6 in the mask, and a later A2DP disconnect gives 2.
     */
    private int mCurrentExternalConnected;
    /**
     * Running mask of every external device currently known as connected.
     */
    private int mAllExternalDevices;
    private final Set<UpdateListener<Integer>> mExternalDeviceConnectionListeners;

    AudioDeviceManager(){
        mInputs                 = new TreeMap<>();
        mOutputs                = new TreeMap<>();
        mInputsListeners        = new HashSet<>();
        mOutputsListeners       = new HashSet<>();
        mCurrentExternalConnected           = NONE;
        mSelectedInputListeners             = new HashSet<>();
        mSelectedOutputListeners            = new HashSet<>();
        mExternalDeviceConnectionListeners  = new HashSet<>();
        mValidDeviceTypes       = createValidDeviceTypes();

        // App.getAppContext() must already be usable when INSTANCE is first touched.
        final Context context   = App.getAppContext();
        mHandler                = new Handler( Looper.getMainLooper() );
        mAudioManager           = (AudioManager)context.getSystemService( Context.AUDIO_SERVICE );
        mPreferences            = PreferenceManager.getDefaultSharedPreferences( context );

        // mPreferences and mAudioManager must be set before this line, because the AdiCallback
        // constructor reads them to fill the caches and selection synchronously.
        mAudioManager.registerAudioDeviceCallback( new AdiCallback(), mHandler );

        final IntentFilter filter = new IntentFilter();
        filter.addAction( BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED );
        filter.addAction( Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver( new ConnectedDevicesReceiver(), filter );
    }

//-----------//EXTERNAL AUDIO DEVICES//-----------------------------
    public int getCurrentExternalConnected(){ return mCurrentExternalConnected; }
    public boolean isExternalAudioDeviceConnected(){ return mCurrentExternalConnected != NONE; }

//-----------//DEVICES//--------------------------------------------
    public Map<Integer,AudioDeviceEntry> getInputs(){ return Collections.unmodifiableMap( mInputs ); }
    public Map<Integer,AudioDeviceEntry> getOutputs(){ return Collections.unmodifiableMap( mOutputs ); }

//-----------//SELECTED//-----------------------------------------
    public AudioDeviceEntry getSelectedInput(){ return mSelectedInput; }
    public AudioDeviceEntry getSelectedOutput(){ return mSelectedOutput;}

    /**
     * An unknown id makes the selection null, yet the id is still stored and listeners receive
     * null. apply() writes the preference asynchronously.
     */
    public void setSelectedInput( final int deviceID ){
        mSelectedInput = mInputs.get( deviceID );
        mPreferences.edit().putInt( SP_INPUT, deviceID ).apply();
        notifySelectedDeviceListeners( mSelectedInputListeners, mSelectedInput );
    }

    public void setSelectedOutput( final int deviceID ){
        mSelectedOutput = mOutputs.get( deviceID );
        mPreferences.edit().putInt( SP_OUTPUT, deviceID ).apply();
        notifySelectedDeviceListeners( mSelectedOutputListeners, mSelectedOutput );
    }

//-----------//LISTENERS//-----------------------------------------
    public void addInputsListener( UpdateListenerType listener ){
        mInputsListeners.add( listener );
        // Passes the live map itself, not the read-only wrapper that later updates send.
        listener.updated( mInputs );
    }

    public void removeInputsListener( UpdateListenerType listener ){ mInputsListeners.remove( listener ); }

    public void addOutputsListener( UpdateListenerType listener ){
        mOutputsListeners.add( listener );
        listener.updated( mOutputs );
    }

    public void removeOutputsListener( UpdateListenerType listener ){ mOutputsListeners.remove( listener ); }

    /**
     * A repeated add leaves the set unchanged but still calls the listener again with the current
     * value.
     */
    public void addSelectedInputListener( UpdateListener<AudioDeviceEntry> listener ){
        mSelectedInputListeners.add( listener );
        listener.updated( mSelectedInput );
    };

    public void removeSelectedInputListener( UpdateListener<AudioDeviceEntry> listener ){
        mSelectedInputListeners.remove( listener );
    }

    public void addSelectedOutputListener( UpdateListener<AudioDeviceEntry> listener ){
        mSelectedOutputListeners.add( listener );
        listener.updated( mSelectedOutput );
    }

    public void removeSelectedOutputListener( UpdateListener<AudioDeviceEntry> listener ){
        mSelectedOutputListeners.remove( listener );
    }

    public void addExternalDeviceConnectionListener( UpdateListener<Integer> listener ) {
        mExternalDeviceConnectionListeners.add( listener );
        listener.updated( mCurrentExternalConnected );
    }

    public void removeExternalDeviceConnectionListener( UpdateListener<Integer> listener ) {
        mExternalDeviceConnectionListeners.remove( listener );
    }

    /**
     * Named alias so the device-map listener type can be written without generics.
     */
    public interface UpdateListenerType extends UpdateListener<Map<Integer,AudioDeviceEntry>>{}

    /**
     * Covers wired and USB headsets, USB devices, A2DP, and the built-in earpiece, mic and
     * speaker.
     */
    private Set<Integer> createValidDeviceTypes(){

        final Set<Integer> set = new HashSet<>();
        set.add( AudioDeviceInfo.TYPE_WIRED_HEADPHONES );
        set.add( AudioDeviceInfo.TYPE_WIRED_HEADSET  );
        set.add( AudioDeviceInfo.TYPE_USB_HEADSET    );
        set.add( AudioDeviceInfo.TYPE_BLUETOOTH_A2DP );
        set.add( AudioDeviceInfo.TYPE_BUILTIN_EARPIECE );
        set.add( AudioDeviceInfo.TYPE_USB_DEVICE     );
        set.add( AudioDeviceInfo.TYPE_BUILTIN_MIC );
        set.add( AudioDeviceInfo.TYPE_BUILTIN_SPEAKER );
        return Collections.unmodifiableSet( set );
    }

    private void notifySelectedDeviceListeners( Set<UpdateListener<AudioDeviceEntry>> set, AudioDeviceEntry entry ){
        for( UpdateListener<AudioDeviceEntry> listener : set ) listener.updated( entry );
    }

    private class AdiCallback extends AudioDeviceCallback{

        /**
         * Fills the caches and resolves the selection during construction, so the manager is
         * populated before callbacks start.
         */
        AdiCallback(){
            cacheDevices( mAudioManager.getDevices( AudioManager.GET_DEVICES_ALL ) );
            updateSelectedDevices();
            notifyAllListeners();
        }

        /**
         * Callback method called upon audio device connection.
         * @param devices an array of {@link AudioDeviceInfo} describing the connected devices.
         */
        @Override
        public void onAudioDevicesAdded( AudioDeviceInfo[] devices ){
            cacheDevices( devices );
            updateSelectedDevices();
            notifyAllListeners();
        }

        /**
         * Callback method called upon audio device disconnection.
         * @param devices an array of {@link AudioDeviceInfo} describing the disconnected devices.
         */
        @Override
        public void onAudioDevicesRemoved( AudioDeviceInfo[] devices ){
            removeFromCached( devices );
            updateSelectedDevices();
            notifyAllListeners();
        }

        private void notifyAllListeners(){
            notifyListeners( mInputsListeners, mInputs );
            notifyListeners( mOutputsListeners, mOutputs );
        }

        /**
         * When the stored id is missing from the cache, falls back to the first built-in mic or
         * speaker by ascending id and saves that choice. For example, a stored output 7 that was
         * unplugged yields null, so the speaker's id is stored and selected-output listeners fire.
         * When the stored device is still present, no selected-listener call is made.
         */
        private void updateSelectedDevices(){
            // A missing preference gives 0, which selects a device only if one has id 0; otherwise
            // the fallback runs.
            int inputId  = mPreferences.getInt( SP_INPUT, NONE );
            int outputId = mPreferences.getInt( SP_OUTPUT, NONE );

            mSelectedInput = mInputs.get( inputId );
            if( ! checkSelected( mSelectedInput, mInputs ) ){
                inputId = deviceIdWithType( mInputs, AudioDeviceInfo.TYPE_BUILTIN_MIC );
                setSelectedInput( inputId );
            }

            mSelectedOutput = mOutputs.get( outputId );
            if( ! checkSelected( mSelectedOutput, mOutputs ) ){
                outputId = deviceIdWithType( mOutputs, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER );
                setSelectedOutput( outputId );
            }
        }

        /**
         * Returns the id of the first entry of the given type in ascending id order, or NONE_ID
         * for a null map or no match.
         */
        private int deviceIdWithType( Map<Integer,AudioDeviceEntry> map, final int type ){
            if( map == null ) return NONE_ID;
            for( AudioDeviceEntry entry : map.values() ){
                AudioDeviceInfo info = entry.getInfo();
                if( type == info.getType() ){ return info.getId(); }
            }
            return NONE_ID;
        }

        private void removeFromCached( AudioDeviceInfo[] devices ){
            for( AudioDeviceInfo info : devices ){
                // A source is checked first, so it is removed from inputs only; an id that was
                // never cached makes remove a no-op.
                if( info.isSource() ) { mInputs.remove( info.getId() ); }
                else if( info.isSink() ){ mOutputs.remove( info.getId() ); }
            }
        }

        private void cacheDevices( AudioDeviceInfo[] devices ){
            for( AudioDeviceInfo info : devices ){
                if( mValidDeviceTypes.contains( info.getType() ) ){
                    // put replaces any entry with the same id, so a re-added device gets a fresh
                    // AudioDeviceEntry.
                    if( info.isSource() ) { mInputs.put( info.getId(), new AudioDeviceEntry( info ) ); }
                    else if( info.isSink() ){ mOutputs.put( info.getId(), new AudioDeviceEntry( info ) ); }
                }
            }
        }

        /**
         * Reports whether the selection is non-null and its id is present in the given map.
         */
        private boolean checkSelected( AudioDeviceEntry selected, Map<Integer, AudioDeviceEntry> devices ){
            if( selected == null ) { return false; }
            for( AudioDeviceEntry entry : devices.values() ){
                if( selected.id == entry.id ){ return true; }
            }
            return false;
        }

        private void notifyListeners( Set<UpdateListenerType> listeners, Map<Integer,AudioDeviceEntry> devices ){
            // Each listener gets its own read-only view of the same live map.
            for( UpdateListenerType listener : listeners )
                listener.updated( Collections.unmodifiableMap( devices ) );
        }

    }

    private class ConnectedDevicesReceiver extends BroadcastReceiver{

        @Override
        public void onReceive( Context context, Intent intent ){
            final String action = intent.getAction();

            if( TextUtils.isEmpty( action ) ) { return; }

            if( action.equals( Intent.ACTION_HEADSET_PLUG) ){
                // A missing or unknown "state" value (-1 by default) falls through both cases and
                // changes nothing.
                switch( intent.getIntExtra( "state", -1 ) ){
                    case 0:
                        // An unplug clears both wired bits and reports what remains, so a mask of
                        // 6 becomes 4.
                        mAllExternalDevices &= ~HEADPHONE;
                        mAllExternalDevices &= ~HEADSET;
                        setExternalDevicesConnected( mAllExternalDevices );
                        break;
                case 1:
                    int type = HEADSET;
                    // The device counts as HEADSET only when the "microphone" extra equals 1; any
                    // other value, including absence, counts as HEADPHONE.
                    if (intent.getIntExtra("microphone", -1) != 1) {
                        type = HEADPHONE;
                    }
                    mAllExternalDevices |= type;
                    // Reports only the newly plugged type, not the combined mask.
                    setExternalDevicesConnected( type );
                    break;
                }
            } else if( action.equals( BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED ) ){
                // Only the connected and disconnected states are handled; any other state leaves
                // the mask untouched.
                switch( intent.getIntExtra( BluetoothProfile.EXTRA_STATE, -1 ) ){
                    case BluetoothA2dp.STATE_CONNECTED:
                        mAllExternalDevices |= A2DP; // BLUETOOTH A2DP DEVICE:
                        setExternalDevicesConnected( A2DP );
                        break;

                    case BluetoothA2dp.STATE_DISCONNECTED:
                        mAllExternalDevices &= ~A2DP;
                        setExternalDevicesConnected( mAllExternalDevices );
                        break;
                    }
                }
        }

        /**
         * Stores the value and pushes it to every connection listener.
         */
        private void setExternalDevicesConnected( int state ){
            mCurrentExternalConnected = state;
            for( UpdateListener<Integer> listener : mExternalDeviceConnectionListeners ) {
                listener.updated( mCurrentExternalConnected );
            }
        }
    }
}
