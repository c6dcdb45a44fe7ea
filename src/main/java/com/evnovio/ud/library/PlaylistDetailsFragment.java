/*
 * Shows the songs of one playlist inside the shared song dialog base class. The playlist arrives
 * as a parcelable argument and its name becomes the title. The activity-scoped
 * PlaylistSongsViewModel supplies the song list that fills the base class's adapter. Taps go to a
 * LocalSongClickListener bound to the child fragment manager.
 */
package com.evnovio.ud.library;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.base.DialogSongFragment;
import com.evnovio.ud.base.LocalSongClickListener;
import com.evnovio.ud.library.viewmodels.PlaylistSongsViewModel;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.models.Playlist;
import com.evnovio.urbandenoiser.R;

public class PlaylistDetailsFragment extends DialogSongFragment {
    /**
     * Bundle key under which newInstance stores the playlist and onCreate reads it back.
     */
    private static final String KEY_PLAYLIST = "key_bundle_playlist_songs";
    private PlaylistSongsViewModel mViewModel;
    private Playlist mPlaylist;

    /**
     * Use this factory: onCreate throws when the arguments bundle is absent.
     */
    public static PlaylistDetailsFragment newInstance(Playlist playlist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PLAYLIST, playlist);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        Bundle args = getArguments();
        // A fragment built with the bare constructor has no arguments, and failing here keeps a
        // missing playlist from reaching initViewModels.
        if (args == null) {
            throw new IllegalStateException("Fragment must be provided newInstance(playlist)");
        }
        mPlaylist = args.getParcelable(KEY_PLAYLIST);
        // A null parcelable leaves mTitle unset, and setToolBarTitle then reads the name from
        // mPlaylist itself.
        if (mPlaylist != null) mTitle = mPlaylist.getName();
    }

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new LocalSongClickListener(getChildFragmentManager());
    }

    @Override
    protected void loadImage(ImageView imageView) {
        imageView.setBackground(getResources().getDrawable(R.drawable.playlist_playceholder));
    }

    @Override
    protected void initViewModels() {
        // Scoped to the activity, so fragments of the same activity share one view model instance.
        mViewModel = ViewModelProviders.of(getActivity()).get(PlaylistSongsViewModel.class);
        mViewModel.getSongsFor(mPlaylist).observe(getViewLifecycleOwner(), songs -> {
            if (songs != null) {
                mTracksAdapter.update(songs);
                // An empty query passes the whole new list through the filter, so every song of
                // the playlist is shown.
                mTracksAdapter.getFilter().filter("");
            }
        });
    }

    @Override
    protected void setToolBarTitle() {
        mToolbar.setTitle(mTitle != null ? mTitle : mPlaylist.getName());
    }
}
