/*
 * Wraps a web-API Playlist as an IItem that can travel in a Parcel, converting each of its tracks
 * into a SoundCloudTrack when built. Both constructors end in the same conversion, so the item
 * list always matches the Playlist's tracks at build time.
 */
package com.evnovio.ud.api_services.soundcloud.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Playlist;
import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Track;
import com.evnovio.ud.models.IItem;
import com.evnovio.ud.models.ITrack;

import java.util.ArrayList;
import java.util.List;

public class SoundCloudPlaylist implements IItem, Parcelable {
    private final Playlist mPlaylist;
    private List<ITrack> mTracks;

    /**
     * The loop reads playlist.tracks without a null check, so a Playlist with a null track list
     * throws NullPointerException here.
     */
    public SoundCloudPlaylist(Playlist playlist) {
        mTracks = new ArrayList<>();
        mPlaylist = playlist;
        for (Track track : mPlaylist.tracks) {
            mTracks.add(new SoundCloudTrack(track));
        }
    }

    @Override
    public String getId() {
        return mPlaylist.id;
    }

    @Override
    public String getTitle() {
        return mPlaylist.title;
    }

    /**
     * The subtitle is the track count as text, e.g. a playlist of 12 tracks gives "12".
     */
    @Override
    public String getSubTitle() {
        return String.valueOf(mTracks.size());
    }

    /**
     * Returns the first non-null track artwork in list order and falls back to the playlist's own
     * artwork, which may be null; e.g. track artwork null, "a", "b" gives "a".
     */
    @Override
    public String getImageUrl() {
        List<Track> tracks = mPlaylist.tracks;
        if (tracks != null) {
            for (Track track : tracks) {
                String artworkUrl = track.artwork_url;
                if (artworkUrl != null) {
                    return artworkUrl;
                }
            }
        }
        return mPlaylist.artwork_url;
    }


    /**
     * Returns the internal list itself, so changes made through it change this playlist's tracks.
     */
    public List<ITrack> getTracks() {
        return mTracks;
    }


    public static final Creator<SoundCloudPlaylist> CREATOR = new Creator<SoundCloudPlaylist>() {
        @Override
        public SoundCloudPlaylist createFromParcel(Parcel in) {
            return new SoundCloudPlaylist(in);
        }

        @Override
        public SoundCloudPlaylist[] newArray(int size) {
            return new SoundCloudPlaylist[size];
        }
    };

    /**
     * Only the Playlist is read from the parcel; its tracks are converted again, as on creation.
     */
    protected SoundCloudPlaylist(Parcel in) {
        this((Playlist) in.readParcelable(Playlist.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one Parcelable, matching the single readParcelable in the Parcel constructor; the two
     * must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mPlaylist, flags);
    }
}
