package com.dordato.grand_slam_collectibles.fragment;

import com.dordato.grand_slam_collectibles.R;

/**
 * The shop's home for the template home_temp_6: NewHomeFragment's parts in layout six, where the
 * products come before the custom banners and the collections.
 */
public class HomeLayoutSixFragment extends NewHomeFragment {

    public HomeLayoutSixFragment() {
        // Required empty public constructor
    }

    /**
     * The layout must hold every id NewHomeFragment looks up, or those lookups return null.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout_six;
    }
}
