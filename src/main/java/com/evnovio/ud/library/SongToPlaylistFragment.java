/*
 * Dialog that adds one MediaStore audio track to a playlist chosen from the device's playlists.
 * The song id comes from the arguments set by newInstance, and the list comes from the
 * activity-scoped PlaylistsViewModel. Tapping a row inserts a playlist member row through the
 * content resolver, shows a success toast and dismisses the dialog. The floating button opens
 * PlaylistHelper's new-playlist prompt, and the observer keeps the list current.
 */
package com.evnovio.ud.library;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnovio.ud.adapters.PlaylistsAdapter;
import com.evnovio.ud.library.viewmodels.PlaylistsViewModel;
import com.evnovio.ud.utils.PlaylistHelper;
import com.evnovio.urbandenoiser.R;

public class SongToPlaylistFragment extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the song id and onCreate reads it back.
     */
    private static final String SONG_ID = "key_bundle_song_id";
    private PlaylistsAdapter mAdapter;
    /**
     * Stays 0 when the fragment has no arguments, and that 0 is then used as the audio id on
     * insert.
     */
    private long mSongId;

    public static SongToPlaylistFragment newInstance(long songId) {
        Bundle bundle = new Bundle();
        bundle.putLong(SONG_ID, songId);
        SongToPlaylistFragment fragment = new SongToPlaylistFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getLong returns 0 when the key is missing.
            mSongId = args.getLong(SONG_ID);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_song_to_playlist, container, false);
        // getDialog() is non-null only when the fragment is shown as a dialog, as
        // PresetSongsFragment does with show().
        getDialog().setTitle(getString(R.string.title_playlists));


        FloatingActionButton fabCreate = mainView.findViewById(R.id.fab_create_playlist);
        // The activity check covers a click that arrives after the fragment is detached.
        fabCreate.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                PlaylistHelper.createAlertNewPlaylist(activity);
            }
        });


        RecyclerView rvPlaylist = mainView.findViewById(R.id.rv_playlist);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(mainView.getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new PlaylistsAdapter();
        // A null list or a detached fragment means nothing is inserted and the dialog stays open.
        mAdapter.setOnItemClickListener((itemsList, position) -> {
            Activity activity = getActivity();
            if (activity != null && itemsList != null) {
                // Pairs the song id from the arguments with the tapped playlist's id.
                addTrackToPlaylist(activity, mSongId, itemsList.get(position).getId());
                Toast.makeText(activity, activity.getString(R.string.success), Toast.LENGTH_SHORT).show();
                // Dismisses through the dialog itself, again relying on the fragment being shown
                // as a dialog.
                getDialog().dismiss();
            }
        });
        rvPlaylist.setAdapter(mAdapter);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlaylistsViewModel viewModel = ViewModelProviders.of(getActivity()).get(PlaylistsViewModel.class);
        viewModel.getPlaylists().observe(getViewLifecycleOwner(), playlists -> {
            if (playlists != null) {
                mAdapter.update(playlists);
                // An empty query passes every playlist through the adapter's filter.
                mAdapter.getFilter().filter("");
            }
        });
    }

    /**
     * Inserts one row into the members table of the given playlist on the external volume, using
     * the activity's content resolver.
     */
    private void addTrackToPlaylist(Activity activity, long songId, long playlistId) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
        // Every track added here gets play order 1, whatever the playlist already holds.
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 1);
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        ContentResolver resolver = activity.getContentResolver();
        resolver.insert(uri, values);
        // Signals a change on the media provider's root URI as well as the insert itself, rather
        // than only on the members URI.
        resolver.notifyChange(Uri.parse("content://media"), null);
    }
}
