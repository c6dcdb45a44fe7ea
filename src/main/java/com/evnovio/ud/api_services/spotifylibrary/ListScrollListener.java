package com.evnovio.ud.api_services.spotifylibrary;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list scrolled down shows one of its last items.
 */
public abstract class ListScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only downward scrolls in a linear layout count. For example, with 50 items and item 45
        // the last one visible, 45 + 5 >= 50 triggers. This can fire on each scroll step near the
        // end.
        if (dy > 0 && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= manager.getItemCount()) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
