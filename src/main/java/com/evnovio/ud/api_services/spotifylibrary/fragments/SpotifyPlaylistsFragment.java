/*
 * Lists the user's Spotify playlists in a paged collection screen. Pull-to-refresh calls update
 * and reaching the end of the list calls loadNext, both on a view model shared at activity scope.
 * Each list that model emits refills the adapter, reapplies the current search text and stops the
 * refresh spinner. Tapping an item while online posts an event carrying that playlist on the
 * default EventBus.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.petralexmusic.ebmodels.ShowSpotifyPlaylistDetail;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyPlaylistItem;
import com.evnovio.ud.api_services.spotifylibrary.viewmodels.SpotifyPlaylistViewModel;
import com.evnovio.ud.base.CollectionFragment;
import com.evnovio.ud.models.IItem;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class SpotifyPlaylistsFragment extends CollectionFragment {

    private SpotifyPlaylistViewModel mViewModel;

    @Override
    protected void refresh() {
        mViewModel.update();
    }

    @Override
    protected void initViewModels() {
        // Scoped to the activity, so this fragment gets the same view model instance, with its
        // loaded pages, each time its view is recreated.
        mViewModel = ViewModelProviders.of(getActivity()).get(SpotifyPlaylistViewModel.class);

        mViewModel.getPlaylists().observe(getViewLifecycleOwner(), items -> {
            if (items != null) {
                mAdapter.update(items);
                mAdapter.getFilter().filter(mSearchQuery);
            }
            // Runs even for a null emission, so the refresh indicator never keeps spinning after a
            // load that produced nothing.
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    protected void onLoadNext() {
        mViewModel.loadNext();
    }

    @Override
    protected OnItemClickListener<IItem> getItemClickListener() {
        return (list, position) -> {
            if (list != null) {
                // Offline taps are dropped with no event and no message.
                if (ConnectionState.getInstance().isOnline()) {
                    // The cast relies on every entry of this adapter being a SpotifyPlaylistItem;
                    // position indexes the list passed to the listener.
                    EventBus.getDefault().post(new ShowSpotifyPlaylistDetail((SpotifyPlaylistItem) list.get(position)));
                }
            }
        };
    }

    @Override
    protected int getPlaceHolder() {
        return R.drawable.playlist_playceholder;
    }
}
