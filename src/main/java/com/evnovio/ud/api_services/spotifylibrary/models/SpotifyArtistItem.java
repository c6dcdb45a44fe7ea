/*
 * Wraps a Spotify Web API Artist as a parcelable list item. Title is the artist name, subtitle
 * joins the genres, and the image is the artist's first picture. Parceling stores the whole Artist
 * object as one nested Parcelable.
 */
package com.evnovio.ud.api_services.spotifylibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnovio.ud.models.IItem;

import java.util.List;

import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.Image;

public class SpotifyArtistItem implements IItem, Parcelable {

    private Artist mArtist;

    public SpotifyArtistItem(Artist artist) {
        mArtist = artist;
    }

    @Override
    public String getId() {
        return mArtist.id;
    }

    @Override
    public String getTitle() {
        return mArtist.name;
    }

    @Override
    public String getSubTitle() {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        // Genres are joined with ", " and closed with ".": "rock" and "pop" give "rock, pop."; no
        // genres give ""; a null genre list throws.
        List<String> genres = mArtist.genres;
        for (String genre : genres) {
            builder.append(genre);
            // i is the number of genres already written; it equals the list size only after the
            // final one.
            i++;

            if (!isLast(genres, i))
                builder.append(", ");
            else
                builder.append(".");
        }
        return builder.toString();
    }

    @Override
    public String getImageUrl() {
        List<Image> images = mArtist.images;
        // Returns null when there are no images, so callers need a fallback or placeholder.
        return images != null && images.size() > 0 ? images.get(0).url : null;
    }

    private boolean isLast(List<String> list, int i) {
        return list.size() == i;
    }

    /**
     * Mirrors writeToParcel, reading back the single nested Artist.
     */
    protected SpotifyArtistItem(Parcel in) {
        mArtist = in.readParcelable(Artist.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mArtist, flags);
    }

    /**
     * Android uses this creator to rebuild items, such as the ones passed through fragment
     * arguments.
     */
    public static final Creator<SpotifyArtistItem> CREATOR = new Creator<SpotifyArtistItem>() {
        @Override
        public SpotifyArtistItem createFromParcel(Parcel in) {
            return new SpotifyArtistItem(in);
        }

        @Override
        public SpotifyArtistItem[] newArray(int size) {
            return new SpotifyArtistItem[size];
        }
    };
}
