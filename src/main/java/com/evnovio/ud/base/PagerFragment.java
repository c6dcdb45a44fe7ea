/*
 * Base for tabbed screens. It builds a toolbar, a scrollable TabLayout and a ViewPager, and the
 * subclass supplies the pager adapter and the tab names. The toolbar title follows the selected
 * tab. It also implements blockScreen from BlockableFragment, which shows a blocking overlay,
 * hides the tabs and pins the toolbar while the connection is down.
 */
package com.evnovio.ud.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.evnovio.ud.IDrawer;
import com.evnovio.urbandenoiser.R;

public abstract class PagerFragment extends BlockableFragment {

    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;
    protected Toolbar mToolbar;
    protected AppBarLayout mAppBarLayout;
    protected View mBlock;

    protected int mColorUnSelected;
    protected int mColorSelected;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab colours are resolved once, when the fragment is created, and kept for subclasses to
        // use.
        mColorUnSelected = getResources().getColor(R.color.gray);
        mColorSelected = getResources().getColor(R.color.white);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_view_pager, container, false);
        mToolbar = root.findViewById(R.id.toolbar);
        mTabLayout = root.findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mAppBarLayout = root.findViewById(R.id.app_bar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if(activity != null) {
            activity.setSupportActionBar(mToolbar);
            ((IDrawer) activity).onToolbarAvail(mToolbar, false);
        }
        mViewPager = root.findViewById(R.id.viewPager);
        // The adapter has to be set before setUpTabLayout, because setupWithViewPager creates the
        // tabs from the pager's adapter and the initial title reads the selected tab.
        onSetFragmentPagerAdapter();
        setUpTabLayout();
        mBlock = root.findViewById(R.id.block);
        // Starts hidden. The connection observer in BlockableFragment shows the overlay only after
        // it reports the device as offline.
        mBlock.setVisibility(View.GONE);
        return root;
    }

    protected abstract String getNameFor(int pos);

    protected abstract void onSetFragmentPagerAdapter();

    @Override
    protected void blockScreen(boolean block) {
        mBlock.setVisibility(block ? View.VISIBLE : View.GONE);
        mTabLayout.setVisibility(block? View.GONE : View.VISIBLE);
        // The cast assumes the toolbar is a direct child of an AppBarLayout.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        // Flags of 0 keep the toolbar fixed while the screen is blocked. SCROLL with ENTER_ALWAYS
        // lets it scroll away and come back on any downward scroll.
        if(block) {
            layoutParams.setScrollFlags(0);
        } else {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    private void setUpTabLayout() {
        mTabLayout.setupWithViewPager(mViewPager);
        // The lambda becomes an OnTabSelectedListener by being cast to PagerTabsListener, whose
        // other two callbacks are no-op defaults.
        mTabLayout.addOnTabSelectedListener((PagerTabsListener) tab -> mToolbar.setTitle(getNameFor(tab.getPosition())));
        mToolbar.setTitle(getNameFor(mTabLayout.getSelectedTabPosition()));
    }

    /**
     * Leaves onTabSelected as the only abstract method, so a lambda can implement a full TabLayout
     * listener.
     */
    public interface PagerTabsListener extends TabLayout.OnTabSelectedListener {
        @Override
        default void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        void onTabSelected(TabLayout.Tab tab);

        @Override
        default void onTabReselected(TabLayout.Tab tab) {
        }


    }
}
