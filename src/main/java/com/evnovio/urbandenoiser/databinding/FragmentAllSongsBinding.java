/*
 * Binds the all-songs fragment layout: a CoordinatorLayout root with a Material
 * FloatingActionButton and a RecyclerView. bind finds fab first and then rv_all_songs, and throws
 * NullPointerException with the resource name of whichever is missing first.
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

public final class FragmentAllSongsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final RecyclerView rvAllSongs;

    private FragmentAllSongsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FloatingActionButton fab, @NonNull RecyclerView rvAllSongs) {
        this.rootView = rootView;
        this.fab = fab;
        this.rvAllSongs = rvAllSongs;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAllSongsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAllSongsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params during inflation. The explicit addView below
        // attaches the view when requested and requires parent to be non-null in that case.
        View root = inflater.inflate(R.layout.fragment_all_songs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAllSongsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.fab;
            // If both views are absent the message names fab, since the block breaks out at the
            // first failed lookup.
            FloatingActionButton fab = rootView.findViewById(id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.rv_all_songs;
            RecyclerView rvAllSongs = rootView.findViewById(id);
            if (rvAllSongs == null) {
                break missingId;
            }

            // The root cast comes last, so a missing child is reported before a wrong root type
            // is.
            return new FragmentAllSongsBinding((CoordinatorLayout) rootView, fab, rvAllSongs);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
