/*
 * Fills a list or grid with Shopify products, one row per product, each showing the first
 * variant's title, price, struck-through compare price, discount badge, image and wishlist state.
 * getView inflates one of four row layouts, picked by the stored product template, only when it
 * gets no recycled view. It caches the child views in a ViewHolder kept as the view's tag, then
 * binds the product on every call. Theme color, currency symbol and wishlist entries come from
 * SharedPreferenceManager, and images load through Picasso with the shop logo from AppGlobal as
 * placeholder or fallback. Tapping the wishlist button toggles the product:variant entry and
 * refreshes the wishlist icon held statically by MainActivity.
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
import com.dordato.grand_slam_collectibles.utils.Common;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CollectionAdapterBuy extends BaseAdapter {
    public static final String TAG = "ProductGridAdapter";
    Context moContext;
    /**
     * Backing list, read on every call; the constructor keeps the caller's reference, so changes
     * the owner makes show after notifyDataSetChanged.
     */
    ArrayList<Product> moProductList;
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Holder of the row being bound, reassigned on each getView call; the click handler uses the
     * final copy taken from it, not this field.
     */
    ViewHolder mHolder = null;
    /**
     * Android release string such as "5.1"; only its first character is checked when styling the
     * price label.
     */
    String deviceOS;
    /**
     * Default pattern with at most two fraction digits, so 12.5 formats as "12.5" and 3.456 as
     * "3.46".
     */
    DecimalFormat loPrecision;

    public CollectionAdapterBuy(Context foContext, ArrayList<Product> foProductList) {
        moContext = foContext;
        moProductList = foProductList;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        deviceOS = Build.VERSION.RELEASE;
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
        // Returns the index of the first equal element, so equal products in the list share the id
        // of the earliest one.
        return moProductList.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout choice and static styling happen only for fresh views; a recycled view keeps the
        // template and colors it was built with.
        if (view == null) {
            String lsProductTemplate = moSharedPreferenceManager.getProductTemplate();
            // An empty template, or one outside pro_temp_1 to pro_temp_4, falls back to layout
            // one.
            if (!TextUtils.isEmpty(lsProductTemplate)) {
                switch (lsProductTemplate) {
                    case "pro_temp_1":
                        view = mInflater.inflate(R.layout.item_product_view_layout_one, null);
                        break;
                    case "pro_temp_2":
                        view = mInflater.inflate(R.layout.item_product_view_layout_two, null);
                        break;
                    case "pro_temp_3":
                        view = mInflater.inflate(R.layout.item_product_view_layout_three, null);
                        break;

                    case "pro_temp_4":
                        view = mInflater.inflate(R.layout.item_product_view_layout_four, null);
                        break;
                    default:
                        view = mInflater.inflate(R.layout.item_product_view_layout_one, null);
                        break;
                }
            } else {
                view = mInflater.inflate(R.layout.item_product_view_layout_one, null);
            }
            mHolder = new ViewHolder();
            // Stored with the row so the sale branch below knows, for recycled views too, whether
            // compare price and percentage may be shown.
            mHolder.mbTemplateFour = "pro_temp_4".equals(lsProductTemplate);
            mHolder.moTvProductName = (TextView) view.findViewById(R.id.tvProductName);
            mHolder.moTvPrice = (TextView) view.findViewById(R.id.tvPrice);
            mHolder.moTvComparePrice = (TextView) view.findViewById(R.id.tvComparePrice);
            mHolder.moTvPercentage = (TextView) view.findViewById(R.id.tvPercentage);
            mHolder.moIvProduct = (ImageView) view.findViewById(R.id.ivProduct);
            mHolder.moIvSale = (ImageView) view.findViewById(R.id.ivSale);
            mHolder.moIbWishList = (ImageButton) view.findViewById(R.id.ibWishList);
            // The wishlist button is hidden in every template.
            mHolder.moIbWishList.setVisibility(View.GONE);

            // In templates other than four, compare price and percentage start hidden, and the
            // name and price labels take the theme color as background.
            if (!"pro_temp_4".equals(lsProductTemplate)) {
                mHolder.moTvComparePrice.setVisibility(View.GONE);
                mHolder.moTvPercentage.setVisibility(View.GONE);
                String lsColor = moSharedPreferenceManager.getThemeColor();
                if (!TextUtils.isEmpty(lsColor)) {
                    mHolder.moTvProductName.setBackgroundColor(Color.parseColor(lsColor));
                }
                if (!TextUtils.isEmpty(lsProductTemplate)) {
                    if (!lsProductTemplate.equals("pro_temp_3")) {
                        // Alpha 127 of 255 makes the name background about half transparent,
                        // except in template three, where it keeps full opacity.
                        mHolder.moTvProductName.getBackground().setAlpha(127);
                    }
                }
                if (!TextUtils.isEmpty(lsColor)) {
                    mHolder.moTvPrice.setBackgroundColor(Color.parseColor(lsColor));
                }
                mHolder.moTvPrice.getBackground().setAlpha(127);
                // True for any release whose first character is 5, such as "5.0" or "5.1.1"; those
                // get one pixel of bottom padding.
                if (deviceOS.substring(0, 1).equals("5")) {
                    mHolder.moTvPrice.setPadding(0, 0, 0, 1);
                }
            }
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        final ViewHolder finalHolder = mHolder;
        final Product loProductInfo = getItem(position);
        // Only the first variant drives price, image and wishlist key.
        final ProductVariant productVariant = loProductInfo.getVariants().get(0);
        /**
         * Show Currency
         */
        String lsPrice = "", lsCompareAtPrice = "";
        // A changeCurrency result of -1 is treated as no conversion, so the raw variant price is
        // formatted instead; either way the stored currency symbol is prefixed, e.g. "$" +
        // "19.99".
        double ldPrice = Common.changeCurrency(mHolder.moTvPrice.getContext(), Common.setDoubleValue(productVariant.getPrice()));
        if (ldPrice == -1) {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(productVariant.getPrice()));
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
        }
        double ldComparePrice = Common.changeCurrency(mHolder.moTvPrice.getContext(), Common.setDoubleValue(productVariant.getCompareAtPrice()));
        if (ldComparePrice == -1) {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(productVariant.getCompareAtPrice()));
        } else {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldComparePrice);
        }
        mHolder.moTvPrice.setText(lsPrice);
        mHolder.moTvComparePrice.setText(lsCompareAtPrice);
        // Strike-through is OR-ed into the current paint flags so other flags on the view stay
        // set.
        mHolder.moTvComparePrice.setPaintFlags(mHolder.moTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The discount is computed from the unconverted variant prices.
        int liPercentage = Common.calculateDiscount(Common.setDoubleValue(productVariant.getPrice()), Common.setDoubleValue(productVariant.getCompareAtPrice()));
        mHolder.moTvPercentage.setText("-" + liPercentage + "%");
        mHolder.moTvProductName.setText(loProductInfo.getTitle());
        Common.setTextColor(mHolder.moTvPercentage);
        // A zero or negative discount hides the sale views; a positive one shows the sale icon,
        // and also the compare price and percentage when the row was built with template four.
        if (liPercentage <= 0) {
            mHolder.moTvPercentage.setVisibility(View.GONE);
            mHolder.moTvComparePrice.setVisibility(View.GONE);
            mHolder.moIvSale.setVisibility(View.GONE);
        } else {
            mHolder.moIvSale.setVisibility(View.VISIBLE);
            if (mHolder.mbTemplateFour) {
                mHolder.moTvPercentage.setVisibility(View.VISIBLE);
                mHolder.moTvComparePrice.setVisibility(View.VISIBLE);
            }
        }
        // With an image URL, Picasso loads the "300x300" size into the view, using the shop logo
        // (resized with 60) or the cart drawable as placeholder and error_banner on failure.
        if (loProductInfo != null && loProductInfo.getImage(productVariant) != null && !TextUtils.isEmpty(loProductInfo.getImage(productVariant).getSrc())) {
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                Drawable resizeDrawable = Common.resizeDrawable(moContext, 60, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with(mHolder.moTvPrice.getContext()).load(Common.getNormalSizedUrl(loProductInfo.getImage(productVariant).getSrc(), "300x300")).
                        placeholder(resizeDrawable).error(R.drawable.error_banner).
                        fit().centerInside().into(mHolder.moIvProduct, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                Picasso.with(mHolder.moTvPrice.getContext()).load(Common.getNormalSizedUrl(loProductInfo.getImage(productVariant).getSrc(), "300x300")).
                        placeholder(R.drawable.cart_holder).error(R.drawable.error_banner).
                        fit().centerInside().into(mHolder.moIvProduct);
            }
        } else {
            // Cancelling matters on recycled rows: a load started for an earlier product could
            // otherwise finish later and replace the fallback image set here.
            Picasso.with(mHolder.moIvProduct.getContext()).cancelRequest(mHolder.moIvProduct);
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                mHolder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            } else {
                mHolder.moIvProduct.setImageResource(R.drawable.cart_holder);
            }
        }
        // Wishlist entries are keyed as productId:variantId, e.g. "123:456"; a stored key shows
        // the black icon, otherwise the grey border icon.
        if (Common.isExistInWishList(moContext, loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString())) {
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
        } else {
            Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
        }
        // A new listener replaces the previous one on every bind and captures this row's product
        // and variant, so a recycled row toggles only its current product.
        mHolder.moIbWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the stored entry, switching the icon first, then saving and showing a
                // toast for the change.
                if (Common.isExistInWishList(moContext, loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString())) {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString(), false);
                    Common.showCustomToast(moContext, moContext.getResources().getString(R.string.removed_from_wishList));
                } else {
                    Common.setImageDrawable(finalHolder.moIbWishList, R.mipmap.ic_wishlist_black);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId().toString() + ":" + productVariant.getId().toString(), true);
                    Common.showCustomToast(moContext, moContext.getResources().getString(R.string.added_to_wishList));
                }
                // After the toggle, MainActivity's icon shows ic_wishlist_grey when at least one
                // entry exists and the border icon when the list is empty; a null list leaves it
                // as it was.
                if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                } else if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() < 1) {
                    Drawable loDrawable = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_border_grey);
                    MainActivity.moIbWishList.setImageDrawable(loDrawable);
                }
            }
        });
        return view;
    }

    /**
     * Child views of one row plus the template flag it was inflated with, kept as the view's tag
     * so lookups run once per inflated view.
     */
    private class ViewHolder {

        public TextView moTvProductName;
        public TextView moTvPrice;
        private ImageView moIvProduct;
        public TextView moTvComparePrice;
        public TextView moTvPercentage;
        private ImageView moIvSale;
        private ImageButton moIbWishList;
        private boolean mbTemplateFour;

    }
}
