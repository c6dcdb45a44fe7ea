/*
 * Binds the about fragment layout: a ConstraintLayout root with three TextViews and a Toolbar, all
 * required. inflate builds the view tree, and bind looks each child up by id. It returns a fully
 * populated binding or throws NullPointerException with the resource name of the first id not
 * found.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentAboutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView aboutCompanyTextView;

    @NonNull
    public final TextView aboutTextTextView;

    @NonNull
    public final TextView aboutVersionTextView;

    @NonNull
    public final Toolbar toolbar;

    private FragmentAboutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView aboutCompanyTextView, @NonNull TextView aboutTextTextView,
            @NonNull TextView aboutVersionTextView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.aboutCompanyTextView = aboutCompanyTextView;
        this.aboutTextTextView = aboutTextTextView;
        this.aboutVersionTextView = aboutVersionTextView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only informs the root's layout params here. Attachment happens
        // in the next step and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAboutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in the order about_company_textView, about_text_textView,
            // about_version_textView, toolbar. The order decides which id appears in the message
            // when more than one is missing.
            id = R.id.about_company_textView;
            TextView aboutCompanyTextView = rootView.findViewById(id);
            if (aboutCompanyTextView == null) {
                break missingId;
            }

            id = R.id.about_text_textView;
            TextView aboutTextTextView = rootView.findViewById(id);
            if (aboutTextTextView == null) {
                break missingId;
            }

            id = R.id.about_version_textView;
            TextView aboutVersionTextView = rootView.findViewById(id);
            if (aboutVersionTextView == null) {
                break missingId;
            }

            // findViewById searches the whole subtree under rootView, including rootView itself,
            // so the toolbar need not be a direct child.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new FragmentAboutBinding((ConstraintLayout) rootView, aboutCompanyTextView,
                    aboutTextTextView, aboutVersionTextView, toolbar);
        }
        // This is reached only after a break; getResourceName resolves the stored id to its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
