/*
 * Wraps the refreshable list layout, giving typed access to its floating action button, its
 * recycler view and the SwipeRefreshLayout around them under a CoordinatorLayout root. The inflate
 * overloads create the view tree and pass it to bind, which finds fab, rv_items_container and
 * swipe_refresh in that order. bind constructs the binding only after every lookup returns a view.
 * Otherwise it throws a NullPointerException naming the first id not found, so a returned instance
 * never holds a null field.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnovio.urbandenoiser.R;

public final class FragmentRefreshedItemsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final RecyclerView rvItemsContainer;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    private FragmentRefreshedItemsBinding(@NonNull CoordinatorLayout rootView, @NonNull FloatingActionButton fab,
            @NonNull RecyclerView rvItemsContainer, @NonNull SwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.fab = fab;
        this.rvItemsContainer = rvItemsContainer;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRefreshedItemsBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attaching, leaving the caller to place the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRefreshedItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is told not to attach, so the parent only shapes layout parameters.
        // Attaching happens below, and needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_refreshed_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRefreshedItemsBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported.
        int id;
        // A break from any check skips the return below and goes to the error path, with id set to
        // the failed lookup.
        missingId: {
            id = R.id.fab;
            FloatingActionButton fab = rootView.findViewById(id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.rv_items_container;
            RecyclerView rvItemsContainer = rootView.findViewById(id);
            if (rvItemsContainer == null) {
                break missingId;
            }

            // findViewById searches the whole tree under rootView, so swipe_refresh is found
            // whether it wraps the list or sits elsewhere below the root.
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so the layout's top-level view must be a
            // CoordinatorLayout or this throws ClassCastException.
            return new FragmentRefreshedItemsBinding((CoordinatorLayout) rootView, fab, rvItemsContainer,
                    swipeRefresh);
        }
        // getResourceName turns the failed numeric id into its resource name. A layout missing
        // only swipe_refresh yields a message ending in id/swipe_refresh.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
