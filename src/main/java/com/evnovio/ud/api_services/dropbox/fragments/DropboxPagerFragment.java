/*
 * Hosts two Dropbox tabs, an all-songs list and a folder browser, in a ViewPager with fixed tabs
 * under the activity's toolbar. Tab titles are read from resources in onCreate, before
 * onCreateView builds the pager, because the adapter takes its count and titles from that array. A
 * back-to-parent menu item is offered while the shared view model reports a parent folder and the
 * folders tab is showing, and choosing it moves the view model up one level. blockScreen swaps the
 * tabs for a blocking overlay and stops the toolbar from scrolling.
 */
package com.evnovio.ud.api_services.dropbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.evnovio.ud.IDrawer;
import com.evnovio.ud.api_services.dropbox.DropboxViewModel;
import com.evnovio.ud.base.BlockableFragment;
import com.evnovio.urbandenoiser.R;

public class DropboxPagerFragment extends BlockableFragment {

    /**
     * ViewPager
     */
    protected ViewPager mViewPager;

    /**
     * TabLayout
     */
    protected TabLayout mTabLayout;

    /**
     * Имена фрагментов
     */
    protected String[] mFragmentNames;
    /**
     * Activity-scoped, so upToParent here changes the same listing that DropboxFilesFragment
     * observes.
     */
    private DropboxViewModel mViewModel;
    private Toolbar mToolbar;
    private View mBlock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order fixes the tab positions: index 0 is all songs and index 1 is folders, matching
        // getItem.
        mFragmentNames = new String[]{getResources().getString(R.string.title_all_songs), getResources().getString(R.string.title_folders)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);

        mToolbar = view.findViewById(R.id.toolbar);
        mTabLayout = view.findViewById(R.id.tabs);

        AppCompatActivity aca = (AppCompatActivity) getActivity();
        if (aca != null) {
            aca.setSupportActionBar(mToolbar);
            ((IDrawer) aca).onToolbarAvail(mToolbar, false);
        }

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mViewPager = view.findViewById(R.id.viewPager);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        mViewPager.setAdapter(new LibraryPagerAdapter(getChildFragmentManager()));

        mTabLayout.setupWithViewPager(mViewPager);

        mToolbar.setTitle(R.string.title_dropbox);

        mBlock = view.findViewById(R.id.block);
        // Hidden at start; only blockScreen shows it.
        mBlock.setVisibility(View.GONE);

        mViewModel = ViewModelProviders.of(getActivity()).get(DropboxViewModel.class);

        mViewModel.getUpToParent().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasParent) {
                // The menu is shown only for a true hasParent while page 1, the folders tab, is
                // current; null, false or any other page hides it. The page is read at the moment
                // the value arrives.
                DropboxPagerFragment.this.setHasOptionsMenu(hasParent != null && hasParent && mViewPager.getCurrentItem() == 1);
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.back_to_parent, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.back) {
            // The call still falls through to super, so the returned result is whatever the base
            // class gives.
            mViewModel.upToParent();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void blockScreen(boolean status) {
        mBlock.setVisibility(status ? View.VISIBLE : View.GONE);
        mTabLayout.setVisibility(status ? View.GONE : View.VISIBLE);
        // The cast requires the toolbar's layout params to come from an AppBarLayout parent;
        // otherwise it throws ClassCastException.
        AppBarLayout.LayoutParams abl = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();

        if(status) {
            // While blocked the toolbar stays fixed; unblocking restores scrolling off screen,
            // with the toolbar coming back on any scroll towards the top.
            abl.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        } else {
            abl.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    /**
     * Inner class so it can read mFragmentNames; FragmentStatePagerAdapter asks getItem for a
     * fresh fragment when a page needs one, and SearchedFragment is built here without arguments,
     * so it loads all audio.
     */
    class LibraryPagerAdapter extends FragmentStatePagerAdapter {
        LibraryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SearchedFragment();
                case 1:
                    return new DropboxFilesFragment();
                default:
                    return new DropboxFilesFragment();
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
    }
}
