/*
 * Shows the values of one filter category as checkboxes and keeps their selection in step with
 * FilterActivity. Selection is held in two places: the static name collection
 * FilterActivity.moSelectedFilterItem and each FilterOption's selected flag. Rows are drawn
 * checked if either says so, while clicks decide by the name collection and then update both,
 * along with FilterActivity's per-type counter. Checked rows are tinted with the theme colour from
 * shared preferences; unchecked ones are black.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dordato.grand_slam_collectibles.FilterActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.Filter;
import com.dordato.grand_slam_collectibles.model.FilterOption;

import java.util.ArrayList;

public class FilterValueAdapter extends BaseAdapter {
    Context moContext;
    ArrayList<FilterOption> moFilterOptionList;
    ArrayList<Filter> moFilterList;
    /**
     * Index of the filter category whose options are shown.
     */
    int miSelectedFilterType;
    SharedPreferenceManager moSharedPreferenceManager;

    public FilterValueAdapter(Context foContext, ArrayList<Filter> foFilterList, int fiSelectedFilterType) {
        moContext = foContext;
        moFilterList = foFilterList;
        miSelectedFilterType = fiSelectedFilterType;
        // fiSelectedFilterType must be a valid index into foFilterList, or get throws
        // IndexOutOfBoundsException.
        moFilterOptionList = foFilterList.get(fiSelectedFilterType).getFilterOptions();
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
    }

    @Override
    public int getCount() {
        return moFilterOptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return moFilterOptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        public CheckBox moChbFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;
        // A new row is inflated and its checkbox cached in the tag; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_filter_value, null);
            // set up the ViewHolder
            holder = new ViewHolder();
            holder.moChbFilter = (CheckBox) convertView.findViewById(R.id.chbFilter);

            // store the holder with the view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FilterOption loFilterOption = (FilterOption) getItem(position);
        // A row shows as checked if its name is in the shared selection or its own flag is set;
        // matching is by name, so options with equal names display as selected together.
        if (FilterActivity.moSelectedFilterItem.contains(loFilterOption.getName()) || loFilterOption.isSelected()) {
            holder.moChbFilter.setChecked(true);
            // Text and box are tinted only when a theme colour is stored, and that string must be
            // one Color.parseColor accepts.
            String lsColor = moSharedPreferenceManager.getThemeColor();
            if (!TextUtils.isEmpty(lsColor)) {
                holder.moChbFilter.setTextColor(Color.parseColor(lsColor));
            }
            Drawable drawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_check_box_black_24dp);
            if (!TextUtils.isEmpty(lsColor)) {
                drawable.setColorFilter(Color.parseColor(lsColor), PorterDuff.Mode.SRC_ATOP);
            }
            holder.moChbFilter.setButtonDrawable(drawable);
        } else {
            // Unchecked rows are styled explicitly because a recycled view may still carry the
            // checked styling from another position.
            holder.moChbFilter.setChecked(false);
            holder.moChbFilter.setTextColor(ContextCompat.getColor(moContext, R.color.black));
            Drawable drawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_check_box_blank_black_24dp);
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            holder.moChbFilter.setButtonDrawable(drawable);
        }

        holder.moChbFilter.setText(loFilterOption.getName());

        // Rebound on each bind so the listener acts on this row's option.
        holder.moChbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is decided by the name collection, not by the option's flag: an
                // option flagged selected but absent from the collection counts as unselected and
                // is added on click.
                if (FilterActivity.moSelectedFilterItem.contains(loFilterOption.getName())) {
                    // Reports a deselection (false) to FilterActivity before the name is removed,
                    // so its per-type count follows the change; the other branch reports a
                    // selection (true).
                    FilterActivity.setFilterTypeCount(false);
                    FilterActivity.moSelectedFilterItem.remove(loFilterOption.getName());
                    holder.moChbFilter.setTextColor(ContextCompat.getColor(moContext, R.color.black));
                    Drawable drawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_check_box_blank_black_24dp);
                    drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    holder.moChbFilter.setButtonDrawable(drawable);
                    // The option's flag is cleared to match the removal from the shared
                    // collection.
                    loFilterOption.setSelected(false);
                } else {
                    FilterActivity.setFilterTypeCount(true);
                    FilterActivity.moSelectedFilterItem.add(loFilterOption.getName());
                    String lsColor = moSharedPreferenceManager.getThemeColor();
                    if (!TextUtils.isEmpty(lsColor)) {
                        holder.moChbFilter.setTextColor(Color.parseColor(lsColor));
                    }
                    Drawable drawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_check_box_black_24dp);
                    if (!TextUtils.isEmpty(lsColor)) {
                        drawable.setColorFilter(Color.parseColor(lsColor), PorterDuff.Mode.SRC_ATOP);
                    }
                    holder.moChbFilter.setButtonDrawable(drawable);
                    // The option's flag is set to match the name just added, so the row still
                    // shows as checked when it is rebuilt.
                    loFilterOption.setSelected(true);
                }
            }
        });

        return convertView;
    }
}
