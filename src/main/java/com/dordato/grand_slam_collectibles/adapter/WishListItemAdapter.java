/*
 * Binds a list of Product objects to list rows, each showing the title, the price and compare-at
 * price with the stored currency symbol, a discount badge, an image loaded with Picasso and a
 * wish-list button. getView reuses a recycled row through the ViewHolder kept in its tag, then
 * refills every field from the product at that position. Tapping the button on a product flagged
 * as a wish-list item removes it from the list given to the constructor and clears its
 * "proId:variantId" key in SharedPreferenceManager. It then refreshes the rows and retints the
 * static wish-list icon on MainActivity. The field holds the caller's own list object, so removals
 * show up there as well.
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
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WishListItemAdapter extends BaseAdapter {
	Context moContext;
    /**
     * The same ArrayList object the caller passed in; the click handler removes entries from it
     * directly.
     */
    ArrayList<Product> moProductList;
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Formats prices with at most two fraction digits and no forced trailing zeros, so 19.999
     * becomes "20" and 12.5 stays "12.5".
     */
    DecimalFormat loPrecision;

    public WishListItemAdapter(Context foContext, ArrayList<Product> foProductList) {
    	moContext = foContext;
    	moProductList = foProductList;
    	moSharedPreferenceManager = new SharedPreferenceManager(moContext);
    	loPrecision = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2);
    }

    @Override
    public int getCount() {
        return moProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return moProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to this item, so two equal products both get the
        // lower index rather than their own positions.
        return moProductList.indexOf(getItem(position));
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
            // Storing the holder as the tag lets later calls with this recycled row skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Product loProductInfo = (Product) getItem(position);

        // A result of -1 is treated as "no conversion", and the unconverted price is formatted
        // with the stored symbol instead.
        double ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(), loProductInfo.getPrice());
        String lsPrice;
		if(ldPrice == -1) {
			lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getPrice());
		} else {
			lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
		}

        double ldComparePrice = Common.changeCurrency(holder.moTvPrice.getContext(), loProductInfo.getCompareAtPrice());
        String lsCompareAtPrice;
        if(ldComparePrice == -1) {
        	lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getCompareAtPrice());
		} else {
			lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldComparePrice);
		}

        holder.moTvPrice.setText(lsPrice);
        holder.moTvComparePrice.setText(lsCompareAtPrice);
        // The flag is OR'ed into the existing paint flags so other text styling on the view is
        // kept.
        holder.moTvComparePrice.setPaintFlags(holder.moTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The discount is computed from the unconverted prices, so the badge does not depend on
        // the currency conversion; a result of 25 is shown as "-25%".
        int liPercentage = Common.calculateDiscount(loProductInfo.getPrice(), loProductInfo.getCompareAtPrice());
        holder.moTvPercentage.setText("-"+liPercentage+"%");
        holder.moTvProductName.setText(loProductInfo.getProductTitle());
        Common.setTextColor(holder.moTvPercentage);

        // Hidden when there is no discount and shown otherwise, since rows are recycled for
        // later products.
        if(liPercentage <= 0) {
            holder.moTvPercentage.setVisibility(View.INVISIBLE);
            holder.moTvComparePrice.setVisibility(View.INVISIBLE);
        } else {
            holder.moTvPercentage.setVisibility(View.VISIBLE);
            holder.moTvComparePrice.setVisibility(View.VISIBLE);
        }

        // With an image source, Picasso loads it into the row. The placeholder is the shop logo
        // resized with 100 when shop details and a logo exist, otherwise cart_holder, and
        // error_banner is shown on failure.
        if(!TextUtils.isEmpty(loProductInfo.getNormalSrc())) {
            if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
            	Drawable moDrawable = Common.resizeDrawable(moContext, 100, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with(holder.moTvPrice.getContext()).load(loProductInfo.getNormalSrc()).placeholder(moDrawable)
                        .error(R.drawable.error_banner).fit().centerInside().into(holder.moIvProduct);
            } else {
                Picasso.with(holder.moTvPrice.getContext()).load(loProductInfo.getNormalSrc()).placeholder(R.drawable.cart_holder)
                        .error(R.drawable.error_banner).fit().centerInside().into(holder.moIvProduct);
            }
        } else {
            // Cancelling the request matters on a recycled row: a load still pending for the row's
            // previous product would otherwise finish later and replace the fallback image.
            Picasso.with(holder.moIvProduct.getContext()).cancelRequest(holder.moIvProduct);
            if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            } else {
                holder.moIvProduct.setImageResource(R.drawable.cart_holder);
            }
        }

		if(loProductInfo.isWishListProduct()) {
			Drawable loDrawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_black);
	        if(!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
	            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
	            // the stored theme color must be a valid color string such as "#RRGGBB".
	            DrawableCompat.setTint(loDrawable,Color.parseColor(moSharedPreferenceManager.getThemeColor()));
	        }
	        holder.moIbFavorite.setImageDrawable(loDrawable);
		}

        //On clicking favorite the product will be removed from the favorite list
        holder.moIbFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                // The handler reads the product captured at bind time, so it acts on the item this
                // row showed when it was last bound.
                if(loProductInfo.isWishListProduct() == true) {
                    // remove(Object) drops the first element equal to the product;
                    // notifyDataSetChanged below then rebinds the remaining rows.
                    moProductList.remove(loProductInfo);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProId()+":"+loProductInfo.getVariantId(), false);
					notifyDataSetChanged();

					// The stored wish list is checked after the removal. If entries remain, the
					// main toolbar icon stays filled; otherwise it switches to the border icon.
					// MainActivity.moIbWishList must be set before any click reaches this point.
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
     * Caches the six child views of one inflated row so rebinding needs no view lookups.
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
