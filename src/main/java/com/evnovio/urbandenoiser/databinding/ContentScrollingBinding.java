/*
 * Binds the content scrolling layout, whose root is itself the RecyclerView. There are no child
 * lookups, so bind only casts the root and stores the same view in both fields.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class ContentScrollingBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView rvItemsContainer;

    private ContentScrollingBinding(@NonNull RecyclerView rootView,
            @NonNull RecyclerView rvItemsContainer) {
        this.rootView = rootView;
        this.rvItemsContainer = rvItemsContainer;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentScrollingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentScrollingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_scrolling, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentScrollingBinding bind(@NonNull View rootView) {
        // A null argument is rejected here with the message "rootView". Without this check the
        // cast below would accept null and the binding would hold a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // rvItemsContainer and the root are the same object, so either reference controls the same
        // list.
        RecyclerView rvItemsContainer = (RecyclerView) rootView;

        return new ContentScrollingBinding((RecyclerView) rootView, rvItemsContainer);
    }
}
