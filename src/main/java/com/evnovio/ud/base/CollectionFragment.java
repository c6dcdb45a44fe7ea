/*
 * Base for fragments that show a refreshable, filterable list of items. onCreateView builds the
 * swipe-refresh layout, the adapter and the RecyclerView, and routes refresh, scroll-to-end and
 * item clicks to subclass hooks. onViewCreated then calls initViewModels and subscribes to the
 * shared filter query. The adapter must exist before that subscription, because the observer
 * filters it directly.
 */
package com.evnovio.ud.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.api_services.spotifylibrary.ListScrollListener;
import com.evnovio.ud.api_services.spotifylibrary.adapters.BaseItemsAdapter;
import com.evnovio.ud.models.IItem;
import com.evnovio.urbandenoiser.R;

public abstract class CollectionFragment extends BaseFragment {

    protected RecyclerView mRvCollection;
    protected SwipeRefreshLayout mRefreshLayout;
    protected BaseItemsAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_refreshed_items, container, false);

        mRefreshLayout = root.findViewById(R.id.swipe_refresh);
        // A swipe calls the subclass's refresh. That method must clear the layout's refreshing
        // indicator itself, since nothing here resets it.
        mRefreshLayout.setOnRefreshListener(this::refresh);

        // Every collection uses the same artist row layout. Only the placeholder image that each
        // subclass returns from getPlaceHolder differs.
        mAdapter = new BaseItemsAdapter(R.layout.a_item_artist);
        mAdapter.setPlaceHolderId(getPlaceHolder());
        mRvCollection = root.findViewById(R.id.rv_items_container);
        mRvCollection.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.VERTICAL, false));
        mRvCollection.setAdapter(mAdapter);
        // ListScrollListener calls onLoadMore when the list scrolls near its end, and that call is
        // forwarded to the subclass's paging hook.
        mRvCollection.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onLoadMore() {
                onLoadNext();
            }
        });
        mAdapter.setOnItemClickListener(getItemClickListener());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View models are set up before the filter observer is attached. An already-stored query
        // can then filter the adapter as soon as data arrives.
        initViewModels();
        SearchQueryStorage.getInstance().getFilterQuery().observe(getViewLifecycleOwner(), query -> {
            // A null query leaves the current filter in place. Any non-null value, including an
            // empty string, is stored and applied to the adapter.
            if(query != null) {
                mSearchQuery = query;
                mAdapter.getFilter().filter(mSearchQuery);
            }
        });
    }

    protected abstract void initViewModels();

    protected abstract void onLoadNext();

    protected abstract void refresh();

    protected abstract OnItemClickListener<IItem> getItemClickListener();

    protected abstract int getPlaceHolder();
}
