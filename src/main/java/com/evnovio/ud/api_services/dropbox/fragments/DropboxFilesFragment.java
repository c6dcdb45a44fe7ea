/*
 * Shows a Dropbox folder listing in a swipe-to-refresh list and keeps it in step with several
 * shared LiveData sources. Folder taps ask the activity-scoped DropboxViewModel to load that
 * folder's path. File taps post the file list and the tapped position on the EventBus. Each new
 * listing goes into the adapter and is filtered again with the current search text, while the view
 * model's load state drives the refresh spinner.
 */
package com.evnovio.ud.api_services.dropbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.api_services.dropbox.DropboxDataSource;
import com.evnovio.ud.api_services.dropbox.DropboxViewModel;
import com.evnovio.ud.api_services.dropbox.LoadState;
import com.evnovio.ud.api_services.dropbox.adapters.DropboxFilesAdapter;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.utils.Logger;
import com.evnovio.urbandenoiser.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DropboxFilesFragment extends BaseFragment {
    /**
     * Created in onCreateView; the observers registered in onViewCreated write into it, so
     * onCreateView must have run first.
     */
    protected DropboxFilesAdapter mFilesAdapter;
    private DropboxViewModel mViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.a_list, container, false);

        RecyclerView rv = view.findViewById(R.id.files_list);
        // The callback reads mViewModel only when a tap happens; the field is assigned in
        // onViewCreated, which the framework calls after onCreateView returns and before any tap
        // can arrive.
        mFilesAdapter = new DropboxFilesAdapter(new DropboxFilesAdapter.Callback() {
            @Override
            public void onFolderClicked(FolderMetadata folder) {
                // Loads by the lower-cased path without forcing a refresh; the new listing comes
                // back through getMeta below.
                mViewModel.load(folder.getPathLower(), false);
            }

            @Override
            public void onFileClicked(List<FileMetadata> fileList, int position) {
                EventBus.getDefault().post(new DropboxDataSource(fileList, position));
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(mFilesAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.d("onViewCreated");
        // Scoped to the activity, so this fragment, DropboxPagerFragment and SearchedFragment
        // share one view model instance and its LiveData.
        mViewModel = ViewModelProviders.of(getActivity()).get(DropboxViewModel.class);
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> mViewModel.refresh());

        mViewModel.getMeta().observe(getViewLifecycleOwner(), entries -> {
            if(entries != null) {
                // The filter is applied again after every update, so a listing that arrives while
                // search text is set shows only matching entries.
                mFilesAdapter.update(entries);
                mFilesAdapter.getFilter().filter(mSearchQuery);
            }
            // The spinner is cleared whenever getMeta emits, even with null, so a pull-to-refresh
            // does not keep spinning once a value has been delivered.
            if(swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        SearchQueryStorage.getInstance().getFilterQuery().observe(getViewLifecycleOwner(), query -> {
            // A null query is ignored and keeps the previous text; a non-null one is stored in
            // mSearchQuery so later listings from getMeta are filtered with it too.
            if(query != null) {
                mSearchQuery = query;
                mFilesAdapter.getFilter().filter(mSearchQuery);
            }
        });

        CurrentTrack.getInstance().getCurrentTrack().observe(getViewLifecycleOwner(), track -> {
            if(track != null) {
                mFilesAdapter.setCurTrack(track);
            }
        });

        mViewModel.getLoadState().observe(getViewLifecycleOwner(), loadState -> {
            if (loadState != null) {
                // Only state 1 (loading started) shows the refresh indicator; the others hide it
                switch (loadState.getCurState()) {
                    case LoadState.STATE_IDLE:
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        break;
                    case LoadState.STATE_LOADING:
                        // Checked first so setRefreshing is called only when the spinner's state
                        // actually changes.
                        if (!swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                        break;
                    case LoadState.STATE_FINISH:
                    case LoadState.STATE_ERROR:
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        break;
                }
            }
        });
    }
}
