/*
 * Serializable holder for album fields, all strings that start empty so a new instance has no null
 * field.
 */
package com.evnovio.urbandenoiser.data.info;

import java.io.Serializable;

public class AlbumInfo implements Serializable {

    // FIELD
    public String key = "";
    public String title = "";
    public String artist = "";
    public String year = "";
    public String amountTrack = "";
    public String art = "";

    // CONSTRUCTOR
    public AlbumInfo() {
    }

    /**
     * Copies each field from origin, which must not be null.
     */
    public AlbumInfo(AlbumInfo origin) {
        this.key = origin.key;
        this.title = origin.title;
        this.artist = origin.artist;
        this.year = origin.year;
        this.amountTrack = origin.amountTrack;
        this.art = origin.art;
    }
}
