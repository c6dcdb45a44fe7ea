/*
 * Binds the fragment_player_effects layout, a ConstraintLayout root holding a ConstraintLayout
 * block, a button, a FrameLayout, an EffectsControllerView, a text view and a VisualizerView. Both
 * inflate methods pass the inflated root to bind, which searches for the six ids in a fixed order.
 * It returns a binding with every field set only when all six are found, and otherwise throws a
 * NullPointerException naming the first one missing.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.ud.views.EffectsControllerView;
import com.evnovio.ud.views.VisualizerView;
import com.evnovio.urbandenoiser.R;

public final class FragmentPlayerEffectsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout blockForPermission;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final FrameLayout containerVisualizer;

  @NonNull
  public final EffectsControllerView effectsController;

  @NonNull
  public final TextView textView;

  @NonNull
  public final VisualizerView visualizer;

  /**
   * Private; bind is the only caller and passes only views it has checked.
   */
  private FragmentPlayerEffectsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout blockForPermission, @NonNull Button btnOk,
      @NonNull FrameLayout containerVisualizer, @NonNull EffectsControllerView effectsController,
      @NonNull TextView textView, @NonNull VisualizerView visualizer) {
    this.rootView = rootView;
    this.blockForPermission = blockForPermission;
    this.btnOk = btnOk;
    this.containerVisualizer = containerVisualizer;
    this.effectsController = effectsController;
    this.textView = textView;
    this.visualizer = visualizer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerEffectsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerEffectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout root, which bind needs, rather than the
    // parent; the parent still supplies layout params. With attachToParent true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.fragment_player_effects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerEffectsBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its id.
    int id;
    // Because id is reassigned just before each lookup, it holds the failing id after a break. If
    // container_visualizer is absent, effects_controller and the later ids are never searched and
    // container_visualizer is reported.
    missingId: {
      id = R.id.block_for_permission;
      ConstraintLayout blockForPermission = rootView.findViewById(id);
      if (blockForPermission == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.container_visualizer;
      FrameLayout containerVisualizer = rootView.findViewById(id);
      if (containerVisualizer == null) {
        break missingId;
      }

      id = R.id.effects_controller;
      EffectsControllerView effectsController = rootView.findViewById(id);
      if (effectsController == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.visualizer;
      VisualizerView visualizer = rootView.findViewById(id);
      if (visualizer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentPlayerEffectsBinding((ConstraintLayout) rootView, blockForPermission,
          btnOk, containerVisualizer, effectsController, textView, visualizer);
    }
    // getResourceName gives the id's package:type/entry name, which concat appends to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
