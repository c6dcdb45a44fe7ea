/*
 * Turns a list of drawer item models into ListView rows of two kinds: headers, which show an
 * uppercase title and are disabled, and plain lines. Row IDs are title resource IDs, which
 * DrawerFragment's click handler uses directly as the selection. A row's separator line is made
 * transparent on the last row and on any row directly above a header.
 */
package com.evnovio.urbandenoiser.gui.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovio.urbandenoiser.R;

import java.util.ArrayList;

public class DrawerListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DrawerListViewItemModel> mListItems;

    public DrawerListViewAdapter(Context context, ArrayList<DrawerListViewItemModel> listItems) {
        mContext = context;
        mListItems = listItems;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The title string resource ID serves as the row ID, so IDs are unique only if titles are.
        return mListItems.get(position).titleID;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for headers and 0 for lines, matching getViewTypeCount's 2, so a recycled view
        // always has the layout for its row kind.
        return mListItems.get(position).isHeader ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerListViewItemModel item = mListItems.get(position);
        View view = convertView;

        // A recycled row keeps the layout it was inflated with; getItemViewType keeps headers and
        // plain rows apart, so it is always the right one.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (item.isHeader) {
                view = layoutInflater.inflate(R.layout.drawer_item_header, parent, false);
            } else {
                view = layoutInflater.inflate(R.layout.drawer_item_line, parent, false);
            }
        }

        // Set title
        if (item.isHeader) {
            ((TextView) view.findViewById(R.id.drawer_item_textView)).setText(mContext.getString(item.titleID).toUpperCase());
        } else {
            ((TextView) view.findViewById(R.id.drawer_item_textView)).setText(mContext.getString(item.titleID));
        }

        // Set icon
        final int ICON_NONE = 0;
        // An icon ID of 0 means getIdentifier found no drawable; in that case the image is not
        // set.
        if (item.iconID != ICON_NONE) {
            ((ImageView) view.findViewById(R.id.artist_foto_imageView)).setImageResource(item.iconID);
        }

        // Hided underline
        if (position == getCount() - 1) {
            // The last-row case is checked first, so the position + 1 lookup in the next branch
            // stays within the list.
            view.findViewById(R.id.drawer_item_underline).setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        } else if (mListItems.get(position + 1).isHeader) {
            view.findViewById(R.id.drawer_item_underline).setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return !mListItems.get(position).isHeader;
    }
}
