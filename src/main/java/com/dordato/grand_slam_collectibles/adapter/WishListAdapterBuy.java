/*
 * Binds Shopify Buy ProductVariant objects to wish list rows, showing the product title, converted
 * price, struck-through compare-at price, discount badge and image in one of four template
 * layouts. The variant's prices are passed through Common.setDoubleValue before any arithmetic or
 * formatting, and a -1 from Common.changeCurrency falls back to the unconverted value. Wish list
 * membership is not stored on the variant; it is looked up through Common.isExistInWishList with a
 * key built from the product id and variant id, both when binding and when the button is tapped. A
 * tap removes the variant from the adapter's list and from SharedPreferenceManager, refreshes the
 * rows and updates the wish list icon in MainActivity.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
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
import com.shopify.buy.model.ProductVariant;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WishListAdapterBuy extends BaseAdapter {
    Context moContext;
    /**
     * The caller's list itself, so variants removed in the click handler also disappear from the
     * owner's list.
     */
    ArrayList<ProductVariant> moVariantList;
    /**
     * At most two fraction digits with no padding, e.g. 7.456 formats as "7.46" and 7.0 as "7".
     */
    DecimalFormat loPrecision;
    /**
     * Read for the product template, currency symbol, theme color and stored wish list on every
     * bind and click.
     */
    SharedPreferenceManager moSharedPreferenceManager;

    public WishListAdapterBuy( Context foContext, ArrayList<ProductVariant> foVariantList ) {
        this.moContext = foContext;
        this.moVariantList = foVariantList;
        moSharedPreferenceManager = new SharedPreferenceManager( moContext );
        loPrecision = new DecimalFormat();
        loPrecision.setMaximumFractionDigits( 2 );
    }

    @Override
    public int getCount() {
        // Follows the list size, which drops by one after each removal in the click handler.
        return moVariantList.size();
    }

    @Override
    public Object getItem( int i ) {
        return moVariantList.get( i );
    }

    @Override
    public long getItemId( int i ) {
        // Matches the position unless an equal variant appears earlier, since indexOf returns the
        // first match.
        return moVariantList.indexOf( getItem( i ) );
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        LayoutInflater mInflater = (LayoutInflater)moContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        final ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if ( convertView == null ) {

            //if template is empty then use default template one else use which template admin select
            String lsProductTemplate = moSharedPreferenceManager.getProductTemplate();
            // Layout choice happens only for new rows, so recycled rows keep their original
            // template; an empty or unknown template uses layout one.
            if ( !TextUtils.isEmpty( lsProductTemplate ) ) {
                switch ( lsProductTemplate ) {
                    case "pro_temp_1":
                        convertView = mInflater.inflate( R.layout.item_product_view_layout_one,null );
                        break;

                    case "pro_temp_2":
                        convertView = mInflater.inflate( R.layout.item_product_view_layout_two,null );
                        break;

                    case "pro_temp_3":
                        convertView = mInflater.inflate( R.layout.item_product_view_layout_three,null );
                        break;

                    case "pro_temp_4":
                        convertView = mInflater.inflate( R.layout.item_product_view_layout_four,null );
                        break;

                    default:
                        convertView = mInflater.inflate( R.layout.item_product_view_layout_one,null );
                        break;
                }
            } else {
                convertView = mInflater.inflate( R.layout.item_product_view_layout_one,null );
            }

            // Creates a ViewHolder and stores references to the child views
            // we want to bind data to.
            holder = new ViewHolder();
            // Each of the four template layouts is expected to contain these six ids, because the
            // lookups do not depend on which layout was inflated.
            holder.moTvProductName = (TextView)convertView.findViewById( R.id.tvProductName );
            holder.moTvPrice = (TextView)convertView.findViewById( R.id.tvPrice );
            holder.moIvProduct = (ImageView)convertView.findViewById( R.id.ivProduct );
            holder.moIbFavorite = (ImageButton)convertView.findViewById( R.id.ibWishList );
            holder.moTvComparePrice = (TextView)convertView.findViewById( R.id.tvComparePrice );
            holder.moTvPercentage = (TextView)convertView.findViewById( R.id.tvPercentage );

            // The tag is how a recycled row's holder is found again in the else branch.
            convertView.setTag( holder );
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder)convertView.getTag();
        }

        // The variant is read from the list directly rather than through getItem, which returns
        // the same element.
        final ProductVariant loProductVariant = moVariantList.get( position );
        //convert price from global currency to selected currency
       double ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(), Common.setDoubleValue(loProductVariant.getPrice()));
        String lsPrice;
        // -1 from changeCurrency makes the row fall back to the unconverted price string, e.g.
        // price "15.00" with symbol "€" shows "€15".
        if(ldPrice == -1){
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.setDoubleValue( loProductVariant.getPrice() ) );
        }else{
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
        }
        double ldComparePrice = Common.changeCurrency(holder.moTvPrice.getContext(), Common.setDoubleValue(loProductVariant.getCompareAtPrice()));
        String lsCompareAtPrice;
        if(ldComparePrice == -1){
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format( Common.setDoubleValue( loProductVariant.getCompareAtPrice() ) );
        }else{
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldComparePrice);
        }
        holder.moTvPrice.setText( lsPrice );
        holder.moTvComparePrice.setText( lsCompareAtPrice );
        // The strike-through bit is OR-ed into the existing flags, so repeating this on a reused
        // row has no extra effect.
        holder.moTvComparePrice.setPaintFlags( holder.moTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
        // The discount is worked out from the unconverted prices, so the badge does not depend on
        // the selected currency.
        int liPercentage = Common.calculateDiscount( Common.setDoubleValue( loProductVariant.getPrice() ), Common.setDoubleValue( loProductVariant.getCompareAtPrice() ) );
        holder.moTvPercentage.setText( "-" + liPercentage + "%" );
        holder.moTvProductName.setText( loProductVariant.getProductTitle() );
        Common.setTextColor( holder.moTvPercentage );
        // Only templates other than pro_temp_4 get theme-colored backgrounds behind the name and
        // price.
        if ( !moSharedPreferenceManager.getProductTemplate().equals( "pro_temp_4" ) ) {
            String lsColor = moSharedPreferenceManager.getThemeColor();
            if ( !TextUtils.isEmpty( lsColor ) ) {
                holder.moTvProductName.setBackgroundColor( Color.parseColor( lsColor ) );
                holder.moTvPrice.setBackgroundColor( Color.parseColor( lsColor ) );
            }
            if ( !TextUtils.isEmpty( moSharedPreferenceManager.getProductTemplate() ) && !moSharedPreferenceManager.getProductTemplate().equals( "pro_temp_3" ) ) {
                // Setting alpha to 127 of 255 makes the name background about half transparent,
                // except under pro_temp_3 or an empty template.
                holder.moTvProductName.getBackground().setAlpha(127);  // 50% transparent
            }
            // The price background is faded for every template that reaches this block.
            holder.moTvPrice.getBackground().setAlpha(127);  // 50% transparent
        }
        // Both views are set in both branches so a recycled row from a discounted variant does not
        // keep showing a stale badge.
        if ( liPercentage <= 0 ) {
            holder.moTvPercentage.setVisibility( View.GONE );
            holder.moTvComparePrice.setVisibility( View.GONE );
        } else {
            holder.moTvPercentage.setVisibility( View.VISIBLE );
            holder.moTvComparePrice.setVisibility( View.VISIBLE );
        }
        //Load the product image using picasso with placeholder and error image setting
        if ( !TextUtils.isEmpty( Common.getNormalSizedUrl( loProductVariant.getImageUrl(),"300x300" ) ) ) {
            // The placeholder is the app logo run through Common.resizeDrawable with 200 when the
            // shop details carry one, otherwise cart_holder.
            if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null ){
                Drawable ob = Common.resizeDrawable(moContext,200,AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with( holder.moTvPrice.getContext() )
                        .load( Common.getNormalSizedUrl( loProductVariant.getImageUrl(),"300x300" ) )
                        .placeholder( ob )
                        .error( R.drawable.error_banner )
                        .fit().centerInside()
                        .into( holder.moIvProduct );
            }else {
                Picasso.with(holder.moTvPrice.getContext())
                        .load(Common.getNormalSizedUrl(loProductVariant.getImageUrl(), "300x300"))
                        .placeholder(R.drawable.cart_holder)
                        .error(R.drawable.error_banner)
                        .fit().centerInside()
                        .into(holder.moIvProduct);
            }
        } else {
            // Cancelling first keeps a pending download started for this reused ImageView from
            // replacing the static image set below.
            Picasso.with(holder.moIvProduct.getContext()).cancelRequest(holder.moIvProduct);
            if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null ) {
                holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            }else {
                holder.moIvProduct.setImageResource(R.drawable.cart_holder);
            }
        }

        //show the filled wish list icon, tinted with the theme color, when product is in wish list
        if( Common.isExistInWishList( moContext,loProductVariant.getProductId() + ":" + loProductVariant.getId() ) ){
            // The filled icon is tinted with the theme color only when one is stored.
            Drawable loDrawable = ContextCompat.getDrawable( moContext,R.mipmap.ic_wishlist_black );
            if( !TextUtils.isEmpty( moSharedPreferenceManager.getThemeColor() ) ) {
                DrawableCompat.setTint(loDrawable, Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
            holder.moIbFavorite.setImageDrawable( loDrawable );
        }

        //remove product from wish list and update the wish list icon in the main screen
        holder.moIbFavorite.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                // Membership is checked again at tap time, so the handler acts on the stored wish
                // list at that moment rather than on what was true when the row was bound.
                if( Common.isExistInWishList( moContext,loProductVariant.getProductId() + ":" + loProductVariant.getId() ) ) {
                            // The variant leaves the adapter's list before notifyDataSetChanged so
                            // the redraw no longer includes its row.
                            moVariantList.remove( loProductVariant );
                            // Storing false under the "productId:variantId" key removes the
                            // variant from the persisted wish list.
                            moSharedPreferenceManager.setWishListProduct( loProductVariant.getProductId() + ":" + loProductVariant.getId(), false );
                            notifyDataSetChanged();

                            // MainActivity's static wish list button then shows the filled icon
                            // while entries remain and the border icon once the stored wish list
                            // is empty.
                            if ( moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                                Drawable loDrawable = ContextCompat.getDrawable( moContext,R.mipmap.ic_wishlist_black );
                                if( !TextUtils.isEmpty( moSharedPreferenceManager.getThemeColor() ) ) {
                                    DrawableCompat.setTint(loDrawable, Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                                }
                                MainActivity.moIbWishList.setImageDrawable( loDrawable );

                            } else {
                                Drawable loDrawable = ContextCompat.getDrawable( moContext,R.mipmap.ic_wishlist_border_black );
                                if( !TextUtils.isEmpty( moSharedPreferenceManager.getThemeColor() ) ) {
                                    DrawableCompat.setTint(loDrawable, Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                                }
                                MainActivity.moIbWishList.setImageDrawable( loDrawable );
                            }
                }

            }
        } );

        // Returns the inflated or recycled row after all fields are bound.
        return convertView;
    }

    /**
     * ViewHolder class holds the child views of a row
     */
    private class ViewHolder {
        /**
         * Caches the row's six child views so binding a recycled row needs no findViewById calls.
         */
        public TextView moTvProductName;
        public TextView moTvPrice;
        public TextView moTvPercentage;
        public TextView moTvComparePrice;
        private ImageButton moIbFavorite;
        private ImageView moIvProduct;
    }
}
