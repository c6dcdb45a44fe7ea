/*
 * Single callback that hands a Player to whoever implements it.
 */
package com.evnovio.ud.player;

import com.google.android.exoplayer2.Player;

public interface IServiceListener {
    void onPlayerAvailable(Player player);
}
