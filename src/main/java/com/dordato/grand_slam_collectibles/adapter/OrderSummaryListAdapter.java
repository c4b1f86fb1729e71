/*
 * Binds a list of Product items to order-summary rows for a BaseAdapter, inflating one
 * item_order_summary_list view per product and reusing rows through a ViewHolder kept in the
 * view's tag. For each row, getView shows the title and loads the product image with Picasso, or
 * sets a fallback drawable. It then looks up the cart quantity for the product:variant key, writes
 * that quantity back into the Product, and shows the line total converted through
 * Common.changeCurrency with the stored currency symbol. The adapter keeps the caller's list by
 * reference, so changes to that list appear once the owning list view refreshes.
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
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class
 * is Adapter for OrderSummary List
 */

public class OrderSummaryListAdapter extends BaseAdapter {

    public final static String TAG = "OrderSummaryListAdapter";

    /**
     * Held by reference, not copied; getCount, getItem and getView all read from it, so positions
     * must stay within this list's size.
     */
    private List<Product> moProductList;

    private Context moContext;

    private SharedPreferenceManager moSharedPreferenceManager;

    /**
     * One formatter serves every price. It allows at most two fraction digits and adds no trailing
     * zeros, so 19.5 shows as 19.5 and 3.0 as 3. Grouping separators follow the default locale.
     */
    DecimalFormat loPrecision;

    public OrderSummaryListAdapter(Context foContext, ArrayList<Product> foProductList) {

        moProductList = foProductList;
        moContext = foContext;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        loPrecision  = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2);

    }

    @Override
    public int getCount() {
        return moProductList.size();
    }

    @Override
    public Object getItem(int foPosition) {
        return moProductList.get(foPosition);
    }

    @Override
    public long getItemId(int foPosition) {
        // indexOf returns the first element equal to the item, so this equals the position while
        // products are distinct; two equal products would both get the first one's index.
        return moProductList.indexOf(getItem(foPosition));
    }

    @Override
    public View getView(int foPosition, View foView, ViewGroup foViewGroup) {

        LayoutInflater loInflater = (LayoutInflater) moContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder loViewHolder;

        // A null foView means no row is available for reuse. A new row is inflated and its child
        // views are looked up once and cached in the tag; later reuses only read the tag.
        if (foView == null) {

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

        Product loProductInfo = moProductList.get(foPosition);
        loViewHolder.moTvProductName.setText(loProductInfo.getProductTitle());

        // Picasso shows the placeholder while loading and error_banner if the load fails. When the
        // shop details hold an app logo, that logo, resized through Common.resizeDrawable with
        // 200, is preferred as the placeholder.
        if(!TextUtils.isEmpty(loProductInfo.getNormalSrc())) {

            if(AppGlobal.getShopDetailsResponse()!=null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable()!=null){

                Drawable loDrawable = Common.resizeDrawable(moContext,200,
                        AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with(loViewHolder.moIvProduct.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(loDrawable)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(loViewHolder.moIvProduct);
            }else{

                Picasso.with(loViewHolder.moIvProduct.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(R.drawable.img_placehoder)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(loViewHolder.moIvProduct);
            }

        }else{
            // Cancels any load still pending for this recycled ImageView, so an earlier product's
            // image cannot arrive later and replace the fallback set below.
            Picasso.with(loViewHolder.moIvProduct.getContext()).cancelRequest(loViewHolder.moIvProduct);

            if(AppGlobal.getShopDetailsResponse()!=null && AppGlobal.getShopDetailsResponse().
                    getAppLogoDrawable()!=null){

                loViewHolder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().
                        getAppLogoDrawable());

            }else{

                loViewHolder.moIvProduct.setImageResource(R.drawable.cart_holder);

            }

        }

        // The cart is keyed by product id and variant id joined with a colon. The returned count
        // is also stored on the Product so the model matches the total shown.
        int liCartQty = Common.checkProductInCart(moContext, loProductInfo.getProId()+":"+loProductInfo.getVariantId());
        loProductInfo.setCartQty(liCartQty);

        // Option1 is preferred over option2, and a non-empty option3 then overwrites either one,
        // so option3 wins whenever it is present.
        if (!TextUtils.isEmpty(loProductInfo.getOption1())) {

            loViewHolder.moTvValue.setText(loProductInfo.getOption1());

        } else if (!TextUtils.isEmpty(loProductInfo.getOption2())) {

            loViewHolder.moTvValue.setText(loProductInfo.getOption2());
        }
        if (!TextUtils.isEmpty(loProductInfo.getOption3())) {

            loViewHolder.moTvValue.setText(loProductInfo.getOption3());
        }

        // The line total is unit price times cart quantity; for example, 12.5 × 3 = 37.5, shown as
        // the currency symbol followed by 37.5.
        double ldProductPrice = loProductInfo.getPrice()*liCartQty;

        double ldChangedCurrencyPrice = Common.changeCurrency(moContext, ldProductPrice);

        // Common.changeCurrency returns -1 when it gives no converted amount, and the unconverted
        // total is shown instead.
        if (ldChangedCurrencyPrice == -1) {

            loViewHolder.moTvPrice.setText( moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getPrice()*liCartQty));

        } else {

            loViewHolder.moTvPrice.setText(moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldChangedCurrencyPrice));

        }

        return foView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {

        public TextView moTvProductName;
        public TextView moTvPrice;

        public TextView moTvValue;
        private ImageView moIvProduct;



    }

    /**
     * Writes fdPrice into any TextView using the same conversion and -1 fallback as getView,
     * taking the conversion context from the TextView itself; no cart quantity is applied.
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
