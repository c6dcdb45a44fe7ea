package com.evnovio.ud.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.IDrawer;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.api_services.dropbox.LoadState;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.base.LocalSongClickListener;
import com.evnovio.ud.library.viewmodels.LocalFilesViewModel;
import com.evnovio.ud.models.Folder;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;

import java.util.List;

/**
 * Browses the device's folders from the external storage root: a tap on a folder opens it, a tap
 * on a song plays the folder's songs from it, a long press offers to add the song to a playlist.
 */
public class FilesFragment extends BaseFragment {
    private LocalFilesViewModel mViewModel;
    private FilesAdapter mFilesAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_files, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_folders);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ((IDrawer) activity).onToolbarAvail(toolbar, false);
        }
        LocalSongClickListener clickListener = new LocalSongClickListener(getChildFragmentManager());
        mFilesAdapter = new FilesAdapter(new FilesAdapter.Callback() {
            @Override
            public void onFolderClicked(Folder folder) {
                mViewModel.load(folder.path, false);
            }

            @Override
            public void onFileClicked(List<ITrack> songs, int position) {
                clickListener.onItemClicked(songs, position);
            }

            @Override
            public void onFileLongClicked(List<ITrack> songs, int position) {
                clickListener.onItemLongClicked(songs.get(position), position);
            }
        });
        RecyclerView filesList = rootView.findViewById(R.id.files_list);
        filesList.setLayoutManager(new LinearLayoutManager(getContext()));
        filesList.setAdapter(mFilesAdapter);
        mRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mRefreshLayout.setOnRefreshListener(() -> mViewModel.refresh());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(LocalFilesViewModel.class);
        mViewModel.getFiles().observe(getViewLifecycleOwner(), files -> {
            if (files != null) {
                mFilesAdapter.update(files);
                mFilesAdapter.getFilter().filter(mSearchQuery);
            }
        });
        mViewModel.getLoadState().observe(getViewLifecycleOwner(), state ->
                mRefreshLayout.setRefreshing(state != null && state.getCurState() == LoadState.STATE_LOADING));
        // The back item appears only while there is a parent folder to go up to.
        mViewModel.getUpToParent().observe(getViewLifecycleOwner(), up -> setHasOptionsMenu(up != null && up));
        SearchQueryStorage.getInstance().getFilterQuery().observe(getViewLifecycleOwner(), query -> {
            if (query != null) {
                mSearchQuery = query;
                mFilesAdapter.getFilter().filter(mSearchQuery);
            }
        });
        CurrentTrack.getInstance().getCurrentTrack().observe(getViewLifecycleOwner(), track -> {
            if (track != null) mFilesAdapter.setCurTrack(track);
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.back_to_parent, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.back) {
            mViewModel.upToParent();
        }
        return super.onOptionsItemSelected(item);
    }
}
