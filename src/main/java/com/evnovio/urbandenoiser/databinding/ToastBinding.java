/*
 * Binds the toast layout: a ConstraintLayout root, exposed both as rootView and as
 * toastLayoutRoot, and a TextView found under R.id.text.
 */
package com.evnovio.urbandenoiser.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class ToastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final ConstraintLayout toastLayoutRoot;

  private ToastBinding(@NonNull ConstraintLayout rootView, @NonNull TextView text,
      @NonNull ConstraintLayout toastLayoutRoot) {
    this.rootView = rootView;
    this.text = text;
    this.toastLayoutRoot = toastLayoutRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets parent's LayoutParams and stays
    // the view passed to bind.
    View view = inflater.inflate(R.layout.toast, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ToastBinding bind(@NonNull View rootView) {
    // There is no explicit null check on rootView. A null argument fails at the first findViewById
    // call with a NullPointerException that carries no id.
    int id;
    missingId: {
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // toastLayoutRoot is the root itself, so it is only cast and needs no lookup or null check.
      ConstraintLayout toastLayoutRoot = (ConstraintLayout) rootView;

      return new ToastBinding((ConstraintLayout) rootView, text, toastLayoutRoot);
    }
    // Reached only when the text lookup fails, so the message always names the text id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
