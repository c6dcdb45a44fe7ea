/*
 * Binds the fragment_dropbox_entry layout, a CoordinatorLayout root whose app bar,
 * ConstraintLayout block, button, image, toolbar and text view are exposed as public final fields.
 * Either inflate path ends in bind, which resolves the six ids in a fixed order. It either returns
 * a fully populated instance or throws a NullPointerException naming the first id it could not
 * find. getRoot returns the root typed as CoordinatorLayout.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.evnovio.urbandenoiser.R;

public final class FragmentDropboxEntryBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, whose CoordinatorLayout return type narrows the
   * ViewBinding signature.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout blockToAuth;

  @NonNull
  public final Button btnAuthDropbox;

  @NonNull
  public final ImageView ivDropbox;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDescription;

  private FragmentDropboxEntryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ConstraintLayout blockToAuth,
      @NonNull Button btnAuthDropbox, @NonNull ImageView ivDropbox, @NonNull Toolbar toolbar,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.blockToAuth = blockToAuth;
    this.btnAuthDropbox = btnAuthDropbox;
    this.ivDropbox = ivDropbox;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDropboxEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout params from a container and is left detached for
    // the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDropboxEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself; attaching is done by hand
    // afterwards so bind still receives that root.
    View root = inflater.inflate(R.layout.fragment_dropbox_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDropboxEntryBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its id.
    int id;
    // Lookups run in the order written, so if both iv_dropbox and tv_description were absent the
    // message would name iv_dropbox only.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.block_to_auth;
      ConstraintLayout blockToAuth = rootView.findViewById(id);
      if (blockToAuth == null) {
        break missingId;
      }

      id = R.id.btn_auth_dropbox;
      Button btnAuthDropbox = rootView.findViewById(id);
      if (btnAuthDropbox == null) {
        break missingId;
      }

      id = R.id.iv_dropbox;
      ImageView ivDropbox = rootView.findViewById(id);
      if (ivDropbox == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a CoordinatorLayout.
      return new FragmentDropboxEntryBinding((CoordinatorLayout) rootView, appBar, blockToAuth,
          btnAuthDropbox, ivDropbox, toolbar, tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
