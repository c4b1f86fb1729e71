/*
 * Fills rows of an AdapterView from a list of app Product models. Each row shows the title,
 * converted price, a struck-through compare-at price, a discount percentage with a sale badge, an
 * image and a wish-list button. getView reuses convertView through a ViewHolder kept in the view's
 * tag, then rebinds every field, since a recycled row still shows its previous product. Prices go
 * through Common.changeCurrency, fall back to the raw value, and use a shared two-fraction-digit
 * formatter. Tapping the heart flips the product's wish-list flag, saves it in
 * SharedPreferenceManager, shows a toast and refreshes the wish-list icon held statically by
 * MainActivity.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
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
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductListViewAdapter extends BaseAdapter {

    public final static String TAG = ProductListViewAdapter.class.getSimpleName();

    /**
     * Holds the caller's list by reference, and every position lookup reads it directly.
     */
    ArrayList<Product> moProductList;

    Context moContext;

    SharedPreferenceManager moSharedPreferenceManager;

    /**
     * Allows at most two fraction digits and does not pad, so 7.5 prints as "7.5" and 7.499 as
     * "7.5".
     */
    DecimalFormat loPrecision;

    /**
     * Caches the row's child views, found once when the row is inflated and then kept as the row
     * view's tag.
     */
    private class ViewHolder {

        public TextView moTvProductName;
        public TextView moTvPrice;
        public TextView moTvComparePrice;
        public TextView moTvPercentage;
        private ImageView moIvProduct;
        private ImageView moIvSale;
        private ImageButton moIbWishList;
    }

    public ProductListViewAdapter(Context foContext, ArrayList<Product> foProductList) {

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
    public Product getItem(int position) {
        return moProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first element equal to this item. It equals position unless
        // an equal product appears earlier in the list.
        return moProductList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater)
                moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // A new row is inflated and its views looked up only when there is no recycled view;
        // otherwise the holder comes from the recycled view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_product_view, null);

            holder = new ViewHolder();

            holder.moTvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.moTvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.moTvComparePrice = (TextView) convertView.findViewById(R.id.tvComparePrice);
            holder.moTvPercentage = (TextView) convertView.findViewById(R.id.tvPercentage);
            holder.moIvProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
            holder.moIvSale = (ImageView) convertView.findViewById(R.id.ivSale);
            holder.moIbWishList = (ImageButton) convertView.findViewById(R.id.ibWishList);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final Product loProductInfo = getItem(position);

        String lsPrice, lsCompareAtPrice;

        // A result of -1 means no converted value, so the original price is formatted instead.
        double ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(), loProductInfo.getPrice());

        if(ldPrice == -1)
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getPrice());
        else
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);

        // The compare-at price follows the same -1 fallback rule as the price.
        double ldComparePrice = Common.changeCurrency(holder.moTvPrice.getContext(), loProductInfo.getCompareAtPrice());


        if(ldComparePrice == -1)
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol()+ loPrecision.format(loProductInfo.getCompareAtPrice());
        else
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol()+ loPrecision.format(ldComparePrice);

        holder.moTvPrice.setText(lsPrice);
        holder.moTvComparePrice.setText(lsCompareAtPrice);

        // The strike-through flag is ORed in on every bind. Adding it again has no effect, so
        // recycled rows never need it cleared.
        holder.moTvComparePrice.setPaintFlags(holder.moTvComparePrice.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);

        // The discount is computed from the unconverted prices, so the percentage does not depend
        // on the currency conversion result.
        final int liPercentage = Common.calculateDiscount(loProductInfo.getPrice(), loProductInfo.getCompareAtPrice());
        holder.moTvPercentage.setText("-" + (liPercentage) + "%");
        holder.moTvProductName.setText(loProductInfo.getProductTitle());

        Common.setTextColor(holder.moTvPercentage);

        // A zero or negative discount hides the percentage and compare-at price with INVISIBLE,
        // which keeps their layout space, and removes the sale badge with GONE. The else branch
        // must set all three visible again, because a recycled row may have hidden them.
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
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {


                // The shop logo, resized, is shown as the placeholder while the image loads, and
                // error_banner replaces it if the load fails.
                Drawable resizeDrawable = Common.resizeDrawable(moContext, 40, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());

                Picasso.with(holder.moTvPrice.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(resizeDrawable)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(holder.moIvProduct);
            } else {
                Picasso.with(holder.moTvPrice.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(R.drawable.cart_holder)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(holder.moIvProduct);
            }

        } else {
            // A pending load from this view's previous binding is cancelled so it cannot later
            // overwrite the fallback image.
            Picasso.with(holder.moIvProduct.getContext()).cancelRequest(holder.moIvProduct);
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {

                holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());

            } else {

                holder.moIvProduct.setImageResource(R.drawable.cart_holder);

            }
        }

        // A final copy of the holder lets the anonymous listener below capture it.
        final ViewHolder finalHolder = holder;

        // The heart icon is set from the model flag on every bind, because a recycled button still
        // shows the previous product's state.
        if(loProductInfo.isWishListProduct())
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
        else
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);

        // The listener is replaced on every bind so that it captures this row's product and
        // holder, not those of the row's previous use.
        finalHolder.moIbWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Drawable loDrawable;

                if (loProductInfo.isWishListProduct()) {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
                    loProductInfo.setWishListProduct(false);
                    // Wish-list entries are keyed as product id, a colon, then variant id, for
                    // example "12:34". The model flag and the saved entry are changed together so
                    // that a rebind shows the new state.
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProId() +":"+ loProductInfo.getVariantId(), false);
                    Common.showCustomToast(moContext, moContext.getResources()
                            .getString(R.string.removed_from_wishList));
                } else {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
                    loProductInfo.setWishListProduct(true);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProId() +":"+ loProductInfo.getVariantId(), true);
                    Common.showCustomToast(moContext, moContext.getResources().getString(R.string.added_to_wishList));
                }

                // The shared header icon shows the filled grey heart while any wish-list entry
                // exists and the outline heart when none do. If the saved list is null, neither
                // branch runs and the icon stays as it was.
                if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0)
                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                else if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() < 1) {
                    loDrawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_border_grey);
                    MainActivity.moIbWishList.setImageDrawable(loDrawable);
                }
            }
        });



        return convertView;
    }


}
