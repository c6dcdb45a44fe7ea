/*
 * Binds the fragment_my_profile layout, a ConstraintLayout root that holds a button, a GraphView,
 * a text view, an image and a toolbar. Either inflate method returns bind applied to the freshly
 * inflated root. bind resolves the five ids one by one and builds the binding only when all are
 * present. A missing id ends in a NullPointerException, so a returned binding never holds a null
 * view.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.ud.views.GraphView;
import com.evnovio.urbandenoiser.R;

public final class FragmentMyProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnStartTest;

  @NonNull
  public final GraphView myProfileRightGraphView;

  @NonNull
  public final TextView profileDescription;

  @NonNull
  public final ImageView profileIcon;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so only bind constructs instances, and only with views it has confirmed non-null.
   */
  private FragmentMyProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnStartTest, @NonNull GraphView myProfileRightGraphView,
      @NonNull TextView profileDescription, @NonNull ImageView profileIcon,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnStartTest = btnStartTest;
    this.myProfileRightGraphView = myProfileRightGraphView;
    this.profileDescription = profileDescription;
    this.profileIcon = profileIcon;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The call never attaches, because attaching would make it return the parent instead of the
    // layout root. When attachToParent is true the root is added afterwards, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyProfileBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its id.
    int id;
    // Ids are tried in the order written, and id is reassigned before each lookup; if profile_icon
    // and toolbar were both missing, only profile_icon would be named.
    missingId: {
      id = R.id.btn_start_test;
      Button btnStartTest = rootView.findViewById(id);
      if (btnStartTest == null) {
        break missingId;
      }

      id = R.id.my_profile_right_graphView;
      GraphView myProfileRightGraphView = rootView.findViewById(id);
      if (myProfileRightGraphView == null) {
        break missingId;
      }

      id = R.id.profile_description;
      TextView profileDescription = rootView.findViewById(id);
      if (profileDescription == null) {
        break missingId;
      }

      id = R.id.profile_icon;
      ImageView profileIcon = rootView.findViewById(id);
      if (profileIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new FragmentMyProfileBinding((ConstraintLayout) rootView, btnStartTest,
          myProfileRightGraphView, profileDescription, profileIcon, toolbar);
    }
    // getResourceName expands the int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
