/*
 * Shows a list of Product items in a RecyclerView, as grid cells or list rows depending on the
 * layout mode passed in. Each item shows the price, a struck-through compare-at price, a discount
 * badge, an image and a wishlist toggle. onBindViewHolder converts both prices through
 * Common.changeCurrency, and hides the compare price and badge unless Common.calculateDiscount
 * gives a positive percentage. A tap on an item opens a product detail fragment in MainActivity's
 * frame_container. A tap on the wishlist button toggles the product's wishlist flag in both the
 * Product and SharedPreferenceManager, then refreshes the wishlist icon that MainActivity holds
 * statically.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class ProductGridAdapter extends RecyclerView.Adapter<ProductGridAdapter.ProductViewHolder> {

    public static final String TAG = "ProductGridAdapter";

    Context moContext;

    ArrayList<Product> moProductList;

    SharedPreferenceManager moSharedPreferenceManager;

    /**
     * Layout mode: 1 inflates item_product_view, while 2 and 3 both inflate
     * list_item_product_view.
     */
    int miViewPosition;

    /**
     * Formats every price with at most two fraction digits and no forced trailing zeros; for
     * example, 15.0 shows as 15 and 9.999 as 10.
     */
    DecimalFormat loPrecision;

    public ProductGridAdapter(Context foContext, ArrayList<Product> foProductList, int fiViewPosition) {

        moContext = foContext;
        moProductList = foProductList;
        miViewPosition = fiViewPosition;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        loPrecision  = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2);
    }

    @Override
    public int getItemCount() {

        return moProductList.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder foViewHolder, int foPosition) {

        Product loProductInfo = moProductList.get(foPosition);

        // Conversion uses the context of the price view. A result of -1 means no converted value,
        // and the raw price is shown instead.
        double ldChangedCurrencyPrice = Common.changeCurrency(foViewHolder.moTvPrice.getContext(), loProductInfo.getPrice());
        final String lsPrice;

        if (ldChangedCurrencyPrice == -1) {

            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getPrice());

        } else {

            lsPrice= moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldChangedCurrencyPrice);

        }

        // The compare-at price is converted and formatted separately from the price, with the same
        // -1 fallback.
        double ldChangedCurrencyPriceComp = Common.changeCurrency(foViewHolder.moTvPrice.getContext(), loProductInfo.getCompareAtPrice());
        final String lsCompareAtPrice;

        if (ldChangedCurrencyPriceComp == -1) {

            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format
                    (loProductInfo.getCompareAtPrice());

        } else {

            lsCompareAtPrice= moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldChangedCurrencyPriceComp);

        }

        foViewHolder.moTvPrice.setText(lsPrice);
        foViewHolder.moTvComparePrice.setText(lsCompareAtPrice);
        // ORing in STRIKE_THRU_TEXT_FLAG keeps the view's other paint flags, and setting it again
        // when a holder is rebound changes nothing.
        foViewHolder.moTvComparePrice.setPaintFlags(foViewHolder.moTvComparePrice.
                getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The percentage is shown with a leading minus, so 25 becomes -25%. Zero or any negative
        // value hides both the badge and the compare price below.
        int liPercentage = Common.calculateDiscount(loProductInfo.getPrice(),loProductInfo.getCompareAtPrice());

        foViewHolder.moTvPercentage.setText("-"+liPercentage+"%");
        foViewHolder.moTvProductName.setText(loProductInfo.getProductTitle());

        Common.setTextColor(foViewHolder.moTvPercentage);

        if (liPercentage>0) {

            foViewHolder.moTvPercentage.setVisibility(View.VISIBLE);
            foViewHolder.moTvComparePrice.setVisibility(View.VISIBLE);

        }else{

            // INVISIBLE rather than GONE keeps the views' space reserved, so the item's layout
            // keeps its size with or without a discount.
            foViewHolder.moTvPercentage.setVisibility(View.INVISIBLE);
            foViewHolder.moTvComparePrice.setVisibility(View.INVISIBLE);

        }

        // With an image URL, Picasso loads it with a placeholder: the shop's app logo resized by
        // Common.resizeDrawable with 200 when available, otherwise cart_holder. error_banner shows
        // on failure.
        if(!TextUtils.isEmpty(loProductInfo.getNormalSrc())) {

            if(AppGlobal.getShopDetailsResponse()!=null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable()!=null){

                Drawable loDrawable = Common.resizeDrawable(moContext,200,
                        AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with(foViewHolder.moTvPrice.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(loDrawable)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(foViewHolder.moIvProduct);
            }else{

                Picasso.with(foViewHolder.moTvPrice.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(R.drawable.cart_holder)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(foViewHolder.moIvProduct);
            }

        }else{

            // Cancelling first keeps a pending load for this recycled ImageView from later
            // replacing the fallback image set below.
            Picasso.with(foViewHolder.moTvPrice.getContext()).cancelRequest(foViewHolder.moIvProduct);

            if(AppGlobal.getShopDetailsResponse()!=null && AppGlobal.getShopDetailsResponse().
                    getAppLogoDrawable()!=null){

                foViewHolder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().
                        getAppLogoDrawable());

            }else{

                foViewHolder.moIvProduct.setImageResource(R.drawable.cart_holder);

            }

        }

        // The wishlist icon is set from the Product's flag on every bind, because a recycled
        // holder still shows the previous item's state.
        if (loProductInfo.isWishListProduct()) {

            Common.setImageDrawable(foViewHolder.moIbWishList, R.mipmap.ic_wishlist_black);

        }else{

            Common.setImageDrawable(foViewHolder.moIbWishList, R.mipmap.ic_wishlist_border_grey);

        }

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup foViewGroup, int fiI) {

        View loView = null;

        if (miViewPosition==1) {

            loView = LayoutInflater.from(foViewGroup.getContext()).inflate(R.layout.item_product_view, foViewGroup, false);

        }else if (miViewPosition==2) {

            loView = LayoutInflater.from(foViewGroup.getContext()).inflate(R.layout.list_item_product_view, foViewGroup, false);

        }else if (miViewPosition==3) {

             loView = LayoutInflater.from(foViewGroup.getContext()).inflate(R.layout.list_item_product_view, foViewGroup, false);
        }

        return new ProductViewHolder(loView);
    }

    /**
     * Caches the item's views and serves as the click listener for both the whole item view and
     * the wishlist button, telling them apart by view id in onClick.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView moTvProductName;
        public TextView moTvPrice;
        public TextView moTvComparePrice;
        public TextView moTvPercentage;
        private ImageView moIvProduct;
        private ImageButton moIbWishList;

        public ProductViewHolder(View foView) {

            super(foView);

            foView.setOnClickListener(this);
            moTvProductName = (TextView) foView.findViewById(R.id.tvProductName);
            moTvPrice = (TextView) foView.findViewById(R.id.tvPrice);
            moTvComparePrice = (TextView) foView.findViewById(R.id.tvComparePrice);
            moTvPercentage = (TextView) foView.findViewById(R.id.tvPercentage);

            moIvProduct = (ImageView) foView.findViewById(R.id.ivProduct);
            moIbWishList = (ImageButton) foView.findViewById(R.id.ibWishList);

            moIbWishList.setOnClickListener(this);

        }

        @Override
        public void onClick(View foView) {

            // Both the wishlist path and the detail path index moProductList with this position,
            // so the check has to come before either.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            if (foView.getId() == R.id.ibWishList) {

                clickWishListIcon(foView, getAdapterPosition());

            }else {

                // getAdapterPosition can be NO_POSITION (-1) while a layout is pending; such
                // taps are ignored above.
                Product loProductInfo = moProductList.get(getAdapterPosition());

                // The product id is passed to the detail fragment under the product_id key.
                Bundle loBundle = new Bundle();

                loBundle.putString("product_id", loProductInfo.getProId());

                Fragment loFragment;
                // ProductDetailBuySdkFragment is used only when the mobile SDK is enabled and the
                // stored detail template equals pro_detail_temp_5; every other case opens
                // ProductDetailFragment.
                if (moSharedPreferenceManager.isEnableMobileSdk()) {

                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) &&
                            moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5")){

                        loFragment = new ProductDetailBuySdkFragment();
                    }else{
                        loFragment = new ProductDetailFragment();
                    }

                }else{
                    loFragment = new ProductDetailFragment();
                }

                loFragment.setArguments(loBundle);

                // The item view's context must be a MainActivity, or this cast throws
                // ClassCastException.
                FragmentManager loFragmentManager = ((MainActivity) foView.getContext()).getSupportFragmentManager();

                FragmentTransaction loFragmentTransaction = loFragmentManager.beginTransaction();

                // Using add rather than replace leaves the current fragment in the container
                // beneath the new one. addToBackStack lets the back button remove the detail
                // fragment again.
                loFragmentTransaction.add(R.id.frame_container, loFragment);
                loFragmentTransaction.addToBackStack(null);

                loFragmentTransaction.commit();

            }

        }

    }

    /**
     * Toggles the wishlist state of the product at fiPosition by flipping three things together:
     * the button icon, the Product flag, and the preference entry keyed by product id and variant
     * id joined with a colon. A toast then reports the change.
     */
    private void clickWishListIcon(View foView, int fiPosition){

        ImageButton moIbWishList = (ImageButton) foView;

        Product loProductInfo = moProductList.get(fiPosition);

        if (loProductInfo.isWishListProduct()) {

            Common.setImageDrawable(moIbWishList, R.mipmap.ic_wishlist_border_grey);
            loProductInfo.setWishListProduct(false);
            moSharedPreferenceManager.setWishListProduct(loProductInfo.
                    getProId()+":"+loProductInfo.getVariantId(), false);
            Common.showCustomToast(moContext, moContext.getResources().getString(R.string.removed_from_wishList));

        }else{

            Common.setImageDrawable(moIbWishList, R.mipmap.ic_wishlist_black);
            loProductInfo.setWishListProduct(true);
            moSharedPreferenceManager.setWishListProduct(loProductInfo.
                    getProId()+":"+loProductInfo.getVariantId(), true);
            Common.showCustomToast(moContext, moContext.getResources().getString(R.string.added_to_wishList));

        }

        // Afterwards, MainActivity's static wishlist icon is set from the stored list: grey filled
        // when it holds at least one entry, grey border when it is empty, and unchanged when the
        // list is null.
        if (moSharedPreferenceManager.getWishListProducts()!=null &&
                moSharedPreferenceManager.getWishListProducts().size()>0) {

            MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);

        }else if (moSharedPreferenceManager.getWishListProducts()!=null &&
                moSharedPreferenceManager.getWishListProducts().size()<1) {

            Drawable wishListBorderGrey = ContextCompat.getDrawable(moContext, R.mipmap.ic_wishlist_border_grey);
            MainActivity.moIbWishList.setImageDrawable(wishListBorderGrey);

        }

    }

}
