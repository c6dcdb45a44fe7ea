/*
 * Adapts a web-API Track to ITrack, reading the wrapped Track's fields on each call.
 */
package com.evnovio.ud.api_services.soundcloud.models;

import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Track;
import com.evnovio.ud.models.ITrack;

public class SoundCloudTrack implements ITrack {
    private final Track mTrack;

    public SoundCloudTrack(Track track) {
        mTrack = track;
    }

    /**
     * id and duration are stored as strings and parsed on every call; null or non-numeric text
     * throws NumberFormatException.
     */
    @Override
    public long getId() {
        return Long.parseLong(mTrack.id);
    }

    @Override
    public long getDuration() {
        return Long.parseLong(mTrack.duration);
    }

    @Override
    public String getTitle() {
        return mTrack.title;
    }

    @Override
    public String getImageUrl() {
        return mTrack.artwork_url;
    }

    @Override
    public String getStreamUrl() {
        return mTrack.stream_url + "?client_id=YOUR_SOUNDCLOUD_CLIENT_ID";
    }

    /**
     * Reads user.username, so a Track with no user throws NullPointerException.
     */
    @Override
    public String getOwnerName() {
        return mTrack.user.username;
    }

    @Override
    public String getDescription() {
        return mTrack.user.username;
    }
}
