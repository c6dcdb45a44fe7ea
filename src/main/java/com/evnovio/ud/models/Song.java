/*
 * An immutable local track that implements ITrack. Because the constructor is private, a Song can
 * only be built through the nested SongBuilder. The builder gathers values through chained
 * setters, and createSong copies them into a new Song; any field left unset stays zero or null.
 * For ITrack, the stream URL is the stored path, the owner name and the description are both the
 * artist name, and there is no image URL.
 */
package com.evnovio.ud.models;

public class Song implements ITrack
{
    private final long mSongId;
    private final String mTitle;
    private final String mPath;
    private final long mDuration;
    private final String mArtistName;
    private final String mArtistKey;
    private final String mAlbumKey;
    private final long mAlbumId;

    /**
     * The artist key, album key and album id are stored but have no getters, so they appear only
     * in toString.
     */
    private Song(long aSongId, String aTitle, String aPath, long aDuration,
                 String aArtistName, String aArtistKey, String aAlbumKey,
                 long aAlbumId)
    {
        this.mSongId = aSongId;
        this.mTitle = aTitle;
        this.mPath = aPath;
        this.mDuration = aDuration;
        this.mArtistName = aArtistName;
        this.mArtistKey = aArtistKey;
        this.mAlbumKey = aAlbumKey;
        this.mAlbumId = aAlbumId;
    }

    @Override
    public long getId() {
        return mSongId;
    }

    @Override
    public String getTitle()
    {
        return mTitle;
    }

    @Override
    public long getDuration()
    {
        return mDuration;
    }

    @Override
    public String getStreamUrl()
    {
        // The stored path is used as the stream URL, so a player receives the path exactly as it
        // was built.
        return mPath;
    }

    @Override
    public String getOwnerName()
    {
        return mArtistName;
    }

    @Override
    public String getDescription()
    {
        // This delegates to getOwnerName, so the description always equals the artist name.
        return getOwnerName();
    }

    @Override
    public String toString()
    {
        return "Song{" +
                "mSongId=" + mSongId +
                ", mTitle='" + mTitle + '\'' +
                ", mPath='" + mPath + '\'' +
                ", mDuration=" + mDuration +
                ", mArtistName='" + mArtistName + '\'' +
                ", mArtistKey='" + mArtistKey + '\'' +
                ", mAlbumKey='" + mAlbumKey + '\'' +
                ", mAlbumId='" + mAlbumId + '\'' +
                '}';
    }

    @Override
    public String getImageUrl()
    {
        // This always returns null, so callers of getImageUrl get no art for a Song.
        return null;
    }

    public static class SongBuilder
    {
        /**
         * Fields that are never set keep Java's defaults: 0 for the ids and the duration, and null
         * for the strings.
         */
        private long mSongId;
        private String mTitle;
        private String mPath;
        private long mDuration;
        private String mArtistName;
        private String mArtistKey;
        private String mAlbumKey;
        private long mAlbumId;

        public SongBuilder() {}

        /**
         * Each setter returns this so calls can chain, as in new
         * SongBuilder().setTitle(t).setPath(p).createSong(); setting the same field twice keeps
         * the last value.
         */
        public SongBuilder setSongId(long songId) {
            this.mSongId = songId;
            return this;
        }

        public SongBuilder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public SongBuilder setPath(String path) {
            this.mPath = path;
            return this;
        }

        public SongBuilder setDuration(long duration) {
            this.mDuration = duration;
            return this;
        }

        public SongBuilder setArtistName(String artistName) {
            this.mArtistName = artistName;
            return this;
        }

        public SongBuilder setArtistKey(String artistKey) {
            this.mArtistKey = artistKey;
            return this;
        }

        public SongBuilder setAlbumKey(String albumKey) {
            this.mAlbumKey = albumKey;
            return this;
        }

        public SongBuilder setAlbumId(long albumId) {
            this.mAlbumId = albumId;
            return this;
        }

        /**
         * Each call builds a new Song from the current values, so the builder can be reused, and
         * later setter calls do not change Songs already created.
         */
        public Song createSong()
        {
            return new Song(mSongId, mTitle, mPath, mDuration, mArtistName, mArtistKey,
                    mAlbumKey, mAlbumId);
        }
    }
}
