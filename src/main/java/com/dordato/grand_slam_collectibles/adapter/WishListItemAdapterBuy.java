/*
 * Binds a list of ProductVariant objects to list rows, each showing the title, the price and
 * compare-at price with the stored currency symbol, a discount badge, a Picasso-loaded image and a
 * wish-list button. getView reuses recycled rows through a ViewHolder tag and refills every field
 * from the variant at that position. Wish-list membership is looked up with
 * Common.isExistInWishList under the key "productId:id", not read from a flag on the item. A tap
 * on a listed variant removes it from the caller's list and from the stored wish list, refreshes
 * the rows and retints the static toolbar icon on MainActivity.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.shopify.buy.model.ProductVariant;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WishListItemAdapterBuy extends BaseAdapter {
	Context moContext;
	/**
	 * The caller's own list object; the click handler removes variants from it directly.
	 */
	ArrayList<ProductVariant> moVariantList;
	SharedPreferenceManager moSharedPreferenceManager;
	/**
	 * At most two fraction digits and no forced trailing zeros, so 19.999 formats as "20".
	 */
	DecimalFormat loPrecision;

	public WishListItemAdapterBuy(Context foContext, ArrayList<ProductVariant> foProductList) {
		moContext = foContext;
		moVariantList = foProductList;
		moSharedPreferenceManager = new SharedPreferenceManager(moContext);
		loPrecision = new DecimalFormat();
		loPrecision.setMaximumFractionDigits(2);
	}

	@Override
	public int getCount() {
		return moVariantList.size();
	}

	@Override
	public Object getItem(int position) {
		return moVariantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf gives the first equal variant's index, so equal duplicates share the lower
		// position as their id.
		return moVariantList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//If View does not exist then inflate the row layout
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_product_view, null);
			holder = new ViewHolder();
			holder.moTvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
			holder.moTvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.moIvProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
			holder.moIbFavorite = (ImageButton) convertView.findViewById(R.id.ibWishList);
			holder.moTvComparePrice = (TextView) convertView.findViewById(R.id.tvComparePrice);
			holder.moTvPercentage = (TextView) convertView.findViewById(R.id.tvPercentage);
			// The tag keeps the holder so recycled rows avoid repeated findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProductVariant loProductVariant = moVariantList.get(position);

		// The variant's price goes through Common.setDoubleValue to get a double. If
		// changeCurrency returns -1, that value is treated as unconverted, and the raw price is
		// formatted with the stored symbol.
		double ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(), Common.setDoubleValue(loProductVariant.getPrice()));
		String lsPrice;
		if(ldPrice == -1) {
			lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(loProductVariant.getPrice()));
		} else {
			lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
		}

		double ldComparePrice = Common.changeCurrency(holder.moTvPrice.getContext(), Common.setDoubleValue(loProductVariant.getCompareAtPrice()));
		String lsCompareAtPrice;
		if(ldComparePrice == -1) {
			lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(loProductVariant.getCompareAtPrice()));
		} else {
			lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldComparePrice);
		}

		holder.moTvPrice.setText(lsPrice);
		holder.moTvComparePrice.setText(lsCompareAtPrice);
		// The strike-through flag is OR'ed in so the view's other paint flags survive.
		holder.moTvComparePrice.setPaintFlags(holder.moTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// The discount uses the unconverted prices; for example, a result of 25 is shown as
		// "-25%", and 0 or below hides the badge.
		int liPercentage = Common.calculateDiscount(Common.setDoubleValue(loProductVariant.getPrice()), Common.setDoubleValue(loProductVariant.getCompareAtPrice()));
		holder.moTvPercentage.setText("-"+liPercentage+"%");
		holder.moTvProductName.setText(loProductVariant.getProductTitle());
		Common.setTextColor(holder.moTvPercentage);

		// Visibility is set on every bind, so a recycled row shows them again for later variants.
		if(liPercentage <= 0) {
			holder.moTvPercentage.setVisibility(View.INVISIBLE);
			holder.moTvComparePrice.setVisibility(View.INVISIBLE);
		} else {
			holder.moTvPercentage.setVisibility(View.VISIBLE);
			holder.moTvComparePrice.setVisibility(View.VISIBLE);
		}

		// The image URL comes from Common.getNormalSizedUrl with "300x300" and is computed again
		// for each load. The placeholder is the shop logo resized with 100 if one exists,
		// otherwise cart_holder, and error_banner is shown if loading fails.
		if(!TextUtils.isEmpty(Common.getNormalSizedUrl(loProductVariant.getImageUrl(), "300x300"))) {
			if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
				Drawable moDrawable = Common.resizeDrawable(moContext, 100, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
				Picasso.with(holder.moTvPrice.getContext()).load(Common.getNormalSizedUrl(loProductVariant.getImageUrl(), "300x300")).placeholder(moDrawable)
						.error(R.drawable.error_banner).fit().centerInside().into(holder.moIvProduct);
			} else {
				Picasso.with(holder.moTvPrice.getContext()).load(Common.getNormalSizedUrl(loProductVariant.getImageUrl(), "300x300")).placeholder(R.drawable.cart_holder)
						.error(R.drawable.error_banner).fit().centerInside().into(holder.moIvProduct);
			}
		} else {
			// Cancelling any pending load on this recycled view keeps an earlier variant's image
			// from arriving later over the fallback image.
			Picasso.with(holder.moIvProduct.getContext()).cancelRequest(holder.moIvProduct);
			if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
				holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
			} else {
				holder.moIvProduct.setImageResource(R.drawable.cart_holder);
			}
		}

		// Membership is looked up in stored preferences by the "productId:id" key, not read from
		// the variant object.
		if(Common.isExistInWishList(moContext, loProductVariant.getProductId()+":"+loProductVariant.getId())) {
			Drawable loDrawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_black);
			if(!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
				// Color.parseColor throws IllegalArgumentException for an unparsable theme color
				// string.
				DrawableCompat.setTint(loDrawable,Color.parseColor(moSharedPreferenceManager.getThemeColor()));
			}
			holder.moIbFavorite.setImageDrawable(loDrawable);
		}

		//On clicking favorite the product will be removed from the favorite list
		holder.moIbFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Membership is checked again at tap time, so a variant already removed from the
				// stored wish list is left alone.
				if (Common.isExistInWishList(moContext, loProductVariant.getProductId()+":"+loProductVariant.getId())) {
					// remove(Object) drops the first equal variant; notifyDataSetChanged then
					// rebinds the remaining rows.
					moVariantList.remove(loProductVariant);
					moSharedPreferenceManager.setWishListProduct(loProductVariant.getProductId() + ":" + loProductVariant.getId(), false);
					notifyDataSetChanged();

					// After the removal, any entries left in the stored wish list keep the toolbar
					// icon filled; none switches it to the border icon. MainActivity.moIbWishList
					// must be set by then.
					if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
						Drawable loDrawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_black);
						if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
							DrawableCompat.setTint(loDrawable, Color.parseColor(moSharedPreferenceManager.getThemeColor()));
						}
						MainActivity.moIbWishList.setImageDrawable(loDrawable);
					} else {
						Drawable loDrawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_border_black);
						if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
							DrawableCompat.setTint(loDrawable, Color.parseColor(moSharedPreferenceManager.getThemeColor()));
						}
						MainActivity.moIbWishList.setImageDrawable(loDrawable);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the six child views of one inflated row for reuse across binds.
	 */
	private class ViewHolder {
		public TextView moTvProductName;
		public TextView moTvPrice;
		public TextView moTvComparePrice;
		public TextView moTvPercentage;
		private ImageView moIvProduct;
		private ImageButton moIbFavorite;
	}
}
