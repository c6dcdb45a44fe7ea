/*
 * Lists Dropbox audio either for a search term or, by default, for all audio, and forwards taps by
 * posting the tapped track list and position on the EventBus. The query comes from the arguments
 * set by newInstance, and without a bundle the default stays. onViewCreated starts a load through
 * the activity-scoped view model, then observes its search results, the shared filter text, the
 * current track and the load state. Pull-to-refresh repeats the same load with a forced refresh.
 */
package com.evnovio.ud.api_services.dropbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.api_services.dropbox.DropboxDataSource;
import com.evnovio.ud.api_services.dropbox.DropboxViewModel;
import com.evnovio.ud.api_services.dropbox.LoadState;
import com.evnovio.ud.api_services.dropbox.adapters.DropboxAudioAdapter;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class SearchedFragment extends BaseFragment {

    private DropboxAudioAdapter mAudioAdapter;
    private static final String KEY_QUERY = "key_bundle_query";
    /**
     * Used when no arguments are set, as when DropboxPagerFragment creates this fragment with the
     * plain constructor; loadData treats it as a request for all audio.
     */
    private String mQuery = "all";

    public static SearchedFragment newInstance(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_QUERY, query);
        SearchedFragment searchedFragment = new SearchedFragment();
        searchedFragment.setArguments(bundle);
        return searchedFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // If the bundle lacks the key, getString returns null and mQuery becomes null, which
            // loadData also treats as all audio.
            mQuery = bundle.getString(KEY_QUERY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.a_list, container, false);

        RecyclerView rv = view.findViewById(R.id.files_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);

        // Each tap posts the list the adapter hands over together with the tapped position.
        mAudioAdapter = new DropboxAudioAdapter((trackList, position) ->
                EventBus.getDefault().post(new DropboxDataSource(trackList, position)));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(mAudioAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final DropboxViewModel viewModel = ViewModelProviders.of(getActivity()).get(DropboxViewModel.class);

        // Started before the observers are attached; LiveData gives an observer the latest value
        // once it becomes active, so a result that arrives first still reaches the adapter.
        loadData(viewModel, mQuery, false);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Reuses mQuery with isForceRefresh true, so a refresh repeats the same search or
        // all-audio load.
        swipeRefreshLayout.setOnRefreshListener(() -> loadData(viewModel, mQuery, true));

        viewModel.getSearched().observe(getViewLifecycleOwner(), searchList -> {
            if(searchList != null) {
                mAudioAdapter.update(searchList);
                // Filtering after each update keeps the current filter text applied to new
                // results.
                mAudioAdapter.getFilter().filter(mSearchQuery);
            }
        });

        SearchQueryStorage.getInstance().getFilterQuery().observe(getViewLifecycleOwner(), query -> {
            // Non-null text is stored for the next result set and applied to the present one; null
            // keeps the last text.
            if(query != null) {
                mSearchQuery = query;
                mAudioAdapter.getFilter().filter(mSearchQuery);
            }
        });

        CurrentTrack.getInstance().getCurrentTrack().observe(getViewLifecycleOwner(), track -> {
            if(track != null) {
                mAudioAdapter.setCurTrack(track);
            }
        });

        viewModel.getLoadState().observe(getViewLifecycleOwner(), new Observer<LoadState>() {
            @Override
            public void onChanged(@Nullable LoadState loadState) {
                if (loadState != null) {
                    // Every state except 1 (loading started) hides the refresh indicator
                    switch (loadState.getCurState()) {
                        case LoadState.STATE_IDLE:
                        case LoadState.STATE_FINISH:
                        case LoadState.STATE_ERROR:
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Chooses the call by query: null or "all" in any letter case loads all audio, anything else
     * searches. For example "Rain" calls search("Rain", false) on the first load, while "ALL"
     * calls loadAllAudio(false).
     */
    private void loadData(DropboxViewModel viewModel, String query, boolean isForceRefresh) {
        if (query != null && !query.equalsIgnoreCase("all")) {
            viewModel.search(query, isForceRefresh);
        } else {
            viewModel.loadAllAudio(isForceRefresh);
        }
    }
}
