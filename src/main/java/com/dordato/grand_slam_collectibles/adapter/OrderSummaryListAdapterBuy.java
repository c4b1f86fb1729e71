/*
 * Fills order-summary rows from a list of Shopify Buy SDK ProductVariant objects, using the same
 * item_order_summary_list layout and ViewHolder reuse as the Product-based adapter. getView shows
 * the product title, a 300x300-sized variant image or a fallback drawable, the variant title, and
 * a line total. That total is the variant price times a quantity: 1 when a positive single product
 * id was given, otherwise the count read from the cart. Totals pass through Common.changeCurrency
 * and are prefixed with the stored currency symbol.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.shopify.buy.model.ProductVariant;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**

 * This class
 * is Adapter for OrderSummary List
 */

public class OrderSummaryListAdapterBuy extends BaseAdapter {

    public final static String TAG = "OrderSummaryListAdapterBuy";

    private List<ProductVariant> moVariantList;

    private Context moContext;

    private SharedPreferenceManager moSharedPreferenceManager;

    DecimalFormat loPrecision;

    /**
     * A positive value sets every row to quantity 1 instead of the cart count; zero or a negative
     * value means cart quantities are used.
     */
    long moSingleProductId;

    public OrderSummaryListAdapterBuy(Context foContext, ArrayList<ProductVariant> foProductList,long llSingleProductId) {

        moVariantList = foProductList;
        moContext = foContext;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        moSingleProductId=llSingleProductId;
        // Allows at most two fraction digits with no forced trailing zeros, and grouping follows
        // the locale; for example, 1234.567 shows as 1,234.57 in an English locale.
        loPrecision  = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2);

    }

    @Override
    public int getCount() {

        return moVariantList.size();

    }

    @Override
    public Object getItem(int foPosition) {

        return moVariantList.get(foPosition);
    }

    @Override
    public long getItemId(int foPosition) {

        // Returns the first index whose element equals the item, which matches the position as
        // long as the list holds no equal variants.
        return moVariantList.indexOf(getItem(foPosition));
    }

    @Override
    public View getView(int foPosition, View foView, ViewGroup foViewGroup) {

        LayoutInflater loInflater = (LayoutInflater) moContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder loViewHolder;

        if (foView == null) {

            // Inflated only when no row is being reused. The ViewHolder is kept in the view's tag
            // so reused rows skip the lookups.
            foView = loInflater.inflate(R.layout.item_order_summary_list, null);

            loViewHolder = new ViewHolder();

            loViewHolder.moTvProductName = (TextView) foView.findViewById(R.id.tvProductName);
            loViewHolder.moTvPrice = (TextView) foView.findViewById(R.id.tvPrice);
            loViewHolder.moTvValue = (TextView) foView.findViewById(R.id.tvValue);
            loViewHolder.moIvProduct = (ImageView) foView.findViewById(R.id.ivProduct);

            foView.setTag(loViewHolder);

        } else {

            loViewHolder = (ViewHolder) foView.getTag();
        }

        ProductVariant loProductInfo = moVariantList.get(foPosition);
        loViewHolder.moTvProductName.setText(loProductInfo.getProductTitle());

        // An image is loaded only when the variant has an image URL and Common.getNormalSizedUrl
        // turns it into a non-empty 300x300 URL. The same sized URL is computed again for each
        // load call below.
        if(loProductInfo!=null && !TextUtils.isEmpty(loProductInfo.getImageUrl())
                && !TextUtils.isEmpty(Common.getNormalSizedUrl(loProductInfo.getImageUrl(),"300x300"))) {

            // When available, the shop's app logo, resized by Common.resizeDrawable with 200,
            // becomes the loading placeholder; otherwise img_placehoder is used. error_banner
            // shows if the download fails.
            if(AppGlobal.getShopDetailsResponse()!=null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable()!=null){

                Drawable loDrawable = Common.resizeDrawable(moContext,200,
                        AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with(loViewHolder.moIvProduct.getContext())
                        .load(Common.getNormalSizedUrl(loProductInfo.getImageUrl(),"300x300"))
                        .placeholder(loDrawable)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(loViewHolder.moIvProduct);
            }else{

                Picasso.with(loViewHolder.moIvProduct.getContext())
                        .load(Common.getNormalSizedUrl(loProductInfo.getImageUrl(),"300x300"))
                        .placeholder(R.drawable.img_placehoder)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(loViewHolder.moIvProduct);
            }
        }else{
            // Stops any request still bound to this recycled ImageView, so a late image from an
            // earlier row cannot overwrite the fallback drawable.
            Picasso.with(loViewHolder.moIvProduct.getContext()).cancelRequest(loViewHolder.moIvProduct);

            if(AppGlobal.getShopDetailsResponse()!=null && AppGlobal.getShopDetailsResponse().
                    getAppLogoDrawable()!=null){

                loViewHolder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().
                        getAppLogoDrawable());

            }else{

                loViewHolder.moIvProduct.setImageResource(R.drawable.cart_holder);

            }

        }

        int liCartQty;
        // For example, with a single product id of 42 the quantity is 1 regardless of the cart.
        // With 0, the cart is queried using the product id and variant id joined by a colon.
        if (moSingleProductId  >0) {

            liCartQty=1;

        }else{

          liCartQty = Common.checkProductInCart(moContext, loProductInfo.getProductId() + ":" + loProductInfo.getId());

        }

        // The variant's own title fills the value field; an empty title leaves the field
        // untouched.
        if (!TextUtils.isEmpty(loProductInfo.getTitle())) {

            loViewHolder.moTvValue.setText(loProductInfo.getTitle());

        }

        // The price goes through Common.setDoubleValue before multiplying; for example, a price of
        // 10.25 with quantity 2 gives 20.5.
        double ldProductPrice =Common.setDoubleValue(loProductInfo.getPrice())*liCartQty;

        double ldChangedCurrencyPrice = Common.changeCurrency(moContext, ldProductPrice);

        // A result of -1 from changeCurrency means no converted value, so the unconverted total is
        // shown.
        if (ldChangedCurrencyPrice == -1) {

            loViewHolder.moTvPrice.setText( moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(loProductInfo.getPrice())*liCartQty));

        } else {

            loViewHolder.moTvPrice.setText(moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldChangedCurrencyPrice));

        }

        return foView;
    }

    private class ViewHolder {

        public TextView moTvProductName;
        public TextView moTvPrice;

        public TextView moTvValue;
        private ImageView moIvProduct;



    }

    /**
     * Formats fdPrice into the given TextView with the same conversion and fallback as getView,
     * using the TextView's context and applying no quantity.
     */
    public void setPrice(TextView foTvPrice, double fdPrice) {

        double ldChangedCurrencyPrice = Common.changeCurrency(foTvPrice.getContext(), fdPrice);

        if (ldChangedCurrencyPrice == -1) {

            foTvPrice.setText( moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(fdPrice));

        } else {

            foTvPrice.setText(moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldChangedCurrencyPrice));

        }

    }


}
