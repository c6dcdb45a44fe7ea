package com.evnovio.ud.library;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evnovio.ud.base.PagerFragment;
import com.evnovio.urbandenoiser.R;

/**
 * The home screen: the device's songs, playlists, albums, artists and Music folder as tabs.
 */
public class LibraryFragment extends PagerFragment {

    protected String[] mFragmentNames;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here must match the switch in getItem; its length also sets the page count.
        mFragmentNames = new String[]{
                getResources().getString(R.string.title_all_songs),
                getResources().getString(R.string.title_playlists),
                getResources().getString(R.string.title_albums),
                getResources().getString(R.string.title_artists),
                getResources().getString(R.string.title_folders)
        };
    }

    @Override
    protected String getNameFor(int pos) {
        return mFragmentNames[pos];
    }

    @Override
    public void onSetFragmentPagerAdapter() {
        mViewPager.setAdapter(new LibraryPagerAdapter(getChildFragmentManager()));
    }

    /**
     * The library is on the device, so it stays open while offline.
     */
    @Override
    protected void blockScreen(boolean block) {
    }

    class LibraryPagerAdapter extends FragmentStatePagerAdapter {

        LibraryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1: return new PlaylistsFragment();
                case 2: return new AlbumsFragment();
                case 3: return new ArtistsFragment();
                case 4: return new PresetSongsFragment();
                default: return new AllSongsFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return mFragmentNames[pos];
        }

        @Override
        public int getCount() {
            return mFragmentNames.length;
        }
    }
}
