/*
 * Dialog showing an artist's top tracks, with the artist passed as a Parcelable argument. The
 * tracks come from SpotifyArtistsRepo as observable data tied to the view lifecycle. Each new
 * emission refills the adapter and resets the filter while the view exists, and updates stop once
 * the view is destroyed.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.spotifylibrary.SpotifySongClickListener;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyArtistItem;
import com.evnovio.ud.api_services.spotifylibrary.repos.SpotifyArtistsRepo;
import com.evnovio.ud.base.DialogSongFragment;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;
import com.squareup.picasso.Picasso;

public class SpotifyArtistSongsFragment extends DialogSongFragment {

    private static final String KEY_ARTIST = "key_bundle_artist";

    private SpotifyArtistItem mArtist;

    public static SpotifyArtistSongsFragment newInstance(SpotifyArtistItem artist) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_ARTIST, artist);
        SpotifyArtistSongsFragment fragment = new SpotifyArtistSongsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come only from newInstance(); if they are missing, creation throws.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("There are no arguments");
        }
        mArtist = args.getParcelable(KEY_ARTIST);
    }

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new SpotifySongClickListener();
    }

    @Override
    protected void loadImage(ImageView imageAlbum) {
        // The artist placeholder shows until the image finishes loading.
        Picasso.with(imageAlbum.getContext())
                .load(mArtist.getImageUrl())
                .placeholder(R.drawable.artists_placeholder)
                .into(imageAlbum);
    }

    @Override
    protected void initViewModels() {
        // Observing with getViewLifecycleOwner() removes the observer when the view is destroyed,
        // so no update reaches a discarded adapter.
        SpotifyArtistsRepo.getInstance()
                .getTopTracksFor(mArtist)
                .observe(getViewLifecycleOwner(), tracks -> {
                    // A null emission is skipped and the current list stays on screen.
                    if (tracks != null) {
                        mTracksAdapter.update(tracks);
                        // The empty filter makes all tracks visible, since the adapter shows only
                        // filtered results.
                        mTracksAdapter.getFilter().filter("");
                    }
                });
    }

    @Override
    protected void setToolBarTitle() {
        // A title set on the fragment wins over the artist name.
        mToolbar.setTitle(mTitle != null ? mTitle : mArtist.getTitle());
    }
}
