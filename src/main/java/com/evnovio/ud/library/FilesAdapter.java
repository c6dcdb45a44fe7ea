package com.evnovio.ud.library;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovio.ud.models.FilesResult;
import com.evnovio.ud.models.Folder;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a device folder: its subfolders first, then its songs. Filtering keeps the entries whose
 * name or title holds the query; the player always gets all the folder's songs.
 */
public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FileViewHolder> implements Filterable {
    private static final int ITEM_FOLDER = 0, ITEM_SONG = 1;

    public interface Callback {
        void onFolderClicked(Folder folder);
        void onFileClicked(List<ITrack> songs, int position);
        void onFileLongClicked(List<ITrack> songs, int position);
    }

    private final Callback mCallback;
    private List<Object> mItems = new ArrayList<>();
    private List<Object> mFilteredItems = new ArrayList<>();
    private List<ITrack> mSongs = new ArrayList<>();
    private ITrack mCurTrack;

    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString().toLowerCase();
            List<Object> filtered = new ArrayList<>();
            for (Object item : mItems) {
                String name = item instanceof Folder ? ((Folder) item).name : ((ITrack) item).getTitle();
                if (query.isEmpty() || (name != null && name.toLowerCase().contains(query))) {
                    filtered.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mFilteredItems = (List<Object>) results.values;
            notifyDataSetChanged();
        }
    };

    public FilesAdapter(Callback callback) {
        mCallback = callback;
    }

    /**
     * Replaces the listing; the shown list changes after the filter runs again.
     */
    public void update(FilesResult files) {
        mItems = new ArrayList<>(files.folders);
        mItems.addAll(files.songs);
        mSongs = new ArrayList<>(files.songs);
        notifyDataSetChanged();
    }

    public void setCurTrack(ITrack track) {
        mCurTrack = track;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public int getItemViewType(int position) {
        return mFilteredItems.get(position) instanceof Folder ? ITEM_FOLDER : ITEM_SONG;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == ITEM_FOLDER ? R.layout.a_item_folder : R.layout.a_item_song;
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        holder.bind(mFilteredItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mFilteredItems.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final View mRoot;
        private final TextView mTitle;
        private final TextView mDescription;
        private final ImageView mImage;
        private Object mItem;

        FileViewHolder(View itemView) {
            super(itemView);
            mRoot = itemView;
            mTitle = itemView.findViewById(R.id.tv_title);
            mDescription = itemView.findViewById(R.id.tv_description);
            mImage = itemView.findViewById(R.id.iv_image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(Object item) {
            mItem = item;
            if (item instanceof Folder) {
                mTitle.setText(((Folder) item).name);
                mDescription.setText(((Folder) item).path);
                mImage.setImageResource(R.drawable.ic_folder_outline);
                return;
            }
            ITrack track = (ITrack) item;
            mTitle.setText(track.getTitle());
            mDescription.setText(track.getDescription());
            mImage.setImageResource(R.drawable.audio_placeholder);
            // Both branches are needed because recycled rows keep their last style.
            boolean current = mCurTrack != null && mCurTrack.getId() == track.getId();
            mTitle.setTextAppearance(mRoot.getContext(), current ? R.style.AppTheme_SongTitleEmphasized : R.style.AppTheme_SongTitle);
            mDescription.setTextAppearance(mRoot.getContext(), current ? R.style.AppTheme_ItemDescriptionEmphasized : R.style.AppTheme_ItemDescription);
        }

        @Override
        public void onClick(View view) {
            if (mItem instanceof Folder) {
                mCallback.onFolderClicked((Folder) mItem);
            } else {
                mCallback.onFileClicked(mSongs, mSongs.indexOf(mItem));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItem instanceof Folder) return false;
            mCallback.onFileLongClicked(mSongs, mSongs.indexOf(mItem));
            return true;
        }
    }
}
