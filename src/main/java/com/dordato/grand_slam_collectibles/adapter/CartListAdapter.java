package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.ImageButton;
import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.CartFragment;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/***
 * Adapter class for cart products
 ***/

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ProductViewHolder> {


    //Tag for logging
    public static final String TAG = "CartListAdapter";

    private List<Product> moProductList;// Model for list
    private Context moContext;// Activity context
    private SharedPreferenceManager moSharedPreferenceManager;

    // for price
    DecimalFormat loPrecision;

    // for listener
    OnItemClickListener mItemClickListener;


    // for listener
    public void SetOnItemClickListener(final OnItemClickListener foItemClickListener) {
        this.mItemClickListener = foItemClickListener;
    }

    public CartListAdapter(Context foContext, ArrayList<Product> foProductList) {
        moProductList = foProductList;
        moContext = foContext;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        // for price
        loPrecision = new DecimalFormat();
        // At most two fraction digits, e.g. 12.5 formats as "12.5" and 12.456 as "12.46".
        loPrecision.setMaximumFractionDigits(2);
    }

    // Get count of total Cart List
    @Override
    public int getItemCount() {
        return moProductList.size();
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder foHolder, final int i) {

        //Get full information of original product
        final Product loProductInfo = moProductList.get(i);

        // The product is stored as a tag so click handlers can read it back from the view without
        // looking up the position.
        foHolder.moLlTop.setTag(loProductInfo);// set information as Tag information
        foHolder.moLlRemove.setTag(loProductInfo);// set information as Tag information

        foHolder.moTvProductName.setText(loProductInfo.getProductTitle());

        //Load product image
        if (!TextUtils.isEmpty(loProductInfo.getNormalSrc())) {

            // The shop logo, scaled to 200, is the loading placeholder when it is available;
            // otherwise the generic placeholder is used.
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                Drawable resizeDrawable = Common.resizeDrawable(moContext, 200, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                //Load product image from URL
                Picasso.with(foHolder.moIvProduct.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(resizeDrawable)    // optional
                        .error(R.drawable.error_banner)       // optional
                        .fit().centerInside()
                        .into(foHolder.moIvProduct);
            } else {
                //Load product image from URL
                Picasso.with(foHolder.moIvProduct.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(R.drawable.img_placehoder)    // optional
                        .error(R.drawable.error_banner)       // optional
                        .fit().centerInside()
                        .into(foHolder.moIvProduct);
            }
        } else {
            Picasso.with(foHolder.moIvProduct.getContext()).cancelRequest(foHolder.moIvProduct);
            // With no image URL, the shop logo is shown unscaled, or cart_holder when there is no
            // logo.
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                foHolder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            } else {
                foHolder.moIvProduct.setImageResource(R.drawable.cart_holder);
            }
        }


        if (loProductInfo.isWishListProduct()) {
            foHolder.moTvWishList.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wishlist_black, 0, 0, 0);
        } else {
            foHolder.moTvWishList.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wishlist_border_black, 0, 0, 0);
        }

        //Action when user clicks on Add to WishList button
        foHolder.moLlWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add or Remove to WishList in preferences and update wish list product menu icon
                if (loProductInfo.isWishListProduct()) {
                    //Update product for wish list
                    loProductInfo.setWishListProduct(false);
                    //Update product wish list status in view
                    foHolder.moTvWishList.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wishlist_border_black, 0, 0, 0);
                    //Update product for wish list
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), false);
                } else {
                    //Update product for wish list
                    loProductInfo.setWishListProduct(true);
                    //Update product wish list status in view
                    foHolder.moTvWishList.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wishlist_black, 0, 0, 0);
                    //Update product for wish list
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), true);
                }
                //Update wish list icon
                MainActivity.setWishListIcon();
            }
        });

        //Get product quantity
        int liCartQty = Common.checkProductInCart(foHolder.moTvQuantity.getContext(), loProductInfo.getProId() + ":" + loProductInfo.getVariantId());
        //Update current product cart quantity
        loProductInfo.setCartQty(liCartQty);
        //Display product quantity into respective view
        foHolder.moTvQuantity.setText(String.valueOf(liCartQty));

        // The plus and minus handlers read the product from these tags rather than from the
        // adapter position.
        foHolder.moIbMinus.setTag(loProductInfo);// set information as Tag information
        foHolder.moIbPlus.setTag(loProductInfo);// set information as Tag information

        //Get the product variation information
        String lsOptions = "";
        // An option is left out when it is empty or contains the Default string. The rest are
        // joined with ", ", e.g. "Red, Large".
        if (!TextUtils.isEmpty(loProductInfo.getOption1()) && !loProductInfo.getOption1().contains(moContext.getResources().getString(R.string.Default))) {
            if (lsOptions.equals("")) {
                lsOptions = lsOptions + loProductInfo.getOption1();
            } else {
                lsOptions = lsOptions + ", " + loProductInfo.getOption1();
            }
        }

        if (!TextUtils.isEmpty(loProductInfo.getOption2()) && !loProductInfo.getOption2().contains(moContext.getResources().getString(R.string.Default))) {
            if (lsOptions.equals("")) {
                lsOptions = lsOptions + loProductInfo.getOption2();
            } else {
                lsOptions = lsOptions + ", " + loProductInfo.getOption2();
            }
        }

        if (!TextUtils.isEmpty(loProductInfo.getOption3()) && !loProductInfo.getOption3().contains(moContext.getResources().getString(R.string.Default))) {
            if (lsOptions.equals("")) {
                lsOptions = lsOptions + loProductInfo.getOption3();
            } else {
                lsOptions = lsOptions + ", " + loProductInfo.getOption3();
            }
        }

        if (!TextUtils.isEmpty(lsOptions)) {
            //Add product variation information to view
            foHolder.moTvValue.setVisibility(View.VISIBLE);
            foHolder.moTvValue.setText(lsOptions);
        } else {
            foHolder.moTvValue.setVisibility(View.GONE);
        }

        DecimalFormat precision;
        //Get product price and display as per currency format
        precision = new DecimalFormat();
        precision.setMaximumFractionDigits(2);
        String lsPrice;
        // Shows the line total, unit price times quantity. -1 from changeCurrency means no
        // conversion, so the unconverted amount is shown with the shop symbol, or the stored
        // symbol plus "0" when shop details are missing.
        double ldPrice = Common.changeCurrency(foHolder.moLlTop.getContext(), (loProductInfo.getPrice() * liCartQty));
        if (ldPrice == -1) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsPrice = AppGlobal.getShopDetailsResponse().getCurrSymbol() + precision.format(loProductInfo.getPrice() * liCartQty);
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + "0";
            }
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + precision.format(ldPrice);
        }
        foHolder.moTvPrice.setText(lsPrice);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        // create a new view
        View loView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_cart_list, viewGroup, false);

        ProductViewHolder loViewHolder = new ProductViewHolder(loView);

        return loViewHolder;
    }


    /***
     * Define interface for Adapter add mListener
     ***/

    public interface OnItemClickListener {
        /**
         * Gets the adapter position of the row whose remove area was tapped.
         */
        void onItemClick(View foView, int fiPosition);
    }


    /***
     * View Holder to display each items
     ***/

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //Declare used variables
        public TextView moTvProductName, moTvPrice, moTvWishList, moTvRemove, moTvValue;
        private LinearLayout moLlTop, moLlWishList, moLlRemove;
        private ImageView moIvProduct;
        private ImageButton moIbPlus, moIbMinus;
        public TextView moTvQuantity;

        public ProductViewHolder(View foView) {
            super(foView);
            // Attach a click listener to the entire row view
            foView.setOnClickListener(this);

            //Initialize views
            moTvProductName = (TextView) foView.findViewById(R.id.tvProductName);
            moTvPrice = (TextView) foView.findViewById(R.id.tvPrice);
            moTvValue = (TextView) foView.findViewById(R.id.tvValue);
            moTvRemove = (TextView) foView.findViewById(R.id.tvRemove);
            moTvWishList = (TextView) foView.findViewById(R.id.tvWishList);
            moIvProduct = (ImageView) foView.findViewById(R.id.ivProduct);
            moLlTop = (LinearLayout) foView.findViewById(R.id.llTop);
            moLlRemove = (LinearLayout) foView.findViewById(R.id.llRemove);
            moLlWishList = (LinearLayout) foView.findViewById(R.id.llWishList);
            moIbPlus = (ImageButton) foView.findViewById(R.id.ibPlus);
            moIbMinus = (ImageButton) foView.findViewById(R.id.ibMinus);
            moTvQuantity = (TextView) foView.findViewById(R.id.tvQuantity);

            moIbPlus.setOnClickListener(this);
            moIbMinus.setOnClickListener(this);
            // The row, plus, minus and remove all send clicks to the one onClick below, which
            // checks the view id.
            moLlRemove.setOnClickListener(this);

        }

        //Set price as per currency format
        public void setPrice(final TextView foTvPrice, final double fdPrice) {
            String lsPrice;
            double ldPrice = Common.changeCurrency(foTvPrice.getContext(), fdPrice);
            if (ldPrice == -1) {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(fdPrice);
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
            }
            foTvPrice.setText(lsPrice);
        }

        //Set listener for remove, plus and minus buttons
        @Override
        public void onClick(View foView) {

            if (foView.getId() == R.id.llRemove) {

                // Only removal goes to the outside listener; it must be set before a remove tap,
                // because a null listener throws here.
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    mItemClickListener.onItemClick(foView, getAdapterPosition());

            } else if (foView.getId() == R.id.ibPlus) {

                //Get full information of original product
                Product loProductInfo = (Product) foView.getTag();
                //Get current product qunatity
                int liCartQty = loProductInfo.getCartQty();
                //Get view by tag and update cart product quantity and price
                View loViewParent = (View) foView.getParent();
                // These lookups depend on the layout nesting. The quantity text is a sibling of
                // the button, and the price is two levels further up; changing item_cart_list
                // nesting breaks them.
                TextView loQuantity = (TextView) loViewParent.findViewById(R.id.tvQuantity);
                View loViewParenTop1 = (View) loViewParent.getParent();
                View loViewParenTop2 = (View) loViewParenTop1.getParent();
                TextView loTvPrice = (TextView) loViewParenTop2.findViewById(R.id.tvPrice);

                //Product quantity not limited by inventory
                if (loProductInfo.getEnable_fos() == 1) {
                    //Update product qunatity in sharedpreference
                    loProductInfo.setCartQty(liCartQty + 1);
                    // The old quantity is passed with true; the saved count in
                    // SharedPreferenceManager is expected to go up by one from it.
                    moSharedPreferenceManager.setAddToCart(loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), true, liCartQty);
                    //Update product quantity in view
                    loQuantity.setText(String.valueOf(liCartQty + 1));
                    //Update product price in view
                    setPrice(loTvPrice, (liCartQty + 1) * loProductInfo.getPrice());
                    //Update total price of cart
                    CartFragment.mdTotalPrice += loProductInfo.getPrice();
                    String lsPrice;
                    double ldPrice = Common.changeCurrency(loTvPrice.getContext(), CartFragment.mdTotalPrice);
                    if (ldPrice == -1) {
                        lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(CartFragment.mdTotalPrice);
                    } else {
                        lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
                    }
                    //Update total price as per currency in view
                    CartFragment.moTvTotalPrice.setText(moContext.getResources().getString(R.string.total) + " " + lsPrice);
                } else {
                    //Increment product quantity if product is in stock
                    if (liCartQty + 1 <= loProductInfo.getInventoryQty()) {
                        loProductInfo.setCartQty(liCartQty + 1);
                        moSharedPreferenceManager.setAddToCart(loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), true, liCartQty);
                        //Update product quantity in view
                        loQuantity.setText(String.valueOf(liCartQty + 1));
                        //Update product price in view
                        setPrice(loTvPrice, (liCartQty + 1) * loProductInfo.getPrice());
                        //Update total price of cart
                        CartFragment.mdTotalPrice += loProductInfo.getPrice();
                        String lsPrice;
                        double ldPrice = Common.changeCurrency(loTvPrice.getContext(), CartFragment.mdTotalPrice);
                        if (ldPrice == -1) {
                            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(CartFragment.mdTotalPrice);
                        } else {
                            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
                        }
                        //Update total price as per currency in view
                        CartFragment.moTvTotalPrice.setText(moContext.getResources().getString(R.string.total) + " " + lsPrice);
                    } else {
                        Toast.makeText(loViewParent.getContext(), moContext.getResources().getString(R.string.maximum_available_quantity_is) + " " + loProductInfo.getInventoryQty(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (foView.getId() == R.id.ibMinus) {

                //Get full information of original product
                Product loProductInfo = (Product) foView.getTag();
                //Get current product qunatity
                int liCartQty = loProductInfo.getCartQty();
                //Get view by tag and update cart product quantity and price
                View loViewParent = (View) foView.getParent();
                TextView loQuantity = (TextView) loViewParent.findViewById(R.id.tvQuantity);
                View loViewParenTop1 = (View) loViewParent.getParent();
                View loViewParenTop2 = (View) loViewParenTop1.getParent();
                TextView loTvPrice = (TextView) loViewParenTop2.findViewById(R.id.tvPrice);

                // The quantity never drops below 1 here; taking the line out of the cart goes
                // through the remove action.
                if (liCartQty - 1 > 0) {
                    loProductInfo.setCartQty(liCartQty - 1);
                    // false with the old quantity is expected to lower the saved count by one,
                    // matching the in-memory update above.
                    moSharedPreferenceManager.setAddToCart(loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), false, liCartQty);

                    //Update product quantity in view
                    loQuantity.setText(String.valueOf(liCartQty - 1));

                    //Update product price in view
                    setPrice(loTvPrice, (liCartQty - 1) * loProductInfo.getPrice());

                    //Update total price of cart
                    CartFragment.mdTotalPrice -= loProductInfo.getPrice();

                    String lsPrice;
                    double ldPrice = Common.changeCurrency(loTvPrice.getContext(), CartFragment.mdTotalPrice);
                    if (ldPrice == -1) {
                        lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(CartFragment.mdTotalPrice);
                    } else {
                        lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
                    }
                    //Update total price as per currency in view
                    CartFragment.moTvTotalPrice.setText(moContext.getResources().getString(R.string.total) + " " + lsPrice);
                } else {
                    Toast.makeText(loViewParent.getContext(), moContext.getResources().getString(R.string.minimum_require_quantity) + " " + 1, Toast.LENGTH_SHORT).show();
                }

            }

        }
    }
}
