/*
 * Lists the device's playlists and lets the user open, delete or create them. onCreateView builds
 * the list and its adapter, and it must run before onViewCreated because the observers there write
 * into that adapter. Playlists come from the activity-scoped PlaylistsViewModel and are
 * re-filtered whenever the list or the shared search query changes. A tap posts a
 * ShowDetailsCommand on the event bus. A long press and the floating button hand deletion and
 * creation to PlaylistHelper dialogs.
 */
package com.evnovio.ud.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnovio.petralexmusic.ebmodels.ShowDetailsCommand;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.adapters.PlaylistsAdapter;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.library.viewmodels.PlaylistsViewModel;
import com.evnovio.ud.models.Playlist;
import com.evnovio.ud.utils.PlaylistHelper;
import com.evnovio.urbandenoiser.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaylistsFragment extends BaseFragment {
    private PlaylistsAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_playlists, container, false);
        RecyclerView rvPlaylist = mainView.findViewById(R.id.rv_playlist);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(rvPlaylist.getContext(), LinearLayoutManager.VERTICAL, false));
        // Assigned inline because both the click listener below and the observers in onViewCreated
        // use mAdapter.
        rvPlaylist.setAdapter(mAdapter = new PlaylistsAdapter());
        mAdapter.setOnItemClickListener(new OnItemClickListener<Playlist>() {
            @Override
            public void onItemClicked(List<Playlist> itemsList, int position) {
                // A null list means there is nothing to open, and position is taken as valid for
                // the list the adapter passed.
                if (itemsList != null)
                    showPlaylistDetails(itemsList.get(position));
            }

            @Override
            public void onItemLongClicked(Playlist item, int position) {
                FragmentActivity activity = getActivity();
                // getActivity() returns null once the fragment is detached, and the helper dialog
                // needs an activity, so a late long press does nothing.
                if (activity != null && item != null) {
                    PlaylistHelper.alertForDeletePlaylist(item.getId(), item.getName(), activity);
                }
            }
        });
        FloatingActionButton fabCreate = mainView.findViewById(R.id.fab);
        // Same activity check as the long press, because the click can arrive after detachment.
        fabCreate.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                PlaylistHelper.createAlertNewPlaylist(activity);
            }
        });
        return mainView;
    }

    private void showPlaylistDetails(Playlist playlist) {
        // Opening the details is left to whoever subscribes to ShowDetailsCommand on the default
        // bus; this fragment does not change screens itself.
        EventBus.getDefault().post(new ShowDetailsCommand(playlist));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlaylistsViewModel viewModel = ViewModelProviders.of(getActivity()).get(PlaylistsViewModel.class);
        viewModel.getPlaylists().observe(getViewLifecycleOwner(), playlists -> {
            if (playlists != null) {
                mAdapter.update(playlists);
                // The adapter shows its filtered list, so the new playlists are filtered in.
                mAdapter.getFilter().filter(mSearchQuery);
            }
        });
        // Storing the query in the inherited mSearchQuery lets the playlist observer above reapply
        // the latest query whenever the list itself changes.
        SearchQueryStorage.getInstance().getFilterQuery().observe(getViewLifecycleOwner(), searchQuery -> {
            if (searchQuery != null) {
                mSearchQuery = searchQuery;
                mAdapter.getFilter().filter(mSearchQuery);
            }
        });
    }
}
