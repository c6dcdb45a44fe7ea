/*
 * Lightweight user record that Android can pass between components as a Parcelable. writeToParcel
 * writes the eight String fields in a fixed order, and the protected constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class MiniUser implements Parcelable {

    public String avatar_url;
    public String  id;
    public String kind;
    public String last_modified;
    public String permalink;
    public String permalink_url;
    public String uri;
    public String username;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * without the other shifts every value into the wrong field.
     */
    protected MiniUser(Parcel in) {
        avatar_url = in.readString();
        id = in.readString();
        kind = in.readString();
        last_modified = in.readString();
        permalink = in.readString();
        permalink_url = in.readString();
        uri = in.readString();
        username = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar_url);
        dest.writeString(id);
        dest.writeString(kind);
        dest.writeString(last_modified);
        dest.writeString(permalink);
        dest.writeString(permalink_url);
        dest.writeString(uri);
        dest.writeString(username);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only Strings are written, so there are no file descriptors to flag.
        return 0;
    }

    public static final Creator<MiniUser> CREATOR = new Creator<MiniUser>() {
        @Override
        public MiniUser createFromParcel(Parcel in) {
            return new MiniUser(in);
        }

        @Override
        public MiniUser[] newArray(int size) {
            return new MiniUser[size];
        }
    };


}
