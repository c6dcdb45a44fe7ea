/*
 * Binds the choose-headset dialog layout, holding its ConstraintLayout root and six required child
 * views looked up by id. The inflate overloads delegate to bind, which resolves the children in a
 * fixed order. It either returns a binding with every field set or throws NullPointerException
 * naming the first id it could not find.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class AlertDialogChooseHeadsetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout divider;

    @NonNull
    public final ConstraintLayout header;

    @NonNull
    public final ImageButton tbEarbuds;

    @NonNull
    public final ImageButton tbHeadphones;

    @NonNull
    public final ImageButton tbSpeaker;

    @NonNull
    public final TextView title;

    private AlertDialogChooseHeadsetBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout divider, @NonNull ConstraintLayout header,
            @NonNull ImageButton tbEarbuds, @NonNull ImageButton tbHeadphones,
            @NonNull ImageButton tbSpeaker, @NonNull TextView title) {
        this.rootView = rootView;
        this.divider = divider;
        this.header = header;
        this.tbEarbuds = tbEarbuds;
        this.tbHeadphones = tbHeadphones;
        this.tbSpeaker = tbSpeaker;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlertDialogChooseHeadsetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlertDialogChooseHeadsetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With a parent, the inflater can derive layout params from it, but the view is attached
        // only when attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.alert_dialog_choose_headset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlertDialogChooseHeadsetBinding bind(@NonNull View rootView) {
        int id;
        // The id variable is reassigned before each lookup, so after a break it names the view
        // that was not found. The search stops at the first missing view, so if divider and title
        // are both absent only divider is reported.
        missingId: {
            id = R.id.divider;
            FrameLayout divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.header;
            ConstraintLayout header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.tb_earbuds;
            ImageButton tbEarbuds = rootView.findViewById(id);
            if (tbEarbuds == null) {
                break missingId;
            }

            id = R.id.tb_headphones;
            ImageButton tbHeadphones = rootView.findViewById(id);
            if (tbHeadphones == null) {
                break missingId;
            }

            id = R.id.tb_speaker;
            ImageButton tbSpeaker = rootView.findViewById(id);
            if (tbSpeaker == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The root cast happens last, after all six lookups have passed.
            return new AlertDialogChooseHeadsetBinding((ConstraintLayout) rootView, divider, header,
                    tbEarbuds, tbHeadphones, tbSpeaker, title);
        }
        // getResourceName turns the numeric id into its package:type/entry form, for example a
        // name ending in "id/tb_speaker", which is appended after "Missing required view with ID:
        // ".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
