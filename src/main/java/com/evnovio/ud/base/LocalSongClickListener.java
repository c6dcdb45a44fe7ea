/*
 * Adds a long-press action to the shared song click handling. After the parent's long-click
 * behaviour runs, it opens a styled dialog for adding the pressed track, identified by its id, to
 * a playlist.
 */
package com.evnovio.ud.base;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evnovio.ud.library.SongToPlaylistFragment;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;

public class LocalSongClickListener extends SongClickListener {

    private final FragmentManager mFragmentManager;

    public LocalSongClickListener(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public void onItemLongClicked(ITrack data, int pos) {
        super.onItemLongClicked(data, pos);
        // Without a FragmentManager the dialog is skipped and only the superclass behaviour
        // happens. data must be non-null here, because its id is read.
        if(mFragmentManager != null) {
            DialogFragment fragment = SongToPlaylistFragment.newInstance(data.getId());
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
            fragment.show(mFragmentManager, "Add song to playlist");
        }
    }
}
