/*
 * Immutable holder of a single granted-or-denied boolean set at construction.
 */
package com.evnovio.ud.ebmodels;

public class RecordAudioPermissionMsg {

    public final boolean permissionGranted;

    public RecordAudioPermissionMsg(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }
}
