/*
 * Dialog listing the tracks of one album passed in at creation. The album travels as a Parcelable
 * argument, so it survives fragment recreation. Its tracks go into the inherited track adapter,
 * its cover fills the header image, and its title is the fallback toolbar title.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.spotifylibrary.SpotifySongClickListener;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyAlbum;
import com.evnovio.ud.base.DialogSongFragment;
import com.evnovio.ud.models.ITrack;
import com.squareup.picasso.Picasso;

public class SpotifyAlbumsDetailFragment extends DialogSongFragment {

    private static final String KEY_ALBUM = "key_bundle_album_songs";

    private SpotifyAlbum mAlbum;

    /**
     * Factory method to create new instance for given {@link SpotifyAlbum}
     *
     * @param album for which list the fragment to create
     * @return new fragment instance {@link SpotifyAlbumsDetailFragment}
     */
    public static SpotifyAlbumsDetailFragment newInstance(SpotifyAlbum album) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_ALBUM, album);
        SpotifyAlbumsDetailFragment fragment = new SpotifyAlbumsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mHandler is inherited and is created here on the thread running onCreate, which is the
        // main thread.
        mHandler = new Handler();
        Bundle arguments = getArguments();
        // A fragment built with its plain constructor has no arguments, so creation fails fast
        // with this exception.
        if (arguments == null) {
            throw new IllegalStateException(
                    "Fragment must be provided newInstance(album)");
        }
        mAlbum     = arguments.getParcelable(KEY_ALBUM);
    }

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new SpotifySongClickListener();
    }

    @Override
    protected void loadImage(ImageView imageAlbum) {
        Picasso.with(imageAlbum.getContext())
                .load(mAlbum.getImageUrl())
                .into(imageAlbum);
    }

    @Override
    protected void initViewModels() {
        mTracksAdapter.update(mAlbum.getTracks());
        // The empty query makes the adapter show every track. Without this call the list stays
        // empty, because the adapter renders only filtered results.
        mTracksAdapter.getFilter().filter("");
    }

    @Override
    protected void setToolBarTitle() {
        // A title set on the fragment wins; otherwise the album title is used.
        mToolbar.setTitle(mTitle != null ? mTitle : mAlbum.getTitle());
    }
}
