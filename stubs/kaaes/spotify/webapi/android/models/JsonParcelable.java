/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): models
 * travel in a Parcel as their JSON.
 */
package kaaes.spotify.webapi.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

public abstract class JsonParcelable implements Parcelable {

    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is written as one Gson JSON string, where the library's models write
        // each field to the Parcel separately.
        dest.writeString(GSON.toJson(this));
    }

    static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return GSON.fromJson(source.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
