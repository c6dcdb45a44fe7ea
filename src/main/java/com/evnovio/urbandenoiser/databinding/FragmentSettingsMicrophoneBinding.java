/*
 * Binds the R.layout.fragment_settings_microphone tree, whose root must be a LinearLayout, to its
 * two required children: a CustomSeekBar and a Button. inflate builds the tree and hands it to
 * bind, which looks both up and fails with a NullPointerException naming the first one absent, so
 * a returned binding holds no nulls.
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

public final class FragmentSettingsMicrophoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomSeekBar micSeekBar;

  @NonNull
  public final Button okButton;

  private FragmentSettingsMicrophoneBinding(@NonNull LinearLayout rootView,
      @NonNull CustomSeekBar micSeekBar, @NonNull Button okButton) {
    this.rootView = rootView;
    this.micSeekBar = micSeekBar;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsMicrophoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the layout root, not parent, is returned; it is added to
   * parent afterwards only on request, which needs a non-null parent.
   */
  @NonNull
  public static FragmentSettingsMicrophoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings_microphone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsMicrophoneBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.mic_seekBar;
      // findViewById's generic result is cast on assignment, so a view with this id that is not a
      // CustomSeekBar fails here with a ClassCastException rather than the missing-view error.
      CustomSeekBar micSeekBar = rootView.findViewById(id);
      if (micSeekBar == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; a tree with another root type throws a
      // ClassCastException only after both lookups pass.
      return new FragmentSettingsMicrophoneBinding((LinearLayout) rootView, micSeekBar, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
