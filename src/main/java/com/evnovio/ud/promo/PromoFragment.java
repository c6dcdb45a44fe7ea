/*
 * Builds a pager of PromoPageFragment pages, one per position below PAGES. A page-change callback
 * keeps the indicator's selected dot on the current page. The back button finishes the hosting
 * activity.
 */
package com.evnovio.ud.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evnovio.ud.base.BaseFragment;
import com.evnovio.urbandenoiser.databinding.FragmentPromoBinding;

/**
 * The promo pages in a pager, with the dots of the page indicator following the pages.
 */
public class PromoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentPromoBinding binding = FragmentPromoBinding.inflate(inflater, container, false);
        binding.btnBack.setOnClickListener(v -> requireActivity().finish());
        // The adapter is hosted by this fragment, so the pages are its child fragments, created by
        // position as the pager needs them.
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return PromoPageFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return PromoPageFragment.PAGES;
            }
        });
        // The dot count and the adapter's item count both come from PAGES, so they cannot
        // disagree.
        binding.pageIndicator.setCount(PromoPageFragment.PAGES);
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for programmatic page changes alike.
                binding.pageIndicator.setSelected(position);
            }
        });
        return binding.getRoot();
    }
}
