/*
 * Shows one album's tracks from MediaStore under a header with the album's art, title, artist,
 * year and track count, and adds the total running time once the track cursor loads. Loader 20 on
 * the activity's loader manager queries by album key and hands the cursor to
 * CursorAdapterOpenAlbum, together with whether the tracks come from more than one artist. Tapping
 * a track asks the player service, reached through the activity, to play it. Between onStart and
 * onStop a broadcast receiver follows track changes. It marks the playing track in the list and
 * shows or removes a mini player, or opens the player activity when music starts while none was
 * playing.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.API;
import com.evnovio.urbandenoiser.data.info.AlbumInfo;
import com.evnovio.urbandenoiser.data.info.TrackInfo;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;
import com.evnovio.urbandenoiser.gui.fragments.my_music.adapters.CursorAdapterOpenAlbum;
import com.evnovio.urbandenoiser.gui.fragments.player_mini.PlayerMiniFragment;
import com.evnovio.urbandenoiser.services.UDPlayerService;

public class AlbumOpenFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, ServiceConnection {
    /**
     * Both come from the activity in onAttach, which throws if the activity lacks either
     * interface.
     */
    private IFragmentCallbacks mCallbacks;
    private IServiceUDPlayer mIServiceUDPlayer;

    //Album
    private AlbumInfo mAlbumInfo = null;
    //Adapter Open Album
    private CursorAdapterOpenAlbum mAdapterAlbumOpen;
    //Album description: year, track number and duration
    private TextView mDescriptionTextView;

    //Player Mini
    private PlayerMiniFragment mMiniPlayer;

    //Broadcast
    private BroadcastReceiver mBroadcastChangeTrack;

    //Search
    private SearchView mSearchView;
    private MenuItem mSearchItem;

    /**
     * True until updateGUI sees a track ID other than -1; the receiver uses it to open the player
     * activity on the first real track instead of updating this screen.
     */
    private boolean mFlagNoMusic = true;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, and the
     * arguments carry the state instead.
     */
    public AlbumOpenFragment(){

    }

    /**
     * The album must be set through here: it travels in the arguments, which onCreate reads and
     * which are kept across re-creation.
     */
    public static AlbumOpenFragment newInstance(AlbumInfo albumInfo){
        AlbumOpenFragment fragment = new AlbumOpenFragment();
        Bundle args = new Bundle();
        // The key "album_info" must match the one onCreate reads.
        args.putSerializable("album_info", albumInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private void setAlbumInfo(AlbumInfo albumInfo){
        mAlbumInfo = albumInfo;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            mCallbacks = (IFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IFragmentCallbacks");
        }
        try{
            mIServiceUDPlayer = (IServiceUDPlayer) activity;
        }catch(ClassCastException e){
            throw new ClassCastException("Activity must implement IServiceUDPlayer");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Throws if the fragment was built without newInstance, because getArguments then returns
        // null.
        setAlbumInfo((AlbumInfo) getArguments().getSerializable("album_info"));
        setHasOptionsMenu(true);

        // The adapter starts with no cursor; onLoadFinished supplies one.
        mAdapterAlbumOpen = new CursorAdapterOpenAlbum(getActivity(), null, 0);
        Bundle bundle = new Bundle();
        bundle.putString("album_key", mAlbumInfo.key);
        // restartLoader, unlike initLoader, drops any existing loader 20 and queries again with
        // this album's key, so a loader left over from another album is not reused.
        getActivity().getSupportLoaderManager().restartLoader(20, bundle, this);

        //Broadcast receiver change track info
        mBroadcastChangeTrack = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast must carry a TrackInfo under KEY_TRACK_INFO, and an ID of -1 is
                // treated as no track.
                TrackInfo trackInfo = (TrackInfo)intent.getExtras().getSerializable(UDPlayerService.KEY_TRACK_INFO);
                assert trackInfo != null;
                // When nothing was playing and a track now is, the full player opens; in every
                // other case the list and mini player are refreshed.
                if(mFlagNoMusic && trackInfo.ID != -1) {
                    API.startPlayerActivity(getActivity());
                }else{
                    updateGUI(trackInfo);
                }
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_album_open, container, false);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(mAlbumInfo.title);

        //ListView and init header
        ListView lv = (ListView)v.findViewById(R.id.album_open_listView);
        View header = inflater.inflate(R.layout.album_open_header_list_item, null, false);

        // art is a file path; without one, the header keeps the layout's own image.
        if(mAlbumInfo.art != null) {
            ImageView image = (ImageView) header.findViewById(R.id.album_open_foto_imageView);
            image.setImageDrawable(Drawable.createFromPath(mAlbumInfo.art));
        }
        TextView tvTitle = (TextView)header.findViewById(R.id.album_open_title_textView);
        tvTitle.setText(mAlbumInfo.title);

        TextView tvArtist = (TextView)header.findViewById(R.id.album_open_artist_textView);
        tvArtist.setText(mAlbumInfo.artist);

        mDescriptionTextView = (TextView)header.findViewById(R.id.album_open_description_textView);

        // With year 2010 and 12 tracks this gives "2010  -  <tracks>: 12", where <tracks> is the
        // R.string.tracks text; with no year it is just "<tracks>: 12". onLoadFinished later
        // appends the duration.
        String s = mAlbumInfo.year == null ? "" : mAlbumInfo.year+"  -  ";
        mDescriptionTextView.setText(s+getResources().getString(R.string.tracks)+": "+mAlbumInfo.amountTrack);

        ImageView iv = (ImageView)header.findViewById(R.id.album_open_context_menu_imageView);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Context menu
            }
        });

        //set listItem
        lv.addHeaderView(header, null, false);
        lv.setAdapter(mAdapterAlbumOpen);

        //ListView click item
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the service is not connected. The track comes from the
                // row's view holder, not from the position, so the header's offset does not
                // matter.
                if(mIServiceUDPlayer.isConnection()) {
                    CursorAdapterOpenAlbum.ViewHolderAlbumTrack holder = (CursorAdapterOpenAlbum.ViewHolderAlbumTrack)view.getTag();
                    holder.trackInfo.location = TrackInfo.LOCATION_ALBUMS;
                    mIServiceUDPlayer.getUDPlayerService().play(holder.trackInfo);
                }
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Syncs with a track that is already playing before listening for changes; while the
        // service is not yet connected, onServiceConnected does this instead.
        if(mIServiceUDPlayer.isConnection()){
            TrackInfo trackInfo = mIServiceUDPlayer.getUDPlayerService().getTrackInfo();
            updateGUI(trackInfo);
        }
        //Регистрируем Broadcast
        IntentFilter intentFilter = new IntentFilter(UDPlayerService.INTENT_TRACK_INFO);
        // Paired with the unregister in onStop, so the receiver runs only while the fragment is
        // started.
        getActivity().registerReceiver(mBroadcastChangeTrack, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        //Unregister Broadcasts
        getActivity().unregisterReceiver(mBroadcastChangeTrack);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onStart, onServiceConnected and the receiver. For any ID other than -1 it
     * commits a fresh PlayerMiniFragment, replacing any earlier one. For -1 it removes the current
     * mini player if there is one, and if there is none the transaction is never committed.
     */
    public void updateGUI(TrackInfo trackInfo){
        ///Update the status of every tack
        mAdapterAlbumOpen.setPlayingTrackID(trackInfo.ID);
        mAdapterAlbumOpen.notifyDataSetChanged();
        //initialisation PlayerFragment
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if(trackInfo.ID != -1) {
            mFlagNoMusic = false;
            mMiniPlayer = new PlayerMiniFragment();
            // The new mini player gets the same callbacks and service access as this fragment.
            mMiniPlayer.setCallbacks(mCallbacks);
            mMiniPlayer.setIServiceUDPlayer(mIServiceUDPlayer);

            ft.replace(R.id.album_open_player_mini_container, mMiniPlayer);
            ft.commit();
        }else
            mFlagNoMusic = true;

        if(trackInfo.ID == -1 && mMiniPlayer != null){
            ft.remove(mMiniPlayer);
            ft.commit();
            // Cleared so a later -1 does not remove it again and onServiceConnected does not
            // forward to it.
            mMiniPlayer = null;
        }

        //Update the status of every tack
        mAdapterAlbumOpen.setPlayingTrackID(trackInfo.ID);
        mAdapterAlbumOpen.notifyDataSetChanged();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 20 is served, and args must hold "album_key" as put in onCreate.
        if(id == 20){
            return API.getCursorLoaderAlbumOpen(getActivity(), args.getString("album_key"), null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if(loader.getId() == 20){
            if(mAdapterAlbumOpen != null){
                //isCollection
                boolean flagAlbumCollection = false;
                //Установка в заголовок длительности, если Cursor не пустой
                if(cursor.getCount() > 0){
                    //Длительность
                    int time = 0;
                    //isCollection
                    long artistID = -1;
                    // Sums durations and checks artists in one pass. For example, durations of
                    // 200000, 180000 and 220000 ms give 600000, and artist IDs 5, 5, 7 set
                    // flagAlbumCollection at the third row, after which no more IDs are compared.
                    for(int i=0; i < cursor.getCount(); i++){
                        cursor.moveToPosition(i);

                        //Сложение всех длительностей
                        time += cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));

                        //Проверка является ли коллекцией
                        if(i == 0) artistID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
                        if(!flagAlbumCollection && i != 0){
                            if(artistID != cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID))) flagAlbumCollection = true;
                        }
                    }

                    // Appends to the header text set in onCreateView, so each finished load adds
                    // another duration.
                    mDescriptionTextView.setText(mDescriptionTextView.getText()+"  -  "+API.getTimeString(time));
                    //Обязательно возвращаем на начальную позицию, так как сейчас с помощью метода moveToPosition мы вносили какие-то изменения в Cursor
                    cursor.moveToPosition(-1);
                }
                //Если является коллекцией, устанавливаем toggle в true, если нет, то в false
                mAdapterAlbumOpen.setCollection(flagAlbumCollection);
                // The flag is set before the swap so rows bound from the new cursor already see
                // it.
                mAdapterAlbumOpen.swapCursor(cursor);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader closes the cursor it gave, so the adapter lets go of it.
        mAdapterAlbumOpen.swapCursor(null);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Filters only on submit, since typing alone does nothing; returning false leaves the
        // SearchView's default submit handling in place.
        mAdapterAlbumOpen.getFilter().filter(s);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Refreshes the list and mini player when the service connects, then forwards the
        // connection to the mini player that updateGUI may just have created.
        TrackInfo trackInfo = mIServiceUDPlayer.getUDPlayerService().getTrackInfo();
        updateGUI(trackInfo);

        if(mMiniPlayer != null)
            mMiniPlayer.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
