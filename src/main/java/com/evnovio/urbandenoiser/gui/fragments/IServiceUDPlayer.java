/*
 * Contract for the host activity that lets fragments check the player service connection and reach
 * the UDPlayerService.
 */
package com.evnovio.urbandenoiser.gui.fragments;

import com.evnovio.urbandenoiser.services.UDPlayerService;

public interface IServiceUDPlayer {

    boolean isConnection();

    UDPlayerService getUDPlayerService();
}
