/*
 * Browses local folders and audio tracks, starting at the Music directory, and copies a bundled
 * raw track into that directory unless it is already there. onCreateView builds the list and makes
 * the copy. onViewCreated then binds the activity-scoped PresetLocalViewModel, forces a reload,
 * and wires observers for files, back navigation, the search query and the current track. A folder
 * tap pushes that folder onto the view model, and a file tap posts a SimpleDataSource on the event
 * bus. A long press opens the add-to-playlist dialog, and the toolbar back item goes up to the
 * parent folder.
 */
package com.evnovio.ud.library;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.models.Folder;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.player.SimpleDataSource;
import com.evnovio.urbandenoiser.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PresetSongsFragment extends BaseFragment {
    protected SwipeRefreshLayout mRefreshLayout;
    protected PresetLocalViewModel mViewModel;
    private FilesAdapter mFilesAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.a_list, container, false);
        mRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is off; the reload happens in onViewCreated instead.
        mRefreshLayout.setEnabled(false);
        RecyclerView filesList = rootView.findViewById(R.id.files_list);

        mFilesAdapter = new FilesAdapter(new FilesAdapter.Callback() {
            @Override
            public void onFolderClicked(Folder folder) {
                // mViewModel is set in onViewCreated, which runs before any click can reach the
                // adapter.
                mViewModel.load(folder.path, false);
            }

            @Override
            public void onFileClicked(List<ITrack> dataSource, int clickedPosition) {
                EventBus.getDefault().post(new SimpleDataSource(dataSource, clickedPosition));
            }

            @Override
            public void onFileLongClicked(List<ITrack> dataSource, int clickedPosition) {
                ITrack audioItem = dataSource.get(clickedPosition);
                if (audioItem != null) {
                    // The track's id becomes the song id that SongToPlaylistFragment writes into
                    // the chosen playlist's members.
                    SongToPlaylistFragment fragment = SongToPlaylistFragment.newInstance(audioItem.getId());
                    fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
                    fragment.show(getChildFragmentManager(), "Add song to playlist");
                }
            }
        });

        filesList.setLayoutManager(new LinearLayoutManager(getContext()));
        filesList.setAdapter(mFilesAdapter);
        // Runs on every view creation; addPredefined returns early when the copy already exists in
        // Music.
        addPredefined(R.raw.clouds);
        return rootView;
    }

    /**
     * Copies the raw resource into the Music directory under the resource's entry name, then
     * inserts a MediaStore row for it and broadcasts a scan request.
     */
    private void addPredefined(int id) {
        InputStream in = getContext().getResources().openRawResource(id);
        String fileName = getContext().getResources().getResourceEntryName(id);

        File songFile = new File(fileName);
        boolean isAddedFiles = songFile.exists();

        if (!isAddedFiles) {
            try {
                File predefinedSong = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), fileName);

                // The raw stream is opened before this check, so it is closed on this early return
                // as well.
                if (predefinedSong.exists()) {
                    in.close();
                    return;
                }
                predefinedSong.createNewFile();

                FileOutputStream out = new FileOutputStream(predefinedSong);
                // Copies in 1024-byte chunks, writing only the count that read returned; -1 marks
                // the end of the stream.
                byte[] buff = new byte[1024];
                int read;

                while ((read = in.read(buff, 0, buff.length)) != -1) {
                    out.write(buff, 0, read);
                }

                in.close();
                out.close();

                // The capacity of 4 matches the four values put below.
                ContentValues values = new ContentValues(4);
                long current = System.currentTimeMillis();
                values.put(MediaStore.Audio.Media.TITLE, predefinedSong.getName());
                // DATE_ADDED is in seconds, so milliseconds are divided by 1000; for example,
                // 5,500 ms becomes 5.
                values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.DATA, predefinedSong.getAbsolutePath());
                ContentResolver audioResolver = getContext().getContentResolver();
                Uri audioUri = audioResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                // The broadcast carries the content URI returned by the insert.
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, audioUri));

            } catch (FileNotFoundException e) {
                // Checked I/O failures are rethrown as unchecked exceptions that keep only the
                // message text.
                throw new RuntimeException(e.getMessage());
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(PresetLocalViewModel.class);
        // Each view creation forces a reload of the view model's folder, at first the Music
        // folder, so the copied track shows up.
        mViewModel.refresh();
        mViewModel.getFiles().observe(getViewLifecycleOwner(), files -> {
            if (files != null) {
                mFilesAdapter.update(files);
                mFilesAdapter.getFilter().filter(mSearchQuery);
            }
        });
        // The options menu with the back item appears only while the view model reports a parent
        // folder; a null value counts as false.
        mViewModel.getUpToParent().observe(getViewLifecycleOwner(), upToParent -> setHasOptionsMenu(upToParent != null && upToParent));

        SearchQueryStorage.getInstance().getFilterQuery().observe(getViewLifecycleOwner(), searchQuery -> {
            if (searchQuery != null) {
                mSearchQuery = searchQuery;
                mFilesAdapter.getFilter().filter(mSearchQuery);
            }
        });

        // Null tracks are ignored, so the adapter keeps the last non-null current track.
        CurrentTrack.getInstance().getCurrentTrack().observe(getViewLifecycleOwner(), audioItem -> {
            if (audioItem != null) mFilesAdapter.setCurTrack(audioItem);
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.back_to_parent, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items are ignored here, and super's result is returned even when the back item was
        // handled.
        if (item.getItemId() == R.id.back) {
            mViewModel.upToParent();
        }
        return super.onOptionsItemSelected(item);
    }
}
