/*
 * Single-method callback that receives the new value of what changed.
 */
package com.evnovio.ud.devices;

public interface UpdateListener<T> {
    void updated( T value );
}
