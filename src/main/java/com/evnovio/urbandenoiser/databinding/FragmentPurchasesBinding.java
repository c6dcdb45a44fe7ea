/*
 * Exposes the subscription screen's views as public final fields: a management button, week and
 * month item containers with their status icons and texts, a toolbar and a description text, all
 * under a ConstraintLayout root. inflate builds the view tree and passes its root to bind. bind
 * looks up ten ids in a fixed order and calls the private constructor only when every one resolves
 * to a view. The first id that fails ends the search, and its resource name goes into a thrown
 * NullPointerException, so a returned binding has every field set.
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

import com.evnovio.urbandenoiser.R;

public final class FragmentPurchasesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button bntSubscriptionManagement;

    @NonNull
    public final ConstraintLayout itemMonth;

    @NonNull
    public final ConstraintLayout itemWeek;

    @NonNull
    public final ImageView ivIconStatusMonth;

    @NonNull
    public final ImageView ivIconStatusWeek;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvDescriptionWeek;

    @NonNull
    public final TextView tvPurchaseDescription;

    @NonNull
    public final TextView tvPurchaseTitleMonth;

    @NonNull
    public final TextView tvTitleWeek;

    /**
     * Takes the root plus ten views in the exact order bind collects them. Several neighbouring
     * parameters share a type, such as the two ConstraintLayout items, the two ImageView icons and
     * four TextViews, so a misordered call would still compile.
     */
    private FragmentPurchasesBinding(@NonNull ConstraintLayout rootView, @NonNull Button bntSubscriptionManagement,
            @NonNull ConstraintLayout itemMonth, @NonNull ConstraintLayout itemWeek, @NonNull ImageView ivIconStatusMonth,
            @NonNull ImageView ivIconStatusWeek, @NonNull Toolbar toolbar, @NonNull TextView tvDescriptionWeek,
            @NonNull TextView tvPurchaseDescription, @NonNull TextView tvPurchaseTitleMonth,
            @NonNull TextView tvTitleWeek) {
        this.rootView = rootView;
        this.bntSubscriptionManagement = bntSubscriptionManagement;
        this.itemMonth = itemMonth;
        this.itemWeek = itemWeek;
        this.ivIconStatusMonth = ivIconStatusMonth;
        this.ivIconStatusWeek = ivIconStatusWeek;
        this.toolbar = toolbar;
        this.tvDescriptionWeek = tvDescriptionWeek;
        this.tvPurchaseDescription = tvPurchaseDescription;
        this.tvPurchaseTitleMonth = tvPurchaseTitleMonth;
        this.tvTitleWeek = tvTitleWeek;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPurchasesBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and attachToParent false, so the returned root is unattached
        // and has no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPurchasesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching the root. attachToParent is honoured by
        // the addView below instead, which requires parent to be non-null in that case.
        View root = inflater.inflate(R.layout.fragment_purchases, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPurchasesBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported.
        int id;
        // Every null check below breaks out of this block, which skips the return and falls
        // through to the exception built from id.
        missingId: {
            id = R.id.bnt_subscription_management;
            Button bntSubscriptionManagement = rootView.findViewById(id);
            if (bntSubscriptionManagement == null) {
                break missingId;
            }

            // item_month and item_week are fetched as ConstraintLayout, the same type as the root.
            // findViewById also tests rootView itself, so the root's own id would match here.
            id = R.id.item_month;
            ConstraintLayout itemMonth = rootView.findViewById(id);
            if (itemMonth == null) {
                break missingId;
            }

            id = R.id.item_week;
            ConstraintLayout itemWeek = rootView.findViewById(id);
            if (itemWeek == null) {
                break missingId;
            }

            id = R.id.iv_icon_status_month;
            ImageView ivIconStatusMonth = rootView.findViewById(id);
            if (ivIconStatusMonth == null) {
                break missingId;
            }

            id = R.id.iv_icon_status_week;
            ImageView ivIconStatusWeek = rootView.findViewById(id);
            if (ivIconStatusWeek == null) {
                break missingId;
            }

            // The found view is cast to the androidx.appcompat Toolbar on assignment. A view with
            // this id of another class throws ClassCastException instead of being reported as
            // missing.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_description_week;
            TextView tvDescriptionWeek = rootView.findViewById(id);
            if (tvDescriptionWeek == null) {
                break missingId;
            }

            id = R.id.tv_purchase_description;
            TextView tvPurchaseDescription = rootView.findViewById(id);
            if (tvPurchaseDescription == null) {
                break missingId;
            }

            id = R.id.tv_purchase_title_month;
            TextView tvPurchaseTitleMonth = rootView.findViewById(id);
            if (tvPurchaseTitleMonth == null) {
                break missingId;
            }

            id = R.id.tv_title_week;
            TextView tvTitleWeek = rootView.findViewById(id);
            if (tvTitleWeek == null) {
                break missingId;
            }

            // Reached only after all ten lookups succeed. The root is cast to ConstraintLayout, so
            // a layout with any other top-level type fails here.
            return new FragmentPurchasesBinding((ConstraintLayout) rootView, bntSubscriptionManagement, itemMonth,
                    itemWeek, ivIconStatusMonth, ivIconStatusWeek, toolbar, tvDescriptionWeek, tvPurchaseDescription,
                    tvPurchaseTitleMonth, tvTitleWeek);
        }
        // For example, if tv_description_week is absent while the earlier views exist, id is
        // R.id.tv_description_week here, and the later three lookups never ran.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
