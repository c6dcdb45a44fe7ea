/*
 * Contract for the host activity: fragments send it a Bundle tagged with their own ID, and can ask
 * whether the drawer is open.
 */
package com.evnovio.urbandenoiser.gui.fragments;

import android.os.Bundle;

public interface IFragmentCallbacks {
    void onSendData(int fragmentID, Bundle bundle);

    boolean isDrawerOpen();
}
