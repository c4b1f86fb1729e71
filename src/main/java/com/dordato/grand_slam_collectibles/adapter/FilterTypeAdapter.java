/*
 * Shows filter categories in a list, each row with the category name and a badge giving how many
 * of its values are selected. Rows are recycled through a ViewHolder holding both text views, and
 * the first row gets the highlighted styling.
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
import com.dordato.grand_slam_collectibles.model.Filter;
import com.dordato.grand_slam_collectibles.utils.Common;

import java.util.ArrayList;

public class FilterTypeAdapter extends BaseAdapter {
    Context moContext;
    ArrayList<Filter> moFilterTypeList;
    SharedPreferenceManager moSharedPreferenceManager;

    public FilterTypeAdapter(Context foContext, ArrayList<Filter> foFilterTypeList) {
        moContext = foContext;
        moFilterTypeList = foFilterTypeList;

        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
    }

    @Override
    public int getCount() {
        return moFilterTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return moFilterTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so two equal filters share the id of the
        // earlier one; for distinct items the id equals the position.
        return moFilterTypeList.indexOf(getItem(position));
    }

    private class ViewHolder {
        public TextView moTvFilterType;
        public TextView moTvNumberCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // A new row is inflated and its views cached in the tag; a recycled row reuses the cached
        // holder, so only the bound values change.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_filter_type, null);
            // set up the ViewHolder
            holder = new ViewHolder();
            holder.moTvNumberCount = (TextView) convertView.findViewById(R.id.tvNumberCount);
            holder.moTvFilterType = (TextView) convertView.findViewById(R.id.tvFilterType);


            // store the holder with the view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Filter loFilter = (Filter) getItem(position);
        // A zero count hides the badge with INVISIBLE rather than GONE, so the row keeps its
        // layout; a count of 3 shows "3".
        if (loFilter.getCountSelection() == 0) {
            holder.moTvNumberCount.setVisibility(View.INVISIBLE);
        } else {
            holder.moTvNumberCount.setVisibility(View.VISIBLE);
            holder.moTvNumberCount.setText(String.valueOf(loFilter.getCountSelection()));
        }
        holder.moTvFilterType.setText(loFilter.getType());


        // Only position 0 receives the theme text colour and a white background.
        if (position == 0) {

            Common.setTextColor(holder.moTvFilterType);
            convertView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }
}
