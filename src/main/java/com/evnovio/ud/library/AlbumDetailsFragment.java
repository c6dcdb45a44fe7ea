/*
 * Shows one album's songs by plugging the album into the song list of LocalSongsFragment.
 * newInstance puts the album into the arguments bundle, and onCreate reads it back into mAlbum and
 * sets the title. loadImage and getSongs both depend on that field, so they must not run before
 * onCreate.
 */
package com.evnovio.ud.library;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.evnovio.ud.library.viewmodels.AlbumSongsViewModel;
import com.evnovio.ud.models.Album;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the songs of one album, which newInstance passes in through the arguments bundle.
 */
public class AlbumDetailsFragment extends LocalSongsFragment {
    /**
     * Key under which the album is stored in the arguments bundle.
     */
    private static final String KEY_ALBUM = "key_bundle_album";
    private Album mAlbum;

    /**
     * Going through arguments rather than a field lets the album survive the fragment being
     * recreated.
     */
    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ALBUM, album);
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments, for example when newInstance was
        // bypassed.
        mAlbum = requireArguments().getParcelable(KEY_ALBUM);
        // The inherited title field is set here, ahead of any view creation.
        mTitle = mAlbum.getName();
    }

    @Override
    protected void loadImage(ImageView imageView) {
        // Shows the placeholder until the album art is loaded, and keeps it if the load fails.
        Picasso.with(imageView.getContext())
                .load(mAlbum.getAlbumArt())
                .placeholder(R.drawable.albums_placeholder)
                .into(imageView);
    }

    @Override
    protected LiveData<List<ITrack>> getSongs() {
        // Scoped to this fragment, so each album screen has its own ViewModel.
        return ViewModelProviders.of(this).get(AlbumSongsViewModel.class).getAlbumSongs(mAlbum);
    }
}
