/*
 * Gives typed, non-null access to the views of the rate promo layout: a rate button, three image
 * views and three numbered LinearLayoutCompat containers under a ConstraintLayout root. Both
 * inflate overloads funnel into bind, which can also be called directly on a tree inflated
 * elsewhere. bind resolves the seven ids one after another and builds the binding only when every
 * lookup returns a view. Otherwise it throws a NullPointerException that names the first id it
 * could not find.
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

public final class FragmentPromoRateBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnRate;

    @NonNull
    public final ImageView ivPhoto;

    @NonNull
    public final ImageView ivRate;

    @NonNull
    public final ImageView ivSend;

    @NonNull
    public final LinearLayoutCompat layout1;

    @NonNull
    public final LinearLayoutCompat layout2;

    @NonNull
    public final LinearLayoutCompat layout3;

    /**
     * Called only from bind, after each argument has been checked for null. Parameters of the same
     * type sit next to each other, so their order has to match bind's call exactly.
     */
    private FragmentPromoRateBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRate,
            @NonNull ImageView ivPhoto, @NonNull ImageView ivRate, @NonNull ImageView ivSend,
            @NonNull LinearLayoutCompat layout1, @NonNull LinearLayoutCompat layout2,
            @NonNull LinearLayoutCompat layout3) {
        this.rootView = rootView;
        this.btnRate = btnRate;
        this.ivPhoto = ivPhoto;
        this.ivRate = ivRate;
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
    public static FragmentPromoRateBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching; the caller owns the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPromoRateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is given only so the inflater can derive layout parameters. Attaching is left
        // to the addView below, and attachToParent true with a null parent fails there with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_promo_rate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPromoRateBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported.
        int id;
        // A break from any check below jumps past the return to the code after this block, with id
        // naming the view that was not found.
        missingId: {
            id = R.id.btn_rate;
            Button btnRate = rootView.findViewById(id);
            if (btnRate == null) {
                break missingId;
            }

            // Each findViewById result is cast to the declared local type on assignment. A view
            // that has this id but a different class therefore throws ClassCastException instead
            // of being reported as missing.
            id = R.id.iv_photo;
            ImageView ivPhoto = rootView.findViewById(id);
            if (ivPhoto == null) {
                break missingId;
            }

            id = R.id.iv_rate;
            ImageView ivRate = rootView.findViewById(id);
            if (ivRate == null) {
                break missingId;
            }

            id = R.id.iv_send;
            ImageView ivSend = rootView.findViewById(id);
            if (ivSend == null) {
                break missingId;
            }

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

            // The root itself is not looked up by id. It is cast, which requires the layout's
            // top-level view to be a ConstraintLayout.
            return new FragmentPromoRateBinding((ConstraintLayout) rootView, btnRate, ivPhoto, ivRate, ivSend, layout1,
                    layout2, layout3);
        }
        // With btn_rate present but iv_rate absent, id is R.id.iv_rate at this point, so the
        // message names that resource rather than the button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
