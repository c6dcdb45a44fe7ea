/*
 * Pager with six Spotify library tabs: top songs, saved songs, playlists, albums, artists and
 * search. Tab titles are read from string resources in onCreate, and the page count is the length
 * of that title array. The array order must therefore match the positions handled in getItem().
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evnovio.ud.base.PagerFragment;
import com.evnovio.urbandenoiser.R;

public class SpotifyEntryFragment extends PagerFragment {

    protected String[]  mFragmentNames;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentNames = new String[]{
                getResources().getString(R.string.title_top_audio),
                getResources().getString(R.string.title_all_songs),
                getResources().getString(R.string.title_playlists),
                getResources().getString(R.string.title_albums),
                getResources().getString(R.string.title_artists),
                getResources().getString(R.string.title_search)
        };
    }

    @Override
    protected String getNameFor(int pos) {
        // pos must be within 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
        return mFragmentNames[pos];
    }

    @Override
    public void onSetFragmentPagerAdapter() {
        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        mViewPager.setAdapter(new LibraryPagerAdapter(getChildFragmentManager()));
    }

    class LibraryPagerAdapter extends FragmentStatePagerAdapter {

        public LibraryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call, because FragmentStatePagerAdapter may destroy
            // off-screen pages and request them again.
            Fragment res;
            switch(position) {
                case 0: res = new SpotifyTopSongsFragment(); break;
                case 1: res = new SpotifySavedSongsFragment(); break;
                case 2: res = new SpotifyPlaylistsFragment(); break;
                case 3: res = new SpotifySavedAlbumsFragment(); break;
                case 4: res = new SpotifyArtistsFragment(); break;
                case 5: res = new SpotifySearchFragment(); break;
                // getCount() is 6, so positions outside 0 to 5 are not requested; if one were, it
                // would fall back to top songs.
                default:
                    res = new SpotifyTopSongsFragment();
            }
            return res;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return mFragmentNames[pos];
        }

        @Override
        public int getCount() {
            // Derived from the title array, so adding a tab means adding both a title and a case
            // in getItem().
            return mFragmentNames.length;
        }
    }
}
