/*
 * Binds the player_mini layout, a CoordinatorLayout holding a song title, play and pause buttons,
 * a position and duration readout, a time bar and a LinearLayout named controls. Inflate and bind
 * follow the same path as the other bindings here. bind resolves seven children in order, and a
 * missing one stops the lookup and raises a NullPointerException naming its id.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.evnovio.urbandenoiser.R;

public final class PlayerMiniBinding implements ViewBinding {
  /**
   * getRoot returns this CoordinatorLayout, and the cast in bind guarantees its type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout controls;

  /**
   * These exo fields use the same ids as PlayerControlBinding, so code handling either layout can
   * look them up by the same R.id values.
   */
  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final TextView tvSongTitle;

  private PlayerMiniBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout controls,
      @NonNull TextView exoDuration, @NonNull ImageButton exoPause, @NonNull ImageButton exoPlay,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress,
      @NonNull TextView tvSongTitle) {
    this.rootView = rootView;
    this.controls = controls;
    this.exoDuration = exoDuration;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.tvSongTitle = tvSongTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerMiniBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets parent's LayoutParams when parent is non-null. attachToParent true with parent
    // null throws at addView.
    View view = inflater.inflate(R.layout.player_mini, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static PlayerMiniBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's ability to constant-fold the check for
    // whether the build-time configuration is correct in the caller.
    int id;
    // Once a child is missing, id stays at that child's id and the remaining lookups are skipped.
    // For example, a missing exo_play means exo_position, exo_progress and tv_song_title are never
    // searched.
    missingId: {
      id = R.id.controls;
      LinearLayout controls = rootView.findViewById(id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = rootView.findViewById(id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageButton exoPause = rootView.findViewById(id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageButton exoPlay = rootView.findViewById(id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = rootView.findViewById(id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      // The time bar must be a DefaultTimeBar or a subclass, and any other class throws
      // ClassCastException here.
      DefaultTimeBar exoProgress = rootView.findViewById(id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.tv_song_title;
      TextView tvSongTitle = rootView.findViewById(id);
      if (tvSongTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given a view that is not a
      // CoordinatorLayout, even when every child was found.
      return new PlayerMiniBinding((CoordinatorLayout) rootView, controls, exoDuration, exoPause,
          exoPlay, exoPosition, exoProgress, tvSongTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
