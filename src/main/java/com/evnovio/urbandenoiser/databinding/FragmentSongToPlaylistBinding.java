/*
 * Binds R.layout.fragment_song_to_playlist to a CoordinatorLayout root holding a
 * FloatingActionButton and a RecyclerView. Calls always run inflate, then bind, then the private
 * constructor. bind checks fab_create_playlist before rv_playlist and throws a
 * NullPointerException naming the first one absent, so no field of a returned binding is null.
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

public final class FragmentSongToPlaylistBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabCreatePlaylist;

  @NonNull
  public final RecyclerView rvPlaylist;

  private FragmentSongToPlaylistBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabCreatePlaylist, @NonNull RecyclerView rvPlaylist) {
    this.rootView = rootView;
    this.fabCreatePlaylist = fabCreatePlaylist;
    this.rvPlaylist = rvPlaylist;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongToPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so layout parameters on the layout's root element are not resolved
    // against a container, and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSongToPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, because that form would return parent rather than the
    // layout root that bind casts; when attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.fragment_song_to_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree that contains both ids, including one inflated by other means. If both are
   * missing, only fab_create_playlist is reported, because the checks stop at the first failure.
   */
  @NonNull
  public static FragmentSongToPlaylistBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.fab_create_playlist;
      FloatingActionButton fabCreatePlaylist = rootView.findViewById(id);
      if (fabCreatePlaylist == null) {
        break missingId;
      }

      id = R.id.rv_playlist;
      RecyclerView rvPlaylist = rootView.findViewById(id);
      if (rvPlaylist == null) {
        break missingId;
      }

      // Casts the root to CoordinatorLayout, so the layout's root element must be of that type or
      // a ClassCastException follows.
      return new FragmentSongToPlaylistBinding((CoordinatorLayout) rootView, fabCreatePlaylist,
          rvPlaylist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
