/*
 * Wraps a Spotify Web API PlaylistSimple as a parcelable list item. The subtitle is the playlist's
 * track count, the image is its first picture, and getOwnerId exposes the owner's id. Parceling
 * stores the whole PlaylistSimple as one nested Parcelable, which is how the playlists list passes
 * a tapped playlist on to its details screen.
 */
package com.evnovio.ud.api_services.spotifylibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnovio.ud.models.IItem;

import java.util.List;

import kaaes.spotify.webapi.android.models.Image;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.PlaylistTracksInformation;

public class SpotifyPlaylistItem implements IItem, Parcelable {

    private PlaylistSimple mPlaylist;

    public SpotifyPlaylistItem(PlaylistSimple playlist) {
        mPlaylist = playlist;
    }

    @Override
    public String getId() {
        return mPlaylist.id;
    }

    @Override
    public String getTitle() {
        return mPlaylist.name;
    }

    @Override
    public String getSubTitle() {
        // The subtitle is just the track total as text: a total of 42 gives "42". Missing track
        // information gives "" rather than "0".
        PlaylistTracksInformation tracks = mPlaylist.tracks;
        if (tracks == null)
            return "";

        return String.valueOf(tracks.total);
    }

    @Override
    public String getImageUrl() {
        List<Image> images = mPlaylist.images;
        // The first image wins; no images give null.
        return images != null && images.size() > 0 ? images.get(0).url : null;
    }

    @Override
    public String toString() {
        // Prints only the tracks href and the external urls, not the name or id, and survives a
        // null tracks field.
        return "SpotifyPlaylistItem{" +
                "mPlaylist {" +
                "href: " + (mPlaylist.tracks != null ? mPlaylist.tracks.href : null) +
                " ext_urls: " + mPlaylist.external_urls +
                "}" +
                '}';
    }

    public String getOwnerId() {
        // Requires a non-null owner; the call throws if the playlist has none.
        return mPlaylist.owner.id;
    }

    /**
     * Reads back the one nested PlaylistSimple written by writeToParcel.
     */
    protected SpotifyPlaylistItem(Parcel in) {
        mPlaylist = in.readParcelable(PlaylistSimple.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mPlaylist, flags);
    }

    public static final Creator<SpotifyPlaylistItem> CREATOR = new Creator<SpotifyPlaylistItem>() {
        @Override
        public SpotifyPlaylistItem createFromParcel(Parcel in) {
            return new SpotifyPlaylistItem(in);
        }

        @Override
        public SpotifyPlaylistItem[] newArray(int size) {
            return new SpotifyPlaylistItem[size];
        }
    };
}
