/*
 * Binds the block screen layout, whose ConstraintLayout root doubles as the block field, together
 * with the btn_retry Button and the textView TextView. bind checks the two children in that order
 * and throws NullPointerException naming the first missing id.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class BlockScreenBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout block;

    @NonNull
    public final Button btnRetry;

    @NonNull
    public final TextView textView;

    private BlockScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout block,
            @NonNull Button btnRetry, @NonNull TextView textView) {
        this.rootView = rootView;
        this.block = block;
        this.btnRetry = btnRetry;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BlockScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BlockScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added to parent only when attachToParent is true; a true flag with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.block_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BlockScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast happens before any lookup, so a root of another type throws
            // ClassCastException even when both children exist. The block field and the root field
            // end up referring to the same view.
            ConstraintLayout block = (ConstraintLayout) rootView;

            id = R.id.btn_retry;
            Button btnRetry = rootView.findViewById(id);
            if (btnRetry == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            return new BlockScreenBinding((ConstraintLayout) rootView, block, btnRetry, textView);
        }
        // Because id is set just before each lookup, this names btn_retry when the button is
        // absent and textView otherwise.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
