/*
 * An immutable album record, passed between Android components as a Parcelable. writeToParcel
 * writes the seven fields in a fixed order, and the Parcel constructor, which CREATOR calls, reads
 * them back in that same order, so the two must always change together. The getters only return
 * the values that were stored.
 */
package com.evnovio.ud.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable
{
    private final long mAlbumID;
    private final String mAlbumKey;
    private final String mName;
    private final int mNumTracks;
    private final String mAlbumArt;
    private final String mArtist;
    private final String mYear;

    public Album(long id, String key, String name, int tracks, String art,
                 String artist, String year)
    {
        mAlbumID = id;
        mAlbumKey = key;
        mName = name;
        mNumTracks = tracks;
        mAlbumArt = art;
        mArtist = artist;
        mYear = year;
    }

    public String getArtist()
    {
        return mArtist;
    }

    public String getYear()
    {
        return mYear;
    }

    public long getAlbumID()
    {
        return mAlbumID;
    }

    public String getAlbumKey()
    {
        return mAlbumKey;
    }

    public String getName()
    {
        return mName;
    }

    public int getNumTracks()
    {
        return mNumTracks;
    }

    public String getAlbumArt()
    {
        return mAlbumArt;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order is a long, two strings, an int, then three strings; a new field must go at the
        // same position here and in Album(Parcel).
        dest.writeLong(mAlbumID);
        dest.writeString(mAlbumKey);
        dest.writeString(mName);
        dest.writeInt(mNumTracks);
        dest.writeString(mAlbumArt);
        dest.writeString(mArtist);
        dest.writeString(mYear);
    }

    /**
     * The framework uses this to rebuild an Album from a Parcel and to allocate arrays of them;
     * Parcelable requires the field to be named CREATOR.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>()
    {

        @Override
        public Album createFromParcel(Parcel source)
        {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size)
        {
            return new Album[size];
        }
    };

    protected Album(Parcel in)
    {
        // Reads must follow the write order exactly; for example, reading the int before mName
        // would misread the bytes of every field after it.
        mAlbumID = in.readLong();
        mAlbumKey = in.readString();
        mName = in.readString();
        mNumTracks = in.readInt();
        mAlbumArt = in.readString();
        mArtist = in.readString();
        mYear = in.readString();
    }
}
