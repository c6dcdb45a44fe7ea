package com.evnovio.ud.library;

import androidx.lifecycle.LiveData;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.base.DialogSongFragment;
import com.evnovio.ud.base.LocalSongClickListener;
import com.evnovio.ud.models.ITrack;

import java.util.List;

/**
 * The songs of one album or artist under its name: a tap plays them from the song, a long press
 * offers to add the song to a playlist.
 */
public abstract class LocalSongsFragment extends DialogSongFragment {

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new LocalSongClickListener(getChildFragmentManager());
    }

    @Override
    protected void initViewModels() {
        getSongs().observe(getViewLifecycleOwner(), songs -> {
            if (songs != null) {
                mTracksAdapter.update(songs);
                mTracksAdapter.getFilter().filter(mSearchQuery);
            }
        });
    }

    @Override
    protected void setToolBarTitle() {
        mToolbar.setTitle(mTitle);
    }

    protected abstract LiveData<List<ITrack>> getSongs();
}
