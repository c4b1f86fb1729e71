/*
 * Fills product rows for Buy SDK Product objects, using the same list_item_product_view layout and
 * ViewHolder caching as the app-model list adapter. The first variant of each product supplies the
 * price, compare-at price, image and wish-list key. Its price strings are turned into doubles by
 * Common.setDoubleValue before currency conversion and formatting. Whether a product is on the
 * wish list is read from the saved list through Common.isExistInWishList, both when the row is
 * bound and when it is clicked, so no model flag is kept. Clicking saves the toggle through
 * SharedPreferenceManager and refreshes MainActivity's static wish-list icon.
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
import com.dordato.grand_slam_collectibles.utils.Common;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductListViewAdapterBuy extends BaseAdapter {

    public final static String TAG = ProductListViewAdapter.class.getSimpleName();

    /**
     * Buy SDK products, held by the reference the caller passed in.
     */
    ArrayList<Product> moProductList;

    Context moContext;

    DecimalFormat loPrecision;

    /**
     * Supplies the currency symbol and stores the wish-list toggles.
     */
    SharedPreferenceManager moSharedPreferenceManager;

    private class ViewHolder {

        public TextView moTvProductName;
        public TextView moTvPrice;
        public TextView moTvComparePrice;
        public TextView moTvPercentage;
        private ImageView moIvProduct;
        private ImageView moIvSale;
        private ImageButton moIbWishList;
    }

    public ProductListViewAdapterBuy(Context foContext, ArrayList<Product> foProductList) {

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
        // The index of the first equal element in the list; it matches position unless an equal
        // product appears earlier.
        return moProductList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater)
                moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // A new row is inflated and its holder filled only when there is no recycled view to
        // reuse.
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
        // Only the first variant is shown, so every product needs at least one variant, or get(0)
        // throws IndexOutOfBoundsException.
        final ProductVariant productVariant = loProductInfo.getVariants().get(0);

        String lsPrice, lsCompareAtPrice;

        // The variant price is converted to a double by setDoubleValue, and a conversion result of
        // -1 falls back to formatting that unconverted double.
        double ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(), Common.setDoubleValue(productVariant.getPrice()));

        if(ldPrice == -1)
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(productVariant.getPrice()));
        else
              lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);

        // The compare-at price is parsed the same way and uses the same -1 fallback.
        double ldComparePrice = Common.changeCurrency(holder.moTvPrice.getContext(),Common.setDoubleValue( productVariant.getCompareAtPrice()));

        if(ldComparePrice == -1)
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol()+ loPrecision.format(Common.setDoubleValue(productVariant.getCompareAtPrice()));
        else
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol()+ loPrecision.format(ldComparePrice);

        holder.moTvPrice.setText(lsPrice);
        holder.moTvComparePrice.setText(lsCompareAtPrice);

        // ORing the strike-through flag on every bind has no effect on rows that already have it.
        holder.moTvComparePrice.setPaintFlags(holder.moTvComparePrice.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);

        // The discount is based on the unconverted variant prices, so the currency conversion
        // never changes the percentage.
        final int liPercentage = Common.calculateDiscount(Common.setDoubleValue(productVariant.getPrice()),
                Common.setDoubleValue(productVariant.getCompareAtPrice()));

        holder.moTvPercentage.setText("-" + (liPercentage) + "%");
        holder.moTvProductName.setText(loProductInfo.getTitle());

        Common.setTextColor(holder.moTvPercentage);

        // With a zero or negative discount, the percentage and compare-at price become INVISIBLE
        // (their space is kept) and the sale badge is GONE. The else branch restores all three for
        // recycled rows.
        if (liPercentage <= 0) {
            holder.moTvPercentage.setVisibility(View.INVISIBLE);
            holder.moTvComparePrice.setVisibility(View.INVISIBLE);
            holder.moIvSale.setVisibility(View.GONE);
        } else {
            holder.moTvPercentage.setVisibility(View.VISIBLE);
            holder.moTvComparePrice.setVisibility(View.VISIBLE);
            holder.moIvSale.setVisibility(View.VISIBLE);
        }

        // The image path needs the variant's image to be non-null with a non-empty src; otherwise
        // the fallback branch runs.
        if (loProductInfo!= null && loProductInfo.getImage(productVariant) != null && !TextUtils.isEmpty(loProductInfo.getImage(productVariant).getSrc())) {
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {


                Drawable resizeDrawable = Common.resizeDrawable(moContext, 40, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());

                // The image src is passed through Common.getNormalSizedUrl with "300x300" before
                // Picasso loads it.
                Picasso.with(holder.moTvPrice.getContext())
                        .load(Common.getNormalSizedUrl(loProductInfo.getImage(productVariant).getSrc(), "300x300"))
                        .placeholder(resizeDrawable)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(holder.moIvProduct);
            } else {
                Picasso.with(holder.moTvPrice.getContext())
                        .load(Common.getNormalSizedUrl(loProductInfo.getImage(productVariant).getSrc(), "300x300"))
                        .placeholder(R.drawable.cart_holder)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(holder.moIvProduct);
            }

        } else {
            // The pending load from this view's previous binding is cancelled so it cannot
            // overwrite the fallback image set below.
            Picasso.with(holder.moIvProduct.getContext()).cancelRequest(holder.moIvProduct);
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {

                holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());

            } else {

                holder.moIvProduct.setImageResource(R.drawable.cart_holder);

            }
        }

        // A final copy of the holder lets the anonymous listener capture it.
        final ViewHolder finalHolder = holder;

        // The icon is read from the saved wish list, keyed as product id, a colon and variant id,
        // so a change made on another screen shows on the next bind.
        if (Common.isExistInWishList(moContext,loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString()))
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
        else
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);



        // The listener is set again on every bind so that it captures this row's product and first
        // variant.
        finalHolder.moIbWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Drawable loDrawable;

                // The saved list is checked again at click time, so the toggle always starts from
                // the stored state rather than from what the icon shows.
                if (Common.isExistInWishList(moContext,loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString())) {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId().toString() +":"+ productVariant.getId().toString(), false);
                    Common.showCustomToast(moContext, moContext.getResources()
                            .getString(R.string.removed_from_wishList));
                } else {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId().toString() +":"+ productVariant.getId().toString(), true);
                    Common.showCustomToast(moContext, moContext.getResources().getString(R.string.added_to_wishList));
                }

                // The header icon becomes the filled grey heart when the saved list has entries
                // and the outline heart when it is empty. A null list leaves the icon unchanged.
                if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0)
                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                else if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() < 1) {
                    loDrawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_border_grey);
                    MainActivity.moIbWishList.setImageDrawable(loDrawable);
                }
            }
        });



        // The recycled or newly inflated row is returned, fully rebound for this position.
        return convertView;
    }


}
