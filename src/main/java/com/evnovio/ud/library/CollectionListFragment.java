package com.evnovio.ud.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A refreshable, filtered list of the library's albums or artists; a tap posts the message that
 * opens the item's songs.
 */
public abstract class CollectionListFragment<T, A extends RecyclerView.Adapter<?> & Filterable> extends BaseFragment {

    protected A mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_refreshed_items, container, false);
        // The list has no promo button.
        root.findViewById(R.id.fab).setVisibility(View.GONE);
        mRefreshLayout = root.findViewById(R.id.swipe_refresh);
        mRefreshLayout.setOnRefreshListener(this::refresh);
        RecyclerView list = root.findViewById(R.id.rv_items_container);
        list.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.VERTICAL, false));
        mAdapter = createAdapter((items, position) -> EventBus.getDefault().post(detailsOf(items.get(position))));
        list.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getItems().observe(getViewLifecycleOwner(), items -> {
            mRefreshLayout.setRefreshing(false);
            if (items != null) {
                update(items);
                mAdapter.getFilter().filter(mSearchQuery);
            }
        });
        SearchQueryStorage.getInstance().getFilterQuery().observe(getViewLifecycleOwner(), query -> {
            if (query != null) {
                mSearchQuery = query;
                mAdapter.getFilter().filter(mSearchQuery);
            }
        });
    }

    protected abstract A createAdapter(OnItemClickListener<T> listener);

    protected abstract LiveData<List<T>> getItems();

    protected abstract void update(List<T> items);

    /** The bus message that opens the songs of the item. */
    protected abstract Object detailsOf(T item);

    protected abstract void refresh();
}
