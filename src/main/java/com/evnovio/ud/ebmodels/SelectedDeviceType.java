/*
 * Immutable int device type; HearingTestActivity opens TestingFragment with it.
 */
package com.evnovio.ud.ebmodels;

public class SelectedDeviceType {

    public final int type;

    public SelectedDeviceType(int deviceType) {
        this.type = deviceType;
    }
}
