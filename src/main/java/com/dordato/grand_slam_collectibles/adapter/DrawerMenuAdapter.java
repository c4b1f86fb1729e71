/*
 * Builds the navigation drawer as an expandable list of MenuItem groups, each with MenuSubItem
 * children found in a map keyed by the group item. A child that wraps its own MenuItem is drawn as
 * a nested ExpandableListView with a new adapter over that single item, so deeper menu levels are
 * rendered recursively through getChildView. Other children are plain text rows. Group and leaf
 * rows are indented by their level. Tapping a leaf opens a ResultFragment in MainActivity's
 * frame_container, with the link details in a Bundle, or closes the drawer for the "home" item.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.ResultFragment;
import com.dordato.grand_slam_collectibles.model.MenuItem;
import com.dordato.grand_slam_collectibles.model.MenuSubItem;
import com.dordato.grand_slam_collectibles.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawerMenuAdapter extends BaseExpandableListAdapter {

    /**
     * Must be a MainActivity by the time rows are tapped, because the click handlers cast it to
     * reach its support FragmentManager.
     */
    private Context mContext;
    /**
     * Group order; every entry must also be a key in mListDataChild, or getChild and
     * getChildrenCount fail with a NullPointerException.
     */
    private List<MenuItem> mListDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<MenuItem, List<MenuSubItem>> mListDataChild;

    ExpandableListView expandList;
    /**
     * Position of the last expanded group in a nested list; -1 means none yet. It is written by
     * listeners created in getChildView, which refer to this adapter's field, so all nested lists
     * built by one adapter share it.
     */
    int previousGroup = -1;

    public DrawerMenuAdapter(Context context, List<MenuItem> listDataHeader,
                             HashMap<MenuItem, List<MenuSubItem>> listChildData, ExpandableListView mView) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.expandList = mView;
        previousGroup = -1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two lookups: the group position gives the header item, the header item gives its child
        // list, and the child index picks the sub-item.
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MenuSubItem loSubMenuItem = (MenuSubItem) getChild(groupPosition, childPosition);
        View view;
        LayoutInflater inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row; convertView is not consulted, so every nested list gets
        // its own adapter and listeners.
        view = inflater.inflate(R.layout.list_submenu, null);
        final ExpandableListView expandableListView = (ExpandableListView) view.findViewById(R.id.navigationmenu);
        TextView txtListChild = (TextView) view.findViewById(R.id.submenu);

        // A sub-item that wraps a MenuItem is a nested menu level: it is shown as an inner
        // expandable list and its text view is hidden.
        if (loSubMenuItem.getMenuItem() != null) {
            ArrayList<MenuItem> loHeaderList = new ArrayList<>();
            HashMap<MenuItem, List<MenuSubItem>> loChildList = new HashMap<>();
            ArrayList<MenuItem> loMenuItemList = new ArrayList<>();

            loMenuItemList.add(loSubMenuItem.getMenuItem());

            // loMenuItemList holds exactly one item here, so the loop runs once and yields one
            // header mapped to that item's own sub-item list.
            for (int liCount = 0; liCount < loMenuItemList.size(); liCount++) {
                loHeaderList.add(loMenuItemList.get(liCount));
                loChildList.put(loHeaderList.get(liCount), loHeaderList.get(liCount).getMenuSubItemList());
            }
            expandableListView.setVisibility(View.VISIBLE);
            txtListChild.setVisibility(View.GONE);
            // The nested adapter gets the same context, so leaf clicks at any depth still open
            // fragments in MainActivity.
            final DrawerMenuAdapter lodrawer = new DrawerMenuAdapter(mContext, loHeaderList, loChildList, expandableListView);
            expandableListView.setAdapter(lodrawer);
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // When a different group opens, the group recorded as last expanded is
                    // collapsed and the new position is stored; for example, expanding group 1
                    // after group 0 collapses group 0 and stores 1.
                    if (groupPosition != previousGroup)
                        expandableListView.collapseGroup(previousGroup);
                    previousGroup = groupPosition;
                }
            });
            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                }
            });
        } else {
            expandableListView.setVisibility(View.GONE);
            txtListChild.setVisibility(View.VISIBLE);
            // Left padding is 10 plus 30 per level: level 0 gives 10 and level 2 gives 10 + 60 =
            // 70; a negative level also falls back to 10.
            int finalmargin = 10;
            if (loSubMenuItem.getLevel() > 0) {
                int margin = loSubMenuItem.getLevel() * 30;
                finalmargin = 10 + margin;
            }
            txtListChild.setPadding(finalmargin, 10, 10, 10);

            // The name may contain the HTML entity "&amp;"; only that entity is turned back into
            // "&".
            final String lsChild = loSubMenuItem.getName().replace("&amp;", "&");
            txtListChild.setText(lsChild);

            txtListChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a link type do nothing when tapped.
                    if(!TextUtils.isEmpty(loSubMenuItem.getLinkType())) {
                        Bundle loBundle = new Bundle();
                        Fragment loFragment;
                        // Arguments for ResultFragment: the sub-item's link type, a "menu" screen
                        // type, its id as the link, and the decoded name as the title.
                        loBundle.putString("linkType", loSubMenuItem.getLinkType());
                        loBundle.putString("screenType", "menu");
                        loBundle.putString("link", loSubMenuItem.getId());
                        loBundle.putString("title", lsChild);
                        loFragment = new ResultFragment();
                        loFragment.setArguments(loBundle);
                        FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // The fragment is added over frame_container rather than replacing its
                        // content, and the transaction goes on the back stack so Back removes it.
                        fragmentTransaction.add(R.id.frame_container, loFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        this.mListDataHeader.size();
        return this.mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        final MenuItem loMenuItem = (MenuItem) getGroup(groupPosition);
        LayoutInflater inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.listheader, null);
        TextView loTvHeader = (TextView) view.findViewById(R.id.submenu);
        ImageView loIvArrow = (ImageView) view.findViewById(R.id.ivArrow);

        // Same indentation rule as child rows: 10 plus 30 per positive level.
        int margin = 10;
        if (loMenuItem.getLevel() > 0) {
            margin = loMenuItem.getLevel() * 30;
            margin = 10 + margin;
        }

        loTvHeader.setPadding(margin, 10, 10, 10);

        Common.setTextColor(loTvHeader);

        String lsHeader = loMenuItem.getName().replace("&amp;", "&");
        loTvHeader.setText(lsHeader);

        // The arrow appears only for groups that have sub-items; it points up when the group is
        // expanded and down when it is collapsed.
        if (loMenuItem.getMenuSubItemList().size() > 0) {
            loIvArrow.setVisibility(View.VISIBLE);
            SharedPreferenceManager loSharedPreferenceManager = new SharedPreferenceManager(mContext);
            String lsColor = loSharedPreferenceManager.getThemeColor();
            if (isExpanded) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.arrow_up);
                // The arrow is tinted with the theme colour from shared preferences only when one
                // is stored; Color.parseColor throws IllegalArgumentException for a string it
                // cannot parse, so the stored value must be a valid colour string.
                if (!TextUtils.isEmpty(lsColor)) {
                    drawable.setColorFilter(Color.parseColor(lsColor), PorterDuff.Mode.SRC_ATOP);
                }
                loIvArrow.setImageDrawable(drawable);
            } else {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.arrow_down);
                if (!TextUtils.isEmpty(lsColor)) {
                    drawable.setColorFilter(Color.parseColor(lsColor), PorterDuff.Mode.SRC_ATOP);
                }
                loIvArrow.setImageDrawable(drawable);
            }
        } else {
            loIvArrow.setVisibility(View.GONE);

            // In this branch the sub-item list is empty, so the last test always holds and every
            // leaf group gets a click listener.
            if (TextUtils.equals(loMenuItem.getHandle(), "home") || TextUtils.equals(loMenuItem.getHandle(), "all_products")
                    || loMenuItem.getMenuSubItemList().size() < 1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "home" only closes the drawer; "all_products" opens the all_product
                        // screen with no link; any other leaf opens its collection by id and name.
                        if (TextUtils.equals(loMenuItem.getHandle(), "home")) {
                            MainActivity.moDrawerLayout.closeDrawers();
                        } else {
                            Bundle loBundle = new Bundle();
                            if (TextUtils.equals(loMenuItem.getHandle(), "all_products")) {
                                loBundle.putString("screenType", "all_product");
                            } else {
                                loBundle.putString("linkType", "collection");
                                loBundle.putString("screenType", "menu");
                                loBundle.putString("link", loMenuItem.getId());
                                loBundle.putString("title", loMenuItem.getName());
                            }
                            Fragment loFragment = new ResultFragment();
                            loFragment.setArguments(loBundle);
                            FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // Same add-and-back-stack pattern as the child rows.
                            fragmentTransaction.add(R.id.frame_container, loFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }
                });
            }
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow items when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
