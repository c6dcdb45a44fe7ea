/*
 * Wraps the menu_item layout, whose root is itself the single TextView, so no child lookup is
 * needed.
 */
package com.evnovio.urbandenoiser.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTitle;

  private MenuItemBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.menu_item, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static MenuItemBinding bind(@NonNull View rootView) {
    // The parameter is annotated non-null, but a null can still arrive at run time. This check
    // fails at once with a message naming the parameter, and the ConstantConditions suppression
    // silences the warning such a check on a non-null parameter draws.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvTitle and rootView are the same object, so changes made through either field show on the
    // one view.
    TextView tvTitle = (TextView) rootView;

    return new MenuItemBinding((TextView) rootView, tvTitle);
  }
}
