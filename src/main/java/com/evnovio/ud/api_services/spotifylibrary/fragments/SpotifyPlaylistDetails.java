/*
 * Shows one Spotify playlist's tracks in a dialog-style song screen. newInstance stores the
 * playlist in the fragment arguments, and onCreate reads it back into mPlaylist. initViewModels
 * asks the playlists repository for that playlist's songs and pushes every non-null list into the
 * tracks adapter. loadImage, initViewModels and setToolBarTitle all read mPlaylist, which is set
 * only in onCreate.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.spotifylibrary.SpotifySongClickListener;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyPlaylistItem;
import com.evnovio.ud.api_services.spotifylibrary.repos.SpotifyPlaylistsRepo;
import com.evnovio.ud.base.DialogSongFragment;
import com.evnovio.ud.models.ITrack;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpotifyPlaylistDetails extends DialogSongFragment {

    private SpotifyPlaylistItem mPlaylist;

    private static final String KEY_PLAYLIST = "key_bundle_playlist_songs";

    public static SpotifyPlaylistDetails newInstance(SpotifyPlaylistItem playlist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PLAYLIST, playlist);
        SpotifyPlaylistDetails fragment = new SpotifyPlaylistDetails();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the inherited mHandler; a Handler made with no arguments binds to the looper of
        // the thread running onCreate.
        mHandler = new Handler();

        Bundle bundle = getArguments();
        // Arguments are null only when the fragment was built with the plain constructor instead
        // of newInstance, so fail early with a clear message.
        if (bundle == null) {
            throw new IllegalStateException("Fragment must be provided newInstance(playlist)");
        }
        mPlaylist = bundle.getParcelable(KEY_PLAYLIST);
    }

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new SpotifySongClickListener();
    }

    @Override
    protected void loadImage(ImageView imageView) {
        Picasso.with(imageView.getContext()).load(mPlaylist.getImageUrl()).into(imageView);
    }

    @Override
    protected void initViewModels() {
        LiveData<List<ITrack>> tracks = SpotifyPlaylistsRepo.getInstance().getSongsFor(mPlaylist);
        tracks.observe(getViewLifecycleOwner(), iTracks -> {
            if (iTracks != null) {
                mTracksAdapter.update(iTracks);
                // Re-runs the adapter filter with an empty query, so the new list is not narrowed
                // by any search text.
                mTracksAdapter.getFilter().filter("");
            }
        });
    }

    @Override
    protected void setToolBarTitle() {
        // A non-null inherited mTitle wins over the playlist's own name.
        mToolbar.setTitle(mTitle != null ? mTitle : mPlaylist.getTitle());
    }
}
