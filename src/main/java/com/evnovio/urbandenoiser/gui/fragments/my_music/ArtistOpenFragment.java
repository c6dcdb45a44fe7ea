/*
 * Shows one artist's tracks grouped under album headers and keeps that list and a child mini
 * player in step with the playback service. newInstance stores the ArtistInfo in the arguments,
 * and onCreate reads it back, starts loader 10 with the artist key and builds a receiver for
 * track-change broadcasts. onLoadFinished turns the loaded cursor into header and track rows, adds
 * album art and year to the headers, and hands both to the adapter. The current track reaches
 * updateGUI from onStart, onServiceConnected or the receiver; updateGUI adds or removes the mini
 * player and passes the playing ID to the adapter.
 */
package com.evnovio.urbandenoiser.gui.fragments.my_music;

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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.API;
import com.evnovio.urbandenoiser.data.info.ArtistInfo;
import com.evnovio.urbandenoiser.data.info.TrackInfo;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;
import com.evnovio.urbandenoiser.gui.fragments.my_music.adapters.CursorAdapterOpenArtist;
import com.evnovio.urbandenoiser.gui.fragments.player_mini.PlayerMiniFragment;
import com.evnovio.urbandenoiser.services.UDPlayerService;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistOpenFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ServiceConnection {

    /**
     * Filled from the arguments in onCreate; its key is used for the loader query and its title
     * for the action bar.
     */
    private ArtistInfo mArtistInfo = null;
    private IFragmentCallbacks mCallbacks;

    private CursorAdapterOpenArtist mAdapterOpen;

    private PlayerMiniFragment mMiniPlayer;
    private BroadcastReceiver mBroadcastChangeTrack;
    private IServiceUDPlayer mIServiceUDPlayer;

    /**
     * Stays true until updateGUI sees an ID other than -1; while it is true, a broadcast carrying
     * a real track opens the player activity instead of updating this screen.
     */
    private boolean mFlagNoMusic = true;


    public static ArtistOpenFragment newInstance(ArtistInfo artist) {
        ArtistOpenFragment fragment = new ArtistOpenFragment();
        Bundle args = new Bundle();
        // The key "artist_info" must match the one read back in onCreate.
        args.putSerializable("artist_info", artist);
        fragment.setArguments(args);
        return fragment;
    }

    private void setArtistInfo(ArtistInfo artist) {
        mArtistInfo = artist;
    }

    @Override
    public void onAttach(Activity activity) {
        // Both casts run at attach time, so a host missing either interface fails at once with a
        // message naming it, and later calls through mCallbacks and mIServiceUDPlayer need no type
        // checks.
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
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before the key is read below and before onCreateView reads the title; without
        // arguments set by newInstance, getArguments returns null here.
        setArtistInfo((ArtistInfo) getArguments().getSerializable("artist_info"));
        // The adapter starts with no cursor, so the list stays empty until onLoadFinished swaps
        // the loaded one in.
        mAdapterOpen = new CursorAdapterOpenArtist(getActivity(), null, 0);

        Bundle args = new Bundle();
        args.putString("artist_key", mArtistInfo.key);
        // Loader id 10 is checked again in onCreateLoader and onLoadFinished; restartLoader drops
        // old results so the list follows the current artist key. The loader is this fragment's,
        // so it calls back only while the fragment is there.
        getLoaderManager().restartLoader(10, args, this);

        mBroadcastChangeTrack = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TrackInfo trackInfo = (TrackInfo)intent.
                        getExtras().getSerializable(UDPlayerService.KEY_TRACK_INFO);
                assert trackInfo != null;
                // An ID of -1 means nothing is playing. Example: the flag is still true and a
                // broadcast arrives with ID 42, so the player activity starts, updateGUI is not
                // called and the flag stays true.
                if (mFlagNoMusic && (trackInfo.ID != -1)) {
                    API.startPlayerActivity(getActivity());
                } else {
                    updateGUI(trackInfo);
                }
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_artist_open, container, false);
        ListView listView = (ListView) v.findViewById(R.id.artist_open_listView);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(mArtistInfo.title);
        listView.setAdapter(mAdapterOpen);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until the service is bound; the row's tag holds its TrackInfo,
                // which is marked LOCATION_ARTISTS before being played.
                if (mIServiceUDPlayer.isConnection()) {
                    CursorAdapterOpenArtist.ViewHolderArtistTrack holder = (CursorAdapterOpenArtist.ViewHolderArtistTrack) view.getTag();
                    holder.trackInfo.location = TrackInfo.LOCATION_ARTISTS;
                    mIServiceUDPlayer.getUDPlayerService().play(holder.trackInfo);
                }
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the service is already bound the screen is refreshed now; otherwise
        // onServiceConnected does it once binding completes.
        if (mIServiceUDPlayer.isConnection()) {
            TrackInfo trackInfo = mIServiceUDPlayer.getUDPlayerService().getTrackInfo();
            updateGUI(trackInfo);
        }
        IntentFilter ifTrackChange = new IntentFilter(UDPlayerService.INTENT_TRACK_INFO);
        // Registered here and unregistered in onStop, so broadcasts are handled only while the
        // fragment is started.
        getActivity().registerReceiver(mBroadcastChangeTrack, ifTrackChange);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must pair with the registration in onStart, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mBroadcastChangeTrack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * A real ID replaces the container with a new PlayerMiniFragment wired to the same callbacks
     * and service; ID -1 removes the current mini player if there is one. Either way the adapter
     * gets the playing ID and redraws.
     */
    public void updateGUI(TrackInfo ti) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (ti.ID != -1) {
            mFlagNoMusic=false;
            mMiniPlayer = new PlayerMiniFragment();
            mMiniPlayer.setCallbacks(mCallbacks);
            mMiniPlayer.setIServiceUDPlayer(mIServiceUDPlayer);
            ft.replace(R.id.artist_open_player_mini_container, mMiniPlayer);
            ft.commit();
        } else {
            mFlagNoMusic=true;
        }
        // The two branches exclude each other, so the transaction is committed at most once per
        // call.
        if ((ti.ID == -1) && (mMiniPlayer != null)) {
            ft.remove(mMiniPlayer);
            ft.commit();
            mMiniPlayer = null;
        }

        mAdapterOpen.setPlayingTrackID(ti.ID);
        mAdapterOpen.notifyDataSetChanged();
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.

        // Now create and return a CursorLoader that will take care of
        // creating a Cursor for the data being displayed.
        if (id == 10) {
            // The artist key comes from the bundle built in onCreate.
            return API.getCursorLoaderArtistOpen(getActivity(), args.getString("artist_key"));
        }
        return null;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A fresh list of rows is built on each load and replaces the adapter's previous one.
        ArrayList<CursorAdapterOpenArtist.AdapterInfo> listAdapterOpen = new ArrayList<>();

        if ((loader.getId() == 10) && (mAdapterOpen != null)) {
            long albumIDold = -1;
            long albumIDnew;
            int amountHeaders=0;
            int counterTracks=0;
            int indexHeader=-1;
            CursorAdapterOpenArtist.AdapterInfo adapterInfo;
            HashMap<Long, Integer> linkAlbumIDtoPositionInList = new HashMap<>();
            // For an empty cursor the loop and the final count are skipped; the list stays empty
            // and the album query below still runs with an empty map.
            if (cursor.getCount() > 0) {
                for (int i=0; i<cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    albumIDnew = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    //header
                    if (albumIDold != albumIDnew) {
                        // Writes the finished track count into the previous header before starting
                        // a new one.
                        if (indexHeader >= 0) {
                            listAdapterOpen.get(indexHeader).tracks = String.valueOf(counterTracks);
                            counterTracks=0;
                        }
                        adapterInfo = new CursorAdapterOpenArtist.AdapterInfo();
                        adapterInfo.id = albumIDnew;
                        adapterInfo.type = 1;
                        adapterInfo.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        listAdapterOpen.add(adapterInfo);
                        // The header's list position is the rows read so far plus the headers
                        // added so far. Example: album A with two tracks and album B with one
                        // gives header A at 0, tracks at 1 and 2, and at i=2 header B at 2+1=3
                        // with its track at 4.
                        indexHeader = i + amountHeaders;
                        linkAlbumIDtoPositionInList.put(albumIDnew, indexHeader);
                        amountHeaders++;
                    }
                    //track
                    adapterInfo = new CursorAdapterOpenArtist.AdapterInfo();
                    // A track row sits at i + amountHeaders, so its list position minus this
                    // offset gives back cursor row i; in the example above, position 4 minus
                    // offset 2 is row 2.
                    adapterInfo.offset = amountHeaders;
                    adapterInfo.type = 0;
                    listAdapterOpen.add(adapterInfo);
                    counterTracks++;
                    albumIDold = albumIDnew;
                }
                // The last album has no following change to trigger its count, so it is written
                // after the loop.
                listAdapterOpen.get(indexHeader).tracks = String.valueOf(counterTracks);
            }

            // Reads every album in the store and fills art and year only for headers whose album
            // ID is in the map.
            Cursor cursorAlbum = getActivity().getContentResolver().
                    query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null,null);
            while (cursorAlbum.moveToNext()) {
                long albumId = cursorAlbum.getLong(cursorAlbum.getColumnIndex(MediaStore.Audio.Albums._ID));
                if (linkAlbumIDtoPositionInList.containsKey(albumId)) {
                    Integer positionHeader = linkAlbumIDtoPositionInList.get(albumId);
                    listAdapterOpen.get(positionHeader).art = cursorAlbum.getString(
                            cursorAlbum.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                    listAdapterOpen.get(positionHeader).year = cursorAlbum.getString(
                            cursorAlbum.getColumnIndex(MediaStore.Audio.Albums.LAST_YEAR));
                }
            }
            cursorAlbum.close();
            // The row list is set before swapCursor so the adapter redraws with rows that match
            // the new cursor.
            mAdapterOpen.setAdapterInfo(listAdapterOpen);
            mAdapterOpen.swapCursor(cursor);
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        //set View from UDPlayerService
        TrackInfo trackInfo = mIServiceUDPlayer.getUDPlayerService().getTrackInfo();
        updateGUI(trackInfo);
        if (mMiniPlayer != null) {
            mMiniPlayer.onServiceConnected(className, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
