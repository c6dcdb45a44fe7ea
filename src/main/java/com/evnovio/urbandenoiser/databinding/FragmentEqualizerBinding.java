/*
 * Binds the fragment_equalizer layout, whose ConstraintLayout root holds a container, seven
 * RadioButtons, a HorizontalScrollView and a GraphView, all as public final fields. The inflate
 * overloads produce a root and pass it to bind, which looks up the ten ids one after another and
 * constructs the binding only if none is missing. A failed lookup ends in a NullPointerException
 * naming that id, so no partly filled binding can exist.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.ud.views.GraphView;
import com.evnovio.urbandenoiser.R;

public final class FragmentEqualizerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout effetsContainer;

  @NonNull
  public final RadioButton eqBass;

  @NonNull
  public final RadioButton eqClassic;

  @NonNull
  public final RadioButton eqFlat;

  @NonNull
  public final RadioButton eqManual;

  @NonNull
  public final RadioButton eqPop;

  @NonNull
  public final RadioButton eqRap;

  @NonNull
  public final RadioButton eqRock;

  @NonNull
  public final HorizontalScrollView eqScrollView;

  @NonNull
  public final GraphView equalizer;

  /**
   * Private; bind calls it only after all ten lookups succeed, which is what backs the NonNull
   * marks on the fields.
   */
  private FragmentEqualizerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout effetsContainer, @NonNull RadioButton eqBass,
      @NonNull RadioButton eqClassic, @NonNull RadioButton eqFlat, @NonNull RadioButton eqManual,
      @NonNull RadioButton eqPop, @NonNull RadioButton eqRap, @NonNull RadioButton eqRock,
      @NonNull HorizontalScrollView eqScrollView, @NonNull GraphView equalizer) {
    this.rootView = rootView;
    this.effetsContainer = effetsContainer;
    this.eqBass = eqBass;
    this.eqClassic = eqClassic;
    this.eqFlat = eqFlat;
    this.eqManual = eqManual;
    this.eqPop = eqPop;
    this.eqRap = eqRap;
    this.eqRock = eqRock;
    this.eqScrollView = eqScrollView;
    this.equalizer = equalizer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEqualizerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the root without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEqualizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve layout params; attach is false so the call returns the
    // layout root rather than the parent. If attachToParent is true and parent is null, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_equalizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEqualizerBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its id.
    int id;
    // findViewById searches rootView and its descendants, and id always holds the most recently
    // tried id, so after a break it is the one that failed. For example, if eq_pop is absent,
    // eq_rap and later ids are never looked up and eq_pop is reported.
    missingId: {
      id = R.id.effets_container;
      ConstraintLayout effetsContainer = rootView.findViewById(id);
      if (effetsContainer == null) {
        break missingId;
      }

      id = R.id.eq_bass;
      RadioButton eqBass = rootView.findViewById(id);
      if (eqBass == null) {
        break missingId;
      }

      id = R.id.eq_classic;
      RadioButton eqClassic = rootView.findViewById(id);
      if (eqClassic == null) {
        break missingId;
      }

      id = R.id.eq_flat;
      RadioButton eqFlat = rootView.findViewById(id);
      if (eqFlat == null) {
        break missingId;
      }

      id = R.id.eq_manual;
      RadioButton eqManual = rootView.findViewById(id);
      if (eqManual == null) {
        break missingId;
      }

      id = R.id.eq_pop;
      RadioButton eqPop = rootView.findViewById(id);
      if (eqPop == null) {
        break missingId;
      }

      id = R.id.eq_rap;
      RadioButton eqRap = rootView.findViewById(id);
      if (eqRap == null) {
        break missingId;
      }

      id = R.id.eq_rock;
      RadioButton eqRock = rootView.findViewById(id);
      if (eqRock == null) {
        break missingId;
      }

      id = R.id.eq_scrollView;
      HorizontalScrollView eqScrollView = rootView.findViewById(id);
      if (eqScrollView == null) {
        break missingId;
      }

      id = R.id.equalizer;
      GraphView equalizer = rootView.findViewById(id);
      if (equalizer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, else ClassCastException.
      return new FragmentEqualizerBinding((ConstraintLayout) rootView, effetsContainer, eqBass,
          eqClassic, eqFlat, eqManual, eqPop, eqRap, eqRock, eqScrollView, equalizer);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
