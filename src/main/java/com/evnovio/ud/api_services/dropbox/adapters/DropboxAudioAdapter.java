/*
 * Shows a flat list of audio files with name filtering and highlights the current track. update
 * stores the source list, but rows come only from the list published by the Filter, so nothing
 * appears until getFilter().filter(...) has run. Clicking a row reports the shown list and the
 * row's position to the Callback.
 */
package com.evnovio.ud.api_services.dropbox.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DropboxAudioAdapter extends RecyclerView.Adapter<DropboxAudioAdapter.MetadataViewHolder> implements Filterable {
    /**
     * Source list; update clears and refills this same object, never replacing it.
     */
    private List<Metadata>
            mFiles = new ArrayList<>();
    /**
     * Shown rows, set only in publishResults; bind takes FileMetadata, so every item given to
     * update must be a FileMetadata.
     */
    private List<FileMetadata>
            mFilteredItems = new ArrayList<>();
    private ITrack
            mCurrentTrack;

    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String text = charSequence.toString();
            FilterResults filterResults = new FilterResults();
            List<Metadata> filteredFiles = new ArrayList<>();
            // An empty query publishes mFiles itself, so a later update changes the shown rows
            // too, even without filtering again.
            if (text.isEmpty()) {
                filteredFiles = DropboxAudioAdapter.this.mFiles;
            } else {
                for (Metadata metadata : DropboxAudioAdapter.this.mFiles) {
                    // Case-insensitive substring match, so "rock" matches "Rock_Song.mp3".
                    if (metadata.getName().toLowerCase().contains(text.toLowerCase())) {
                        filteredFiles.add(metadata);
                    }
                }
            }
            filterResults.values = filteredFiles;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A null result is shown as an empty list rather than leaving the previous rows.
            DropboxAudioAdapter.this.mFilteredItems = filterResults.values == null ? Collections.emptyList() : (List<FileMetadata>)filterResults.values;
            DropboxAudioAdapter.this.notifyDataSetChanged();
        }
    };

    private final Callback mCallback;

    public interface Callback {
        void onFileClicked(List<FileMetadata> items, int position);
    }

    public DropboxAudioAdapter(Callback callback) {
        mCallback = callback;
    }

    public void update(List<Metadata> items) {
        mFiles.clear();
        mFiles.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Rebinds every row so the old track loses its highlight and the new one gains it.
     */
    public void setCurTrack(ITrack track) {
        mCurrentTrack = track;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MetadataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_item_song, parent, false);
        return new MetadataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MetadataViewHolder holder, int position) {
        holder.bind(mFilteredItems.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mFilteredItems == null ? 0 : mFilteredItems.size();
    }

    public class MetadataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView
            mTitle,
            mDescription;
        private final ImageView
            mImage;
        private final View
            mRoot;
        private Metadata
            mItem;

        public MetadataViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView;
            mTitle = itemView.findViewById(R.id.tv_title);
            mDescription = itemView.findViewById(R.id.tv_description);
            mImage = itemView.findViewById(R.id.iv_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag is the position stored in bind, so it indexes the same filtered list passed
            // to the callback.
            int position = (int)view.getTag();
            mCallback.onFileClicked(mFilteredItems, position);
        }

        public void bind(FileMetadata item, int position) {
            // Stores the position for onClick, which reads it back from the clicked view.
            mRoot.setTag(position);
            mItem = item;
            mTitle.setText(item.getName());
            mImage.setImageResource(R.drawable.audio_placeholder);
            mDescription.setText(item.getPathLower());
            // Both branches set styles because holders are recycled; otherwise a reused row would
            // keep the emphasis of the track it showed before.
            if (DropboxAudioAdapter.this.mCurrentTrack != null && DropboxAudioAdapter.this.mCurrentTrack.getId() == item.getId().hashCode()) {
                mTitle.setTextAppearance(mRoot.getContext(), R.style.AppTheme_SongTitleEmphasized);
                mDescription.setTextAppearance(mRoot.getContext(), R.style.AppTheme_ItemDescriptionEmphasized);
            } else {
                mTitle.setTextAppearance(mRoot.getContext(), R.style.AppTheme_SongTitle);
                mDescription.setTextAppearance(mRoot.getContext(), R.style.AppTheme_ItemDescription);
            }
        }
    }
}
