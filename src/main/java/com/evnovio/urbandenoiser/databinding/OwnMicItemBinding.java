/*
 * Wraps the own_mic_item layout, whose root is a lone CheckedTextView that serves as both the root
 * and the text1 field.
 */
package com.evnovio.urbandenoiser.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class OwnMicItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private OwnMicItemBinding(@NonNull CheckedTextView rootView, @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static OwnMicItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OwnMicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent leaves the view without LayoutParams. attachToParent true with a null parent
    // throws from addView.
    View view = inflater.inflate(R.layout.own_mic_item, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static OwnMicItemBinding bind(@NonNull View rootView) {
    // Guards against a null argument that the annotation cannot stop at run time. Any other View
    // that is not a CheckedTextView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CheckedTextView text1 = (CheckedTextView) rootView;

    return new OwnMicItemBinding((CheckedTextView) rootView, text1);
  }
}
