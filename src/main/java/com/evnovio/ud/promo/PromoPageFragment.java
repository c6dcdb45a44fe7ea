/*
 * Builds one of two promo pages from the page number in its arguments: page 0 offers a share-text
 * chooser, and any other page a store view of the app's own listing. Both buttons go through
 * takePromo. takePromo first stores the current time under the promo preference key and then
 * starts the intent.
 */
package com.evnovio.ud.promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovio.ud.Constants;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.databinding.FragmentPromoFacebookBinding;
import com.evnovio.urbandenoiser.databinding.FragmentPromoRateBinding;

/**
 * One promo page: share a post about the app, or rate it in the store. Taking either records the
 * time in the promo pref, which hides the promo button; it grants nothing by itself.
 */
public class PromoPageFragment extends BaseFragment {

    /**
     * Read by PromoFragment as both the adapter's item count and the indicator's dot count.
     */
    static final int PAGES = 2;
    private static final int PAGE_POST = 0;
    private static final String KEY_PAGE = "bundle_key_page";

    /**
     * The page goes into the arguments bundle, which the fragment manager keeps when it rebuilds
     * the fragment, so the page survives recreation.
     */
    static PromoPageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE, page);
        PromoPageFragment fragment = new PromoPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing page number reads as 0, which is the post page; every other number gets the
        // rate page.
        if (requireArguments().getInt(KEY_PAGE) == PAGE_POST) {
            FragmentPromoFacebookBinding binding = FragmentPromoFacebookBinding.inflate(inflater, container, false);
            // The share text embeds the app's store address, built by formatting
            // DEFAULT_TARGET_URI with this package name.
            binding.btnPost.setOnClickListener(v -> takePromo(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.promo_post_text,
                            String.format(Constants.DEFAULT_TARGET_URI, requireContext().getPackageName()))),
                    getString(R.string.promo_post))));
            return binding.getRoot();
        }
        FragmentPromoRateBinding binding = FragmentPromoRateBinding.inflate(inflater, container, false);
        binding.btnRate.setOnClickListener(v -> takePromo(new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(Constants.DEFAULT_TARGET_URI, requireContext().getPackageName())))));
        return binding.getRoot();
    }

    private void takePromo(Intent action) {
        // The time is stored before the start is tried, so the promo counts as taken even when no
        // app handles the intent.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                .putLong(PromoActivity.SP_PROMO_SUBSCRIPTION, System.currentTimeMillis())
                .apply();
        try {
            startActivity(action);
        } catch (ActivityNotFoundException e) {
            // no app on the device can take it; the promo stays taken
        }
    }
}
