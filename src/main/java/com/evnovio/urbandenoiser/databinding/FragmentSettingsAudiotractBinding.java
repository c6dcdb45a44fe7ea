/*
 * Binds the audio settings layout's OK button and a CustomSeekBar to final fields on a
 * LinearLayout root. inflate creates the tree and passes it to bind, which looks up ok_button and
 * then seekBar_1kHz. bind builds the object only when both are present and otherwise throws a
 * NullPointerException naming the missing id.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnovio.ud.views.CustomSeekBar;
import com.evnovio.urbandenoiser.R;

public final class FragmentSettingsAudiotractBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button okButton;

    @NonNull
    public final CustomSeekBar seekBar1kHz;

    private FragmentSettingsAudiotractBinding(@NonNull LinearLayout rootView, @NonNull Button okButton,
            @NonNull CustomSeekBar seekBar1kHz) {
        this.rootView = rootView;
        this.okButton = okButton;
        this.seekBar1kHz = seekBar1kHz;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsAudiotractBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsAudiotractBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends only layout parameters here. The addView below does the attaching and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_settings_audiotract, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsAudiotractBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported.
        int id;
        missingId: {
            id = R.id.ok_button;
            Button okButton = rootView.findViewById(id);
            if (okButton == null) {
                break missingId;
            }

            // The id keeps its mixed case, seekBar_1kHz, while the field drops the underscore.
            // Both refer to the same CustomSeekBar.
            id = R.id.seekBar_1kHz;
            CustomSeekBar seekBar1kHz = rootView.findViewById(id);
            if (seekBar1kHz == null) {
                break missingId;
            }

            // Casting requires the layout's root to be a LinearLayout. Any other root type throws
            // ClassCastException after both lookups succeed.
            return new FragmentSettingsAudiotractBinding((LinearLayout) rootView, okButton, seekBar1kHz);
        }
        // When both views are absent, id still holds R.id.ok_button, because the first break stops
        // the search there.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
