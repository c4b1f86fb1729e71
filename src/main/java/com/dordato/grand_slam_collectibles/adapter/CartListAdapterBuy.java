/*
 * Binds a list of ProductVariant items to cart rows. Each row shows the title, an image, the
 * variant title, a wishlist toggle, the stored quantity and a line total. The quantity is read
 * from cart storage through Common.checkProductInCart, and wishlist and cart entries are keyed as
 * "productId:variantId". Plus and minus taps update that storage, the row's quantity and price,
 * and the static CartFragment.mdTotalPrice and CartFragment.moTvTotalPrice. Remove taps are passed
 * to the OnItemClickListener with the adapter position. That listener must be set through
 * SetOnItemClickListener before any remove tap arrives, because onClick calls it directly.
 */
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
import com.dordato.grand_slam_collectibles.utils.Common;
import com.shopify.buy.model.ProductVariant;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CartListAdapterBuy extends RecyclerView.Adapter<CartListAdapterBuy.ProductViewHolder> {

    public static final String TAG = "CartListAdapter";
    /**
     * Receives remove taps from ProductViewHolder.onClick. It stays null until
     * SetOnItemClickListener is called.
     */
    OnItemClickListener mItemClickListener;
    /**
     * Holds the caller's list by reference, so changes the caller makes to it appear once the
     * adapter is notified.
     */
    private List<ProductVariant> moVariantList;
    private Context moContext;
    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Formats every amount with at most two fraction digits and the default locale's grouping. For
     * example, 7.456 becomes "7.46" and 12.5 stays "12.5".
     */
    DecimalFormat loPrecision;


    public CartListAdapterBuy(Context foContext, ArrayList<ProductVariant> productInfoList) {
        this.moVariantList = productInfoList;
        this.moContext = foContext;
        this.moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        loPrecision = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2);
    }

    @Override
    public int getItemCount() {
        return moVariantList.size();
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder foHolder, int position) {
        final ProductVariant loProductInfo = (ProductVariant) moVariantList.get(position);
        // The variant is stored as a tag on these views so the click handling can get it back from
        // the view alone.
        foHolder.moLlTop.setTag(loProductInfo);
        foHolder.moLlRemove.setTag(loProductInfo);

        foHolder.moTvProductName.setText(loProductInfo.getProductTitle());

        // The image is loaded only when both the raw URL and its 300x300 form are non-empty;
        // otherwise the else branch shows a fallback.
        if (!TextUtils.isEmpty(loProductInfo.getImageUrl()) &&
                !TextUtils.isEmpty(Common.getNormalSizedUrl(loProductInfo.getImageUrl(), "300x300"))) {
            // Once shop details are loaded with a logo, the logo is scaled to 200 and used as the
            // placeholder. Otherwise the bundled placeholder is used.
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                Drawable placeholder = Common.resizeDrawable(moContext, 200, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with(foHolder.moIvProduct.getContext())
                        .load(Common.getNormalSizedUrl(loProductInfo.getImageUrl(), "300x300"))
                        .placeholder(placeholder)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(foHolder.moIvProduct);
            } else {
                Picasso.with(foHolder.moIvProduct.getContext())
                        .load(Common.getNormalSizedUrl(loProductInfo.getImageUrl(), "300x300"))
                        .placeholder(R.drawable.img_placehoder)
                        .error(R.drawable.error_banner)
                        .fit()
                        .centerInside()
                        .into(foHolder.moIvProduct);
            }
        } else {
            // Cancels any pending load so a recycled row cannot later receive an image meant for
            // its previous item.
            Picasso.with(foHolder.moIvProduct.getContext()).cancelRequest(foHolder.moIvProduct);
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                foHolder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            } else {
                foHolder.moIvProduct.setImageResource(R.drawable.cart_holder);
            }
        }

        // Wishlist and cart keys join the product and variant ids with a colon. For example,
        // product 10 with variant 7 gives "10:7".
        if (Common.isExistInWishList(moContext, loProductInfo.getProductId() + ":" + loProductInfo.getId()))
            foHolder.moTvWishList.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wishlist_black, 0, 0, 0);
        else
            foHolder.moTvWishList.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wishlist_border_black, 0, 0, 0);

        foHolder.moLlWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored state at tap time, not at bind time, so repeated taps keep
                // flipping between added and removed.
                if (Common.isExistInWishList(moContext, loProductInfo.getProductId() + ":" + loProductInfo.getId())) {
                    foHolder.moTvWishList.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wishlist_border_black, 0, 0, 0);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId() + ":" + loProductInfo.getId(), false);
                } else {
                    foHolder.moTvWishList.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wishlist_black, 0, 0, 0);
                    moSharedPreferenceManager.setWishListProduct(loProductInfo.getProductId() + ":" + loProductInfo.getId(), true);
                }
                // Refreshes the main screen's wishlist icon after the stored set changes.
                MainActivity.setWishListIcon();
            }
        });

        // Quantity comes from cart storage under the same "productId:variantId" key. It also
        // drives the line total below.
        int liCartQty = Common.checkProductInCart(foHolder.moTvQuantity.getContext(),
                loProductInfo.getProductId() + ":" + loProductInfo.getId());
        foHolder.moTvQuantity.setText(String.valueOf(liCartQty));
        // The plus and minus buttons carry the variant so ProductViewHolder.onClick can rebuild
        // the key.
        foHolder.moIbMinus.setTag(loProductInfo);
        foHolder.moIbPlus.setTag(loProductInfo);

        // The variant title is hidden when it is empty or contains the R.string.Default text.
        if (!TextUtils.isEmpty(loProductInfo.getTitle()) && !loProductInfo.getTitle().contains(moContext.getResources().getString(R.string.Default))) {
            foHolder.moTvValue.setVisibility(View.VISIBLE);
            foHolder.moTvValue.setText(loProductInfo.getTitle());
        } else {
            foHolder.moTvValue.setVisibility(View.GONE);
        }

        // Line total is the unit price times the quantity, then converted. For example, a price of
        // "4.50" with quantity 3 gives 13.5. If changeCurrency returns -1, the unconverted 13.5 is
        // formatted instead.
        double ldPrice = Common.changeCurrency(foHolder.moLlTop.getContext(),
                Common.setDoubleValue(loProductInfo.getPrice()) * liCartQty);

        String lsPrice;
        if (ldPrice == -1) {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue(loProductInfo.getPrice()) * liCartQty);
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
        }
        foHolder.moTvPrice.setText(lsPrice);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cart_list, viewGroup, false);

        ProductViewHolder viewHolder = new ProductViewHolder(view);
        return viewHolder;

    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Registers itself for clicks on the row root, plus, minus and remove. onClick then branches
     * on the view id, so a click on the row root does nothing unless its id matches one of those
     * three.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView moTvProductName, moTvPrice, moTvValue, moTvRemove, moTvWishList, moTvQuantity;
        private ImageView moIvProduct;
        private LinearLayout moLlTop, moLlRemove, moLlWishList;
        private ImageButton moIbPlus, moIbMinus;

        public ProductViewHolder(View foView) {
            super(foView);
            foView.setOnClickListener(this);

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
            moLlRemove.setOnClickListener(this);
        }

        /**
         * Converts fdPrice to the selected currency, falling back to fdPrice itself when
         * changeCurrency returns -1. It then writes the amount, prefixed with the stored currency
         * symbol, into foTvPrice.
         */
        public void setPrice(TextView foTvPrice, double fdPrice) {
            double ldPrice = Common.changeCurrency(foTvPrice.getContext(), fdPrice);
            String lsPrice;
            if (ldPrice == -1) {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(fdPrice);
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
            }
            foTvPrice.setText(lsPrice);
        }

        @Override
        public void onClick(View foView) {
            if (foView.getId() == R.id.llRemove) {
                // Skips the callback while the row has no adapter position, for example during a
                // layout change after removal.
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    mItemClickListener.onItemClick(foView, getAdapterPosition());

            } else if (foView.getId() == R.id.ibPlus) {
                // The variant comes from the tag set in onBindViewHolder, not from the position.
                ProductVariant loProductInfo = (ProductVariant) foView.getTag();
                int liCartQty = Common.checkProductInCart(moContext, loProductInfo.getProductId() + ":"
                        + loProductInfo.getId());
                // Walks up the view tree. The button's parent holds tvQuantity, and the view three
                // levels up holds tvPrice, so this depends on the nesting in item_cart_list.
                View loViewParent = (View) foView.getParent();
                TextView loQuantity = (TextView) loViewParent.findViewById(R.id.tvQuantity);
                View loViewParenTop1 = (View) loViewParent.getParent();
                TextView loTvPrice = (TextView) ((View) loViewParenTop1.getParent()).findViewById(R.id.tvPrice);
                // The stored cart entry is updated with the quantity read before this tap.
                moSharedPreferenceManager.setAddToCart(loProductInfo.getProductId() + ":"
                        + loProductInfo.getId(), true, liCartQty);
                // The displayed quantity and row price use the quantity plus one. For example, 2
                // becomes 3, and a unit price of 5 shows 15.
                loQuantity.setText(String.valueOf(liCartQty + 1));
                setPrice(loTvPrice, (liCartQty + 1) * Common.setDoubleValue(loProductInfo.getPrice()));
                // The shared cart total grows by one unit price, then is converted and written to
                // the fragment's total label.
                CartFragment.mdTotalPrice += Common.setDoubleValue(loProductInfo.getPrice());

                double ldPrice = Common.changeCurrency(loTvPrice.getContext(), CartFragment.mdTotalPrice);
                String lsPrice;
                if (ldPrice == -1) {
                    lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(CartFragment.mdTotalPrice);
                } else {
                    lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
                }

                CartFragment.moTvTotalPrice.setText(moContext.getResources().getString(R.string.total) + " " + lsPrice);

            } else if (foView.getId() == R.id.ibMinus) {
                ProductVariant loProductInfo = (ProductVariant) foView.getTag();
                int liCartQty = Common.checkProductInCart(moContext, loProductInfo.getProductId() + ":"
                        + loProductInfo.getId());
                View loViewParent = (View) foView.getParent();
                TextView loQuantity = (TextView) loViewParent.findViewById(R.id.tvQuantity);
                View loViewParenTop1 = (View) loViewParent.getParent();
                TextView loTvPrice = (TextView) ((View) loViewParenTop1.getParent()).findViewById(R.id.tvPrice);

                // Decreasing is allowed only when at least one item stays in the cart. For
                // example, 2 goes to 1, but at 1 a toast is shown and nothing changes.
                if (liCartQty - 1 > 0) {
                    moSharedPreferenceManager.setAddToCart(loProductInfo.getProductId() + ":"
                            + loProductInfo.getId(), false, liCartQty);
                    loQuantity.setText(String.valueOf(liCartQty - 1));
                    setPrice(loTvPrice, (liCartQty - 1) * Common.setDoubleValue(loProductInfo.getPrice()));
                    // Removes exactly one unit price from the shared total, mirroring the plus
                    // branch.
                    CartFragment.mdTotalPrice -= Common.setDoubleValue(loProductInfo.getPrice());

                    double ldPrice = Common.changeCurrency(loTvPrice.getContext(), CartFragment.mdTotalPrice);
                    String lsPrice;
                    if (ldPrice == -1) {
                        lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(CartFragment.mdTotalPrice);
                    } else {
                        lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
                    }
                    CartFragment.moTvTotalPrice.setText(moContext.getResources().getString(R.string.total) + " " + lsPrice);
                } else {
                    // The message text is built from the R.string.minimum_require_quantity
                    // resource followed by " 1".
                    Toast.makeText(loViewParent.getContext(),
                            moContext.getResources().getString(R.string.minimum_require_quantity) + " 1",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
