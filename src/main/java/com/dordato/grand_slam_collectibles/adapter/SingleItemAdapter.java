/*
 * Builds product cells showing a title, a price, a struck-through compare price, a discount badge,
 * an image and a wish-list toggle. getView binds each recycled cell through a ViewHolder: prices
 * pass through Common.changeCurrency and a two-decimal formatter, and the value from
 * Common.calculateDiscount decides whether the sale views appear. The image comes from Picasso or
 * a fallback drawable. Tapping the wish-list button flips the flag on the Product object, stores
 * it in SharedPreferenceManager under a product-and-variant key, and refreshes the icon held
 * statically by MainActivity.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter showing products with price, discount and wish list toggle.
 */

public class  SingleItemAdapter extends BaseAdapter {
    public static final String TAG = "ProductGridAdapter";
    ViewHolder mHolder = null;
    Context moContext;
    ArrayList<Product> moProductList;
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Formats every price text. It is built once with at most two fraction digits and the default
     * locale pattern, so 19.5 prints as 19.5 and 3.0 as 3.
     */
    DecimalFormat loPrecision;

    public SingleItemAdapter(Context foContext, ArrayList<Product> fProductList) {
        this.moContext = foContext;
        this.moProductList = fProductList;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        loPrecision = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2);
    }

    @Override
    public int getCount() {
        return moProductList.size();
    }

    @Override
    public Product getItem(int position) {
        return moProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return moProductList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A cell is inflated only when no recycled view is offered; otherwise the cached holder is
        // reused, so every view below must be reset on each bind or the previous product's values
        // stay visible.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_product_view, null);
            holder = new ViewHolder();
            mHolder = holder;
            holder.moTvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.moTvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.moTvComparePrice = (TextView) convertView.findViewById(R.id.tvComparePrice);
            holder.moTvPercentage = (TextView) convertView.findViewById(R.id.tvPercentage);
            holder.moIvProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
            holder.moIvSale = (ImageView) convertView.findViewById(R.id.ivSale);
            holder.moIbWishList = (ImageButton) convertView.findViewById(R.id.ibWishList);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            mHolder = holder;
        }

        final Product loProductInfo = getItem(position);
        String lsPrice, lsCompareAtPrice;
//          Currency Conversion
        double ldPrice, ldComparePrice;
        ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(), loProductInfo.getPrice());
        // A -1 from changeCurrency is taken as no conversion available, so the unconverted price
        // is formatted instead. The stored currency symbol is prefixed either way.
        if (ldPrice == -1) {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getPrice());
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
        }
        // The compare price follows the same -1 fallback on its own, so one price can be converted
        // while the other is not.
        ldComparePrice = Common.changeCurrency(holder.moTvPrice.getContext(), loProductInfo.getCompareAtPrice());
        if (ldComparePrice == -1) {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getCompareAtPrice());
        } else {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldComparePrice);
        }

        holder.moTvPrice.setText(lsPrice);
        holder.moTvComparePrice.setText(lsCompareAtPrice);
        // The strike-through flag is ORed into the existing paint flags, keeping the others, and
        // is set on every bind even when the compare price is hidden below.
        holder.moTvComparePrice.setPaintFlags(holder.moTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The discount is computed from the unconverted prices and shown with a leading minus, so
        // 25 renders as -25%.
        int liPercentage = Common.calculateDiscount(loProductInfo.getPrice(), loProductInfo.getCompareAtPrice());
        holder.moTvPercentage.setText("-" + liPercentage + "%");
        holder.moTvProductName.setText(loProductInfo.getProductTitle());
        Common.setTextColor(holder.moTvPercentage);
        // The theme color is applied only when one is stored; otherwise the name keeps the
        // background the layout or a previous bind left.
        if(!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())){
            //  Set Color to background
            holder.moTvProductName.setBackgroundColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
        }
        // Set transparent color to background
        holder.moTvProductName.getBackground().setAlpha(127);


        // A zero or negative discount hides the percentage and compare price with INVISIBLE, which
        // keeps their space, while the sale badge uses GONE and frees its space. The else branch
        // restores all three for recycled cells.
        if (liPercentage <= 0) {
            holder.moTvPercentage.setVisibility(View.INVISIBLE);
            holder.moTvComparePrice.setVisibility(View.INVISIBLE);
            holder.moIvSale.setVisibility(View.GONE);
        } else {
            holder.moTvPercentage.setVisibility(View.VISIBLE);
            holder.moTvComparePrice.setVisibility(View.VISIBLE);
            holder.moIvSale.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(loProductInfo.getNormalSrc())) {
            // When the shop details carry an app logo, a copy resized to 60 by
            // Common.resizeDrawable is the loading placeholder; otherwise cart_holder is used.
            // Both paths show error_banner on failure.
            if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null){
                Drawable lnDrawable =   Common.resizeDrawable(moContext,60, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with(holder.moTvPrice.getContext()).load(loProductInfo.getNormalSrc()).placeholder(lnDrawable).error(R.drawable.error_banner).fit().centerInside().into(holder.moIvProduct, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }else {

                Picasso.with(holder.moTvPrice.getContext()).load(loProductInfo.getNormalSrc()).placeholder(R.drawable.cart_holder).error(R.drawable.error_banner).fit().centerInside().into(holder.moIvProduct);
            }

        } else {
            // Cancelling any pending Picasso request on this recycled ImageView stops an earlier
            // product's download from overwriting the fallback image set next.
            Picasso.with(holder.moIvProduct.getContext()).cancelRequest(holder.moIvProduct);
            if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null)
                holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            else
                holder.moIvProduct.setImageResource(R.drawable.cart_holder);
        }

        final ViewHolder finalHolder = holder;
        // The icon is chosen from the product's own flag on each bind, so a recycled cell shows
        // the current product's state.
        if (loProductInfo.isWishListProduct()) {
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
        } else {
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
        }
        // setOnClickListener replaces the listener from a previous bind, so a click acts on the
        // product captured for this position.
        finalHolder.moIbWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loProductInfo.isWishListProduct()) {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
                    loProductInfo.setWishListProduct(false);
                    // The key joins product id and variant id with a colon, so product 12 with
                    // variant 7 is stored as 12:7 and variants are tracked apart.
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProId()+":"+loProductInfo.getVariantId(), false);
                    Common.showCustomToast(moContext, moContext.getResources().getString(R.string.removed_from_wishList));
                } else {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
                    loProductInfo.setWishListProduct(true);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProId()+":"+loProductInfo.getVariantId(), true);
                    Common.showCustomToast(moContext, moContext.getResources().getString(R.string.added_to_wishList));
                }
                // After the toggle, the shared toolbar icon is shown filled when at least one
                // wish-list entry is stored and outlined when the stored collection is empty. A
                // null collection leaves it unchanged.
                if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                } else if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() < 1) {
                    Drawable loDrawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_border_grey);
                    MainActivity.moIbWishList.setImageDrawable(loDrawable);
                }
            }
        });

        return convertView;
    }


    /**
     * Caches a cell's views so findViewById runs only when the cell is first inflated.
     */
    private class ViewHolder {
        public TextView moTvPrice, moTvComparePrice, moTvPercentage, moTvProductName;
        private ImageView moIvProduct, moIvSale;
        private ImageButton moIbWishList;
    }
}
