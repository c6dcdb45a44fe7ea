/*
 * Shows the tracks of one play list, whose id comes from the arguments set in newInstance, with a
 * mini player child fragment and the same track-change handling as the list of play lists. A tap
 * on a row, when the service is bound, finds the track's media store id by its file path. It then
 * builds a TrackInfo with that id and this play list id and asks the service to play it. updateGUI
 * marks the playing row and shows or removes the mini player. It is called from onStart, from
 * onServiceConnected, and from a broadcast receiver registered between onStart and onStop.
 * mFlagNoMusic makes the first track broadcast after a no-track state open the player activity.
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
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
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
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;
import com.evnovio.urbandenoiser.gui.fragments.play_lists.adapters.CursorAdapterPlayListsOpen;
import com.evnovio.urbandenoiser.gui.fragments.player_mini.PlayerMiniFragment;
import com.evnovio.urbandenoiser.services.UDPlayerService;

public class PlayListsOpenFragment extends    Fragment implements
                                            LoaderManager.LoaderCallbacks<Cursor>,
                                            ServiceConnection {

    /**
     * Read in onCreate from the arguments newInstance sets; it is passed to the loader as
     * "playlist_id".
     */
    private long mPlayListID = -1;
    private IFragmentCallbacks mCallbacks;
    private BroadcastReceiver mBroadcastChangeTrack;
    private IServiceUDPlayer mIServiceUDPlayer;
    private PlayerMiniFragment mMiniPlayer;
    private CursorAdapterPlayListsOpen mAdapterOpen;
    private boolean mFlagNoMusic = true;

    /**
     * Use this instead of the constructor so the play list id is in the arguments, which onCreate
     * reads before it starts the loader and which are kept across re-creation.
     */
    public static PlayListsOpenFragment newInstance(long playListID) {
        PlayListsOpenFragment fragment = new PlayListsOpenFragment();
        Bundle args = new Bundle();
        // The key "playlist_id" must match the reads in onCreate and onCreateLoader.
        args.putLong("playlist_id", playListID);
        fragment.setArguments(args);
        return fragment;
    }

    private void setPlayListID(long playListID) {
        mPlayListID = playListID;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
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
        // getArguments is only set when the fragment was made through newInstance; a missing key
        // makes getLong return 0.
        setPlayListID(getArguments().getLong("playlist_id"));

        mAdapterOpen = new CursorAdapterPlayListsOpen(getActivity(), null, 0);

        Bundle bundle = new Bundle();
        bundle.putLong("playlist_id", mPlayListID);
        // restartLoader rather than initLoader, so an existing loader with id 30 built for another
        // play list is discarded and recreated with this id. initLoader would keep the old
        // arguments.
        getActivity()
                .getSupportLoaderManager()
                .restartLoader(30, bundle, this);

        mBroadcastChangeTrack = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TrackInfo trackInfo = (TrackInfo) intent
                        .getExtras()
                        .getSerializable(UDPlayerService.KEY_TRACK_INFO);
                assert trackInfo != null;

                // Example: the flag is true and a broadcast carries ID 7, so the player activity
                // starts and the flag stays true. Any other case updates this screen.
                if (mFlagNoMusic && trackInfo.ID != -1) {
                    API.startPlayerActivity(getActivity());
                } else {
                    updateGUI(trackInfo);
                }
            }
        };


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_lists_open, container, false);
        ListView openListView = (ListView) view.findViewById(R.id.play_lists_open_list_view);
        openListView.setAdapter(mAdapterOpen);

        openListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Taps do nothing while the service is not bound, since play needs the service.
                if (mIServiceUDPlayer.isConnection()) {
                    CursorAdapterPlayListsOpen.ViewHolderPlayListAllTracks holder =
                            (CursorAdapterPlayListsOpen.ViewHolderPlayListAllTracks) view.getTag();

                    // Look up the media store id of the track by its file path
                    String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " +
                            MediaStore.Audio.Media.DATA + "=?";
                    // The row's file path is the only query argument; IS_MUSIC != 0 restricts
                    // matches to music entries.
                    String[] selectionArgs = { holder.trackInfo.data };
                    CursorLoader cl = new CursorLoader(
                            getActivity(),
                            API.tracksSrc,
                            API.modelTracks,
                            selection,
                            selectionArgs,
                            null);

                    // Runs the query synchronously inside the click handler and returns the cursor
                    // directly, without the loader manager. This method closes the cursor on both
                    // paths.
                    Cursor c = cl.loadInBackground();
                    // No row means the file is no longer in the media store; the tap plays nothing.
                    if (!c.moveToNext()) {
                        c.close();
                        return;
                    }
                    // Builds a new TrackInfo from the row's values, then sets this play list id
                    // and the media store id before play.
                    TrackInfo trackInfo = new TrackInfo(holder.trackInfo);
                    trackInfo.playListID = mPlayListID;
                    // If several media store rows share the path, the first row's id is used.
                    trackInfo.ID = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
                    c.close();

                    mIServiceUDPlayer
                            .getUDPlayerService()
                            .play(trackInfo);
                }

            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mIServiceUDPlayer.isConnection()) {
            TrackInfo trackInfo = mIServiceUDPlayer
                    .getUDPlayerService()
                    .getTrackInfo();
            updateGUI(trackInfo);
        }

        IntentFilter intentFilter = new IntentFilter(UDPlayerService.INTENT_TRACK_INFO);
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
        // Marks the playing row by trackInfo.IDinPL. Unlike the play list screen, this does not
        // check the track's location first.
        mAdapterOpen.setPlayingTrackID(trackInfo.IDinPL);
        mAdapterOpen.notifyDataSetChanged();

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Each call with a track creates a fresh mini player and replaces the one in the
        // container.
        if (trackInfo.ID != -1) {
            mFlagNoMusic = false;
            mMiniPlayer = new PlayerMiniFragment();
            mMiniPlayer.setCallbacks(mCallbacks);
            mMiniPlayer.setIServiceUDPlayer(mIServiceUDPlayer);
            ft.replace(R.id.play_lists_open_player_mini_container, mMiniPlayer);
            ft.commit();
        } else {
            mFlagNoMusic = true;
        }

        // For ID -1 the transaction above was not committed yet, so it removes and drops the old
        // mini player here.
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
        // The play list id comes from the bundle passed to restartLoader in onCreate; other ids
        // get null.
        if (id == 30) {
            return API.getCursorLoaderPlayListsOpen(getActivity(), args.getLong("playlist_id"));
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        if (loader.getId() == 30) {
            // Logs the row count; this line assumes the loader delivered a non-null cursor.
            MyLog.d(" PLAY LISTS OPEN " + data.getCount());
            if (mAdapterOpen != null)  mAdapterOpen.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader closes the cursor it gave, so the adapter lets go of it.
        mAdapterOpen.swapCursor(null);
    }



    //===========================================
    //===          SERVICE CONNECTION         ===
    //===========================================
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Syncs the highlighted row and mini player with the service once the binding exists.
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
