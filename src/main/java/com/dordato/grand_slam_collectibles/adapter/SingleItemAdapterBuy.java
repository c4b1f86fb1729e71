/*
 * Binds a list of Buy SDK products to grid cells. Each cell shows the first variant's price and
 * compare-at price (converted through Common.changeCurrency), a discount badge, the title on a
 * theme-coloured half-transparent band, a Picasso-loaded image and a wishlist toggle. getView
 * inflates item_product_view and stores a ViewHolder as the view tag on first use, or takes the
 * holder back from the tag on a recycled view; both branches then run the same binding steps.
 * Wishlist state lives in SharedPreferenceManager under keys of the form "productId:variantId".
 * Toggling it also repaints the static toolbar button MainActivity.moIbWishList.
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
import com.dordato.grand_slam_collectibles.utils.Common;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SingleItemAdapterBuy extends BaseAdapter {

    /**
     * Used for inflating layouts, reading preferences and resources, and showing toasts; both
     * getView branches and the click listeners rely on it.
     */
    Context moContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list are what getCount,
     * getItem and getItemId see.
     */
    ArrayList<Product> moProductList;
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Reassigned to the holder of whichever cell getView bound most recently.
     */
    ViewHolder mHolder = null;
    /**
     * Formats every displayed price with at most two fraction digits and the default locale's
     * symbols. For example 19.999 becomes "20" and 12.5 stays "12.5", because no minimum fraction
     * digits are set.
     */
    DecimalFormat loPrecision;
    public static final String TAG = "ProductGridAdapter";

    /**
     * Caches the views of one cell so a recycled cell is rebound without repeating the
     * findViewById lookups.
     */
    private class ViewHolder {
        public TextView moTvPrice, moTvProductName, moTvComparePrice, moTvPercentage;
        private ImageView moIvProduct, moIvSale;
        private ImageButton moIbWishList;
    }

    /**
     * The formatter is built once here rather than per cell, because getView calls it several
     * times for every row.
     */
    public SingleItemAdapterBuy(Context foContext, ArrayList<Product> foProductList) {
        this.moContext = foContext;
        this.moProductList = foProductList;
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
        // Returns the index of the first element equal to the item at this position. For distinct
        // products this equals the position; if the same product appears twice, both rows report
        // the first index.
        return moProductList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Product loProductInfo;
        final ViewHolder finalHolder;

        LayoutInflater mInflater = (LayoutInflater) moContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        if (convertView == null) //on screen freshly
        {
            // Inflated with no parent, so the ListView or GridView attaches the row itself when
            // getView returns it.
            convertView = mInflater.inflate(R.layout.item_product_view, null);

            final ViewHolder holder = new ViewHolder();
            mHolder = holder;

            holder.moTvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.moTvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.moTvComparePrice = (TextView) convertView.findViewById(R.id.tvComparePrice);
            holder.moTvPercentage = (TextView) convertView.findViewById(R.id.tvPercentage);
            holder.moIvProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
            holder.moIvSale = (ImageView) convertView.findViewById(R.id.ivSale);
            holder.moIbWishList = (ImageButton) convertView.findViewById(R.id.ibWishList);

            // Storing the holder as the tag is what lets the recycled-view branch below retrieve
            // it instead of looking the views up again.
            convertView.setTag(holder);
            loProductInfo = getItem(position);
            finalHolder = holder;

            // Only the first variant drives price, image and wishlist key. A product with an empty
            // variant list would throw an IndexOutOfBoundsException here.
            final ProductVariant productVariant = loProductInfo.getVariants().get(0);

            //Set Price and Set Compare At Price
            double ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(), Common.setDoubleValue(productVariant.getPrice()));
            String lsPrice;
            // A result of -1 from changeCurrency selects the unconverted price, still prefixed
            // with the stored currency symbol. Any other value is shown as the converted price.
            if (ldPrice == -1) {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(productVariant.getPrice()));
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
            }

            String lsCompareAtPrice;
            // The compare-at price follows the same -1 fallback rule as the selling price.
            double ldComparePrice = Common.changeCurrency(holder.moTvPrice.getContext(), Common.setDoubleValue(productVariant.getCompareAtPrice()));

            if (ldComparePrice == -1) {
                lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(productVariant.getCompareAtPrice()));
            } else {
                lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() +
                        loPrecision.format(ldComparePrice);
            }
            holder.moTvPrice.setText(lsPrice);
            holder.moTvComparePrice.setText(lsCompareAtPrice);
            // The strike-through flag is OR-ed into the existing flags, so other paint flags
            // survive, and binding the same cell again has no further effect.
            holder.moTvComparePrice.setPaintFlags(holder.moTvComparePrice.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);

            //Calculate Discount Percentage
            int liPercentage = Common.calculateDiscount(Common.setDoubleValue(productVariant.getPrice()), Common.setDoubleValue(productVariant.getCompareAtPrice()));

            // The discount is computed from the raw variant prices, not the converted ones. A
            // result of 25 would read "-25%".
            holder.moTvPercentage.setText("-" + liPercentage + "%");
            holder.moTvProductName.setText(loProductInfo.getTitle());

            Common.setTextColor(holder.moTvPercentage);

            //Change the Name TextView's Background Color
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor()))
                holder.moTvProductName.setBackgroundColor(Color.parseColor(moSharedPreferenceManager
                        .getThemeColor()));

            //Set Opacity
            holder.moTvProductName.getBackground().setAlpha(127);


            //Set Compare at Price and Percentage
            if (liPercentage <= 0) {
                // With no positive discount, the percentage and compare price become INVISIBLE and
                // keep their layout space, while the sale badge is GONE and takes none.
                holder.moTvPercentage.setVisibility(View.INVISIBLE);
                holder.moTvComparePrice.setVisibility(View.INVISIBLE);
                holder.moIvSale.setVisibility(View.GONE);

            } else {
                // Visibility is restored explicitly because a recycled cell may still have these
                // views hidden from an undiscounted product.
                holder.moTvPercentage.setVisibility(View.VISIBLE);
                holder.moTvComparePrice.setVisibility(View.VISIBLE);
                holder.moIvSale.setVisibility(View.VISIBLE);
            }

            // There are three outcomes. The image is loaded when the variant has an image with a
            // non-empty src; otherwise the shop logo is shown, or failing that the cart
            // placeholder.
            if (loProductInfo != null && loProductInfo.getImage(productVariant) != null && !TextUtils
                    .isEmpty(loProductInfo.getImage(productVariant).getSrc())) {
                // If the shop details carry an app logo, a 60-unit resized copy serves as the
                // loading placeholder; otherwise cart_holder is used.
                if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse
                        ().getAppLogoDrawable() != null) {
                    Drawable loBitmapDrawable = AppGlobal.getShopDetailsResponse()
                            .getAppLogoDrawable();

                    Drawable loDrawable = Common.resizeDrawable(moContext, 60, loBitmapDrawable);

                    // The source URL is rewritten by getNormalSizedUrl with "300x300" before
                    // loading. fit() with centerInside scales the bitmap into the view bounds
                    // without cropping, and error_banner replaces it on failure.
                    Picasso.with(holder.moTvPrice.getContext())
                            .load(Common.getNormalSizedUrl(loProductInfo.getImage(productVariant)
                                    .getSrc(), "300x300"))
                            .placeholder(loDrawable)
                            .error(R.drawable.error_banner)
                            .fit()
                            .centerInside()
                            .into(holder.moIvProduct, new Callback() {
                                // Both callbacks are empty; the placeholder and error drawables
                                // already cover the visible outcome.
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                }
                            });
                } else {
                    Picasso.with(holder.moTvPrice.getContext()).load(Common.getNormalSizedUrl
                            (loProductInfo.getImage(productVariant).getSrc(), "300x300"))
                            .placeholder(R.drawable.cart_holder)
                            .error(R.drawable.error_banner)
                            .fit()
                            .centerInside()
                            .into(holder.moIvProduct);
                }
            } else if (AppGlobal.getShopDetailsResponse() != null && AppGlobal
                    .getShopDetailsResponse().getAppLogoDrawable() != null) {

                // Cancelling any pending Picasso load for this ImageView stops an earlier
                // product's request on a recycled cell from overwriting the logo set next.
                Picasso.with(holder.moTvPrice.getContext()).cancelRequest(holder.moIvProduct);
                holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse()
                        .getAppLogoDrawable());
            } else {
                Picasso.with(holder.moTvPrice.getContext()).cancelRequest(holder.moIvProduct);
                holder.moIvProduct.setImageResource(R.drawable.cart_holder);
            }

            //set the wish list correct icon by default in condition (check match from sharedPrefs)
            if (Common.isExistInWishList(moContext, loProductInfo.getProductId().toString() + ":"+ productVariant.getId().toString())) {
                // The key joins product id and variant id with a colon, for example product 42 and
                // variant 7 give "42:7". The same key is used in the click listener below.
                Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
            } else {
                Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
            }

            // The listener is replaced on every bind and captures this row's product and variant,
            // so a recycled button always toggles the product currently shown.
            holder.moIbWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //check product in wish list for change the icon
                    if (Common.isExistInWishList(moContext, loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString())) {
                        // The stored state is read again at click time instead of trusting the
                        // icon. A present key is removed (false) and the border icon shown;
                        // otherwise the key is added (true) and the filled icon shown.
                        Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
                        moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString(), false);
                        Common.showCustomToast(moContext, moContext.getResources().getString(R.string
                                .removed_from_wishList));
                    } else {
                        Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
                        moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId()
                                .toString() + ":" + productVariant.getId().toString(), true);
                        Common.showCustomToast(moContext, moContext.getResources().getString(R
                                .string.added_to_wishList));
                    }

                    //update the toolbar wish list icon
                    if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                        // The toolbar icon is filled when at least one wishlist entry exists. It
                        // reverts to the border icon when the list is empty, and is left unchanged
                        // when the list is null.
                        MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);

                    } else if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() < 1) {
                        Drawable loDrawable = ContextCompat.getDrawable(moContext, R.mipmap
                                .ic_wishlist_border_grey);
                        MainActivity.moIbWishList.setImageDrawable(loDrawable);
                    }

                }
            });

        } else {
            // Recycled path: the holder comes from the tag set on first inflation, and every
            // binding step below repeats the fresh path so no stale product data remains.
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            mHolder = holder;
            loProductInfo = getItem(position);
            // As in the fresh path, only the first variant is used, and an empty variant list
            // throws here.
            final ProductVariant productVariant = loProductInfo.getVariants().get(0);
            finalHolder = holder;

            //Set Price and Set Compare At Price
            double ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(), Common.setDoubleValue(productVariant.getPrice()));

            String lsPrice;
            // The same -1 fallback to the unconverted price applies as when the cell was first
            // created.
            if (ldPrice == -1) {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(productVariant.getPrice()));
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
            }

            String lsCompareAtPrice;
            double ldComparePrice = Common.changeCurrency(holder.moTvPrice.getContext(), Common.setDoubleValue(productVariant.getCompareAtPrice()));

            if (ldComparePrice == -1) {
                lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() +
                        loPrecision.format(Common.setDoubleValue(productVariant.getCompareAtPrice()));
            } else {
                lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() +
                        loPrecision.format(ldComparePrice);
            }

            holder.moTvPrice.setText(lsPrice);
            holder.moTvComparePrice.setText(lsCompareAtPrice);
            // OR-ing the flag again is harmless on a recycled view that already has strike-through
            // set.
            holder.moTvComparePrice.setPaintFlags(holder.moTvComparePrice.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);

            //Calculate Discount Percentage
            int liPercentage = Common.calculateDiscount(Common.setDoubleValue(productVariant.getPrice()), Common.setDoubleValue(productVariant.getCompareAtPrice()));
            holder.moTvPercentage.setText("-" + liPercentage + "%");
            holder.moTvProductName.setText(loProductInfo.getTitle());

            Common.setTextColor(holder.moTvPercentage);

            //Change the Name TextView's Background Color
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor()))
                holder.moTvProductName.setBackgroundColor(Color.parseColor(moSharedPreferenceManager
                        .getThemeColor()));

            //Set Opacity
            holder.moTvProductName.getBackground().setAlpha(127);


            //Set Compare at Price and Percentage
            if (liPercentage <= 0) {
                // Hiding and showing are both set explicitly because the cell's previous product
                // may have had the opposite discount state.
                holder.moTvPercentage.setVisibility(View.INVISIBLE);
                holder.moTvComparePrice.setVisibility(View.INVISIBLE);
                holder.moIvSale.setVisibility(View.GONE);

            } else {
                holder.moTvPercentage.setVisibility(View.VISIBLE);
                holder.moTvComparePrice.setVisibility(View.VISIBLE);
                holder.moIvSale.setVisibility(View.VISIBLE);
            }

            if (loProductInfo != null && loProductInfo.getImage(productVariant) != null && !TextUtils.isEmpty(loProductInfo
                    .getImage(productVariant).getSrc())) {
                if (AppGlobal.getShopDetailsResponse() != null && AppGlobal
                        .getShopDetailsResponse().getAppLogoDrawable() != null) {
                    Drawable loBitmapDrawable = AppGlobal.getShopDetailsResponse()
                            .getAppLogoDrawable();
                    Drawable loDrawable = Common.resizeDrawable(moContext, 60, loBitmapDrawable);

                    Picasso.with(holder.moTvPrice.getContext())
                            .load(Common.getNormalSizedUrl(loProductInfo.getImage(productVariant)
                                    .getSrc(), "300x300"))
                            .placeholder(loDrawable)
                            .error(R.drawable.error_banner)
                            .fit()
                            .centerInside()
                            .into(holder.moIvProduct, new Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                }
                            });
                } else {
                    Picasso.with(holder.moTvPrice.getContext()).load(Common.getNormalSizedUrl
                            (loProductInfo.getImage(productVariant).getSrc(), "300x300"))
                            .placeholder(R.drawable.cart_holder)
                            .error(R.drawable.error_banner)
                            .fit()
                            .centerInside()
                            .into(holder.moIvProduct);
                }
            } else if (AppGlobal.getShopDetailsResponse() != null && AppGlobal
                    .getShopDetailsResponse().getAppLogoDrawable() != null) {
                // The cancel is essential on this path: without it, an in-flight load for the
                // previous product could land after the logo is set.
                Picasso.with(holder.moTvPrice.getContext()).cancelRequest(holder.moIvProduct);
                holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse()
                        .getAppLogoDrawable());
            } else {
                Picasso.with(holder.moTvPrice.getContext()).cancelRequest(holder.moIvProduct);
                holder.moIvProduct.setImageResource(R.drawable.cart_holder);
            }

            //set the wish list correct icon by default (match from sharedPrefs)
            if (Common.isExistInWishList(moContext, loProductInfo.getProductId().toString() + ":"+ productVariant.getId().toString())) {
                Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
            } else {
                Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
            }

            // Reassigning the listener drops the one bound to the cell's previous product, which
            // would otherwise toggle the wrong wishlist key.
            finalHolder.moIbWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The key built here must match the one used for the initial icon check above,
                    // or the icon and the stored state drift apart.
                    if (Common.isExistInWishList(moContext, loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString())) {
                        Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
                        moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString(), false);
                        Common.showCustomToast(moContext, moContext.getResources().getString(R.string
                                .removed_from_wishList));
                    } else {
                        Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
                        moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId()
                                .toString() + ":" + productVariant.getId().toString(), true);
                        Common.showCustomToast(moContext, moContext.getResources().getString(R
                                .string.added_to_wishList));
                    }

                    //update the toolbar wish list icon
                    if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                        // The toolbar icon is updated through MainActivity's static button, so
                        // this only works while that field holds a live view.
                        MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                    } else if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() < 1) {
                        Drawable loDrawable = ContextCompat.getDrawable(moContext, R.mipmap
                                .ic_wishlist_border_grey);
                        MainActivity.moIbWishList.setImageDrawable(loDrawable);
                    }

                }
            });
        }

        // The returned view is either the freshly inflated cell or the recycled one, now rebound
        // to the product at this position.
        return convertView;
    }

}
