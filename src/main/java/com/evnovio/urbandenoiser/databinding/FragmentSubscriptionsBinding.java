/*
 * Binds R.layout.fragment_subscriptions to twelve typed views under a ConstraintLayout root: two
 * Buttons, a nested ConstraintLayout, a ProgressBar, a LinearLayout and seven TextViews. inflate
 * builds the tree and calls bind, bind finds every view in a fixed order, and the private
 * constructor stores them. If any lookup returns null, bind throws a NullPointerException naming
 * that id. Every public field of a returned binding is therefore non-null, and callers read the
 * fields directly.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnMonth;

  @NonNull
  public final Button btnTrial;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView descriptionOffer;

  @NonNull
  public final ProgressBar pbPurchaseUnavailable;

  @NonNull
  public final LinearLayout purchaseBlock;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleOffer;

  @NonNull
  public final TextView tvBannerTimer;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final TextView tvWarranty;

  /**
   * Private and unchecked. Seven arguments are TextViews and two are Buttons, so swapping
   * same-typed parameters in the call from bind would compile but bind fields to the wrong views.
   */
  private FragmentSubscriptionsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnMonth,
      @NonNull Button btnTrial, @NonNull ConstraintLayout container,
      @NonNull TextView descriptionOffer, @NonNull ProgressBar pbPurchaseUnavailable,
      @NonNull LinearLayout purchaseBlock, @NonNull TextView title, @NonNull TextView titleOffer,
      @NonNull TextView tvBannerTimer, @NonNull TextView tvPrivacy, @NonNull TextView tvTerms,
      @NonNull TextView tvWarranty) {
    this.rootView = rootView;
    this.btnMonth = btnMonth;
    this.btnTrial = btnTrial;
    this.container = container;
    this.descriptionOffer = descriptionOffer;
    this.pbPurchaseUnavailable = pbPurchaseUnavailable;
    this.purchaseBlock = purchaseBlock;
    this.title = title;
    this.titleOffer = titleOffer;
    this.tvBannerTimer = tvBannerTimer;
    this.tvPrivacy = tvPrivacy;
    this.tvTerms = tvTerms;
    this.tvWarranty = tvWarranty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent leaves the tree detached, with the root's layout parameters unresolved, for the
   * caller to place.
   */
  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches, so the layout root rather than parent reaches bind. Attaching
   * happens through addView only when requested, and that needs a non-null parent.
   */
  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_month;
      Button btnMonth = rootView.findViewById(id);
      if (btnMonth == null) {
        break missingId;
      }

      id = R.id.btn_trial;
      Button btnTrial = rootView.findViewById(id);
      if (btnTrial == null) {
        break missingId;
      }

      // findViewById also checks rootView itself, so container is the same object as the root only
      // if the root carries this id.
      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.description_offer;
      TextView descriptionOffer = rootView.findViewById(id);
      if (descriptionOffer == null) {
        break missingId;
      }

      id = R.id.pb_purchase_unavailable;
      ProgressBar pbPurchaseUnavailable = rootView.findViewById(id);
      if (pbPurchaseUnavailable == null) {
        break missingId;
      }

      id = R.id.purchase_block;
      LinearLayout purchaseBlock = rootView.findViewById(id);
      if (purchaseBlock == null) {
        break missingId;
      }

      // Only one view is bound per id, so if the tree repeats an id as common as title, just one
      // of those views ends up in this field.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_offer;
      TextView titleOffer = rootView.findViewById(id);
      if (titleOffer == null) {
        break missingId;
      }

      id = R.id.tv_banner_timer;
      TextView tvBannerTimer = rootView.findViewById(id);
      if (tvBannerTimer == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = rootView.findViewById(id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.tv_warranty;
      TextView tvWarranty = rootView.findViewById(id);
      if (tvWarranty == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The root is cast to ConstraintLayout, the
      // same type as the container argument next to it, so the two are easy to confuse when
      // editing this list.
      return new FragmentSubscriptionsBinding((ConstraintLayout) rootView, btnMonth, btnTrial,
          container, descriptionOffer, pbPurchaseUnavailable, purchaseBlock, title, titleOffer,
          tvBannerTimer, tvPrivacy, tvTerms, tvWarranty);
    }
    // The name is resolved through the root's own Resources, so the message shows the full
    // package:id/entry form of whichever id stopped the lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
