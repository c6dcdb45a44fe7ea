/*
 * Immutable holder of one playing-or-not flag, fixed at construction.
 */
package com.evnovio.ud.ebmodels;

public class PlayerStateMessage {

    public final boolean mIsPlaying;

    public PlayerStateMessage(boolean isPlaying) {
        this.mIsPlaying = isPlaying;
    }
}
