/*
 * A list fragment for one tab of the music screen: newInstance stores a caller-supplied
 * CursorAdapter and a tab id, onCreate picks a click listener for that id, and onCreateView
 * attaches both to the list. Artist and album taps send a bundle to the host through onSendData
 * tagged with ID_SELF, while track taps go straight to the player service. The host activity must
 * implement IFragmentCallbacks and IServiceUDPlayer.
 */
package com.evnovio.urbandenoiser.gui.fragments.my_music;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.info.AlbumInfo;
import com.evnovio.urbandenoiser.data.info.ArtistInfo;
import com.evnovio.urbandenoiser.gui.activities.MainActivity;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;
import com.evnovio.urbandenoiser.gui.fragments.my_music.adapters.CursorAdapterAlbums;
import com.evnovio.urbandenoiser.gui.fragments.my_music.adapters.CursorAdapterAllTracks;
import com.evnovio.urbandenoiser.gui.fragments.my_music.adapters.CursorAdapterArtists;

/**
 * Shows one of three lists: Artists List, Albums List or All Tracks, according to what tab
 * was chosen.
 */
public class ContentSlidingTabsFragment extends Fragment {
    private IFragmentCallbacks mCallbacks;
    /**
     * Tells the host which fragment sent the data in onSendData.
     */
    private static final int ID_SELF = MainActivity.ID_MY_MUSIC_FRAGMENT;
    private IServiceUDPlayer mIServiceUDPlayer;
    private AdapterView.OnItemClickListener mItemClickListener = null;

    /**
     * Supplied by the caller; this fragment neither loads nor swaps its cursor.
     */
    private CursorAdapter mCursorAdapter;
    //mID's values:
//    0 - Artists List
//    1 - Albums List
//    2 - All Tracks
    private int mID;

    public ContentSlidingTabsFragment() {
    }

    /**
     * The adapter and id are kept in fields rather than in the arguments bundle, so they are set
     * only on instances made through this method.
     */
    public static ContentSlidingTabsFragment newInstance(CursorAdapter adapter, int id) {
        ContentSlidingTabsFragment fragment = new ContentSlidingTabsFragment();
        fragment.setAdapter(adapter);
        fragment.setID(id);
        return fragment;
    }

    private void setAdapter(CursorAdapter adapter){
        mCursorAdapter = adapter;
    }
    private void setID(int id){
        mID = id;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both casts run at attach time so a host missing either interface fails at once with a
        // message naming it.
        try {
            mCallbacks = (IFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IFragmentCallbacks");
        }
        try {
            mIServiceUDPlayer = (IServiceUDPlayer)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IServiceUDPlayer");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on mID being set by newInstance before onCreate; any value other than 0, 1 or 2
        // leaves the listener null, so list taps do nothing.
        switch (mID) {
//            0 - Artists List
            case 0:
                mItemClickListener = (parent, view, position, id) -> {
                    CursorAdapterArtists.ViewHolderArtist holder = (CursorAdapterArtists.ViewHolderArtist)view.getTag();

                    Bundle bundle = new Bundle();
                    // The value 1 marks the artists tab; the bundle carries a new ArtistInfo built
                    // from the tapped row's holder.
                    bundle.putInt("tab_who_call", 1);
                    bundle.putSerializable("Key Artist", new ArtistInfo(holder.artistInfo));
                    mCallbacks.onSendData(ID_SELF, bundle);
                };
                break;
//            1 - Albums List
            case 1:
                mItemClickListener = (parent, view, position, id) -> {
                    CursorAdapterAlbums.ViewHolderAlbum holder = (CursorAdapterAlbums.ViewHolderAlbum)view.getTag();
                    Bundle bundle = new Bundle();
                    // The value 2 marks the albums tab, with a new AlbumInfo built from the row's
                    // holder.
                    bundle.putInt("tab_who_call", 2);
                    bundle.putSerializable("Key Album", new AlbumInfo(holder.albumInfo));
                    mCallbacks.onSendData(ID_SELF, bundle);
                };
                break;
            case 2:
                mItemClickListener = (parent, view, position, id) -> {
                    // Taps are ignored until the service is bound; unlike ArtistOpenFragment, no
                    // location is set on the TrackInfo before playing.
                    if (mIServiceUDPlayer.isConnection()) {
                        CursorAdapterAllTracks.ViewHolderAllTracks holder = (CursorAdapterAllTracks.ViewHolderAllTracks) view.getTag();
                        mIServiceUDPlayer.getUDPlayerService().play(holder.trackInfo);
                    }
                };
                break;
            default:
                break;
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sliding_tabs_content, container, false);

        ListView listView = (ListView)v.findViewById(R.id.sliding_tabs_list_view);
        listView.setAdapter(mCursorAdapter);
        // Uses the listener chosen in onCreate, which is null for unknown ids.
        listView.setOnItemClickListener(mItemClickListener);
        return v;
    }
}
