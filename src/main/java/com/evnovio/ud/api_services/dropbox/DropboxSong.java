/*
 * Wraps one Dropbox file as an ITrack whose values are fixed at construction. The name becomes the
 * title, the path becomes the stream URL, and the size is read back as the duration. Image and
 * owner are constant placeholders.
 */
package com.evnovio.ud.api_services.dropbox;

import com.evnovio.ud.models.ITrack;

import java.util.Locale;

public class DropboxSong implements ITrack {
    private final String
            mName,
            mPath,
            mId;
    private final long mSize;

    public DropboxSong(String name, long size, String id, String path) {
        mName = name;
        mSize = size;
        mId = id;
        mPath = path;
    }

    @Override
    public long getId() {
        // Returns the hashCode of the id string, so the adapters spot the playing track by
        // comparing this with item.getId().hashCode().
        return mId.hashCode();
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public long getDuration() {
        // Returns the size given to the constructor; getDescription treats it as bytes.
        return mSize;
    }

    @Override
    public String getStreamUrl() {
        return mPath;
    }

    @Override
    public String getDescription() {
        // Integer division truncates, so 5,767,168 bytes shows "5 mb" and anything under 1,048,576
        // shows "0 mb".
        return String.format(Locale.getDefault(),"%d mb", getDuration() / 1024 / 1024);
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public String getImageUrl() {
        return "no path";
    }

    @Override
    public String getOwnerName() {
        return "Unknown";
    }
}
