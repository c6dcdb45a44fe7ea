/*
 * Shows one playlist passed in as a parcelable argument. onCreate reads it back, and the
 * DialogSongFragment hooks then fill the track list, title and header image from it. mPlaylist
 * must be set before the base class calls initViewModels, setToolBarTitle or loadImage.
 */
package com.evnovio.ud.api_services.soundcloud.fragments;

import android.os.Bundle;
import android.widget.ImageView;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.soundcloud.models.SoundCloudPlaylist;
import com.evnovio.ud.base.CloudSongClickListener;
import com.evnovio.ud.base.DialogSongFragment;
import com.evnovio.ud.models.ITrack;
import com.squareup.picasso.Picasso;

/**
 * The tracks of one SoundCloud playlist, which comes in the arguments set by newInstance.
 */
public class PlaylistDetailFragment extends DialogSongFragment {

    private static final String KEY_PLAYLIST = "key_bundle_playlist";

    private SoundCloudPlaylist mPlaylist;

    /**
     * Passing the playlist through arguments lets the system re-create the fragment with the same
     * playlist after a restore.
     */
    public static PlaylistDetailFragment newInstance(SoundCloudPlaylist playlist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PLAYLIST, playlist);
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlaylist = requireArguments().getParcelable(KEY_PLAYLIST);
    }

    @Override
    protected void initViewModels() {
        // The list is static: the tracks come from the parcel and nothing here reloads them.
        mTracksAdapter.update(mPlaylist.getTracks());
        // An empty filter query shows every track.
        mTracksAdapter.getFilter().filter("");
    }

    @Override
    protected void setToolBarTitle() {
        // A title already held in mTitle takes precedence over the playlist's own title.
        mToolbar.setTitle(mTitle != null ? mTitle : mPlaylist.getTitle());
    }

    @Override
    protected void loadImage(ImageView imageView) {
        Picasso.with(imageView.getContext()).load(mPlaylist.getImageUrl()).into(imageView);
    }

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new CloudSongClickListener();
    }
}
