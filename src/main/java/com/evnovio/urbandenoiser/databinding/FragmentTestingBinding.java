/*
 * Binds R.layout.fragment_testing to a ConstraintLayout root and five required views: a
 * ConstraintLayout, two Buttons, a LinearLayout and an ImageView. Calls run inflate, then bind,
 * then the private constructor. bind checks btn_container, btn_next_frequency, btn_start,
 * container_frequencies and iv_headphone in that order and stops at the first absent one with a
 * NullPointerException naming it. A returned binding therefore has every field set, and its root
 * is reached through getRoot.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentTestingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnContainer;

  @NonNull
  public final Button btnNextFrequency;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final LinearLayout containerFrequencies;

  @NonNull
  public final ImageView ivHeadphone;

  /**
   * Private and unchecked. btnNextFrequency and btnStart share the Button type, so swapping them
   * in the call from bind would compile yet bind each field to the other button.
   */
  private FragmentTestingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnContainer, @NonNull Button btnNextFrequency,
      @NonNull Button btnStart, @NonNull LinearLayout containerFrequencies,
      @NonNull ImageView ivHeadphone) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.btnNextFrequency = btnNextFrequency;
    this.btnStart = btnStart;
    this.containerFrequencies = containerFrequencies;
    this.ivHeadphone = ivHeadphone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestingBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the caller gets a detached tree and must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  /**
   * Never attaches during inflation, because that would return parent instead of the layout root
   * that bind casts; when attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static FragmentTestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_testing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: on a tree where btn_start is missing, the first two lookups succeed, id is left at
   * R.id.btn_start, and container_frequencies and iv_headphone are never searched before the
   * exception.
   */
  @NonNull
  public static FragmentTestingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_container;
      ConstraintLayout btnContainer = rootView.findViewById(id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.btn_next_frequency;
      Button btnNextFrequency = rootView.findViewById(id);
      if (btnNextFrequency == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.container_frequencies;
      LinearLayout containerFrequencies = rootView.findViewById(id);
      if (containerFrequencies == null) {
        break missingId;
      }

      id = R.id.iv_headphone;
      ImageView ivHeadphone = rootView.findViewById(id);
      if (ivHeadphone == null) {
        break missingId;
      }

      // Runs only when all five views were found; the cast requires the layout root itself to be a
      // ConstraintLayout, separate from the btnContainer lookup.
      return new FragmentTestingBinding((ConstraintLayout) rootView, btnContainer,
          btnNextFrequency, btnStart, containerFrequencies, ivHeadphone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
