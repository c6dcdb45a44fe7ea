/*
 * Inflates or wraps the promo activity layout and exposes its ConstraintLayout root twice, once as
 * the private root and once as the public container, plus the nav_host_fragment
 * FragmentContainerView. Both inflate overloads end in bind, which casts the root and looks up the
 * one child. A layout whose root is not a ConstraintLayout fails with ClassCastException, and one
 * that lacks the child fails with NullPointerException.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class ActivityPromoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final FragmentContainerView navHostFragment;

    private ActivityPromoBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull FragmentContainerView navHostFragment) {
        this.rootView = rootView;
        this.container = container;
        this.navHostFragment = navHostFragment;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPromoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPromoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater build layout params from the
        // parent without adding the view. Adding happens only in the branch below, so a true flag
        // with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_promo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPromoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The container field is the root view itself, cast before any lookup, not a child
            // found by id.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.nav_host_fragment;
            FragmentContainerView navHostFragment = rootView.findViewById(id);
            if (navHostFragment == null) {
                break missingId;
            }

            return new ActivityPromoBinding((ConstraintLayout) rootView, container, navHostFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
