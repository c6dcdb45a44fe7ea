/*
 * Wraps a Spotify Web API Album as a list item that can be passed through Android parcels. Getters
 * read the wrapped album directly. getTracks turns the album's embedded track page into
 * SpotifySimpleTrack objects, each handed this album so it can show the cover. Parceling writes
 * and reads the whole Album as one nested Parcelable.
 */
package com.evnovio.ud.api_services.spotifylibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnovio.ud.models.IItem;
import com.evnovio.ud.models.ITrack;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Image;
import kaaes.spotify.webapi.android.models.TrackSimple;

public class SpotifyAlbum implements IItem, Parcelable {

    /**
     * Every getter dereferences this, so a null album makes them throw.
     */
    private Album mAlbum;

    public SpotifyAlbum(Album album) {
        mAlbum = album;
    }

    @Override
    public String getId() {
        return mAlbum.id;
    }

    @Override
    public String getTitle() {
        return mAlbum.name;
    }

    @Override
    public String getSubTitle() {
        StringBuilder builder = new StringBuilder();

        // Counts names appended so far; isLast compares it with the list size. Artists "A" and "B"
        // give "A, B.", a single "A" gives "A.", an empty list gives "", and a null list throws.
        int i = 0;
        List<ArtistSimple> artists = mAlbum.artists;
        for (ArtistSimple artist : artists) {
            builder.append(artist.name);
            i++;

            if (!isLast(artists, i))
                builder.append(", ");
            else
                builder.append(".");
        }

        return builder.toString();
    }

    @Override
    public String getImageUrl() {
        List<Image> images = mAlbum.images;
        // The first image in the list is used as the cover; an empty or null list gives null.
        return images != null && images.size() > 0 ? images.get(0).url : null;
    }

    public List<ITrack> getTracks() {
        // A new list is built on each call from the album's embedded track page, which must be
        // non-null along with its items.
        List<ITrack> tracks = new ArrayList<>();
        for (TrackSimple trackSimple : mAlbum.tracks.items) {
            // Passing the album lets each track take its cover image from it, since a simple track
            // has no album of its own.
            tracks.add(new SpotifySimpleTrack(mAlbum, trackSimple));
        }

        return tracks;
    }

    private boolean isLast(List<ArtistSimple> list, int i) {
        return list.size() == i;
    }

    /**
     * Reads exactly what writeToParcel writes, one nested Album, using Album's class loader to
     * rebuild it.
     */
    protected SpotifyAlbum(Parcel in) {
        mAlbum = in.readParcelable(Album.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAlbum, flags);
    }

    public static final Creator<SpotifyAlbum> CREATOR = new Creator<SpotifyAlbum>() {
        @Override
        public SpotifyAlbum createFromParcel(Parcel source) {
            return new SpotifyAlbum(source);
        }

        @Override
        public SpotifyAlbum[] newArray(int size) {
            return new SpotifyAlbum[size];
        }
    };
}
