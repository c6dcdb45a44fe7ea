/*
 * Exposes the manager's input-device map to the UI as LiveData and sends the user's choice back as
 * the selected input. Registering in the constructor pushes the current map at once, and onCleared
 * unregisters. updated() uses setValue, so it must be called on the main thread.
 */
package com.evnovio.ud.devices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

public class OwnMicsListViewModel extends ViewModel implements AudioDeviceManager.UpdateListenerType{

    private final MutableLiveData<Map<Integer,AudioDeviceEntry>> mDevices;

    public OwnMicsListViewModel(){
        mDevices = new MutableLiveData<>();
        AudioDeviceManager.INSTANCE.addInputsListener( this );
    }

    public LiveData<Map<Integer,AudioDeviceEntry>> getInputDevices(){ return mDevices; }

    public void selected( AudioDeviceEntry entry ){ AudioDeviceManager.INSTANCE.setSelectedInput( entry.id ); }

    /**
     * The tag is parsed as a device id; a non-numeric tag throws NumberFormatException, and an id
     * not in the map is ignored.
     */
    public void selectedByTag( String tag ){
        if( mDevices.getValue() != null ) {
            AudioDeviceEntry entry = mDevices.getValue().get( Integer.parseInt( tag ) );
            if( entry != null ) { AudioDeviceManager.INSTANCE.setSelectedInput( entry.id ); }
        }
    }

    public AudioDeviceEntry getSelectedInputDevice(){ return AudioDeviceManager.INSTANCE.getSelectedInput(); }

    @Override
    public void updated( Map<Integer, AudioDeviceEntry> map ){ mDevices.setValue( map ); }

    @Override
    protected void onCleared(){
        AudioDeviceManager.INSTANCE.removeInputsListener( this );
        super.onCleared();
    }
}
