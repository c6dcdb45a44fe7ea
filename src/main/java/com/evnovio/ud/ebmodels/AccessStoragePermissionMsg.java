/*
 * Immutable holder of one boolean, fixed at construction and read directly.
 */
package com.evnovio.ud.ebmodels;

public class AccessStoragePermissionMsg {

    public final boolean mPermissionGranted;

    public AccessStoragePermissionMsg(boolean permissionGranted) {
        this.mPermissionGranted = permissionGranted;
    }
}
