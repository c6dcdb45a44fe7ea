/*
 * Lists playlists in a RecyclerView with name, last-modified time and a placeholder image, and
 * narrows them by a name query. update keeps a copy of the playlists as the source, the Filter
 * builds the matching subset, and counts, binding, clicks and long clicks read only that subset,
 * so new data shows once a filter result is published. A click passes the filtered list and the
 * tagged position to the listener; a long click passes the single playlist and its position and
 * consumes the event.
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
import com.evnovio.ud.models.Playlist;
import com.evnovio.ud.utils.Logger;
import com.evnovio.urbandenoiser.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlaylistsAdapter extends RecyclerView.Adapter<PlaylistsAdapter.PlaylistViewHolder> implements View.OnClickListener, View.OnLongClickListener, Filterable {

    private OnItemClickListener<Playlist> mItemClickListener;
    private List<Playlist> mPlaylists;
    /**
     * Rows on screen; only publishResults assigns it, and an empty query makes it the same object
     * as mPlaylists.
     */
    private List<Playlist> mFilteredPlaylist;

    public PlaylistsAdapter() {
        mPlaylists = new ArrayList<>();
        mFilteredPlaylist = new ArrayList<>();
    }

    @NonNull
    @Override
    public PlaylistsAdapter.PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_item_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistsAdapter.PlaylistViewHolder holder, int position) {
        holder.bind(mFilteredPlaylist.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFilteredPlaylist.size();
    }

    public void update(List<Playlist> playlists) {
        // Takes a copy; the visible rows keep the old data until the filter publishes again.
        mPlaylists = new ArrayList<>(playlists);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<Playlist> listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        mItemClickListener.onItemClicked(mFilteredPlaylist, position);
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        mItemClickListener.onItemLongClicked(mFilteredPlaylist.get(position), position);
        // Returning true marks the long press handled, so no ordinary click follows it.
        return true;
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {

        private View mRoot;
        private TextView mTitle;
        private TextView mDescription;
        private ImageView mIv;

        public PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView;
            mTitle = itemView.findViewById(R.id.tv_title);
            mDescription = itemView.findViewById(R.id.tv_description);
            mIv = itemView.findViewById(R.id.iv_image);
        }

        void bind(Playlist entity, int position) {
            // The tag carries the row's index in mFilteredPlaylist for both click handlers.
            mRoot.setTag(position);
            mTitle.setText(entity.getName());
            // Renders as year.month.day, the word at, then hours:minutes:seconds on a 24-hour
            // clock; a stored 90 becomes 90000 ms after the multiply below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.getDefault());
            // MediaStore keeps the modified time in seconds since the epoch.
            mDescription.setText(format.format(new Date(entity.getDateModified() * 1000)));
            mRoot.setOnClickListener(PlaylistsAdapter.this);
            mRoot.setOnLongClickListener(PlaylistsAdapter.this);
            Picasso.with(mRoot.getContext())
                    .load("invalid")
                    .placeholder(R.drawable.playlist_playceholder)
                    .into(mIv);
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs off the main thread, so it only reads mPlaylists and builds a
            // new result.
            Logger.d("performFiltering: " + constraint);
            String query = constraint.toString();
            List<Playlist> playlists = new ArrayList<>();
            if (query.isEmpty()) {
                playlists = mPlaylists;
            } else {
                for (Playlist playlist : mPlaylists) {
                    // Case-insensitive substring test in the default locale: "mix" keeps a
                    // playlist named "Summer Mix".
                    if (playlist.getName().toLowerCase().contains(query.toLowerCase())) {
                        playlists.add(playlist);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = playlists;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Logs the size of the list being replaced, before the swap.
            Logger.d("publishResults: " + mFilteredPlaylist.size());
            // On the main thread; the cast matches the List<Playlist> that performFiltering
            // stores.
            mFilteredPlaylist = (List<Playlist>) results.values;
            notifyDataSetChanged();
        }
    };
}
