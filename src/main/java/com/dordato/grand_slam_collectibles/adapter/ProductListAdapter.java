/*
 * Shows a list of app Product models in a RecyclerView, one row per product with its title, price
 * and image, and opens a product detail screen when a row is tapped. onCreateViewHolder inflates
 * item_product_list, and each ProductViewHolder looks up its views once and registers itself as
 * the row's click listener. onBindViewHolder then fills those views for each position. The price
 * goes through Common.changeCurrency, falls back to the raw price, and gets the currency symbol
 * from SharedPreferenceManager. Images load through Picasso, and the shop logo from AppGlobal
 * serves as placeholder or fallback when it exists.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.ProductDetailFragment;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    public final static String TAG = ProductListAdapter.class.getSimpleName();

    /**
     * Holds the caller's list by reference, so later changes to that list show up once the adapter
     * is notified.
     */
    private List<Product> moProductList;

    Context moContext;

    /**
     * One formatter is shared by every row and allows at most two fraction digits, so 19.999
     * prints as "20" and 12.5 as "12.5", not padded to "12.50".
     */
    DecimalFormat loPrecision;

    SharedPreferenceManager moSharedPreferenceManager;

    public ProductListAdapter(Context foContext, ArrayList<Product> foProductList) {

        moContext = foContext;
        moProductList = foProductList;

        // Built once and read on every bind for the currency symbol, and on every click for the
        // detail-screen settings.
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        loPrecision = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2);
    }

    @Override
    public int getItemCount() {
        return moProductList.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        Product loProductInfo = moProductList.get(position);

        // The bound Product is stored as a view tag so the click handler can get it back without a
        // position lookup.
        holder.moLlTop.setTag(loProductInfo);
        holder.moTvProductName.setText(loProductInfo.getProductTitle());

        String lsPrice;

        // A result of -1 means no converted value, and the branch below then formats the original,
        // unconverted price instead.
        double ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(),loProductInfo.getPrice());


        if(ldPrice == -1)
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getPrice());
        else
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);

        holder.moTvPrice.setText(lsPrice);


        // Only rows with an image URL load through Picasso, where fit plus centerInside scales the
        // image into the ImageView bounds without cropping.
        if (!TextUtils.isEmpty(loProductInfo.getNormalSrc())) {
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {

                // The resized shop logo is shown while the image loads, and error_banner is shown
                // if the load fails.
                Drawable resizeDrawable = Common.resizeDrawable(holder.moIvProduct.getContext(), 200, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());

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
            // Holders are recycled, so a pending Picasso load from an earlier binding is cancelled
            // first. Without this it could finish later and replace the fallback image set below.
            Picasso.with(holder.moIvProduct.getContext()).cancelRequest(holder.moIvProduct);
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {

                holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());

            } else {

                holder.moIvProduct.setImageResource(R.drawable.cart_holder);

            }
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View loView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_product_list, viewGroup, false);

        return new ProductViewHolder(loView);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView moTvProductName;
        public TextView moTvPrice;
        private ImageView moIvProduct;
        private LinearLayout moLlTop;

        public ProductViewHolder(View foView) {
            super(foView);

            // The whole row is clickable, and this holder handles the click.
            foView.setOnClickListener(this);

            moTvProductName = (TextView) foView.findViewById(R.id.tvProductName);
            moTvPrice = (TextView) foView.findViewById(R.id.tvPrice);
            moIvProduct = (ImageView) foView.findViewById(R.id.ivProduct);
            moLlTop = (LinearLayout) foView.findViewById(R.id.llTop);

        }

        @Override
        public void onClick(View v) {

            // The tag of the clicked view must hold a Product, because both the cast and getProId
            // depend on it.
            Product loProductInfo = (Product) v.getTag();

            Bundle bundle = new Bundle();
            bundle.putString("product_id", loProductInfo.getProId());

            Fragment loFragment;

            // The Buy SDK screen is used only when the mobile SDK is enabled and the template is
            // exactly "pro_detail_temp_5". Every other case, including an empty template, uses
            // ProductDetailFragment.
            if (moSharedPreferenceManager.isEnableMobileSdk()) {

                if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5")) {
                     // load the Buy SDK product detail screen

                    loFragment = new ProductDetailBuySdkFragment();
                } else
                    loFragment = new ProductDetailFragment();

            }
            // load old product detail screen
            else
                loFragment = new ProductDetailFragment();

            // Both detail fragments receive the product id under the key "product_id".
            loFragment.setArguments(bundle);

            // The row's context must be a MainActivity, or this cast throws ClassCastException.
            FragmentManager fragmentManager = ((MainActivity) v.getContext()).getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add (not replace) puts the detail screen on top of the list in frame_container.
            // addToBackStack lets Back remove it and show the list again.
            fragmentTransaction.add(R.id.frame_container, loFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
