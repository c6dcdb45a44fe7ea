/*
 * Wraps the recycler_view layout, whose root is the RecyclerView itself, exposing it both as the
 * root and as rvBase.
 */
package com.evnovio.urbandenoiser.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class RecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvBase;

  private RecyclerViewBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvBase) {
    this.rootView = rootView;
    this.rvBase = rvBase;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only. The explicit addView afterwards is what attaches the
    // list, and it requires a non-null parent.
    View view = inflater.inflate(R.layout.recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static RecyclerViewBinding bind(@NonNull View rootView) {
    // Rejects null with a message naming the parameter, since the annotation alone does not stop a
    // null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rvBase is the same object as rootView, so an adapter or layout manager set on one is seen
    // through the other.
    RecyclerView rvBase = (RecyclerView) rootView;

    return new RecyclerViewBinding((RecyclerView) rootView, rvBase);
  }
}
