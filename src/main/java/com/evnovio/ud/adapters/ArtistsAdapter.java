/*
 * Lists artists in a RecyclerView with name, track count and a placeholder image, and narrows the
 * list by a name query. update keeps a copy as the source, the Filter derives the matching subset,
 * and item count, binding and clicks all use only that subset, so rows appear once a filter result
 * has been published. A click passes the filtered list and the position stored in the row's tag to
 * the listener set by setOnItemClickListener.
 */
package com.evnovio.ud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.models.Artist;
import com.evnovio.urbandenoiser.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArtistsAdapter extends RecyclerView.Adapter<ArtistsAdapter.ArtistViewHolder> implements View.OnClickListener, Filterable {

    private List<Artist> mArtists;
    private OnItemClickListener<Artist> mItemClickListener;
    /**
     * What the rows show; replaced only in publishResults.
     */
    private List<Artist> mFilteredArtists;

    public ArtistsAdapter() {
        mArtists = new ArrayList<>();
        mFilteredArtists = new ArrayList<>();
    }

    @NonNull
    @Override
    public ArtistsAdapter.ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_item_artist, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistsAdapter.ArtistViewHolder holder, int position) {
        holder.bind(mFilteredArtists.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFilteredArtists.size();
    }

    public void update(List<Artist> artists) {
        // Copy of the argument; the shown rows do not change until the filter runs again.
        mArtists = new ArrayList<>(artists);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the index set in bind, so it points into mFilteredArtists.
        int position = (int) v.getTag();
        mItemClickListener.onItemClicked(mFilteredArtists, position);
    }

    public void setOnItemClickListener(OnItemClickListener<Artist> listener) {
        mItemClickListener = listener;
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {

        private View mRoot;
        private ImageView mIvAva;
        private TextView mTitle;
        private TextView mDescription;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            mRoot = itemView;
            mIvAva = itemView.findViewById(R.id.iv_image);
            mTitle = itemView.findViewById(R.id.tv_title);
            mDescription = itemView.findViewById(R.id.tv_description);
        }

        void bind(Artist artist, int position) {
            mRoot.setOnClickListener(ArtistsAdapter.this);
            // Stored here so onClick can map the clicked view back to its artist.
            mRoot.setTag(position);
            mTitle.setText(artist.getName());
            // getQuantityString chooses the plural wording for the count, then String.format
            // inserts that same count.
            mDescription.setText(String.format(Locale.getDefault(), mRoot.getContext().getResources().getQuantityString(R.plurals.plurals_amount_songs, artist.getNumTracks()), artist.getNumTracks()));
            Picasso.with(mRoot.getContext())
                    .load("invalid")
                    .placeholder(R.drawable.artists_placeholder)
                    .into(mIvAva);
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a filtering worker thread; an empty query passes mArtists itself through.
            String query = constraint.toString();
            List<Artist> artists = new ArrayList<>();
            if (query.isEmpty()) {
                artists = mArtists;
            } else {
                for (Artist artist : mArtists) {
                    // Both sides are lowercased with the default locale, so "beat" matches an
                    // artist named "The Beatmakers".
                    if (artist.getName().toLowerCase().contains(query.toLowerCase())) {
                        artists.add(artist);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = artists;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the cast matches the List<Artist> that performFiltering
            // always stores.
            mFilteredArtists = (List<Artist>) results.values;
            notifyDataSetChanged();
        }
    };
}
