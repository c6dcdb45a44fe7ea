/*
 * Binds the promo layout's back button, page indicator, title text and ViewPager2 to final fields.
 * inflate builds the view tree and hands its root to bind. bind checks the four children in a
 * fixed order (btn_back, page_indicator, tv_title, view_pager) and constructs the object only
 * after all of them are found. The first lookup that fails aborts with a NullPointerException
 * naming that id, so the later children are never looked up and callers never receive a partly
 * filled binding.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.evnovio.ud.customViews.PageIndicator;
import com.evnovio.urbandenoiser.R;

public final class FragmentPromoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final PageIndicator pageIndicator;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ViewPager2 viewPager;

    private FragmentPromoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
            @NonNull PageIndicator pageIndicator, @NonNull TextView tvTitle, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.pageIndicator = pageIndicator;
        this.tvTitle = tvTitle;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPromoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout root gets no layout parameters from a container and is left
        // detached for the caller to add where needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPromoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the root itself. Attaching happens only through the addView
        // below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_promo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPromoBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported.
        int id;
        // Leaving this block by break skips the return, so control falls to the error path with id
        // still set to the lookup that failed.
        missingId: {
            id = R.id.btn_back;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.page_indicator;
            PageIndicator pageIndicator = rootView.findViewById(id);
            if (pageIndicator == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The unchecked cast needs a ConstraintLayout root. By this point all four view fields
            // are known to be non-null.
            return new FragmentPromoBinding((ConstraintLayout) rootView, btnBack, pageIndicator, tvTitle, viewPager);
        }
        // If both tv_title and view_pager were absent, only tv_title is named, because it is
        // checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
