/*
 * Supplies banner-slider pages to a ViewPager, each a new ImageView filled by Picasso, or the shop
 * logo or a placeholder when the image has no src. Tapping a page calls clickSliderImage, which
 * routes by the image's type: "collection" adds a ResultFragment, "product" adds a product-detail
 * fragment chosen from preferences, and "custom" splits the link and asks the server to turn its
 * handle into an id through getHandlerIdDetails. That request's callbacks start MainActivity or
 * SplashActivity via static fields on WebService and dismiss the progress dialog pd1 created just
 * before the call. An out-of-range page index clears MainActivity's cached home data and stacks a
 * fresh NewHomeFragment.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.SplashActivity;
import com.dordato.grand_slam_collectibles.business.HandleTypeManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;
import com.dordato.grand_slam_collectibles.fragment.ProductDetailFragment;
import com.dordato.grand_slam_collectibles.fragment.ResultFragment;
import com.dordato.grand_slam_collectibles.model.HandlerDetailResponse;
import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopSliderAdapter extends PagerAdapter {

    private Context moContext;
    private ArrayList<Image> moSliderImages;
    /**
     * When true, pages use FIT_XY and stretch to fill the pager; otherwise the ImageView's default
     * scale type applies.
     */
    private boolean mbIsFitXY;
    String[] arrayType;
    /**
     * Shared by clickSliderImage and the request callbacks; each custom tap replaces it with a new
     * dialog before the lookup starts.
     */
    ProgressDialog pd1;
    private SharedPreferenceManager moSharedPreferenceManager;
    public static final String TAG = "TopSliderAdapter";

    public TopSliderAdapter(Context foContext, ArrayList<Image> foSliderImages, boolean fbIsFitXY) {
        this.moContext = foContext;
        this.moSliderImages = foSliderImages;
        this.mbIsFitXY = fbIsFitXY;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
    }

    @Override
    public int getCount() {
        return moSliderImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the ImageView itself, so a page matches its
        // key by identity.
        return view == ((ImageView) object);
    }

    /**
     * Removes the same ImageView that instantiateItem added, releasing the page once the pager no
     * longer needs it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new ImageView is created for every page; pages are never recycled.
        ImageView imageView = new ImageView(moContext);
        if (mbIsFitXY) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        try {
            // If the list has shrunk below the index the pager asks for, get throws
            // IndexOutOfBoundsException, which the catch below handles.
            if (!TextUtils.isEmpty(moSliderImages.get(position).getSrc())) {
                if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse
                        ().getAppLogoDrawable() != null) {
                    Drawable loBitmapDrawable = AppGlobal.getShopDetailsResponse()
                            .getAppLogoDrawable();
                    // The logo is resized to 200 as a placeholder, larger than the grid cells' 60
                    // because slider pages are banner-sized.
                    Drawable loDrawable = Common.resizeDrawable(moContext, 200, loBitmapDrawable);
                    Picasso.with(moContext).load(moSliderImages.get(position).getSrc())
                            .placeholder(loDrawable)
                            .error(R.drawable.error_banner)
                            .fit()
                            .centerInside()
                            .into(imageView);

                    // Click handling is attached only when the image has a src, so logo and
                    // placeholder pages do nothing when tapped.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            clickSliderImage(position);
                        }
                    });

                } else {

                    Picasso.with(moContext).load(moSliderImages.get(position).getSrc())
                            .placeholder(R.drawable.img_placehoder)
                            .error(R.drawable.error_banner)
                            .fit()
                            .centerInside()
                            .into(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            clickSliderImage(position);
                        }
                    });
                }

            } else if (AppGlobal.getShopDetailsResponse() != null && AppGlobal
                    .getShopDetailsResponse().getAppLogoDrawable() != null) {

                // With an empty src, the logo is set directly without Picasso, and no click
                // listener is attached.
                imageView.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            } else {
                imageView.setImageResource(R.drawable.cart_holder);

            }
            ((ViewPager) container).addView(imageView, 0);

        } catch (IndexOutOfBoundsException ex) {

            //ASSIGN ALL TO NULL
            ex.printStackTrace();
            // Recovery path: the exception is reported, MainActivity's cached slider, top-sell and
            // recommendation responses are cleared, and a NewHomeFragment is added under
            // back-stack name "HomeFragment". This casts the context to FragmentActivity, so the
            // adapter must be built with one.
            MyApplication.getInstance().trackException(ex);
            MainActivity.moTopSliderBanner = null;
            MainActivity.moTopSellResponse = null;
            MainActivity.moRecommendResponse = null;

            Fragment loFragment = new NewHomeFragment();
            FragmentManager fragmentManager = ((FragmentActivity) moContext).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_container, loFragment);
            fragmentTransaction.addToBackStack("HomeFragment");
            fragmentTransaction.commit();
        }
        // Returned as the page key; in the exception path this ImageView was never added to the
        // container.
        return imageView;
    }

    /**
     * An image with an empty type does nothing on tap. Every other case builds a bundle carrying
     * the link type, the "slider" screen type, the link and its name.
     */
    private void clickSliderImage(int position) {
        Image loImage = moSliderImages.get(position);
        if (!TextUtils.isEmpty(loImage.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("linkType", loImage.getType());
            bundle.putString("screenType", "slider");
            bundle.putString("link", loImage.getLink());
            bundle.putString("title", loImage.getLinkName());

            // Collections are added with a plain commit, which throws if the activity has already
            // saved its state; the product branch uses commitAllowingStateLoss instead.
            if (loImage.getType().equals("collection")) {
                Fragment loFragment = new ResultFragment();
                loFragment.setArguments(bundle);
                FragmentManager fragmentManager = ((MainActivity) moContext).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.frame_container, loFragment, "collection");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else if (loImage.getType().equals("product")) {
                // For products the link itself is passed as product_id alongside the generic link
                // key.
                bundle.putString("product_id", loImage.getLink());
                Fragment loFragment;
                // ProductDetailBuySdkFragment is chosen only when the mobile SDK is enabled and
                // the template preference equals "pro_detail_temp_5"; every other combination gets
                // ProductDetailFragment.
                if (moSharedPreferenceManager.isEnableMobileSdk()) {
                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5"))
                        loFragment = new ProductDetailBuySdkFragment();
                    else
                        loFragment = new ProductDetailFragment();
                } else {
                    loFragment = new ProductDetailFragment();
                }
                loFragment.setArguments(bundle);
                FragmentManager fragmentManager = ((MainActivity) moContext).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.frame_container, loFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            } else if (loImage.getType().equals("custom")) {


                arrayType = loImage.getLink().split("/");
                // Links with fewer than five segments have no type-and-handle pair at indexes 3
                // and 4, so the tap is ignored before any dialog appears.
                if (arrayType.length < 5) {
                    return;
                }
                // The plural path segment is rewritten to the singular type that the handleToID
                // request and the response handling compare against.
                if (arrayType[3].equals("collections")) {
                    arrayType[3] = "collection";

                    // ProgressDialog.show already displays the dialog; it is made non-cancelable
                    // so the user waits for the callbacks, which are the only place it is
                    // dismissed.
                    pd1 = ProgressDialog.show(moContext,
                            "", "Please wait ..", true);
                    pd1.setCancelable(false);
                    pd1.setIndeterminate(false);

                    pd1.setCancelable(false);

                    pd1.show();

                    getHandlerIdDetails(arrayType[3], arrayType[4]);


                }

                // This check runs after the rename above, so a "collections" link, now
                // "collection", cannot also enter this branch.
                if (arrayType[3].equals("products")) {
                    arrayType[3] = "product";

                    pd1 = ProgressDialog.show(moContext,
                            "", "Please wait ..", true);
                    pd1.setCancelable(false);
                    pd1.setIndeterminate(false);

                    pd1.setCancelable(false);

                    pd1.show();

                    getHandlerIdDetails(arrayType[3], arrayType[4]);

                }
            }
        }
    }

//resolving the handle to an id in an AsyncTask

    private class HandlerProductsAsync extends AsyncTask<String, Void, HandlerDetailResponse> {

        /**
         * The handle name and type kept for the background lookup and for choosing the result
         * action.
         */
        private String lsHandlerName, lsHandlerType;

        public HandlerProductsAsync(String fsHandlerType, String fsHandlerName) {
            this.lsHandlerName = fsHandlerName;
            this.lsHandlerType = fsHandlerType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected HandlerDetailResponse doInBackground(String... params) {
            // Runs the handle-to-id lookup synchronously on the background thread through
            // HandleTypeManager.
            return new HandleTypeManager(moContext).getHandlerIdDetails(lsHandlerType, lsHandlerName);
        }

        @Override
        protected void onPostExecute(HandlerDetailResponse foResponse) {
            super.onPostExecute(foResponse);


            // The shared WebService counter is bumped on every result, before the product branch
            // tests it.
            WebService.TEMP_GLOBAL_COUNT = WebService.TEMP_GLOBAL_COUNT + 1;
            if (lsHandlerType.equals("collection")) {
                // For a collection, the resolved id, the "collection" type name and the title are
                // stored in WebService static fields, then MainActivity is started.
                WebService.NOTIFICATION_TYPE_ID = foResponse.getHandlerId();

                WebService.NOTIFICATION_NAME = "collection";

                WebService.NOTIFICATION_COLLECTION_NAME = foResponse.getHandlerTitle();

                Intent loIntent = new Intent(moContext, MainActivity.class);

                moContext.startActivity(loIntent);


            }


            // A product opens SplashActivity only when the counter reads 1 after the bump, that
            // is, it was 0 before. For example 0 goes to 1, SplashActivity starts with the id in
            // "contain_id", then the counter becomes 2; a later product result moves 2 to 3 and
            // launches nothing.
            if (WebService.TEMP_GLOBAL_COUNT == 1 && lsHandlerType.equals("product")) {
                Intent loIntent = new Intent(moContext, SplashActivity.class);
                loIntent.putExtra("type_id", "product");
                loIntent.putExtra("contain_id", foResponse.getHandlerId());
                moContext.startActivity(loIntent);

                WebService.TEMP_GLOBAL_COUNT = WebService.TEMP_GLOBAL_COUNT + 1;
                pd1.dismiss();
            }
        }
    }

//resolving the handle to an id with Retrofit


    public void getHandlerIdDetails(final String fsHandlerType, final String fsHandlerName) {
        // Every path dismisses pd1, including the offline one, so pd1 must already be set before
        // this method is called.
        if (new WifiDetector(moContext).isNetworkAvailable()) {
            ApiInterface
                    apiService = ApiClient.getClient().create(ApiInterface.class);
            // Queries the "handleToID" action for the current shop with the handle name and type.
            Call<ResponseBody> call = apiService.getHandlerIdDetails(WebService.SHOP, "handleToID", fsHandlerName, fsHandlerType);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A null body throws here; like any parse failure, it lands in the catch,
                        // which only dismisses the dialog.
                        String json = response.body().string();


                        HandlerDetailResponse loHandlerDetailResponse = new HandleTypeManager(moContext)
                                .parseGetHandlerIdDetails(json);

                        // Same counter rule as HandlerProductsAsync: a product launch happens only
                        // when the counter was 0 before this response.
                        WebService.TEMP_GLOBAL_COUNT = WebService.TEMP_GLOBAL_COUNT + 1;
                        if (fsHandlerType.equals("collection")) {
                            WebService.NOTIFICATION_TYPE_ID = loHandlerDetailResponse.getHandlerId();

                            WebService.NOTIFICATION_NAME = "collection";

                            WebService.NOTIFICATION_COLLECTION_NAME = loHandlerDetailResponse.getHandlerTitle();

                            Intent loIntent = new Intent(moContext, MainActivity.class);

                            moContext.startActivity(loIntent);
                        }

                        if (WebService.TEMP_GLOBAL_COUNT == 1 && fsHandlerType.equals("product")) {
                            Intent loIntent = new Intent(moContext, SplashActivity.class);
                            loIntent.putExtra("type_id", "product");
                            loIntent.putExtra("contain_id", loHandlerDetailResponse.getHandlerId());
                            moContext.startActivity(loIntent);

                            WebService.TEMP_GLOBAL_COUNT = WebService.TEMP_GLOBAL_COUNT + 1;
                            pd1.dismiss();
                        }
                        // Reached after either branch, so the dialog is closed once the response
                        // has been handled, whichever type it was.
                        pd1.dismiss();

                    } catch (Exception e) {
                        pd1.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure only closes the dialog; the user stays on the current
                    // screen without a message.
                    pd1.dismiss();
                }
            });
        } else {
            // Without a network connection no request is made, and the dialog shown by
            // clickSliderImage is closed at once.
            pd1.dismiss();
        }

    }
}
