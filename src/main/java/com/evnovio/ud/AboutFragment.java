/*
 * Builds the about screen. It inflates the fragment layout, makes its toolbar the host activity's
 * action bar and passes that toolbar to the host through IDrawer, then fills three text views with
 * the version, company and body text.
 */
package com.evnovio.ud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evnovio.ud.base.BaseFragment;
import com.evnovio.urbandenoiser.R;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutFragment extends BaseFragment {

  public AboutFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_about, container, false);
    Toolbar toolbar = view.findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.settings_about);
    // getActivity returns null while the fragment is detached, so the toolbar is handed over only
    // when a host exists. The host must also implement IDrawer, or the cast throws
    // ClassCastException.
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    if (activity != null) {
      activity.setSupportActionBar(toolbar);
      ((IDrawer) activity).onToolbarAvail(toolbar, false, false);
    }

    TextView version = view.findViewById(R.id.about_version_textView);
    // The version number is a literal, so it must be edited here on each release. It is inserted
    // into the app_version format string under the default locale.
    version.setText(String.format(Locale.getDefault(), getString(R.string.app_version), "3.8.0"));
    TextView company = view.findViewById(R.id.about_company_textView);
    company.setText(R.string.about_company);
    TextView text = view.findViewById(R.id.about_text_textView);
    text.setText(R.string.about_text);

    return view;
  }
}
