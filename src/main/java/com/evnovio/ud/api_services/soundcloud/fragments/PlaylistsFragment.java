/*
 * Lists the user's SoundCloud playlists from a PlaylistsViewModel scoped to the activity. Refresh
 * and the end-of-list load are passed to the view model. Each emission updates and re-filters the
 * adapter and stops the refresh spinner. A tap posts a ShowSCPlaylistDetails event on the default
 * EventBus for a subscriber to open the playlist.
 */
package com.evnovio.ud.api_services.soundcloud.fragments;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.petralexmusic.ebmodels.ShowSCPlaylistDetails;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.soundcloud.models.SoundCloudPlaylist;
import com.evnovio.ud.api_services.soundcloud.viewmodels.PlaylistsViewModel;
import com.evnovio.ud.base.CollectionFragment;
import com.evnovio.ud.models.IItem;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's SoundCloud playlists; a tap opens the playlist's tracks through an EventBus event.
 */
public class PlaylistsFragment extends CollectionFragment {

    private PlaylistsViewModel mViewModel;

    @Override
    protected void initViewModels() {
        mViewModel = ViewModelProviders.of(requireActivity()).get(PlaylistsViewModel.class);
        mViewModel.getPlaylists().observe(getViewLifecycleOwner(), items -> {
            if (items != null) {
                mAdapter.update(items);
                mAdapter.getFilter().filter(mSearchQuery);
            }
            // Also runs when items is null, so the spinner always stops.
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    protected void onLoadNext() {
        mViewModel.loadMore();
    }

    @Override
    protected void refresh() {
        mViewModel.update();
    }

    @Override
    protected OnItemClickListener<IItem> getItemClickListener() {
        // The tapped item is cast to SoundCloudPlaylist, so the adapter's list must hold only that
        // type.
        return (list, position) -> {
            // Taps with no list, or while offline, are ignored silently.
            if (list != null && ConnectionState.getInstance().isOnline()) {
                EventBus.getDefault().post(new ShowSCPlaylistDetails((SoundCloudPlaylist) list.get(position)));
            }
        };
    }

    @Override
    protected int getPlaceHolder() {
        return R.drawable.audio_placeholder;
    }
}
