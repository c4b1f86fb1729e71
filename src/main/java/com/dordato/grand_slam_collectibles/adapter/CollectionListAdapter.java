/*
 * Binds a RecyclerView of store collections, each row showing the collection's title over its
 * image in item_collection_view. The home template, read once in the constructor, decides where
 * the title sits and whether the layoutBg overlay shows. The theme color is read again on every
 * bind and applied as a translucent background. Images load through Picasso, resized to the device
 * width and the getDeviceHalfSize value, with the shop logo from AppGlobal as placeholder or
 * fallback. Because rows are recycled, every template branch sets both the overlay visibility and
 * the title's layout params.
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
import com.dordato.grand_slam_collectibles.model.Collection;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CollectionListAdapter extends RecyclerView.Adapter<CollectionListAdapter.MyViewHolder> {
    public static final String TAG = "ProductGridAdapter";
    Context moContext;
    ArrayList<Collection> moCollectionList;
    SharedPreferenceManager moSharedPreferenceManager;
    int moDeviceWidth;
    int moDeviceHeight;
    /**
     * Read once at construction, so a later template change needs a new adapter.
     */
    String lsHomeTemplate;

    public CollectionListAdapter(Context foContext, ArrayList<Collection> foCollectionList) {
        moContext = foContext;
        moCollectionList = foCollectionList;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        lsHomeTemplate = moSharedPreferenceManager.getHomeTemplate();
        moDeviceWidth = Common.getDeviceWidth(moContext);
        // Target size for every collection image, fixed when the adapter is made.
        moDeviceHeight = Common.getDeviceHalfSize(moContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached (false), since
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collection_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Collection loCollectionInfo = moCollectionList.get(position);
        holder.moTvCollectionName.setText(loCollectionInfo.getTitle());
        // Theme color is read on each bind, so a new color shows as rows rebind.
        SharedPreferenceManager loSharedPreferenceManager = new SharedPreferenceManager(moContext);
        String lsColor = loSharedPreferenceManager.getThemeColor();

        if (!TextUtils.isEmpty(lsColor)) {
            // "B3" is prefixed as the alpha byte of an #AARRGGBB string, making the theme color
            // translucent; "#1A2B3C" becomes "#B31A2B3C". Stripping "#" first means a value stored
            // with or without one gives the same result.
            holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
            holder.layoutBg.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
        }
        // With an image URL, Picasso loads it using the shop logo (resized with 100) or the cart
        // drawable as placeholder and error_banner on failure.
        if (!TextUtils.isEmpty(loCollectionInfo.getImage())) {
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {

                Drawable resizeDrawable = Common.resizeDrawable(moContext, 100, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());

                Picasso.with(holder.moTvCollectionName.getContext()).load(loCollectionInfo.getImage()).
                        placeholder(resizeDrawable).error(R.drawable.error_banner).
                        resize(moDeviceWidth, moDeviceHeight).centerInside().into(holder.moIvCollection);
            } else {
                Picasso.with(holder.moTvCollectionName.getContext()).load(loCollectionInfo.getImage()).
                        placeholder(R.drawable.cart_holder).error(R.drawable.error_banner).
                        resize(moDeviceWidth, moDeviceHeight).centerInside().into(holder.moIvCollection);
            }
        } else {
            // Cancelling stops a load started for the view's previous collection from later
            // replacing the fallback image set here.
            Picasso.with(holder.moIvCollection.getContext()).cancelRequest(holder.moIvCollection);
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                holder.moIvCollection.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            } else {
                holder.moIvCollection.setImageResource(R.drawable.cart_holder);
            }
        }

        // Templates 1 and 4 pin the title to the bottom on the translucent color and hide the
        // overlay; template 5 centers it on a transparent background over the visible overlay.
        if (!TextUtils.isEmpty(lsHomeTemplate) && (lsHomeTemplate.equals("home_temp_1") || lsHomeTemplate.equals("home_temp_4"))) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (!TextUtils.isEmpty(lsColor)) {
                holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
            }
            holder.layoutBg.setVisibility(View.GONE);
            holder.moTvCollectionName.setLayoutParams(params);

        } else if (!TextUtils.isEmpty(lsHomeTemplate) && lsHomeTemplate.equals("home_temp_5")) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Color 0 is fully transparent, replacing the color set above so only the overlay
            // tints the image.
            holder.moTvCollectionName.setBackgroundColor(0);
            holder.layoutBg.setVisibility(View.VISIBLE);

            holder.moTvCollectionName.setLayoutParams(params);
        } else if (!TextUtils.isEmpty(lsHomeTemplate) && (lsHomeTemplate.equals("home_temp_2") || lsHomeTemplate.equals("home_temp_3"))) {

            // For templates 2 and 3, position 0 gets a centered title; position 1 is centered in
            // template 3 but bottom-pinned in template 2; every later position is bottom-pinned.
            // For example, position 1 under "home_temp_2" takes the else branch below.
            switch (position) {

                case 0:
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.moTvCollectionName.setBackgroundColor(0);
                    holder.layoutBg.setVisibility(View.VISIBLE);
                    holder.moTvCollectionName.setLayoutParams(params);
                    break;
                case 1:
                    if (!TextUtils.isEmpty(lsHomeTemplate) && lsHomeTemplate.equals("home_temp_3")) {

                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.moTvCollectionName.setBackgroundColor(0);
                        holder.layoutBg.setVisibility(View.VISIBLE);
                        holder.moTvCollectionName.setLayoutParams(params2);
                    } else {

                        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        if (!TextUtils.isEmpty(lsColor)) {
                            holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
                        }
                        holder.layoutBg.setVisibility(View.GONE);
                        holder.moTvCollectionName.setLayoutParams(params3);
                    }
                    break;
                default:
                    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    if (!TextUtils.isEmpty(lsColor)) {
                        holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
                    }
                    holder.layoutBg.setVisibility(View.GONE);
                    holder.moTvCollectionName.setLayoutParams(params4);
                    break;
            }
        } else {

            // An empty or unrecognized template uses the bottom-pinned style with the overlay
            // hidden.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (!TextUtils.isEmpty(lsColor)) {
                holder.moTvCollectionName.setBackgroundColor(Color.parseColor("#B3" + lsColor.replace("#", "")));
            }
            holder.layoutBg.setVisibility(View.GONE);
            holder.moTvCollectionName.setLayoutParams(params);
        }

    }

    @Override
    public int getItemCount() {
        return moCollectionList.size();
    }

    /**
     * Holds the title, image and overlay views of one row, looked up once when the holder is
     * created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView moTvCollectionName;
        private ImageView moIvCollection;
        private RelativeLayout layoutBg;

        public MyViewHolder(View view) {
            super(view);

            moTvCollectionName = (TextView) view.findViewById(R.id.tvCollectionName);
            moIvCollection = (ImageView) view.findViewById(R.id.ivCollection);
            layoutBg = (RelativeLayout) view.findViewById(R.id.layoutBg);
        }
    }
}
