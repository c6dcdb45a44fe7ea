/*
 * Binds the fragment_make_purchase layout, a LinearLayoutCompat root with a button, a RecyclerView
 * and a toolbar. The inflate methods produce the root and pass it to bind, which checks the three
 * ids in order. bind either returns a binding with every field non-null or throws naming the first
 * absent id.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentMakePurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button managePurchase;

  @NonNull
  public final RecyclerView subsInventory;

  @NonNull
  public final Toolbar toolbar;

  private FragmentMakePurchaseBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button managePurchase, @NonNull RecyclerView subsInventory,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.managePurchase = managePurchase;
    this.subsInventory = subsInventory;
    this.toolbar = toolbar;
  }

  /**
   * Overrides the ViewBinding method with the narrower LinearLayoutCompat return type, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMakePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMakePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the inflater return the layout root rather than the
    // parent; the optional attach is then done by addView, which needs parent non-null.
    View root = inflater.inflate(R.layout.fragment_make_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMakePurchaseBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its id.
    int id;
    // If managePurchase is absent, subsInventory and toolbar are never searched and managePurchase
    // is reported.
    missingId: {
      id = R.id.managePurchase;
      Button managePurchase = rootView.findViewById(id);
      if (managePurchase == null) {
        break missingId;
      }

      id = R.id.subsInventory;
      RecyclerView subsInventory = rootView.findViewById(id);
      if (subsInventory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayoutCompat.
      return new FragmentMakePurchaseBinding((LinearLayoutCompat) rootView, managePurchase,
          subsInventory, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
