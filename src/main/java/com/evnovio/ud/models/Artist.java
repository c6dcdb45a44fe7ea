/*
 * An immutable artist record, passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor, which CREATOR calls, handle the id, key, name and track count in one shared
 * order, so any change to the fields must be made in both places.
 */
package com.evnovio.ud.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Artist implements Parcelable
{
    private final long mArtistID;
    private final String mArtistKey;
    private final String mName;
    private final int mNumTracks;

    public Artist(long id, String key, String name, int tracks)
    {
        mArtistID = id;
        mArtistKey = key;
        mName = name;
        mNumTracks = tracks;
    }

    public long getArtistID()
    {
        return mArtistID;
    }

    public String getArtistKey()
    {
        return mArtistKey;
    }

    public String getName()
    {
        return mName;
    }

    public int getNumTracks()
    {
        return mNumTracks;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order is a long, two strings, then an int; Artist(Parcel) reads them back in exactly
        // this sequence.
        dest.writeLong(mArtistID);
        dest.writeString(mArtistKey);
        dest.writeString(mName);
        dest.writeInt(mNumTracks);
    }

    /**
     * The framework looks up this field by the required name CREATOR to rebuild Artist objects and
     * arrays of them.
     */
    public static final Creator<Artist> CREATOR = new Creator<Artist>()
    {
        @Override
        public Artist createFromParcel(Parcel source)
        {
            return new Artist(source);
        }

        @Override
        public Artist[] newArray(int size)
        {
            return new Artist[size];
        }
    };

    protected Artist(Parcel in)
    {
        // Mirrors writeToParcel field for field; any mismatch misaligns the remaining reads.
        mArtistID = in.readLong();
        mArtistKey = in.readString();
        mName = in.readString();
        mNumTracks = in.readInt();
    }
}
