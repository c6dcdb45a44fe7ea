/*
 * Builds a four-tab pager for the signed-in SoundCloud screens. onCreate fills the tab titles from
 * string resources. The adapter set in onSetFragmentPagerAdapter takes its page count and titles
 * from that same array and creates a new page fragment for each position. The titles array is the
 * shared state, so it has to be filled before the adapter asks for a title or a count.
 */
package com.evnovio.ud.api_services.soundcloud;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evnovio.ud.api_services.soundcloud.fragments.ChartsFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.LikedSongsFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.PlaylistsFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.SearchFragment;
import com.evnovio.ud.base.PagerFragment;
import com.evnovio.urbandenoiser.R;

/**
 * SoundCloud after login: tabs of the liked songs, the playlists, the search and the genre charts.
 */
public class EntryFragment extends PagerFragment {

    /**
     * Tab titles in page order. Its length is the page count, so a page added to the switch also
     * needs a title here.
     */
    private String[] mFragmentNames;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here matches the switch in getItem.
        mFragmentNames = new String[]{
                getString(R.string.title_liked),
                getString(R.string.title_playlists),
                getString(R.string.title_search),
                getString(R.string.title_charts)
        };
    }

    @Override
    protected String getNameFor(int pos) {
        // pos is expected to be 0 to 3; a larger index throws ArrayIndexOutOfBoundsException.
        return mFragmentNames[pos];
    }

    @Override
    protected void onSetFragmentPagerAdapter() {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 and any unmatched position fall to the default branch, which gives
                // the liked songs. For example, position 2 yields SearchFragment, matching the
                // third title.
                switch (position) {
                    case 1: return new PlaylistsFragment();
                    case 2: return new SearchFragment();
                    case 3: return new ChartsFragment();
                    default: return new LikedSongsFragment();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragmentNames[position];
            }

            @Override
            public int getCount() {
                return mFragmentNames.length;
            }
        });
    }
}
