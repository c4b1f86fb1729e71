/*
 * Feeds the sort dialog's list from a fixed array of labels. getCount and getItem read the array,
 * and getItemId is just the position. getView inflates item_sort_by only when the list has no row
 * to recycle, and keeps the row's text and image in a ViewHolder tag. The selected index is set
 * once in the constructor; no shown code changes it afterwards.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.utils.Common;

/**
 * Rows of the sort dialog (dialog_sort_by); the selected one has a checked box and its text in
 * the theme colour.
 */
public class SortListAdapter extends BaseAdapter {
    private Context moContext;
    private String[] maItems;
    /**
     * Index of the checked row; a value outside 0 to length-1, such as -1, leaves every row
     * unchecked, since no position can equal it.
     */
    private int miSelected;

    public SortListAdapter(Context foContext, String[] faItems, int fiSelected) {
        moContext = foContext;
        maItems = faItems;
        miSelected = fiSelected;
    }

    @Override
    public int getCount() {
        return maItems.length;
    }

    @Override
    public Object getItem(int position) {
        return maItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached on the row's tag, so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView moTvSortBy;
        ImageView moIvSortBy;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder loHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(moContext).inflate(R.layout.item_sort_by, parent, false);
            loHolder = new ViewHolder();
            loHolder.moTvSortBy = (TextView) convertView.findViewById(R.id.tvSortBy);
            loHolder.moIvSortBy = (ImageView) convertView.findViewById(R.id.ivSortBy);
            convertView.setTag(loHolder);
        } else {
            loHolder = (ViewHolder) convertView.getTag();
        }

        loHolder.moTvSortBy.setText(maItems[position]);
        // Both branches set the colour and the box, because a recycled row may still carry the
        // other row's look. For example, when row 0 is selected and its view is reused for row 5,
        // the else branch must reset it.
        if (position == miSelected) {
            Common.setTextColor(loHolder.moTvSortBy);
            Common.setImageDrawable(loHolder.moIvSortBy, R.mipmap.ic_check_box_black_24dp);
        } else {
            loHolder.moTvSortBy.setTextColor(0xFF212121);
            loHolder.moIvSortBy.setImageResource(R.mipmap.ic_check_box_blank_black_24dp);
        }
        return convertView;
    }
}
