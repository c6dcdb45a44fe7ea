/*
 * Binds the fragment_instructions layout, a RelativeLayout root with a button and a LinearLayout,
 * through public final fields filled by bind. Both inflate methods funnel into bind, which throws
 * if either id is missing from the tree.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentInstructionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button beginBtn;

  @NonNull
  public final LinearLayout dotsContainer;

  /**
   * Private, so instances come only from bind after both views are found.
   */
  private FragmentInstructionsBinding(@NonNull RelativeLayout rootView, @NonNull Button beginBtn,
      @NonNull LinearLayout dotsContainer) {
    this.rootView = rootView;
    this.beginBtn = beginBtn;
    this.dotsContainer = dotsContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root, not the parent, reaches bind; attaching happens in
    // the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstructionsBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.beginBtn;
      Button beginBtn = rootView.findViewById(id);
      if (beginBtn == null) {
        break missingId;
      }

      id = R.id.dotsContainer;
      LinearLayout dotsContainer = rootView.findViewById(id);
      if (dotsContainer == null) {
        break missingId;
      }

      // If rootView is not a RelativeLayout the cast throws ClassCastException.
      return new FragmentInstructionsBinding((RelativeLayout) rootView, beginBtn, dotsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
