/*
 * Gives typed, non-null access to the views of the Facebook promo layout: a post button, three
 * image views and three LinearLayoutCompat containers under a ConstraintLayout root. Callers
 * either inflate the layout through one of the two inflate overloads or pass an already inflated
 * tree to bind. Both paths end in the same seven id checks, run in field order, before the private
 * constructor stores the results. Because layout1, layout2 and layout3 share a type, the ids they
 * are found by (layout_1, layout_2, layout_3) are all that tell them apart.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentPromoFacebookBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnPost;

    @NonNull
    public final ImageView ivPhoto;

    @NonNull
    public final ImageView ivPost;

    @NonNull
    public final ImageView ivSend;

    @NonNull
    public final LinearLayoutCompat layout1;

    @NonNull
    public final LinearLayoutCompat layout2;

    @NonNull
    public final LinearLayoutCompat layout3;

    /**
     * Argument order must match the order in which bind passes the found views. Three ImageView
     * and three LinearLayoutCompat parameters sit side by side, so swapping two of them would
     * still compile.
     */
    private FragmentPromoFacebookBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPost,
            @NonNull ImageView ivPhoto, @NonNull ImageView ivPost, @NonNull ImageView ivSend,
            @NonNull LinearLayoutCompat layout1, @NonNull LinearLayoutCompat layout2,
            @NonNull LinearLayoutCompat layout3) {
        this.rootView = rootView;
        this.btnPost = btnPost;
        this.ivPhoto = ivPhoto;
        this.ivPost = ivPost;
        this.ivSend = ivSend;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layout3 = layout3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPromoFacebookBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with parent null and attachToParent false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPromoFacebookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not forwarded to the inflater. The root is attached, if at all, only
        // by the explicit addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_promo_facebook, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPromoFacebookBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported.
        int id;
        // Each null check breaks out of this labeled block instead of throwing on the spot, so one
        // message-building path serves all seven lookups.
        missingId: {
            id = R.id.btn_post;
            Button btnPost = rootView.findViewById(id);
            if (btnPost == null) {
                break missingId;
            }

            id = R.id.iv_photo;
            ImageView ivPhoto = rootView.findViewById(id);
            if (ivPhoto == null) {
                break missingId;
            }

            id = R.id.iv_post;
            ImageView ivPost = rootView.findViewById(id);
            if (ivPost == null) {
                break missingId;
            }

            id = R.id.iv_send;
            ImageView ivSend = rootView.findViewById(id);
            if (ivSend == null) {
                break missingId;
            }

            // findViewById searches rootView and its descendants, so these containers may sit at
            // any depth below the root.
            id = R.id.layout_1;
            LinearLayoutCompat layout1 = rootView.findViewById(id);
            if (layout1 == null) {
                break missingId;
            }

            id = R.id.layout_2;
            LinearLayoutCompat layout2 = rootView.findViewById(id);
            if (layout2 == null) {
                break missingId;
            }

            id = R.id.layout_3;
            LinearLayoutCompat layout3 = rootView.findViewById(id);
            if (layout3 == null) {
                break missingId;
            }

            // Casting rootView here means bind accepts any View but succeeds only when the root is
            // a ConstraintLayout.
            return new FragmentPromoFacebookBinding((ConstraintLayout) rootView, btnPost, ivPhoto, ivPost, ivSend,
                    layout1, layout2, layout3);
        }
        // getResourceName resolves the numeric id through the root view's resources into a
        // package, type and entry name. For example, the message ends in id/iv_send when that view
        // is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
