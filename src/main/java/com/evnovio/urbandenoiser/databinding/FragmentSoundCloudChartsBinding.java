/*
 * Binds R.layout.fragment_sound_cloud_charts, a ConstraintLayout root holding a FrameLayout and an
 * AppCompatSpinner, to typed fields. inflate feeds bind, and bind calls the private constructor
 * only after both lookups succeed. Otherwise bind throws a NullPointerException naming the missing
 * id, so callers may use both fields without null checks.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentSoundCloudChartsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final AppCompatSpinner spinner;

  private FragmentSoundCloudChartsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull AppCompatSpinner spinner) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoundCloudChartsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly, because that form would return parent instead of the layout
   * root that bind needs. Attaching is done by addView afterwards, and requesting it with a null
   * parent throws.
   */
  @NonNull
  public static FragmentSoundCloudChartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sound_cloud_charts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoundCloudChartsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.spinner;
      // A view with the spinner id that is not an AppCompatSpinner fails here with a
      // ClassCastException, not with the missing-view message.
      AppCompatSpinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; fragmentContainer is found by id inside
      // that tree rather than taken from the root.
      return new FragmentSoundCloudChartsBinding((ConstraintLayout) rootView, fragmentContainer,
          spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
