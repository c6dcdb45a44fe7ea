/*
 * Supplies the navigation drawer's item list and ties it to the host activity's DrawerLayout and
 * action bar. onAttach takes the activity as IFragmentCallbacks. onCreate reads the first-run flag
 * and any restored selection, then reports the selected item. onCreateView builds the rows from
 * two parallel resource arrays, and onActivityCreated finds the drawer views, builds the
 * ActionBarDrawerToggle and opens the drawer on first run. Each selection, at creation and on
 * click, goes to the host through onSendData as the title resource ID under ID_LIST_ITEM. Clicks
 * and onConfigurationChanged use fields that onActivityCreated sets, so that call must come first.
 */
package com.evnovio.urbandenoiser.gui.drawer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.Const;
import com.evnovio.urbandenoiser.gui.activities.MainActivity;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;

import java.util.ArrayList;

public class DrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_DRAWER_ITEM_SELECTED = "selected_drawer_item_id";
    /**
     * Key under which the selected item's title string resource ID is sent to the host; it is
     * public so the receiver can read the value back out of the Bundle.
     */
    public static final String ID_LIST_ITEM = "id_list_item";
    /**
     * Tag passed to onSendData so the host can tell this fragment's messages apart from other
     * fragments' messages.
     */
    private static final int ID_SELF = MainActivity.ID_DRAWER_FRAGMENT;

    /**
     * The selection is tracked by title string resource ID, not list position. This matches the
     * adapter's getItemId, so clicked IDs and this default use the same scheme.
     */
    private int mCurrentItemID = R.string.drawer_item_title_my_music;
    /**
     * Read in onCreate. While false, onActivityCreated opens the drawer once.
     */
    private boolean mUserLearnedDrawer = false;
    /**
     * Helper component that ties the action bar to the navigation mDrawerLayout.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mDrawerContainer;
    private IFragmentCallbacks mCallbacks;
    /**
     * A single Bundle is reused for every selection message; each putInt overwrites the same key.
     * It is nulled in onDestroy.
     */
    private Bundle mBundle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement IFragmentCallbacks; a failed cast is rethrown with
            // a clearer message.
            mCallbacks = (IFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement FragmentCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = new Bundle();

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // mDrawerLayout.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Inverted read: when the preference is missing, the default true gives false here, so the
        // drawer opens. This class only reads the preference and never writes it.
        mUserLearnedDrawer = !sp.getBoolean(Const.SP_FIRST_RUN, true);


        if (savedInstanceState != null) {
            // Restores the ID written by onSaveInstanceState. getInt returns 0 if the key is
            // absent.
            mCurrentItemID = savedInstanceState.getInt(STATE_DRAWER_ITEM_SELECTED);
        }


        // Select either the default item or the last selected item.
        mBundle.putInt(ID_LIST_ITEM, mCurrentItemID);
        // Sent during onCreate, before any view exists, so the host gets the default or restored
        // item on every creation, including after recreation.
        mCallbacks.onSendData(ID_SELF, mBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String[] itemTitles = getResources().getStringArray(R.array.drawer_items_title);
        String[] itemIcons = getResources().getStringArray(R.array.drawer_items_icon);
        ArrayList<DrawerListViewItemModel> list = new ArrayList<>();
        // Titles and icons are read in pairs by index, so the icon array must be at least as long
        // as the title array.
        int lengthList = itemTitles.length;
        for (int i = 0; i < lengthList; i++) {
            // The arrays hold resource names, which getIdentifier turns into IDs; it returns 0
            // when a name is not found, and the adapter skips an icon ID of 0.
            int titleID = getResources().getIdentifier(itemTitles[i], "string", getActivity().getPackageName());
            int iconID = getResources().getIdentifier(itemIcons[i], "drawable", getActivity().getPackageName());
            list.add(new DrawerListViewItemModel(titleID, iconID, false));
        }
        // Positions 0 and 4 become headers, so the arrays need at least five entries. The adapter
        // disables headers, so they take no clicks.
        list.get(0).isHeader = true;
        list.get(4).isHeader = true;

        DrawerListViewAdapter adapter = new DrawerListViewAdapter(getActivity(), list);

        ListView drawerListView = (ListView) inflater.inflate(R.layout.fragment_drawer, container, false);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id comes from the adapter's getItemId, which is the title string resource ID, so
                // the cast back to int keeps the value.
                mCurrentItemID = (int) id;
                mBundle.putInt(ID_LIST_ITEM, mCurrentItemID);
                mCallbacks.onSendData(ID_SELF, mBundle);
                // Closes the drawer only after the selection has been reported; mDrawerLayout must
                // already be set by onActivityCreated.
                mDrawerLayout.closeDrawer(mDrawerContainer);
            }
        });
        drawerListView.setAdapter(adapter);
        return drawerListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
        // Both views are looked up in the activity's layout, not in this fragment's ListView;
        // open, close and isDrawerOpen all target the container.
        mDrawerContainer = getActivity().findViewById(R.id.drawer_container);
        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can still arrive after the fragment is detached, when
                // getActivity() would return null.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // First run only: opens the drawer once. The learned flag is updated in memory only.
        if (! mUserLearnedDrawer) {
            mUserLearnedDrawer = true;
            mDrawerLayout.openDrawer(mDrawerContainer);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that it runs after layout and after the DrawerLayout has restored its
                // open or closed state, keeping the toggle indicator in step.
                mDrawerToggle.syncState();
            }
        });

        // Without this the toggle gets no slide, open or close events, and the indicator and menu
        // refresh above never run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onDestroy() {
        // Drops the activity reference so that a late callback cannot reach a destroyed host.
        mCallbacks = null;
        mBundle = null;
        super.onDestroy();
    }

    public boolean isDrawerOpen() {
        // Returns false before onActivityCreated, while mDrawerLayout is still null.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerContainer);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection that onCreate reads back after recreation.
        outState.putInt(STATE_DRAWER_ITEM_SELECTED, mCurrentItemID);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If no other handler consumes the item, the toggle handles the home button by opening or
        // closing the drawer.
        return super.onOptionsItemSelected(item)
                || mDrawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Null until onActivityCreated has run.
     */
    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }
}
