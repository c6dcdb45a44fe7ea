/*
 * Wraps an AudioDeviceInfo and keeps its id and a display label. The label is made of the product
 * name, the converted type and the id, so product "X" with id 3 gives "X <type text> (3)".
 * Equality compares ids only.
 */
package com.evnovio.ud.devices;

import android.media.AudioDeviceInfo;

public class AudioDeviceEntry{

    public final int id;
    public final String name;

    private final AudioDeviceInfo mInfo;

    public AudioDeviceEntry( AudioDeviceInfo info ){
        mInfo   = info;
        id      = info.getId();
        name    = info.getProductName() + " " +
                  AudioDeviceInfoConverter.typeToString( info.getType() ) + " (" + info.getId() + ")";
    }

    public AudioDeviceInfo getInfo(){ return mInfo; }

    @Override
    public String toString(){ return name; }

    @Override
    public boolean equals( Object o ){
        if( this == o ) return true;
        if( o == null || getClass() != o.getClass() ) return false;
        return ( id == ( (AudioDeviceEntry) o ).id );
    }

    @Override
    public int hashCode(){
        int result = id;
        // Mixes the name into the hash on top of the id; equals looks at the id alone.
        result = 31 * result + ( name != null ? name.hashCode() : 0 );
        return result;
    }
}
