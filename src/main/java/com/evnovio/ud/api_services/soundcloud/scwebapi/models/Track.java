/*
 * Carries one track from the API's JSON into a Parcel and back, including the uploader as a
 * MiniUser. The read order in the constructor mirrors the write order in writeToParcel, so the two
 * must change together.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track of the web API; field names match the JSON keys. Parcelable, since a Playlist carries
 * its tracks through a parcel.
 */
@SuppressWarnings("unused")
public class Track implements Parcelable {

    public String id;
    /**
     * Stored as a string as received; no unit is parsed here.
     */
    public String duration;
    public String title;
    public String artwork_url;
    public String stream_url;
    public MiniUser user;

    protected Track(Parcel in) {
        id = in.readString();
        duration = in.readString();
        title = in.readString();
        artwork_url = in.readString();
        stream_url = in.readString();
        // readParcelable needs MiniUser's class loader to find its CREATOR. A null user written by
        // writeParcelable reads back as null.
        user = in.readParcelable(MiniUser.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(duration);
        dest.writeString(title);
        dest.writeString(artwork_url);
        dest.writeString(stream_url);
        // flags is passed through to the nested user's parcel.
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
