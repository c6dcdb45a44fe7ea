/*
 * Ties the settings screen layout to typed view references: inflate builds the tree from
 * R.layout.fragment_settings, bind searches that tree for eighteen required views, and the private
 * constructor stores them with the ConstraintLayout root. Calls always run inflate, then bind,
 * then the constructor, though bind can also be called on its own with a tree inflated elsewhere.
 * The lookups run in a fixed order, and the first absent view ends the call with a
 * NullPointerException that names it. A returned object therefore never holds a null field, and
 * callers read the public final fields directly and get the root from getRoot.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the very view that bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioGroup headphonesRadiogroup;

  @NonNull
  public final RelativeLayout itemHeadphonesExt;

  @NonNull
  public final RelativeLayout itemMicrophones;

  @NonNull
  public final ListView itemMicrophonesExt;

  @NonNull
  public final ImageView itemMicrophonesImage;

  @NonNull
  public final TextView itemMicrophonesTitle;

  @NonNull
  public final RelativeLayout itemProfile;

  @NonNull
  public final RelativeLayout itemTest;

  @NonNull
  public final TextView itemTestTitle;

  @NonNull
  public final ImageView ivCurrentProfile;

  @NonNull
  public final ImageView ivHearingTest;

  @NonNull
  public final ImageView ivMicrophones;

  @NonNull
  public final RelativeLayout micContainer;

  @NonNull
  public final RadioButton radioButtonInEarHeadphone;

  @NonNull
  public final RadioButton radioButtonOverheadHeadphome;

  @NonNull
  public final RadioButton radioButtonSpeaker;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only place an instance is built; it stores each argument without
   * checking it and relies on bind to have rejected nulls first.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioGroup headphonesRadiogroup, @NonNull RelativeLayout itemHeadphonesExt,
      @NonNull RelativeLayout itemMicrophones, @NonNull ListView itemMicrophonesExt,
      @NonNull ImageView itemMicrophonesImage, @NonNull TextView itemMicrophonesTitle,
      @NonNull RelativeLayout itemProfile, @NonNull RelativeLayout itemTest,
      @NonNull TextView itemTestTitle, @NonNull ImageView ivCurrentProfile,
      @NonNull ImageView ivHearingTest, @NonNull ImageView ivMicrophones,
      @NonNull RelativeLayout micContainer, @NonNull RadioButton radioButtonInEarHeadphone,
      @NonNull RadioButton radioButtonOverheadHeadphome,
      @NonNull RadioButton radioButtonSpeaker, @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.headphonesRadiogroup = headphonesRadiogroup;
    this.itemHeadphonesExt = itemHeadphonesExt;
    this.itemMicrophones = itemMicrophones;
    this.itemMicrophonesExt = itemMicrophonesExt;
    this.itemMicrophonesImage = itemMicrophonesImage;
    this.itemMicrophonesTitle = itemMicrophonesTitle;
    this.itemProfile = itemProfile;
    this.itemTest = itemTest;
    this.itemTestTitle = itemTestTitle;
    this.ivCurrentProfile = ivCurrentProfile;
    this.ivHearingTest = ivHearingTest;
    this.ivMicrophones = ivMicrophones;
    this.micContainer = micContainer;
    this.radioButtonInEarHeadphone = radioButtonInEarHeadphone;
    this.radioButtonOverheadHeadphome = radioButtonOverheadHeadphome;
    this.radioButtonSpeaker = radioButtonSpeaker;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root with its narrow ConstraintLayout type, so callers need no cast to use
   * layout-specific methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters on the layout's root element are not resolved
   * against any container, and the tree is left detached for the caller to add.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attaching, because attaching inside inflate would return
   * parent instead of the layout root that bind needs. The parent still lets the inflater build
   * fitting layout parameters. The root is added by hand afterwards only on request, which means
   * attachToParent true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all eighteen ids, since findViewById searches the view
   * itself and its descendants. The final cast requires the view to be a ConstraintLayout;
   * otherwise a ClassCastException follows, and only after every lookup has succeeded.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    // id is declared outside the labeled block so that its last value survives the break and
    // identifies the view that was not found.
    missingId: {
      // The order of these checks only decides which id is reported when several are missing:
      // headphones_radiogroup is checked first, so its absence is reported ahead of any later one.
      id = R.id.headphones_radiogroup;
      RadioGroup headphonesRadiogroup = rootView.findViewById(id);
      if (headphonesRadiogroup == null) {
        break missingId;
      }

      id = R.id.item_headphones_ext;
      RelativeLayout itemHeadphonesExt = rootView.findViewById(id);
      if (itemHeadphonesExt == null) {
        break missingId;
      }

      id = R.id.item_microphones;
      RelativeLayout itemMicrophones = rootView.findViewById(id);
      if (itemMicrophones == null) {
        break missingId;
      }

      id = R.id.item_microphones_ext;
      ListView itemMicrophonesExt = rootView.findViewById(id);
      if (itemMicrophonesExt == null) {
        break missingId;
      }

      id = R.id.item_microphones_image;
      ImageView itemMicrophonesImage = rootView.findViewById(id);
      if (itemMicrophonesImage == null) {
        break missingId;
      }

      id = R.id.item_microphones_title;
      TextView itemMicrophonesTitle = rootView.findViewById(id);
      if (itemMicrophonesTitle == null) {
        break missingId;
      }

      id = R.id.item_profile;
      RelativeLayout itemProfile = rootView.findViewById(id);
      if (itemProfile == null) {
        break missingId;
      }

      id = R.id.item_test;
      RelativeLayout itemTest = rootView.findViewById(id);
      if (itemTest == null) {
        break missingId;
      }

      id = R.id.item_test_title;
      TextView itemTestTitle = rootView.findViewById(id);
      if (itemTestTitle == null) {
        break missingId;
      }

      id = R.id.iv_current_profile;
      ImageView ivCurrentProfile = rootView.findViewById(id);
      if (ivCurrentProfile == null) {
        break missingId;
      }

      id = R.id.iv_hearing_test;
      ImageView ivHearingTest = rootView.findViewById(id);
      if (ivHearingTest == null) {
        break missingId;
      }

      id = R.id.iv_microphones;
      ImageView ivMicrophones = rootView.findViewById(id);
      if (ivMicrophones == null) {
        break missingId;
      }

      id = R.id.mic_container;
      RelativeLayout micContainer = rootView.findViewById(id);
      if (micContainer == null) {
        break missingId;
      }

      id = R.id.radio_button_in_ear_headphone;
      RadioButton radioButtonInEarHeadphone = rootView.findViewById(id);
      if (radioButtonInEarHeadphone == null) {
        break missingId;
      }

      id = R.id.radio_button_overhead_headphome;
      RadioButton radioButtonOverheadHeadphome = rootView.findViewById(id);
      if (radioButtonOverheadHeadphome == null) {
        break missingId;
      }

      id = R.id.radio_button_speaker;
      RadioButton radioButtonSpeaker = rootView.findViewById(id);
      if (radioButtonSpeaker == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null. Several arguments share a type,
      // such as the five RelativeLayout ones and the three RadioButton ones, so swapping two of
      // them would still compile but would bind fields to the wrong views.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, headphonesRadiogroup,
          itemHeadphonesExt, itemMicrophones, itemMicrophonesExt, itemMicrophonesImage,
          itemMicrophonesTitle, itemProfile, itemTest, itemTestTitle, ivCurrentProfile,
          ivHearingTest, ivMicrophones, micContainer, radioButtonInEarHeadphone,
          radioButtonOverheadHeadphome, radioButtonSpeaker, scrollView, toolbar);
    }
    // getResourceName yields the full package:type/entry form. For example, if every lookup up to
    // scrollView succeeds but toolbar is absent, id still holds R.id.toolbar and the message ends
    // in that id's full name.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one missing view is reported per call, so a second absent id surfaces only on a later
    // call once the first is present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
