/*
 * Shows search results as single-line text rows, each displaying a Search item's product title.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. setFilter swaps in a new
 * result list and asks the list view to redraw.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter class containing the operations of search list
 */
public class SearchListAdapter extends BaseAdapter {
    Context moContext;
    /**
     * Held by reference exactly as passed in, until setFilter replaces it with a private copy.
     */
    ArrayList<Search> moSearchList;
    SharedPreferenceManager moSharedPreferenceManager;

    public SearchListAdapter(Context foContext, ArrayList<Search> foSearchList) {
        this.moContext = foContext;
        this.moSearchList = foSearchList;
        this.moSharedPreferenceManager = new SharedPreferenceManager(moContext);

    }

    @Override
    public int getCount() {
        return moSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return moSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first element equal to the one at position, so with duplicate
        // entries under equals, a later row reports the earlier row's index.
        return moSearchList.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when no recycled view is offered; its two text views are
        // looked up once and cached in the tag for later binds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_filter_type, null);
            holder = new ViewHolder();
            holder.moTvNumberCount = (TextView) convertView.findViewById(R.id.tvNumberCount);
            holder.moTvSearchItem = (TextView) convertView.findViewById(R.id.tvFilterType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Search loSearch = (Search) getItem(position);
        // The count view of the shared row layout is hidden on every bind, so recycled rows never
        // show it.
        holder.moTvNumberCount.setVisibility(View.GONE);
        holder.moTvSearchItem.setText(loSearch.getProductTitle());

        return convertView;
    }

    /**
     * Method to set the filter to adapter.
     *
     * @param arrayListObjectArchive to List
     */
    public void setFilter(List<Search> arrayListObjectArchive) {
        // A fresh ArrayList is built and filled, so later edits to the caller's list do not reach
        // the adapter. An empty argument leaves zero rows, and a null one makes addAll throw.
        moSearchList = new ArrayList<>();
        moSearchList.addAll(arrayListObjectArchive);
        notifyDataSetChanged();
    }


    private class ViewHolder {
        public TextView moTvSearchItem, moTvNumberCount;
    }
}
