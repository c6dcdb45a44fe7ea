/*
 * Binds the inventory_item layout, a CardView holding a guideline and three text views for an
 * item's title, description and price. A caller inflates through either inflate overload or passes
 * an existing card to bind. bind resolves the four children in turn and either builds the binding
 * or throws, naming the first missing id.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class InventoryItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView skuDescription;

  @NonNull
  public final AppCompatTextView skuPrice;

  @NonNull
  public final AppCompatTextView skuTitle;

  private InventoryItemBinding(@NonNull CardView rootView, @NonNull Guideline guideline,
      @NonNull AppCompatTextView skuDescription, @NonNull AppCompatTextView skuPrice,
      @NonNull AppCompatTextView skuTitle) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.skuDescription = skuDescription;
    this.skuPrice = skuPrice;
    this.skuTitle = skuTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static InventoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InventoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate(inflater) reaches this line with parent null and attachToParent false, so the card
    // comes back unattached and without parent LayoutParams.
    View view = inflater.inflate(R.layout.inventory_item, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static InventoryItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's ability to constant-fold the check for
    // whether the build-time configuration is correct in the caller.
    int id;
    // findViewById searches the card and all its descendants, and its generic result is cast to
    // the variable's type. A view of another class under one of these ids therefore fails with
    // ClassCastException instead of breaking out.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.skuDescription;
      AppCompatTextView skuDescription = rootView.findViewById(id);
      if (skuDescription == null) {
        break missingId;
      }

      id = R.id.skuPrice;
      AppCompatTextView skuPrice = rootView.findViewById(id);
      if (skuPrice == null) {
        break missingId;
      }

      id = R.id.skuTitle;
      AppCompatTextView skuTitle = rootView.findViewById(id);
      if (skuTitle == null) {
        break missingId;
      }

      return new InventoryItemBinding((CardView) rootView, guideline, skuDescription, skuPrice,
          skuTitle);
    }
    // getResourceName turns the failed id into its full resource name. For example, a failed
    // skuPrice lookup yields a message ending in id/skuPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
