/*
 * Adapts a full Spotify Web API Track to the app's track interface. Unlike SpotifySimpleTrack, the
 * track carries its own album, so the cover is read from it on each call with no cache. The
 * artists are joined into one line that serves as both owner name and description.
 */
package com.evnovio.ud.api_services.spotifylibrary.models;

import com.evnovio.ud.models.ITrack;

import java.util.List;

import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Image;
import kaaes.spotify.webapi.android.models.Track;

public class SpotifyTrack implements ITrack {

    private Track mTrack;

    public SpotifyTrack(Track track) {
        mTrack = track;
    }

    @Override
    public long getId() {
        // The numeric id comes from the string id's hashCode, so it stays within int range and is
        // not guaranteed unique.
        return mTrack.id.hashCode();
    }

    @Override
    public String getTitle() {
        return mTrack.name;
    }

    @Override
    public long getDuration() {
        return mTrack.duration_ms;
    }

    @Override
    public String getImageUrl() {
        // Tracks with no album, or an album without images, have no cover and return null.
        AlbumSimple album = mTrack.album;
        if (album != null) {
            List<Image> images = album.images;
            if (images != null && images.size() > 0) {
                return images.get(0).url;
            }
        }
        return null;
    }

    @Override
    public String getStreamUrl() {
        // Returns the Spotify uri, not a web address.
        return mTrack.uri;
    }

    @Override
    public String getOwnerName() {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        // Builds "A, B." from artists A and B; an empty list gives "" and a null list throws.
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

    @Override
    public String getDescription() {
        // The description is the same artist line as getOwnerName.
        return getOwnerName();
    }

    private boolean isLast(List<ArtistSimple> artistSimpleList, int i) {
        return artistSimpleList.size() == i;
    }
}
