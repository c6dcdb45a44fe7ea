/*
 * Shows the list of play lists from a cursor loader, with a mini player child fragment below it
 * while the player service reports a track. The host activity must implement both
 * IFragmentCallbacks and IServiceUDPlayer, and a tap on a row sends that row's play list id to the
 * activity through onSendData. The current track reaches updateGUI from three places: onStart when
 * the service is already bound, onServiceConnected, and a broadcast receiver registered from
 * onStart to onStop. mFlagNoMusic remembers whether the last state had no track, so the first
 * broadcast with a track after that opens the player activity instead of updating this screen.
 */
package com.evnovio.urbandenoiser.gui.fragments.play_lists;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.API;
import com.evnovio.urbandenoiser.data.MyLog;
import com.evnovio.urbandenoiser.data.info.TrackInfo;
import com.evnovio.urbandenoiser.gui.activities.MainActivity;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;
import com.evnovio.urbandenoiser.gui.fragments.play_lists.adapters.CursorAdapterPlayLists;
import com.evnovio.urbandenoiser.gui.fragments.player_mini.PlayerMiniFragment;
import com.evnovio.urbandenoiser.services.UDPlayerService;

public class PlayListsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ServiceConnection {

    /**
     * Bundle key under which the tapped play list id is passed to the activity.
     */
    public static final String KEY_ID_PLAY_LIST = "Key ID Play List";
    private static final int ID_SELF = MainActivity.ID_PLAY_LIST_FRAGMENT;
    private IFragmentCallbacks mCallbacks;
    private PlayerMiniFragment mMiniPlayer;
    private BroadcastReceiver mBroadcastChangeTrack;
    private IServiceUDPlayer mIServiceUDPlayer;
    private Bundle mBundle;
    private CursorAdapterPlayLists mAdapterPlayLists;
    /**
     * Starts true, so a track broadcast that arrives before updateGUI has seen a track opens the
     * player activity.
     */
    private boolean mFlagNoMusic = true;

    //===========================================
    //===          LIFE CYCLE                 ===
    //===========================================
    @SuppressWarnings("NullableProblems")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message that names the interface the activity
            // lacks.
            mCallbacks = (IFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IFragmentCallbacks");
        }

        try {
            mIServiceUDPlayer = (IServiceUDPlayer) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IServiceUDPlayer");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One bundle is reused for every tap; each tap overwrites the same key before sending.
        mBundle = new Bundle();
        // The adapter starts with no cursor; onLoadFinished swaps in the loaded one.
        mAdapterPlayLists = new CursorAdapterPlayLists(getActivity(), null, 0);

        mBroadcastChangeTrack = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TrackInfo trackInfo = (TrackInfo) intent
                        .getExtras()
                        .getSerializable(UDPlayerService.KEY_TRACK_INFO);
                assert trackInfo != null;
                // Example: the flag is true and a broadcast carries ID 12, so the player activity
                // starts and updateGUI is skipped, leaving the flag true. A broadcast with ID -1
                // goes to updateGUI instead.
                if (mFlagNoMusic && trackInfo.ID != -1) {
                    API.startPlayerActivity(getActivity());
                } else {
                    updateGUI(trackInfo);
                }
            }
        };

        // Id 5 must match the checks in onCreateLoader and onLoadFinished. initLoader on the
        // activity's loader manager reuses a loader with this id if the activity already has one.
        getActivity().getSupportLoaderManager().initLoader(5, null, this);
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_lists, container, false);

        ListView playListsListView = (ListView) view.findViewById(R.id.play_lists_listView);
        playListsListView.setAdapter(mAdapterPlayLists);
        playListsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Relies on the adapter having stored a ViewHolderPlayLists as the row view's tag.
                CursorAdapterPlayLists.ViewHolderPlayLists holderPlayLists =
                        (CursorAdapterPlayLists.ViewHolderPlayLists) view.getTag();
                mBundle.putSerializable(KEY_ID_PLAY_LIST, holderPlayLists.id);
                mCallbacks.onSendData(ID_SELF, mBundle);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // When the service is not bound yet, onServiceConnected does this update later.
        if (mIServiceUDPlayer.isConnection()) {
            TrackInfo trackInfo = mIServiceUDPlayer
                    .getUDPlayerService()
                    .getTrackInfo();
            updateGUI(trackInfo);
        }

        IntentFilter intentFilter = new IntentFilter(UDPlayerService.INTENT_TRACK_INFO);
        // Broadcasts sent while the fragment is stopped are missed, which is why onStart reads the
        // current state first.
        getActivity().registerReceiver(mBroadcastChangeTrack, intentFilter);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(mBroadcastChangeTrack);
        super.onStop();
    }



    //===========================================
    //===             UPDATE GUI              ===
    //===========================================
    private void updateGUI(TrackInfo trackInfo) {
        // Only a track played from a play list marks a row as playing.
        if (trackInfo.location == TrackInfo.LOCATION_PLAY_LIST) {
            mAdapterPlayLists.setPlayingPlayList(trackInfo.playListID);
            mAdapterPlayLists.notifyDataSetChanged();
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Each call with a track builds a new mini player and replaces whatever is in the
        // container.
        if (trackInfo.ID != -1) {
            mFlagNoMusic = false;
            mMiniPlayer = new PlayerMiniFragment();
            mMiniPlayer.setCallbacks(mCallbacks);
            mMiniPlayer.setIServiceUDPlayer(mIServiceUDPlayer);
            ft.replace(R.id.play_lists_player_mini_container, mMiniPlayer);
            ft.commit();
        } else {
            mFlagNoMusic = true;
        }

        // For ID -1 the transaction above was not committed, so it is used here to remove the old
        // mini player.
        if (trackInfo.ID == -1 && mMiniPlayer != null) {
            ft.remove(mMiniPlayer);
            ft.commit();
            mMiniPlayer = null;
        }

    }



    //===========================================
    //===             LOADER                  ===
    //===========================================
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        MyLog.d("Cursor Loader id = " + id);
        // Any loader id other than 5 gets null.
        if (id == 5) {
            return API.getCursorLoaderPlayLists(getActivity());
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // Ignores results from other loader ids.
        if (loader.getId() == 5 && mAdapterPlayLists != null) {
            mAdapterPlayLists.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader closes the cursor it gave, so the adapter lets go of it.
        mAdapterPlayLists.swapCursor(null);
    }


    //===========================================
    //===          SERVICE CONNECTION         ===
    //===========================================
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Reads the track state as soon as the binding exists, so the list and mini player match
        // the service.
        TrackInfo trackInfo = mIServiceUDPlayer
                .getUDPlayerService()
                .getTrackInfo();
        updateGUI(trackInfo);

        // Passes the connection on to the mini player that updateGUI may have just created.
        if (mMiniPlayer != null) mMiniPlayer.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {}


}
