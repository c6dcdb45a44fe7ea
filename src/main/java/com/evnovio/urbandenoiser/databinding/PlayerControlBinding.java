/*
 * Binds the player_control layout, a ConstraintLayout with playback buttons, a position and
 * duration readout, a time bar, a volume seek bar and the containers grouping them. The inflate
 * overloads end in bind, which looks up the seventeen child views one by one and hands them all to
 * the private constructor. A binding therefore exists only when every view was found with the
 * expected type. The fields are public and final, and callers reach the views through them
 * directly.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.evnovio.ud.views.LinearSeekBar;
import com.evnovio.urbandenoiser.R;

public final class PlayerControlBinding implements ViewBinding {
  /**
   * rootView is the ConstraintLayout passed to bind. It is private, so only getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnEqualizer;

  @NonNull
  public final ImageButton btnVisualizer;

  @NonNull
  public final ConstraintLayout controlsContainer;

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
  public final ImageButton exoRepeatToggle;

  @NonNull
  public final ImageButton exoShuffle;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageButton next;

  @NonNull
  public final ConstraintLayout playbackControls;

  @NonNull
  public final ImageButton prev;

  /**
   * This tabs is a ConstraintLayout, while FragmentViewPagerBinding types the same R.id.tabs as a
   * TabLayout. Each lookup is scoped to its own root, so the shared id does not clash.
   */
  @NonNull
  public final ConstraintLayout tabs;

  @NonNull
  public final LinearSeekBar volumeControl;

  @NonNull
  public final ConstraintLayout volumeControlContainer;

  /**
   * The constructor is private, and only bind calls it, after each argument has passed its null
   * check.
   */
  private PlayerControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnEqualizer, @NonNull ImageButton btnVisualizer,
      @NonNull ConstraintLayout controlsContainer, @NonNull TextView exoDuration,
      @NonNull ImageButton exoPause, @NonNull ImageButton exoPlay, @NonNull TextView exoPosition,
      @NonNull DefaultTimeBar exoProgress, @NonNull ImageButton exoRepeatToggle,
      @NonNull ImageButton exoShuffle, @NonNull ImageView imageView2, @NonNull ImageButton next,
      @NonNull ConstraintLayout playbackControls, @NonNull ImageButton prev,
      @NonNull ConstraintLayout tabs, @NonNull LinearSeekBar volumeControl,
      @NonNull ConstraintLayout volumeControlContainer) {
    this.rootView = rootView;
    this.btnEqualizer = btnEqualizer;
    this.btnVisualizer = btnVisualizer;
    this.controlsContainer = controlsContainer;
    this.exoDuration = exoDuration;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoRepeatToggle = exoRepeatToggle;
    this.exoShuffle = exoShuffle;
    this.imageView2 = imageView2;
    this.next = next;
    this.playbackControls = playbackControls;
    this.prev = prev;
    this.tabs = tabs;
    this.volumeControl = volumeControl;
    this.volumeControlContainer = volumeControlContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false gives the root LayoutParams from parent while the
    // returned view stays the layout root. addView then attaches it only when asked, and throws if
    // parent is null.
    View view = inflater.inflate(R.layout.player_control, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static PlayerControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's ability to constant-fold the check for
    // whether the build-time configuration is correct in the caller.
    int id;
    // The block exits only by returning the binding or by a break, and after a break id holds the
    // resource whose lookup failed. Lookups run in constructor order, so if both btn_equalizer and
    // volume_control are missing the message names btn_equalizer, and later views are never
    // searched.
    missingId: {
      id = R.id.btn_equalizer;
      ImageButton btnEqualizer = rootView.findViewById(id);
      if (btnEqualizer == null) {
        break missingId;
      }

      id = R.id.btn_visualizer;
      ImageButton btnVisualizer = rootView.findViewById(id);
      if (btnVisualizer == null) {
        break missingId;
      }

      id = R.id.controls_container;
      ConstraintLayout controlsContainer = rootView.findViewById(id);
      if (controlsContainer == null) {
        break missingId;
      }

      // exo_duration, exo_position and exo_progress are searched from the root like every other
      // id, so they may sit at any depth, including inside controls_container.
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

      // The view under exo_progress must be a DefaultTimeBar or a subclass. Any other class makes
      // the assignment throw ClassCastException instead of breaking out.
      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = rootView.findViewById(id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_repeat_toggle;
      ImageButton exoRepeatToggle = rootView.findViewById(id);
      if (exoRepeatToggle == null) {
        break missingId;
      }

      id = R.id.exo_shuffle;
      ImageButton exoShuffle = rootView.findViewById(id);
      if (exoShuffle == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.next;
      ImageButton next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.playback_controls;
      ConstraintLayout playbackControls = rootView.findViewById(id);
      if (playbackControls == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageButton prev = rootView.findViewById(id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.tabs;
      ConstraintLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.volume_control;
      // LinearSeekBar comes from com.evnovio.ud.views, so the view declared under this id must be
      // that class or a subclass.
      LinearSeekBar volumeControl = rootView.findViewById(id);
      if (volumeControl == null) {
        break missingId;
      }

      id = R.id.volume_control_container;
      ConstraintLayout volumeControlContainer = rootView.findViewById(id);
      if (volumeControlContainer == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Swapping two of the same type,
      // such as next and prev, would still compile but store each view in the wrong field.
      return new PlayerControlBinding((ConstraintLayout) rootView, btnEqualizer, btnVisualizer,
          controlsContainer, exoDuration, exoPause, exoPlay, exoPosition, exoProgress,
          exoRepeatToggle, exoShuffle, imageView2, next, playbackControls, prev, tabs, volumeControl,
          volumeControlContainer);
    }
    // getResourceName gives the full name, so a failed prev lookup, for example, yields a message
    // ending in id/prev.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
