/*
 * Wraps an inflated or existing view tree for its layout, with a ConstraintLayout root and four
 * required children looked up by id, one of them a custom view type from another package. Both
 * inflate overloads funnel into bind, which checks the children in a fixed order. It either builds
 * the binding or throws NullPointerException naming the first missing id.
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

import com.evnovio.ud.views.GraphView;
import com.evnovio.urbandenoiser.R;

/**
 * Binding for R.layout.fragment_complete with a com.evnovio.ud.views.GraphView, the retest and save
 * buttons, and textView2.
 */
public final class FragmentCompleteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final GraphView testCompleteGraphView;

    @NonNull
    public final Button testCompleteRetestButton;

    @NonNull
    public final Button testCompleteSaveButton;

    @NonNull
    public final TextView textView2;

    private FragmentCompleteBinding(@NonNull ConstraintLayout rootView,
            @NonNull GraphView testCompleteGraphView, @NonNull Button testCompleteRetestButton,
            @NonNull Button testCompleteSaveButton, @NonNull TextView textView2) {
        this.rootView = rootView;
        this.testCompleteGraphView = testCompleteGraphView;
        this.testCompleteRetestButton = testCompleteRetestButton;
        this.testCompleteSaveButton = testCompleteSaveButton;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCompleteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCompleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses parent only for layout params; attaching happens separately and only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_complete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCompleteBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.test_complete_graphView;
            // The graph view is assigned to its own class, so the view at this id must be that
            // class or a subclass; otherwise the assignment throws ClassCastException.
            GraphView testCompleteGraphView = rootView.findViewById(id);
            if (testCompleteGraphView == null) {
                break missingId;
            }

            id = R.id.test_complete_retest_button;
            Button testCompleteRetestButton = rootView.findViewById(id);
            if (testCompleteRetestButton == null) {
                break missingId;
            }

            id = R.id.test_complete_save_button;
            Button testCompleteSaveButton = rootView.findViewById(id);
            if (testCompleteSaveButton == null) {
                break missingId;
            }

            // textView2 is checked last, so when it and an earlier child are both missing, the
            // earlier id is the one reported.
            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            return new FragmentCompleteBinding((ConstraintLayout) rootView, testCompleteGraphView,
                    testCompleteRetestButton, testCompleteSaveButton, textView2);
        }
        // id holds whichever lookup failed. For example, with the save button absent it is
        // test_complete_save_button, and that id's resource name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
