/*
 * Lists albums in a RecyclerView, one row each with name, track count and cover art, and narrows
 * the list by a name query. update stores a copy as the source list, the Filter builds the
 * matching subset from it, and counting, binding and clicks all read that filtered list, so new
 * data appears only after the filter has published a result. A click hands the filtered list and
 * the row's tagged position to the item listener.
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
import com.evnovio.ud.models.Album;
import com.evnovio.urbandenoiser.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.AlbumViewHolder> implements View.OnClickListener, Filterable {

    private List<Album> mAlbums;
    private OnItemClickListener<Album> mItemClickListener;
    /**
     * The rows on screen; only publishResults replaces it.
     */
    private List<Album> mFilteredAlbums;

    public AlbumsAdapter() {
        mAlbums = new ArrayList<>();
        mFilteredAlbums = new ArrayList<>();
    }

    @NonNull
    @Override
    public AlbumsAdapter.AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumsAdapter.AlbumViewHolder holder, int position) {
        holder.bind(mFilteredAlbums.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFilteredAlbums.size();
    }

    public void update(List<Album> albums) {
        // Copies the argument, so the caller's later edits to its list do not reach the adapter.
        mAlbums = new ArrayList<>(albums);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener<Album> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // bind stored the row's index in mFilteredAlbums in this tag.
        int position = (int) v.getTag();
        mItemClickListener.onItemClicked(mFilteredAlbums, position);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        private View mRoot;
        private ImageView mIvAva;
        private TextView mTitle;
        private TextView mDescription;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            mRoot = itemView;
            mIvAva = itemView.findViewById(R.id.iv_image);
            mTitle = itemView.findViewById(R.id.tv_title);
            mDescription = itemView.findViewById(R.id.tv_description);
        }

        void bind(Album data, int position) {
            mRoot.setOnClickListener(AlbumsAdapter.this);
            // Each rebind after notifyDataSetChanged refreshes this index, keeping it in step with
            // the filtered list.
            mRoot.setTag(position);
            mTitle.setText(data.getName());
            // The plural wording is picked by the track count, and the same count then fills its
            // placeholder.
            mDescription.setText(String.format(Locale.getDefault(), mRoot.getContext().getResources().getQuantityString(R.plurals.plurals_amount_songs, data.getNumTracks()), data.getNumTracks()));
            Picasso.with(mRoot.getContext())
                    .load(data.getAlbumArt())
                    .placeholder(R.drawable.albums_placeholder)
                    .into(mIvAva);
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread.
     */
    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString();
            List<Album> albums = new ArrayList<>();
            if (query.isEmpty()) {
                // An empty query shares the source list object rather than copying it.
                albums = mAlbums;
            } else {
                for (Album album : mAlbums) {
                    // Case-insensitive substring match in the default locale: the query "ROCK"
                    // keeps an album named "Soft Rock Hits".
                    if (album.getName().toLowerCase().contains(query.toLowerCase())) {
                        albums.add(album);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = albums;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering stores a List<Album> in each case.
            mFilteredAlbums = (List<Album>) results.values;
            notifyDataSetChanged();
        }
    };
}
