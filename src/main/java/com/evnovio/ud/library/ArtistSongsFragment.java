package com.evnovio.ud.library;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.evnovio.ud.library.viewmodels.ArtistSongsViewModel;
import com.evnovio.ud.models.Artist;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;

import java.util.List;

/**
 * Shows the songs of one artist, which newInstance passes in through the arguments bundle.
 */
public class ArtistSongsFragment extends LocalSongsFragment {
    private static final String KEY_ARTIST = "key_bundle_artist";
    private Artist mArtist;

    public static ArtistSongsFragment newInstance(Artist artist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ARTIST, artist);
        ArtistSongsFragment fragment = new ArtistSongsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArtist = requireArguments().getParcelable(KEY_ARTIST);
        mTitle = mArtist.getName();
    }

    @Override
    protected void loadImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.artists_placeholder);
    }

    @Override
    protected LiveData<List<ITrack>> getSongs() {
        return ViewModelProviders.of(this).get(ArtistSongsViewModel.class).getArtistSongs(mArtist);
    }
}
