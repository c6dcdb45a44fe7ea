/*
 * Serializable description of one track: its ids, titles, artist and album keys, data string,
 * location code, position and length. Numeric fields default to -1 and strings to empty, and both
 * the copy constructor and reset keep to those same values.
 */
package com.evnovio.urbandenoiser.data.info;

import java.io.Serializable;

public class TrackInfo implements Serializable {
    // FIELDS
    public static final int LOCATION_ARTISTS = 1;
    public static final int LOCATION_ALBUMS = 2;
    public static final int LOCATION_TRACKS = 3;
    public static final int LOCATION_PLAY_LIST = 4;

    public long ID = -1;
    public long IDinPL = -1;
    public String title = "";
    public String artist = "";
    public String artistKey = "";
    public String albumKey = "";
    public long playListID = -1;
    public String data = "";
    public int location = -1;
    public int position = -1;
    public long maxTime = -1;

    // CONSTRUCTOR
    public TrackInfo() {
    }

    /**
     * Copies every field one by one, so a field added to the class must also be added here and in
     * reset.
     */
    public TrackInfo (TrackInfo origin) {
        this.ID = origin.ID;
        this.IDinPL = origin.IDinPL;
        this.title = origin.title;
        this.artist = origin.artist;
        this.artistKey = origin.artistKey;
        this.albumKey = origin.albumKey;
        this.playListID = origin.playListID;
        this.data = origin.data;
        this.location = origin.location;
        this.position = origin.position;
        this.maxTime = origin.maxTime;
    }

    /**
     * Restores the field initializer values, for example ID back to -1 and title back to "", so a
     * reused instance matches a fresh one.
     */
    public void reset () {
        this.ID = -1;
        this.IDinPL = -1;
        this.title = "";
        this.artist = "";
        this.artistKey = "";
        this.albumKey = "";
        this.playListID = -1;
        this.data = "";
        this.location = -1;
        this.position = -1;
        this.maxTime = -1;
    }
}
