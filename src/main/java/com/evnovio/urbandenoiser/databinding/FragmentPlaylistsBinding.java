/*
 * Holds typed references to the playlists layout's floating action button and recycler view, so
 * callers need no lookups of their own. Both inflate overloads end in bind. bind looks up each
 * required child by id and calls the private constructor only once all are found. A missing child
 * stops construction with an exception that names its id, so a built instance never holds a null
 * view.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnovio.urbandenoiser.R;

public final class FragmentPlaylistsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final RecyclerView rvPlaylist;

    private FragmentPlaylistsBinding(@NonNull CoordinatorLayout rootView, @NonNull FloatingActionButton fab,
            @NonNull RecyclerView rvPlaylist) {
        this.rootView = rootView;
        this.fab = fab;
        this.rvPlaylist = rvPlaylist;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPlaylistsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPlaylistsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false here and adding the view below lets parent supply layout parameters while
        // attaching stays under the caller's control. When attachToParent is true, parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_playlists, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlaylistsBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported.
        int id;
        missingId: {
            id = R.id.fab;
            FloatingActionButton fab = rootView.findViewById(id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.rv_playlist;
            RecyclerView rvPlaylist = rootView.findViewById(id);
            if (rvPlaylist == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a CoordinatorLayout. Any other root type
            // throws ClassCastException here, after the child checks have passed.
            return new FragmentPlaylistsBinding((CoordinatorLayout) rootView, fab, rvPlaylist);
        }
        // Reached only by a break, so id holds the first id whose lookup failed. For example, a
        // layout lacking rv_playlist leaves id at R.id.rv_playlist, and getResourceName turns it
        // into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
