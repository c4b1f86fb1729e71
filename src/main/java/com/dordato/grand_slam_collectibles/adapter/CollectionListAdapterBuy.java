/*
 * Binds a list of Shopify `Collection` objects to grid rows, where each row shows the collection
 * title over its image. The constructor reads the home template and the device sizes once. Each
 * bind then reads the theme color fresh, loads the image with Picasso or shows a fallback, and
 * places the title. The stored template, and for two templates the row position, decides whether
 * the title sits in a tinted strip at the bottom or centred over the tinted `layoutBg` overlay.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.shopify.buy.model.Collection;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CollectionListAdapterBuy extends RecyclerView.Adapter<CollectionListAdapterBuy.MyViewHolder> {

    public final static String TAG = "ProductGridAdapter";
    Context moContext;

    /**
     * Looks up the title, image and overlay views once per inflated row, so rebinding a recycled
     * row needs no further `findViewById` calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView moTvCollectionName;
        private ImageView moIvCollection;
        private RelativeLayout layoutBg;

        public MyViewHolder(View view) {
            super(view);
            moTvCollectionName = view.findViewById(R.id.tvCollectionName);
            moIvCollection = view.findViewById(R.id.ivCollection);
            layoutBg = view.findViewById(R.id.layoutBg);
        }
    }

    SharedPreferenceManager moSharedPreferenceManager;
    ArrayList<Collection> moCollectionList;
    /**
     * Read only in the constructor, so a template saved later is not seen by this adapter
     * instance.
     */
    String lsHomeTemplate;

    /**
     * The width and the value from `Common.getDeviceHalfSize` become the target size for every
     * Picasso resize in `onBindViewHolder`.
     */
    int moDeviceWidth, moDeviceHeight;

    /**
     * The list is kept by reference and `getItemCount` reads its size, so a caller that changes
     * the list must notify the adapter.
     */
    public CollectionListAdapterBuy(Context foContext, ArrayList<Collection> foCollectionList) {
        moContext = foContext;
        moCollectionList = foCollectionList;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        lsHomeTemplate = moSharedPreferenceManager.getHomeTemplate();
        moDeviceWidth = Common.getDeviceWidth(moContext);
        moDeviceHeight = Common.getDeviceHalfSize(moContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Collection loCollectionInfo = moCollectionList.get(position);
        holder.moTvCollectionName.setText(loCollectionInfo.getTitle());
        // The theme color is re-read on every bind, so a changed color shows up as soon as rows
        // are rebound.
        final SharedPreferenceManager loSharedPreferenceManager = new SharedPreferenceManager(moContext);
        String lsColor = loSharedPreferenceManager.getThemeColor();
        if (!TextUtils.isEmpty(lsColor)) {
            // Strips any '#' and puts the alpha byte B3 before the six hex digits, giving
            // `#AARRGGBB` form so the color is drawn partly see-through; for example "#1A2B3C"
            // becomes "#B31A2B3C". A stored value that is not six hex digits makes
            // `Color.parseColor` throw.
            holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
            holder.layoutBg.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
        }
        if (!TextUtils.isEmpty(loCollectionInfo.getImageUrl())) {

            // The placeholder is the shop's app logo when the shop details and logo are loaded;
            // otherwise it is the `cart_holder` drawable.
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                Drawable resizeDrawable = Common.resizeDrawable(moContext, 100, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                // Requests the "300x300" variant of the image URL, then scales it to device width
                // by the half-size value. `centerInside` keeps the aspect ratio, so the picture
                // fits inside that box without cropping.
                Picasso.with(holder.moTvCollectionName.getContext()).load(Common.getNormalSizedUrl(loCollectionInfo.getImageUrl(), "300x300")).placeholder(resizeDrawable)
                        .error(R.drawable.error_banner)
                        .resize(moDeviceWidth, moDeviceHeight).
                        centerInside().into(holder.moIvCollection);
            } else {
                Picasso.with(holder.moTvCollectionName.getContext()).load(Common.getNormalSizedUrl(loCollectionInfo.getImageUrl(), "300x300")).placeholder(R.drawable.cart_holder)
                        .error(R.drawable.error_banner)
                        .resize(moDeviceWidth, moDeviceHeight).
                        centerInside().into(holder.moIvCollection);
            }
        } else {
            // A recycled holder may still have a Picasso load pending for the collection it showed
            // before; cancelling it stops that load from later overwriting the fallback image set
            // below.
            Picasso.with(holder.moTvCollectionName.getContext()).cancelRequest(holder.moIvCollection);
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null)
                holder.moIvCollection.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            else
                holder.moIvCollection.setImageResource(R.drawable.cart_holder);
        }
        //In all these settings we need to adjust position using RelativeLayout.LayoutParams
        if (!TextUtils.isEmpty(lsHomeTemplate) && (lsHomeTemplate.equals("home_temp_1") || lsHomeTemplate.equals("home_temp_4"))) {
            // Every branch sets the title's layout params, its background and the overlay's
            // visibility, because recycled holders keep whatever an earlier bind set. Here the
            // title spans full width, pinned to the bottom with the tinted background, and the
            // overlay is hidden.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (!TextUtils.isEmpty(lsColor))
                holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
            holder.layoutBg.setVisibility(View.GONE);
            holder.moTvCollectionName.setLayoutParams(params1);
        } else if (!TextUtils.isEmpty(lsHomeTemplate) && lsHomeTemplate.equals("home_temp_5")) {
            // The title is centred with a transparent background, so the tinted full-size
            // `layoutBg` shows behind it.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.moTvCollectionName.setBackgroundColor(Color.TRANSPARENT);
            holder.layoutBg.setVisibility(View.VISIBLE);
            holder.moTvCollectionName.setLayoutParams(params1);
        } else if (!TextUtils.isEmpty(lsHomeTemplate) && (lsHomeTemplate.equals("home_temp_2") || lsHomeTemplate.equals("home_temp_3"))) {
            // Position 0 is always centred over the overlay. Position 1 is centred only for
            // home_temp_3. Every later position uses the bottom strip. For example, under
            // home_temp_2 position 1 gets the bottom strip, while under home_temp_3 it is centred.
            switch (position) {
                case 0:
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.moTvCollectionName.setBackgroundColor(Color.TRANSPARENT);
                    holder.layoutBg.setVisibility(View.VISIBLE);
                    holder.moTvCollectionName.setLayoutParams(params1);
                    break;
                case 1:
                    if (!TextUtils.isEmpty(lsHomeTemplate) && lsHomeTemplate.equals("home_temp_3")) {
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.moTvCollectionName.setBackgroundColor(Color.TRANSPARENT);
                        holder.layoutBg.setVisibility(View.VISIBLE);
                        holder.moTvCollectionName.setLayoutParams(params2);
                    } else {
                        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        if (!TextUtils.isEmpty(lsColor))
                            holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
                        holder.layoutBg.setVisibility(View.GONE);
                        holder.moTvCollectionName.setLayoutParams(params3);
                    }
                    break;
                default:
                    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    if (!TextUtils.isEmpty(lsColor))
                        holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
                    holder.layoutBg.setVisibility(View.GONE);
                    holder.moTvCollectionName.setLayoutParams(params4);
                    break;
            }
        } else {
            // Reached when the template is empty, null or any other value; all rows use the bottom
            // strip.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (!TextUtils.isEmpty(lsColor))
                holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
            holder.layoutBg.setVisibility(View.GONE);
            holder.moTvCollectionName.setLayoutParams(params1);
        }

    }

    @Override
    public int getItemCount() {
        return moCollectionList.size();
    }
}
