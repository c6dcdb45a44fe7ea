/*
 * Serializable holder for an artist's key, title and track count, all strings starting empty.
 */
package com.evnovio.urbandenoiser.data.info;

import java.io.Serializable;

public class ArtistInfo implements Serializable {

    // FIELD
    public String key = "";
    public String title = "";
    public String amountTrack = "";

    // CONSTRUCTOR
    public ArtistInfo() {
    }

    /**
     * Field-by-field copy; origin must not be null.
     */
    public ArtistInfo(ArtistInfo origin) {
        this.key = origin.key;
        this.title = origin.title;
        this.amountTrack = origin.amountTrack;
    }
}
