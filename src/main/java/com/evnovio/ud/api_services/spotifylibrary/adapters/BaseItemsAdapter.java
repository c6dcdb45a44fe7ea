/*
 * Shows a filterable list of generic items (image, title, subtitle) in a RecyclerView, using a row
 * layout chosen by the caller. Callers pass data through update(), which fills the full list, and
 * then run getFilter().filter(query). Only the filtered list is rendered, counted and handed to
 * the click listener, so new data stays hidden until a filter pass publishes it. Each bound row
 * stores its position as its view tag and sends clicks to the adapter, which looks the item up in
 * the filtered list.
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
import com.evnovio.ud.models.IItem;
import com.evnovio.urbandenoiser.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseItemsAdapter extends RecyclerView.Adapter<BaseItemsAdapter.BaseViewHolder>
        implements View.OnClickListener, Filterable {

    /**
     * Full data set as last given to update(); the filter reads from this list.
     */
    private List<IItem> mItems = new ArrayList<>();
    /**
     * The list that is actually displayed; each filter result replaces it wholesale.
     */
    private List<IItem> mFilteredItems = new ArrayList<>();
    private final int mLayoutRes;
    private OnItemClickListener<IItem> mItemClickListener;

    /**
     * Matches case-insensitively on title or subtitle. As with any Android Filter,
     * performFiltering runs on a background thread and publishResults runs on the main thread.
     */
    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString();
            List<IItem> filtered = new ArrayList<>();
            // With an empty query the result is mItems itself rather than a copy, so the displayed
            // list and the full list become the same object.
            if (query.isEmpty()) {
                // no constraint return whole list
                filtered = mItems;
            } else {
                for (IItem item : mItems) {
                    // Example: the query "Rock" matches the title "Classic rock hits", because
                    // both sides are lower-cased before the substring test.
                    if (item.getTitle().toLowerCase().contains(query.toLowerCase())
                            || item.getSubTitle().toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(item);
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
            List<IItem> filtered = (List<IItem>) results.values;
            // A null result becomes an empty immutable list, so getItemCount() returns 0 instead
            // of throwing.
            mFilteredItems = (filtered == null) ? Collections.emptyList() : filtered;
            notifyDataSetChanged();
        }
    };
    /**
     * Drawable resource that Picasso shows while an image loads. It is 0 until setPlaceHolderId()
     * is called, so set it before rows are bound.
     */
    private int mPlaceHolder;

    public BaseItemsAdapter(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(mLayoutRes, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(mFilteredItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFilteredItems.size();
    }

    /**
     * Only the full list changes here. The visible list stays as it was until the filter runs
     * again.
     */
    public void update(List<IItem> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The tag is the position written by bind(). It indexes the filtered list, which is also
        // the list the listener receives.
        int pos = (int) view.getTag();
        mItemClickListener.onItemClicked(mFilteredItems, pos);
    }

    public void setOnItemClickListener(OnItemClickListener<IItem> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {

        private View mRoot;
        private ImageView mIvAva;
        private TextView mTitle;
        private TextView mDescription;

        public BaseViewHolder(View root) {
            super(root);
            mRoot = root;
            mIvAva = root.findViewById(R.id.iv_image);
            mTitle = root.findViewById(R.id.tv_title);
            mDescription = root.findViewById(R.id.tv_description);
        }

        void bind(IItem item, int pos) {
            // The listener and tag are set on every bind because recycled views are reused for
            // other positions.
            mRoot.setOnClickListener(BaseItemsAdapter.this);
            mRoot.setTag(pos);
            mTitle.setText(item.getTitle());
            mDescription.setText(item.getSubTitle());
            Picasso.with(mRoot.getContext())
                    .load(item.getImageUrl())
                    .placeholder(mPlaceHolder)
                    .into(mIvAva);
        }
    }

    public void setPlaceHolderId(int placeHolder) {
        mPlaceHolder = placeHolder;
    }
}
