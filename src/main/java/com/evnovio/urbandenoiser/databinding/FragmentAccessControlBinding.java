/*
 * Binds the access control fragment layout, whose root is a CoordinatorLayout holding five
 * required children of mixed types. The inflate overloads create the view tree and pass it to
 * bind. bind resolves the children by id and returns the binding only when all are present,
 * otherwise it throws NullPointerException naming the missing id.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentAccessControlBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ConstraintLayout blockContainer;

    @NonNull
    public final Button btnStart;

    @NonNull
    public final ProgressBar progressView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvRequirePermission;

    private FragmentAccessControlBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ConstraintLayout blockContainer, @NonNull Button btnStart,
            @NonNull ProgressBar progressView, @NonNull Toolbar toolbar,
            @NonNull TextView tvRequirePermission) {
        this.rootView = rootView;
        this.blockContainer = blockContainer;
        this.btnStart = btnStart;
        this.progressView = progressView;
        this.toolbar = toolbar;
        this.tvRequirePermission = tvRequirePermission;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAccessControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAccessControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled manually below, so a true flag with a null parent throws
        // NullPointerException at addView rather than inside the inflater.
        View root = inflater.inflate(R.layout.fragment_access_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAccessControlBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.block_container;
            // findViewById is generic, so the cast to ConstraintLayout happens on this assignment.
            // A view with this id of another class throws ClassCastException here, not the
            // missing-view exception.
            ConstraintLayout blockContainer = rootView.findViewById(id);
            if (blockContainer == null) {
                break missingId;
            }

            id = R.id.btn_start;
            Button btnStart = rootView.findViewById(id);
            if (btnStart == null) {
                break missingId;
            }

            id = R.id.progress_view;
            ProgressBar progressView = rootView.findViewById(id);
            if (progressView == null) {
                break missingId;
            }

            // The toolbar id is also used by the about fragment layout. Lookups search only
            // rootView's subtree, so the two layouts do not interfere.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_require_permission;
            TextView tvRequirePermission = rootView.findViewById(id);
            if (tvRequirePermission == null) {
                break missingId;
            }

            // The CoordinatorLayout cast runs only after all five lookups succeed.
            return new FragmentAccessControlBinding((CoordinatorLayout) rootView, blockContainer,
                    btnStart, progressView, toolbar, tvRequirePermission);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
