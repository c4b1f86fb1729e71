/*
 * Binds each Product in a wish list to a row in a list view, showing its title, price,
 * struck-through compare-at price, discount badge and image, styled by a product template and
 * theme color kept in SharedPreferenceManager. getView inflates one of four row layouts only when
 * no recycled view is supplied, caches the child views in a ViewHolder tag, and then rebinds every
 * field for the requested position. Prices go through Common.changeCurrency and fall back to the
 * raw value when it returns -1. Tapping the wish list button removes the product from the shared
 * list and from the stored wish list, refreshes the adapter and updates the wish list icon in
 * MainActivity.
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
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WishListAdapter extends BaseAdapter {
    Context moContext;
    /**
     * The list object passed by the caller, not a copy, so removals made in the click handler are
     * visible to whoever owns it.
     */
    ArrayList<Product> moProductList;
    /**
     * Formats prices with at most two decimals and no forced trailing zeros, e.g. 19.999 becomes
     * "20" and 12.5 stays "12.5".
     */
    DecimalFormat loPrecision;
    /**
     * Supplies the product template, currency symbol, theme color and stored wish list entries
     * read during binding and clicks.
     */
    SharedPreferenceManager moSharedPreferenceManager;

    public WishListAdapter( Context foContext, ArrayList<Product> foProductList ) {
        this.moContext = foContext;
        this.moProductList = foProductList;
        moSharedPreferenceManager = new SharedPreferenceManager( moContext );
        loPrecision = new DecimalFormat();
        loPrecision.setMaximumFractionDigits( 2 );
    }

    @Override
    public int getCount() {
        // Shrinks as the click handler removes items, so the row count stays in step with the list
        // after notifyDataSetChanged.
        return moProductList.size();
    }

    @Override
    public Object getItem( int i ) {
        return moProductList.get( i );
    }

    @Override
    public long getItemId( int i ) {
        // indexOf returns the first equal element, so the id equals the position unless an equal
        // Product appears earlier in the list.
        return moProductList.indexOf( getItem( i ) );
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
            // The template is read only when a new row is inflated, so a recycled row keeps the
            // layout it was built with; an unknown or empty template falls back to layout one.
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
            // The same six ids are looked up whichever layout was inflated, so every template
            // layout has to provide views with these ids and types.
            holder.moTvProductName = (TextView)convertView.findViewById( R.id.tvProductName );
            holder.moTvPrice = (TextView)convertView.findViewById( R.id.tvPrice );
            holder.moIvProduct = (ImageView)convertView.findViewById( R.id.ivProduct );
            holder.moIbFavorite = (ImageButton)convertView.findViewById( R.id.ibWishList );
            holder.moTvComparePrice = (TextView)convertView.findViewById( R.id.tvComparePrice );
            holder.moTvPercentage = (TextView)convertView.findViewById( R.id.tvPercentage );

            // Storing the holder on the view lets the else branch recover it when the list passes
            // this row back for reuse.
            convertView.setTag( holder );
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder)convertView.getTag();
        }

        final Product loProductInfo = (Product)getItem( position );

       //convert price from global currency to selected currency
        double ldPrice = Common.changeCurrency(holder.moTvPrice.getContext(),loProductInfo.getPrice());
        String lsPrice;
        // A result of -1 from changeCurrency makes the row show the unconverted price with the
        // selected currency symbol, e.g. symbol "$" and price 10.5 give "$10.5".
        if(ldPrice == -1){
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(loProductInfo.getPrice()) ;
        }else{
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
        }
        double ldComparePrice = Common.changeCurrency(holder.moTvPrice.getContext(),loProductInfo.getCompareAtPrice());
        String lsCompareAtPrice;
        if(ldComparePrice == -1){
            lsCompareAtPrice =moSharedPreferenceManager.getCurrSymbol() +  loPrecision.format(loProductInfo.getCompareAtPrice());
        }else{
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldComparePrice);
        }
        holder.moTvPrice.setText( lsPrice );
        holder.moTvComparePrice.setText( lsCompareAtPrice );
        // OR-ing the flag keeps any existing paint flags, and setting it again on a recycled row
        // changes nothing.
        holder.moTvComparePrice.setPaintFlags( holder.moTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );

        //calculate discount percentage
        int liPercentage = Common.calculateDiscount( loProductInfo.getPrice(),loProductInfo.getCompareAtPrice() );
        // A percentage of 25 is shown as "-25%"; values of zero or below are hidden further down.
        holder.moTvPercentage.setText( "-" + liPercentage + "%" );
        holder.moTvProductName.setText( loProductInfo.getProductTitle() );
        Common.setTextColor( holder.moTvPercentage );
        // Template pro_temp_4 keeps its own backgrounds; other templates get the theme color
        // behind the name and price when one is set.
        if ( !moSharedPreferenceManager.getProductTemplate().equals( "pro_temp_4" ) ) {
            String lsColor = moSharedPreferenceManager.getThemeColor();
            if ( !TextUtils.isEmpty( lsColor ) ) {
                holder.moTvProductName.setBackgroundColor( Color.parseColor( lsColor ) );
                holder.moTvPrice.setBackgroundColor( Color.parseColor( lsColor ) );
            }
            if ( !TextUtils.isEmpty( moSharedPreferenceManager.getProductTemplate() ) && !moSharedPreferenceManager.getProductTemplate().equals( "pro_temp_3" ) ) {
                // Alpha 127 out of 255 leaves the background about half transparent; the name
                // keeps a fully opaque background under pro_temp_3 or an empty template.
                holder.moTvProductName.getBackground().setAlpha(127);  // 50% transparent
            }
            // Unlike the name, the price background is faded under every template except
            // pro_temp_4.
            holder.moTvPrice.getBackground().setAlpha(127);  // 50% transparent
        }
        //set visibility gone when discount percent is not positive and set visibility to visible if it is greater than 0
        if ( liPercentage <= 0 ) {
            holder.moTvPercentage.setVisibility( View.GONE );
            holder.moTvComparePrice.setVisibility( View.GONE );
        } else {
            holder.moTvPercentage.setVisibility( View.VISIBLE );
            holder.moTvComparePrice.setVisibility( View.VISIBLE );
        }

        //Load the product image using picasso with placeholder and error image setting
        if ( !TextUtils.isEmpty( loProductInfo.getNormalSrc() ) ) {
            // While the image downloads, the shop's app logo passed through Common.resizeDrawable
            // with 200 is shown when available, otherwise the cart_holder drawable.
            if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null ){
                Drawable ob = Common.resizeDrawable(moContext,200,AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with( holder.moTvPrice.getContext() )
                        .load( loProductInfo.getNormalSrc() )
                        .placeholder( ob )
                        .error( R.drawable.error_banner )
                        .fit().centerInside()
                        .into( holder.moIvProduct );
            }else {
                Picasso.with(holder.moTvPrice.getContext())
                        .load(loProductInfo.getNormalSrc())
                        .placeholder(R.drawable.cart_holder)
                        .error(R.drawable.error_banner)
                        .fit().centerInside()
                        .into(holder.moIvProduct);
            }
        } else {
            // Cancelling any pending Picasso load for this recycled ImageView stops an earlier
            // row's image from arriving after the static image is set.
            Picasso.with(holder.moIvProduct.getContext()).cancelRequest(holder.moIvProduct);
            if(AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null ) {
                holder.moIvProduct.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            }else {
                holder.moIvProduct.setImageResource(R.drawable.cart_holder);
            }
        }

        //show the filled wish list icon, tinted with the theme color, when product is in wish list
        if( loProductInfo.isWishListProduct() ){
            // The filled icon gets the theme color as a tint only when a theme color is stored;
            // otherwise it keeps the drawable's own color.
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

                // Checks the flag on the Product captured for this row, so the click acts on the
                // item bound at the time of binding.
                if( loProductInfo.isWishListProduct() ) {
                            // Removing from the backing list before notifyDataSetChanged makes the
                            // list view redraw without this row.
                            moProductList.remove( loProductInfo );
                            // Wish list entries are keyed as product id and variant id joined by a
                            // colon, e.g. "12:34", and are stored as false to remove them.
                            moSharedPreferenceManager.setWishListProduct( loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), false );
                            notifyDataSetChanged();
                            // After the removal, MainActivity's shared wish list button shows the
                            // filled icon if any entries remain and the border icon when the list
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

        // The same view is returned whether it was newly inflated or recycled.
        return convertView;
    }

    /**
     * ViewHolder class holds the child views of a row
     */
    private class ViewHolder {
        /**
         * Holds the six child views looked up once per inflated row so later binds skip
         * findViewById.
         */
        public TextView moTvProductName;
        public TextView moTvPrice;
        public TextView moTvPercentage;
        public TextView moTvComparePrice;
        private ImageButton moIbFavorite;
        private ImageView moIvProduct;
    }
}
