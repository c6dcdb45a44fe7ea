/*
 * Serializable snapshot of player state: current track and artist titles, mode flags, noise
 * levels, playback position and length, and toggles.
 */
package com.evnovio.urbandenoiser.data.info;

import java.io.Serializable;

public class PlayerInfo implements Serializable {

    // FIELDS
    public String trackTitle = "";
    public String artistTitle = "";
    public boolean modeNoiseAround = false;
    public boolean modeDenoiser = false;
    public boolean modeNatural = false;
    /**
     * Levels and times start at -1, which sets them apart from a real zero.
     */
    public int denoiserLevel = -1;
    public int noiseAroundLevel = -1;
    public long currentTime = -1;
    public long maxTime = -1;
    public boolean repeat = false;
    public boolean shuffle = false;
    public boolean play = false;
    public boolean headSetPlugIn = false;
    public boolean profile = false;

    // CONSTRUCTORS
    public PlayerInfo () {}
}
