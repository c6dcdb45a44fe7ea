package com.evnovio.ud.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable MediaStore playlist record that can be passed between components as a Parcelable.
 */
public class Playlist implements Parcelable
{
    private final long mId;
    private final String mName;
    private final long mDateModified;

    /**
     * dateModified is MediaStore's DATE_MODIFIED, in seconds since the epoch.
     */
    public Playlist(long id, String name, long dateModified)
    {
        mId = id;
        mName = name;
        mDateModified = dateModified;
    }

    public long getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }

    public long getDateModified()
    {
        return mDateModified;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Same order as the Parcel constructor reads them.
        dest.writeLong(mId);
        dest.writeString(mName);
        dest.writeLong(mDateModified);
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>()
    {
        @Override
        public Playlist createFromParcel(Parcel source)
        {
            return new Playlist(source.readLong(), source.readString(), source.readLong());
        }

        @Override
        public Playlist[] newArray(int size)
        {
            return new Playlist[size];
        }
    };
}
