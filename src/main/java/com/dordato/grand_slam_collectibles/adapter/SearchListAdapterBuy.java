/*
 * Lists Shopify Product search results as single-line text rows showing each product's title. Rows
 * are recycled through a ViewHolder stored in the view tag. setFilter replaces the result list
 * with a copy and triggers a redraw.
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
import com.shopify.buy.model.Product;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapterBuy extends BaseAdapter {

    Context moContext;
    /**
     * Kept by reference as passed to the constructor, until setFilter substitutes a private copy.
     */
    ArrayList<Product> moSearchList;
    SharedPreferenceManager moSharedPreferenceManager;

    public SearchListAdapterBuy(Context foContext, ArrayList<Product> foSearchList) {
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
        // indexOf returns the first equal element's index, so duplicate products under equals
        // share the id of their earliest occurrence.
        return moSearchList.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchListAdapterBuy.ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation and findViewById run only for a brand-new row; recycled rows get their cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_filter_type, null);
            holder = new SearchListAdapterBuy.ViewHolder();
            holder.moTvNumberCount = (TextView) convertView.findViewById(R.id.tvNumberCount);
            holder.moTvSearchItem = (TextView) convertView.findViewById(R.id.tvFilterType);
            convertView.setTag(holder);
        } else {
            holder = (SearchListAdapterBuy.ViewHolder) convertView.getTag();
        }

        Product loSearch = (Product) getItem(position);
        // The shared row layout carries a count view that this list never uses, so it is hidden on
        // each bind.
        holder.moTvNumberCount.setVisibility(View.GONE);
        holder.moTvSearchItem.setText(loSearch.getTitle());

        return convertView;
    }

    /**
     * Method to set the filter to adapter.
     *
     * @param arrayListObjectArchive to List
     */
    public void setFilter(List<Product> arrayListObjectArchive) {
        // Copying into a new ArrayList detaches the adapter from the caller's list. An empty list
        // yields no rows, and a null argument makes addAll throw.
        moSearchList = new ArrayList<>();
        moSearchList.addAll(arrayListObjectArchive);
        notifyDataSetChanged();
    }


    private class ViewHolder {
        public TextView moTvSearchItem, moTvNumberCount;
    }
}
