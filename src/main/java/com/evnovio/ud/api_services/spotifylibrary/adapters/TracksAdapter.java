/*
 * Shows a filterable list of tracks in a RecyclerView and highlights the track set as current.
 * update() replaces the full list; a filter pass over title and owner name then produces the
 * displayed list; each row carries its position as a tag. A short click passes the whole displayed
 * list plus the position to the listener, and a long click passes the single track. Both need a
 * listener set through setOnItemClickListener() before the first click.
 */
package com.evnovio.ud.api_services.spotifylibrary.adapters;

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
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.utils.Logger;
import com.evnovio.urbandenoiser.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TracksAdapter extends RecyclerView.Adapter<TracksAdapter.TrackViewHolder>
        implements View.OnLongClickListener, View.OnClickListener, Filterable {

    private OnItemClickListener<ITrack> mItemClickListener;
    /**
     * Full track list as last given to update(); this is the source for filtering.
     */
    private List<ITrack> mTracks = new ArrayList<>();
    /**
     * The tracks actually shown; it is replaced by each published filter result.
     */
    private List<ITrack> mFilteredTracks = new ArrayList<>();
    /**
     * Track drawn with the emphasized styles. Rows are compared by id, so a different object for
     * the same track still matches.
     */
    private ITrack mCurTrack;
    /**
     * Matches the query case-insensitively against the title or the owner name. Rows display the
     * description, so a match can come from text not visible in the row.
     */
    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Logger.d("performFiltering: " + constraint);
            String query = constraint.toString();
            List<ITrack> filtered = new ArrayList<>();
            if (query.isEmpty()) {
                // no constraint return whole list
                filtered = mTracks;
            } else {
                for (ITrack track : mTracks) {
                    if (track.getTitle().toLowerCase().contains(query.toLowerCase())
                            || track.getOwnerName().toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(track);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Logs the size before the swap, so the number is the previous result's count.
            Logger.d("publishResults: " + mFilteredTracks.size());
            mFilteredTracks = (List<ITrack>) results.values;
            notifyDataSetChanged();
        }
    };

    @NonNull
    @Override
    public TrackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.a_item_song, parent, false);
        return new TrackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackViewHolder holder, int position) {
        holder.bind(mFilteredTracks.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFilteredTracks.size();
    }

    /**
     * Leaves the displayed list untouched. Callers follow with a filter call, as the detail
     * fragments do with filter("").
     */
    public void update(List<ITrack> items) {
        mTracks.clear();
        mTracks.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<ITrack> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        int pos = (int) view.getTag();
        mItemClickListener.onItemClicked(mFilteredTracks, pos);
    }

    @Override
    public boolean onLongClick(View view) {
        int pos = (int) view.getTag();
        // Returning true consumes the long press, so no short click fires after it.
        mItemClickListener.onItemLongClicked(mFilteredTracks.get(pos), pos);
        return true;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Rebinds every row so that the previously current track loses its emphasis.
     */
    public void setCurTrack(ITrack curTrack) {
        mCurTrack = curTrack;
        notifyDataSetChanged();
    }

    class TrackViewHolder extends RecyclerView.ViewHolder {
        private final View mRoot;
        private final TextView mTitle;
        private final TextView mDescription;
        private final ImageView mImage;

        TrackViewHolder(View root) {
            super(root);
            mRoot = root;
            mTitle = mRoot.findViewById(R.id.tv_title);
            mDescription = mRoot.findViewById(R.id.tv_description);
            mImage = mRoot.findViewById(R.id.iv_image);
        }

        void bind(ITrack track, int pos) {
            mRoot.setTag(pos);
            mTitle.setText(track.getTitle());
            mDescription.setText(track.getDescription());
            mRoot.setOnClickListener(TracksAdapter.this);
            mRoot.setOnLongClickListener(TracksAdapter.this);
            // Both branches set a style because a recycled holder may still carry the emphasized
            // style from another track.
            if (mCurTrack != null && mCurTrack.getId() == track.getId()) {
                mTitle.setTextAppearance(mRoot.getContext(), R.style.AppTheme_SongTitleEmphasized);
                mDescription.setTextAppearance(mRoot.getContext(), R.style.AppTheme_ItemDescriptionEmphasized);
            } else {
                mTitle.setTextAppearance(mRoot.getContext(), R.style.AppTheme_SongTitle);
                mDescription.setTextAppearance(mRoot.getContext(), R.style.AppTheme_ItemDescription);
            }
            // Every track row uses the same audio placeholder while its image loads.
            Picasso.with(mRoot.getContext())
                    .load(track.getImageUrl())
                    .placeholder(R.drawable.audio_placeholder)
                    .into(mImage);
        }
    }
}
