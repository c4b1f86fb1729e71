/*
 * Feeds a slideshow pager with one page fragment per image, handing each fragment its image plus
 * the fit-XY flag and type string given at construction. The page count is the image list size.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dordato.grand_slam_collectibles.fragment.ScreenSlidePageFragment;
import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.widget.LoopViewPager;

import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private Context moContext;
    private ArrayList<Image> moSliderImages;
    private boolean mbIsFitXY;
    private String lsType;

    public ScreenSlidePagerAdapter(FragmentManager foFragmentManager, Context foContext, ArrayList<Image> foSliderImages, boolean fbIsFitXY, String fsType) {
        super(foFragmentManager);
        this.moContext = foContext;
        this.moSliderImages = foSliderImages;
        this.mbIsFitXY = fbIsFitXY;
        this.lsType = fsType;
    }

    @Override
    public Fragment getItem(int foPosition) {
        // The pager's raw position is first converted by LoopViewPager.toRealPosition against
        // getCount(), and only the converted value indexes moSliderImages.
        foPosition = LoopViewPager.toRealPosition(foPosition, getCount());
        return ScreenSlidePageFragment.newInstance(moSliderImages.get(foPosition), mbIsFitXY, lsType);
    }

    @Override
    public int getCount() {
        return moSliderImages.size();
    }
}
