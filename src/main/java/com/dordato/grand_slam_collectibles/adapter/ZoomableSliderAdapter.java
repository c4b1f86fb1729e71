/*
 * Supplies ViewPager pages that show the zoom-size images of a list of Image objects, one
 * TouchImageView per page. instantiateItem builds the view, starts a Picasso load or sets a
 * fallback image, adds the view to the pager and returns the view itself as the page key.
 * isViewFromObject matches pages by identity against that key, and destroyItem removes the same
 * view when the pager drops the page.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.widget.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ZoomableSliderAdapter extends PagerAdapter {
	private Context moContext;
    private ArrayList<Image> moSliderImages;
    int screenWidth, screenHeight;
    private SharedPreferenceManager moSharedPreferenceManager;

    public ZoomableSliderAdapter(Context foContext, ArrayList<Image> foSliderImages) {
    	moContext = foContext;
    	moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        moSliderImages = foSliderImages;
        int[] size = Common.getDeviceSize(moContext);
        screenWidth = size[0];
        screenHeight = size[1];
    }

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    public int getCount() {
    	return moSliderImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// A new view is built for every page; nothing is recycled between pages.
    	TouchImageView imageView = new TouchImageView(moContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if(!TextUtils.isEmpty(moSliderImages.get(position).getZoomSrc())) {
			if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
				// The placeholder is the shop logo resized with 400, and error_banner is shown if
				// the load fails.
				Drawable moDrawable = Common.resizeDrawable(moContext, 400, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
				Picasso.with(moContext).load(moSliderImages.get(position).getZoomSrc())
						.placeholder(moDrawable).error(R.drawable.error_banner).fit().centerInside().into(imageView);
			} else {
				Picasso.with(moContext).load(moSliderImages.get(position).getZoomSrc())
						.placeholder(R.drawable.img_placehoder).error(R.drawable.error_banner).fit().centerInside().into(imageView);
			}
        } else {
			// With no zoom source, no network load is started, and the logo or cart_holder is
			// shown directly.
			if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
				imageView.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
			} else {
				imageView.setImageResource(R.drawable.cart_holder);
			}
        }

        ((ViewPager) container).addView(imageView, 0);
        // Returning the view itself as the key lets isViewFromObject compare by identity.
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ImageView) object);
    }
}
