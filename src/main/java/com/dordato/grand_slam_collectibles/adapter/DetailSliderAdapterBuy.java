/*
 * Pages Shopify product images in a `ViewPager`, loading each one with Picasso from a resized form
 * of the image's source URL. Decoded bitmaps are cached by position, so rebuilt pages show at
 * once. A tap opens `ZoomImageActivity` with a separate list of URL strings and the tapped
 * position. The page count comes from the `Image` list, not the URL list.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ZoomImageActivity;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.interfaces.BackgroundColorListener;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.shopify.buy.model.Image;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class DetailSliderAdapterBuy extends PagerAdapter {

	private ArrayList<Image> moSliderImages;
	/**
	 * Only the click handler reads this list, sending it under "imageList" together with the pager
	 * position.
	 */
	private ArrayList<String> moSliderImageUrls;
	private Context moContext;
	int size;

	private Bitmap[] bitmaps = null;

	SharedPreferenceManager moSharedPreferenceManager;

	private final BackgroundColorListener bgColorListener;

	private final int defaultBackgroundColor;

	public DetailSliderAdapterBuy(Context foContext, final ArrayList<Image> foSliderImages,
								  final ArrayList<String> foSliderImageUrls, final BackgroundColorListener bgColorListener,
								  final int defaultBackgroundColor) {
		moContext = foContext;
		moSliderImages = foSliderImages;
		moSliderImageUrls = foSliderImageUrls;
		moSharedPreferenceManager = new SharedPreferenceManager(moContext);
		this.bgColorListener = bgColorListener;
		this.defaultBackgroundColor = defaultBackgroundColor;
		size = Common.getDeviceWidth(moContext);
	}

	/**
	 * Returns the text before the last '?'. A URL without '?' makes `substring(0, -1)` throw;
	 * `instantiateItem` catches and logs it, and that page gets no image request.
	 */
	private String stripQueryFromUrl(String url) {
		return url.substring(0, url.lastIndexOf('?'));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Assumes the page object is the inflated layout from `instantiateItem`, whose root must
		// be a `FrameLayout`.
		ViewPager v = (ViewPager) container;
		FrameLayout imageHolder = (FrameLayout) object;
		v.removeView(imageHolder);
	}

	@Override
	public int getCount() {
		return moSliderImages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final Context context = container.getContext();
		final ViewGroup layout = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_detail_slider, container, false);
		layout.setTag(position);
		final View imageLoadingIndicator = layout.findViewById(R.id.image_loading_indicator);
		final ImageView imageView = (ImageView) layout.findViewById(R.id.image);
		// The cache is sized from the image list on first use, so it has one slot per page index.
		if (bitmaps == null) {
			bitmaps = new Bitmap[moSliderImages.size()];
			Arrays.fill(bitmaps, null);
		}
		// A cached bitmap skips loading entirely and hides the indicator.
		final boolean needBitmap = (bitmaps[position] == null);
		if (!needBitmap) {
			imageLoadingIndicator.setVisibility(View.INVISIBLE);
			imageView.setImageBitmap(bitmaps[position]);
		} else {
			try {
				String lsImageUrl;
				// Caps the requested size at 800; the cap stays in the field for later pages.
				if (size > 800) size = 800;
				// Unlike the zoom-source path in the other slider, this uses `getSrc` unchanged
				// apart from adding the "x" + size variant and dropping the query string.
				lsImageUrl = stripQueryFromUrl(Common.getNormalSizedUrl(moSliderImages.get(position).getSrc(), "x" + size));
				Picasso.with(context).load(lsImageUrl)
						.error(R.drawable.error_banner).into(imageView, new Callback() {
					@Override
					public void onSuccess() {
						// Stores the decoded bitmap for this position, assuming Picasso set a
						// `BitmapDrawable`.
						bitmaps[position] = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
						imageLoadingIndicator.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onError() {
						imageLoadingIndicator.setVisibility(View.INVISIBLE);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// Sends the URL strings as a string array list, which `Bundle` can carry without
				// serialization.
				bundle.putStringArrayList("imageList", moSliderImageUrls);
				Intent loIntent = new Intent(moContext, ZoomImageActivity.class);
				loIntent.putExtras(bundle);
				loIntent.putExtra("position", position);
				moContext.startActivity(loIntent);
			}
		});


		((ViewPager) container).addView(layout, 0);
		// The layout returned here is the object later passed to `destroyItem` and
		// `isViewFromObject`.
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((FrameLayout) object);
	}

	/**
	 * Reads the cached bitmap, so it only makes sense after that page's load has succeeded.
	 * Exceptions thrown while starting palette generation are swallowed silently.
	 */
	private void addBackgroundColor(final int position) {
		if (bgColorListener != null && bgColorListener.shouldShowBackgroundColor()) {
			try {
				Palette.from(bitmaps[position]).generate(new Palette.PaletteAsyncListener() {
					@Override
					public void onGenerated(Palette palette) {
						// Falls back from dark muted to dark vibrant, light muted, light vibrant
						// and finally the constructor's default, treating 0 as "no swatch".
						int bgColor = palette.getDarkMutedColor(0);

						if (bgColor == 0) {
							bgColor = palette.getDarkVibrantColor(0);
						}

						if (bgColor == 0) {
							bgColor = palette.getLightMutedColor(0);
						}

						if (bgColor == 0) {
							bgColor = palette.getLightVibrantColor(0);
						}

						if (bgColor == 0) {
							bgColor = defaultBackgroundColor;
						}
						bgColorListener.onBackgroundColorFound(bgColor, position);
					}
				});
			} catch (Exception e) {
			}
		}
	}

}
