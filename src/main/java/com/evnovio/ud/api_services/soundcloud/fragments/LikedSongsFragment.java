/*
 * Shows the user's liked SoundCloud tracks from a LikedSongsViewModel scoped to the activity.
 * Pull-to-refresh and reaching the end of the list are forwarded to the view model. Each emission
 * updates and re-filters the adapter.
 */
package com.evnovio.ud.api_services.soundcloud.fragments;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.soundcloud.viewmodels.LikedSongsViewModel;
import com.evnovio.ud.base.CloudSongClickListener;
import com.evnovio.ud.base.SongFragment;
import com.evnovio.ud.models.ITrack;

/**
 * The SoundCloud tracks the user liked.
 */
public class LikedSongsFragment extends SongFragment {

    private LikedSongsViewModel mViewModel;

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new CloudSongClickListener();
    }

    @Override
    protected void initViewModels() {
        // Activity scope keeps the loaded tracks alive when the pager destroys and re-creates this
        // fragment.
        mViewModel = ViewModelProviders.of(requireActivity()).get(LikedSongsViewModel.class);
        mViewModel.getTracks().observe(getViewLifecycleOwner(), tracks -> {
            if (tracks != null) {
                mTracksAdapter.update(tracks);
                mTracksAdapter.getFilter().filter(mSearchQuery);
            }
            // Runs even when tracks is null, so an emission without data still stops the refresh
            // spinner.
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    protected void refresh() {
        mViewModel.updateSongs();
    }

    @Override
    protected void onLoadNext() {
        mViewModel.loadMore();
    }
}
