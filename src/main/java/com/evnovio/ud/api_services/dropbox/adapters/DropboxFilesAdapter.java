/*
 * Browses one Dropbox folder, showing folders and audio files as two row types with name
 * filtering. update stores the listing and also collects its audio files into a separate queue.
 * Tapping a folder reports that folder, and tapping an audio file reports the whole unfiltered
 * audio queue with the file's index in it. As in the audio adapter, rows come only from the
 * Filter's published list.
 */
package com.evnovio.ud.api_services.dropbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DropboxFilesAdapter extends RecyclerView.Adapter<DropboxFilesAdapter.MetadataViewHolder> implements Filterable {
    /**
     * View types from defineFileType; ITEM_UNKNOWN makes onCreateViewHolder throw.
     */
    private static final int
            ITEM_UNKNOWN    = -1,
            ITEM_FOLDER     = 0,
            ITEM_AUDIO      = 1;
    private List<Metadata>
            mFiles = new ArrayList<>();
    /**
     * Set only by publishResults; an empty query makes it the same object as mFiles.
     */
    private List<Metadata>
            mFilteredItems = new ArrayList<>();
    /**
     * Audio files of the last update, in listing order, ignoring any filter; this is the queue
     * given to onFileClicked.
     */
    private List<FileMetadata>
            mAudio = new ArrayList<>();
    private ITrack
            mCurrentTrack;

    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String text = charSequence.toString();
            FilterResults filterResults = new FilterResults();
            List<Metadata> filteredFiles = new ArrayList<>();
            if (text.isEmpty()) {
                filteredFiles = DropboxFilesAdapter.this.mFiles;
            } else {
                for (Metadata metadata : DropboxFilesAdapter.this.mFiles) {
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
            DropboxFilesAdapter.this.mFilteredItems = filterResults.values == null ? Collections.emptyList() : (List<Metadata>)filterResults.values;
            DropboxFilesAdapter.this.notifyDataSetChanged();
        }
    };

    private final Callback mCallback;

    public interface Callback {
        void onFolderClicked(FolderMetadata folder);
        void onFileClicked(List<FileMetadata> items, int position);
    }

    public DropboxFilesAdapter(Callback callback) {
        mCallback = callback;
    }

    public void update(List<Metadata> items) {
        mFiles.clear();
        mFiles.addAll(items);
        mAudio.clear();
        for (Metadata metadata : items) {
            // Uses the same test as the row types, so the queue holds exactly the files that show
            // as audio rows.
            if (defineFileType(metadata) == ITEM_AUDIO) {
                mAudio.add((FileMetadata) metadata);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void setCurTrack(ITrack track) {
        mCurrentTrack = track;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MetadataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // defineFileType only yields -1, 0 or 1, so the switch either throws or sets a real layout
        // before inflation.
        int layout = -1;
        switch (viewType) {
            case ITEM_UNKNOWN:
                // A file without an audio MIME type, such as "notes.txt", lands here, so the lists
                // passed to update must hold only folders and audio files.
                throw new IllegalArgumentException("Unknown type of dropbox metadata");
            case ITEM_FOLDER:
                layout = R.layout.a_item_folder;
                break;
            case ITEM_AUDIO:
                layout = R.layout.a_item_song;
                break;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new MetadataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MetadataViewHolder holder, int position) {
        holder.bind(mFilteredItems.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Derived from the lowercased path, so the id follows the entry and not its position after
        // filtering.
        return mFilteredItems.get(position).getPathLower().hashCode();
    }

    @Override
    public int getItemCount() {
        return mFilteredItems == null ? 0 : mFilteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return defineFileType(mFilteredItems.get(position));
    }

    private int defineFileType(Metadata metadata) {
        if (metadata instanceof FileMetadata) {
            // With no dot, lastIndexOf gives -1 and the whole name is used as the extension.
            String fileExtension = metadata.getName().substring(metadata.getName().lastIndexOf(".") + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            // Unlike DropboxUtils.filter, any extension with an "audio/" MIME type counts, whether
            // or not it is in SUPPORTED_FORMATS.
            if (mimeType != null && mimeType.startsWith("audio/")) {
                return ITEM_AUDIO;
            }
        } else if (metadata instanceof FolderMetadata) {
            return ITEM_FOLDER;
        }

        return ITEM_UNKNOWN;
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
            if (mItem instanceof FolderMetadata) {
                mCallback.onFolderClicked((FolderMetadata) mItem);
            } else if (mItem instanceof FileMetadata) {
                // indexOf finds the file in the unfiltered queue, so with a filter showing one of
                // three audio files, the callback gets all three and that file's index in them.
                mCallback.onFileClicked(mAudio, mAudio.indexOf(mItem));
            }
        }

        public void bind(Metadata item) {
            mItem = item;
            mTitle.setText(item.getName());
            if (item instanceof FileMetadata) {
                // Repeats the audio test; a non-audio file never gets here, because
                // onCreateViewHolder throws for its view type.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.getName().substring(item.getName().lastIndexOf(".") + 1));
                if (mimeType != null && mimeType.startsWith("audio/")) {
                    mImage.setImageResource(R.drawable.audio_placeholder);
                    mDescription.setText(item.getPathLower());
                    // A track is matched when its getId equals the hash of this file's id, which
                    // is how DropboxSong.getId is computed.
                    if (DropboxFilesAdapter.this.mCurrentTrack != null && DropboxFilesAdapter.this.mCurrentTrack.getId() == ((FileMetadata) item).getId().hashCode()) {
                        mTitle.setTextAppearance(mRoot.getContext(), R.style.AppTheme_SongTitleEmphasized);
                        mDescription.setTextAppearance(mRoot.getContext(), R.style.AppTheme_ItemDescriptionEmphasized);
                    } else {
                        mTitle.setTextAppearance(mRoot.getContext(), R.style.AppTheme_SongTitle);
                        mDescription.setTextAppearance(mRoot.getContext(), R.style.AppTheme_ItemDescription);
                    }
                }
            } else if (item instanceof FolderMetadata) {
                mTitle.setText(item.getName());
                // Folder rows do not reset text styles; holders are recycled only within the same
                // view type, so no song emphasis carries over.
                mImage.setImageResource(R.drawable.ic_folder_outline);
            }
        }
    }
}
