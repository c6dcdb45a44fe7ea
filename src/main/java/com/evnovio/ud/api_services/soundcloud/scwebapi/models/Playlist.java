/*
 * Carries a playlist from the API's JSON into a Parcel and back. The constructor reads the fields
 * in exactly the order writeToParcel writes them: id, title, artwork_url, then tracks. Any field
 * added must go in the same place in both.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A playlist of the web API with its tracks; field names match the JSON keys.
 */
@SuppressWarnings("unused")
public class Playlist implements Parcelable {

    public String id;
    public String title;
    public String artwork_url;
    public List<Track> tracks;

    /**
     * There is no public constructor, so instances come from the JSON converter or from CREATOR.
     */
    protected Playlist(Parcel in) {
        id = in.readString();
        title = in.readString();
        artwork_url = in.readString();
        // A null tracks list written by writeTypedList reads back as null.
        tracks = in.createTypedArrayList(Track.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artwork_url);
        dest.writeTypedList(tracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
