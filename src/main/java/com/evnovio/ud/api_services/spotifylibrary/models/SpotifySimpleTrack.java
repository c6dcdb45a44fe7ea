/*
 * Adapts a Spotify Web API TrackSimple, which comes without album data, to the app's track
 * interface. The album is supplied by the caller so that getImageUrl can lazily take and cache its
 * first cover image. The description and owner name are the track's artists joined into one line.
 */
package com.evnovio.ud.api_services.spotifylibrary.models;

import com.evnovio.ud.models.ITrack;

import java.util.List;

import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Image;
import kaaes.spotify.webapi.android.models.TrackSimple;

public class SpotifySimpleTrack implements ITrack {

    private TrackSimple mTrack;
    private Album mAlbum;
    /**
     * Cached cover url, filled on the first getImageUrl call that finds an image.
     */
    private String mImageUrl;

    public SpotifySimpleTrack(Album album, TrackSimple track) {
        mTrack = track;
        mAlbum = album;
    }

    @Override
    public long getId() {
        // Turns the string id into a number with String.hashCode, so the value always lies in the
        // int range and different ids can share a value.
        return mTrack.id.hashCode();
    }

    @Override
    public String getTitle() {
        return mTrack.name;
    }

    @Override
    public long getDuration() {
        // Duration in milliseconds, as the field name says.
        return mTrack.duration_ms;
    }

    @Override
    public String getDescription() {
        return getOwnerName();
    }

    @Override
    public String getImageUrl() {
        // If no image is found the cache stays null, and the lookup is repeated on the next call.
        if (mImageUrl == null && mAlbum != null) {
            List<Image> images = mAlbum.images;
            if (images != null && images.size() > 0) {
                mImageUrl = images.get(0).url;
            }
        }
        return mImageUrl;
    }

    @Override
    public String getStreamUrl() {
        // The track's Spotify uri is used as the stream address.
        return mTrack.uri;
    }

    @Override
    public String getOwnerName() {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        // Names are joined with ", " and closed with ".": artists "X" and "Y" give "X, Y."; no
        // artists give "".
        List<ArtistSimple> artists = mTrack.artists;

        for (ArtistSimple artistSimple : artists) {
            builder.append(artistSimple.name);
            i++;

            if (!isLast(artists, i)) {
                builder.append(", ");
            } else {
                builder.append(".");
            }
        }
        return builder.toString();
    }

    private boolean isLast(List<ArtistSimple> artistSimpleList, int i) {
        return artistSimpleList.size() == i;
    }
}
