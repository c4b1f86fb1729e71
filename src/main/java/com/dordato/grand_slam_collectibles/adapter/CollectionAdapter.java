/*
 * Supplies product grid cells from a list of Product items. Each new cell is inflated from one of
 * four layouts, chosen by the product template saved in SharedPreferenceManager. getView reuses a
 * recycled cell through its ViewHolder tag, then fills in the converted price, the struck-through
 * compare price, the discount percentage, the sale badge and the image loaded with Picasso. Each
 * getView call stores its holder in the shared mHolder field before filling the row. A wishlist
 * button toggles the product's flag in memory and in storage, then updates the MainActivity
 * wishlist icon.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

public class CollectionAdapter extends BaseAdapter {
    public static final String TAG = "ProductGridAdapter";
    ArrayList<Product> moProductList;
    SharedPreferenceManager moSharedPreferenceManager;
    String deviceOS;
    int screenHalfWidth;
    DecimalFormat loPrecision;
    Context moContext;
    /**
     * Holds the holder of the cell currently being filled. It is reassigned at the start of every
     * getView call, and all later steps in that call read it.
     */
    ViewHolder mHolder = null;

    public CollectionAdapter(Context context, ArrayList<Product> productList) {
        moContext = context;
        moProductList = productList;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        deviceOS = Build.VERSION.RELEASE;
        // Stores half the device size as computed by Common.getDeviceHalfSize.
        screenHalfWidth = Common.getDeviceHalfSize(moContext);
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
        // Returns the index of the first equal product, which matches position unless an equal
        // product appears earlier in the list.
        return moProductList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh cell takes its layout from the saved template. An empty or unknown template
        // falls back to the first layout.
        if (convertView == null) {
            String lsProductTemplate = moSharedPreferenceManager.getProductTemplate();
            if (!TextUtils.isEmpty(lsProductTemplate)) {
                switch (lsProductTemplate) {
                    case "pro_temp_1":
                        convertView = mInflater.inflate(R.layout.item_product_view_layout_one, null);
                        break;
                    case "pro_temp_2":
                        convertView = mInflater.inflate(R.layout.item_product_view_layout_two, null);
                        break;
                    case "pro_temp_3":
                        convertView = mInflater.inflate(R.layout.item_product_view_layout_three, null);
                        break;
                    case "pro_temp_4":
                        convertView = mInflater.inflate(R.layout.item_product_view_layout_four, null);
                        break;
                    default:
                        convertView = mInflater.inflate(R.layout.item_product_view_layout_one, null);
                        break;
                }
            } else {
                convertView = mInflater.inflate(R.layout.item_product_view_layout_one, null);
            }

            final ViewHolder holder = new ViewHolder();
            // Records whether the cell uses the fourth template, so later rebinds know whether the
            // compare price and percentage may be shown.
            holder.mbTemplateFour = "pro_temp_4".equals(lsProductTemplate);
            mHolder = holder;

            holder.moTvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.moTvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.moTvComparePrice = (TextView) convertView.findViewById(R.id.tvComparePrice);
            holder.moTvPercentage = (TextView) convertView.findViewById(R.id.tvPercentage);
            holder.moIvProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
            holder.moIvSale = (ImageView) convertView.findViewById(R.id.ivSale);
            holder.moIbWishList = (ImageButton) convertView.findViewById(R.id.ibWishList);
            // The wishlist button is hidden when the cell is created, although a click listener is
            // still attached to it on every bind.
            holder.moIbWishList.setVisibility(View.GONE);

            // All templates except the fourth hide the compare price and percentage, and tint the
            // name and price backgrounds with the stored theme color.
            if (!"pro_temp_4".equals(lsProductTemplate)) {
                holder.moTvComparePrice.setVisibility(View.GONE);
                holder.moTvPercentage.setVisibility(View.GONE);

                String lsColor = moSharedPreferenceManager.getThemeColor();
                if (!TextUtils.isEmpty(lsColor))
                    holder.moTvProductName.setBackgroundColor(Color.parseColor(lsColor));


                // An alpha of 127 makes the background about half transparent, since the full
                // value is 255. The name background gets it for every template except the third,
                // and never when the template is empty.
                if (!TextUtils.isEmpty(lsProductTemplate) && !lsProductTemplate.equals("pro_temp_3"))
                    holder.moTvProductName.getBackground().setAlpha(127);

                if (!TextUtils.isEmpty(lsColor))
                    holder.moTvPrice.setBackgroundColor(Color.parseColor(lsColor));

                holder.moTvPrice.getBackground().setAlpha(127);

                // Adds one pixel of bottom padding to the price on Android releases whose version
                // string starts with "5", such as "5.1".
                if (deviceOS.substring(0, 1).equals("5")) {
                    holder.moTvPrice.setPadding(0, 0, 0, 1);
                }
            }
            // The holder is kept as the cell's tag so the else branch can find it when the cell is
            // recycled.
            convertView.setTag(holder);

        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            mHolder = holder;
        }

        // Everything below runs for both new and recycled cells, so every visible field is set
        // again for the current product.
        final Product loProductInfo = getItem(position);

        //Price
        double ldPrice = Common.changeCurrency(mHolder.moTvPrice.getContext(), loProductInfo.getPrice());
        String lsPrice;
        if (ldPrice == -1) {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getPrice());
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
        }


        //Compare Price
        double ldComparePrice = Common.changeCurrency(mHolder.moTvPrice.getContext(), loProductInfo.getCompareAtPrice());
        String lsCompareAtPrice;
        if (ldComparePrice == -1) {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getCompareAtPrice());
        } else {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldComparePrice);
        }

        mHolder.moTvPrice.setText(lsPrice);
        mHolder.moTvComparePrice.setText(lsCompareAtPrice);
        // Adds the strike-through flag to the existing paint flags rather than replacing them.
        mHolder.moTvComparePrice.setPaintFlags(mHolder.moTvComparePrice.getPaintFlags()
                | Paint.STRIKE_THRU_TEXT_FLAG);

        //Percentage Discount
        int liPercentage = Common.calculateDiscount(loProductInfo.getPrice(), loProductInfo.getCompareAtPrice());
        mHolder.moTvPercentage.setText("-" + liPercentage + "%");

        mHolder.moTvProductName.setText(loProductInfo.getProductTitle());
        Common.setTextColor(mHolder.moTvPercentage);

        // A discount of zero or less hides the percentage, compare price and sale badge. A
        // positive discount shows the sale badge, and on pro_temp_4 rows also the percentage
        // and compare price.
        if (liPercentage <= 0) {
            mHolder.moTvPercentage.setVisibility(View.GONE);
            mHolder.moTvComparePrice.setVisibility(View.GONE);
            mHolder.moIvSale.setVisibility(View.GONE);
        } else {
            if (mHolder.mbTemplateFour) {
                mHolder.moTvPercentage.setVisibility(View.VISIBLE);
                mHolder.moTvComparePrice.setVisibility(View.VISIBLE);
            }
            mHolder.moIvSale.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(loProductInfo.getNormalSrc())) {

            // With a shop logo available, the logo is scaled to 60 and used as the placeholder.
            // Otherwise the bundled cart_holder image is used.
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                Drawable placeholder = Common.resizeDrawable(moContext, 60, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with(mHolder.moTvPrice.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(placeholder)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(mHolder.moIvProduct, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                Picasso.with(mHolder.moTvPrice.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(R.drawable.cart_holder)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(mHolder.moIvProduct);
            }

        } else {
            // Cancels any pending load so a recycled cell does not later show the image of its
            // previous product.
            Picasso.with(mHolder.moIvProduct.getContext()).cancelRequest(mHolder.moIvProduct);
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                mHolder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            } else {
                mHolder.moIvProduct.setImageResource(R.drawable.cart_holder);
            }
        }

        // Captures the current holder in a final variable, because the click listener outlives
        // this call while mHolder changes with later calls.
        final ViewHolder finalHolder = mHolder;
        if (loProductInfo.isWishListProduct())
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
        else
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);

        finalHolder.moIbWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the in-memory flag and the stored entry keyed "proId:variantId", then
                // shows a toast saying the product was added or removed.
                if (loProductInfo.isWishListProduct()) {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
                    loProductInfo.setWishListProduct(false);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), false);
                    Common.showCustomToast(moContext, moContext.getResources().getString(R.string.removed_from_wishList));
                } else {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
                    loProductInfo.setWishListProduct(true);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), true);
                    Common.showCustomToast(moContext, moContext.getResources().getString(R.string.added_to_wishList));
                }
                // Shows the filled toolbar icon when the stored wishlist has any entry, and the
                // outline icon when it is empty. If the stored list is null, the icon is left as
                // it is.
                if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0)
                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                else if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() < 1) {
                    Drawable loDrawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_border_grey);
                    MainActivity.moIbWishList.setImageDrawable(loDrawable);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {

        public TextView moTvProductName, moTvPrice, moTvComparePrice, moTvPercentage;

        private ImageView moIvProduct, moIvSale;

        private ImageButton moIbWishList;

        private boolean mbTemplateFour;
    }
}
