/*
 * Base for detail screens that show an image header above a pageable, filterable track list.
 * onCreateView installs the toolbar in the host activity, asks the subclass to load the image, and
 * wires the tracks adapter with scroll paging and click handling. onViewCreated sets up the view
 * models and then observes both the shared filter query and the current track, so that the playing
 * track is marked in the list. It sets the subclass's title last.
 */
package com.evnovio.ud.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.IDrawer;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.api_services.spotifylibrary.ListScrollListener;
import com.evnovio.ud.api_services.spotifylibrary.adapters.TracksAdapter;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;

public abstract class DialogSongFragment extends BaseFragment {

    protected Toolbar mToolbar;
    protected TracksAdapter mTracksAdapter;
    protected RecyclerView mRvTrack;
    protected String mTitle;
    protected Handler mHandler;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread that runs onCreate, which for
        // a fragment is the main thread.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_details_songs, container, false);

        mToolbar = root.findViewById(R.id.toolbar);
        // This is only an initial title. setToolBarTitle in onViewCreated runs after this, and
        // subclasses replace the title there.
        mToolbar.setTitle(R.string.title_audio_settings);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host must be an AppCompatActivity that also implements IDrawer, otherwise one of the
        // casts throws. With no activity attached, the toolbar setup is skipped.
        if(activity != null) {
            activity.setSupportActionBar(mToolbar);
            ((IDrawer) activity).onToolbarAvail(mToolbar, true, true);
        }

        ImageView imageView = root.findViewById(R.id.iv_image);
        // The image loads while the view is being built, before initViewModels runs, so loadImage
        // must not depend on view-model data.
        loadImage(imageView);

        mTracksAdapter = new TracksAdapter();
        mRvTrack = root.findViewById(R.id.rv_items_container);
        mRvTrack.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.VERTICAL, false));
        mRvTrack.setAdapter(mTracksAdapter);
        mRvTrack.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onLoadMore() {
                // The call is qualified with the outer class because the anonymous listener
                // declares its own onLoadMore.
                DialogSongFragment.this.onLoadNext();
            }
        });
        mTracksAdapter.setOnItemClickListener(getItemClickListener());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModels();
        // A null query is ignored. Any other value is kept in mSearchQuery and applied to the
        // adapter's filter.
        SearchQueryStorage.getInstance().getFilterQuery().observe(getViewLifecycleOwner(), query -> {
            if(query != null) {
                mSearchQuery = query;
                mTracksAdapter.getFilter().filter(mSearchQuery);
            }
        });

        // Each non-null current track is passed to the adapter so it can mark that row. A null
        // value leaves the previous mark in place.
        CurrentTrack.getInstance().getCurrentTrack().observe(getViewLifecycleOwner(), track -> {
            if(track != null) {
                mTracksAdapter.setCurTrack(track);
            }
        });

        setToolBarTitle();
    }

    protected abstract void initViewModels();

    /**
     * Does nothing by default, so scrolling to the end has no effect unless a subclass overrides
     * this method to load another page.
     */
    protected void onLoadNext(){

    }

    protected abstract void setToolBarTitle();
    protected abstract void loadImage(ImageView imageView);
    protected abstract OnItemClickListener<ITrack> getItemClickListener();
}
