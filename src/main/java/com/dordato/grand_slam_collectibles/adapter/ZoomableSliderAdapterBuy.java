/*
 * Supplies ViewPager pages for a list of image URL strings, one TouchImageView per URL.
 * instantiateItem builds the view, loads the URL with Picasso or sets a fallback image, adds the
 * view to the pager and returns it as the page key. isViewFromObject compares by identity against
 * that key, and destroyItem removes the same view.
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
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.widget.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ZoomableSliderAdapterBuy extends PagerAdapter {
	private Context moContext;
	private ArrayList<String> moSliderImages;
	private SharedPreferenceManager moSharedPreferenceManager;

	public ZoomableSliderAdapterBuy(Context foContext, ArrayList<String> foSliderImages) {
		moContext = foContext;
		moSharedPreferenceManager = new SharedPreferenceManager(moContext);
		moSliderImages = foSliderImages;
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
		TouchImageView imageView = new TouchImageView(moContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		// An empty or null URL skips Picasso and shows the shop logo, or cart_holder when no logo
		// is available.
		if(!TextUtils.isEmpty(moSliderImages.get(position))) {
			if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
				// The placeholder is the shop logo resized with 400; error_banner replaces it if
				// the load fails.
				Drawable moDrawable = Common.resizeDrawable(moContext, 400, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
				Picasso.with(moContext).load(moSliderImages.get(position))
						.placeholder(moDrawable).error(R.drawable.error_banner).fit().centerInside().into(imageView);
			} else {
				Picasso.with(moContext).load(moSliderImages.get(position))
						.placeholder(R.drawable.img_placehoder).error(R.drawable.error_banner).fit().centerInside().into(imageView);
			}
		} else {
			if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
				imageView.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
			} else {
				imageView.setImageResource(R.drawable.cart_holder);
			}
		}

		((ViewPager) container).addView(imageView, 0);
		// The page's own view is its key, which is why isViewFromObject can use ==.
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((ImageView) object);
	}
}
