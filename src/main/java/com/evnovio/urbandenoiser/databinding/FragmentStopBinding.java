/*
 * Binds R.layout.fragment_stop to its ConstraintLayout root and three required views: a Button, a
 * Toolbar and a TextView. inflate creates the tree and passes it to bind, which looks the three up
 * in order and builds the binding only when all of them exist. The first one missing ends the call
 * with a NullPointerException carrying its resource name.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentStopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAllow;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvRequirePermission;

  private FragmentStopBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAllow,
      @NonNull Toolbar toolbar, @NonNull TextView tvRequirePermission) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.toolbar = toolbar;
    this.tvRequirePermission = tvRequirePermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStopBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned binding's root is detached and keeps no layout parameters
    // resolved from a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the layout root is what bind receives; addView runs only
   * when asked, so attachToParent true with a null parent throws.
   */
  @NonNull
  public static FragmentStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Worked case: if btn_allow is found but toolbar is not, the sequence breaks with id still equal
   * to R.id.toolbar, tv_require_permission is never looked up, and the message is the fixed prefix
   * followed by the package:id/toolbar name.
   */
  @NonNull
  public static FragmentStopBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_allow;
      Button btnAllow = rootView.findViewById(id);
      if (btnAllow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_require_permission;
      TextView tvRequirePermission = rootView.findViewById(id);
      if (tvRequirePermission == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, and it runs only after all three
      // lookups return non-null.
      return new FragmentStopBinding((ConstraintLayout) rootView, btnAllow, toolbar,
          tvRequirePermission);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
