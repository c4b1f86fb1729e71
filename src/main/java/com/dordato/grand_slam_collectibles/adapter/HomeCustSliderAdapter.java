/*
 * Builds the home screen's banner carousel as a ViewPager adapter with one page per
 * HomeCustBanner. Each page inflates item_detail_slider and shows the bitmap cached in bitmaps for
 * that position; if none is cached, it loads the banner's src with Picasso and caches the bitmap
 * when the load succeeds. The page background comes from the banner's bg_color, or, when that is
 * empty or "auto", from a dominant color computed from the image. setDominantColor2 writes that
 * color back into the banner, so later binds of the page reuse it. Tapping a banner opens a
 * product detail fragment, a collection ResultFragment or an external ACTION_VIEW intent, chosen
 * by its link type.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.ProductDetailFragment;
import com.dordato.grand_slam_collectibles.fragment.ResultFragment;
import com.dordato.grand_slam_collectibles.model.HomeCustBanner;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.ColorUtils;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * ViewPager uses the inflated page layout itself as the page key, so instantiateItem, destroyItem
 * and isViewFromObject all work on that same view.
 */
public class HomeCustSliderAdapter extends PagerAdapter {
    SharedPreferenceManager moSharedPreferenceManager;
    private Activity moContext;
    private ArrayList<HomeCustBanner> moSliderImages;
    /**
     * Cache of loaded banner bitmaps, indexed by page position. It is allocated on the first
     * instantiateItem with the list size at that moment, and a null slot means that page still
     * needs a Picasso load.
     */
    private Bitmap[] bitmaps = null;

    public HomeCustSliderAdapter(Activity foContext, ArrayList<HomeCustBanner> foSliderImages) {
        moContext = foContext;
        moSliderImages = foSliderImages;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
    }

    private String stripQueryFromUrl(String url) {
        return url.substring(0, url.lastIndexOf('?'));
    }

    /**
     * The cast requires the root of item_detail_slider to be a FrameLayout, because that root is
     * the object instantiateItem returned.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        // There is one page per banner in the list, and an empty list gives zero pages.
        return moSliderImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView ivBanner;
        Context context = container.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated unattached (attachToRoot false) and added to the pager explicitly
        // at the end of this method, so the same view can be returned as the page key.
        final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_detail_slider, container, false);
        layout.setTag(position);
        final View imageLoadingIndicator = layout.findViewById(R.id.image_loading_indicator);
        ivBanner = (ImageView) layout.findViewById(R.id.image);

        final HomeCustBanner loHomeCustBannerInfo = moSliderImages.get(position);

        // The array is created lazily because the list size is only read here. Its slots are
        // filled later by the Picasso success callbacks.
        if (bitmaps == null) {
            bitmaps = new Bitmap[moSliderImages.size()];
            Arrays.fill(bitmaps, null);
        }

        // Reuse the cached bitmap if this page was loaded before
        boolean needsAdapt = bitmaps[position] == null;
        // For a cached page, the spinner is hidden straight away and no network load happens. Only
        // the background still has to be applied.
        if (!needsAdapt) {
            imageLoadingIndicator.setVisibility(View.INVISIBLE);
            ivBanner.setImageBitmap(bitmaps[position]);
            // An empty bg_color or "auto" (in any case) means the color is taken from the image.
            // Any other value goes to Color.parseColor, which throws on a string it cannot parse,
            // and this branch has no try around it.
            if (!TextUtils.isEmpty(loHomeCustBannerInfo.getBg_color()) && !loHomeCustBannerInfo.getBg_color().equalsIgnoreCase("auto")) {
                layout.setBackgroundColor(Color.parseColor(loHomeCustBannerInfo.getBg_color()));
            } else {
                setDominantColor2(loHomeCustBannerInfo, layout, ivBanner);
            }
        } else {
            try {
                if (!TextUtils.isEmpty(loHomeCustBannerInfo.getSrc())) {

                    Common.resizeImage(moContext, moContext.getResources().getDrawable(R.drawable.error_banner), 320, 200);


                    // When the shop has a logo drawable, this branch pads the banner view while it
                    // loads. It sets no Picasso placeholder, unlike the else branch, which uses
                    // cart_holder.
                    if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {

                        Common.resizeDrawable(moContext, 100, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                        // The 50dp padding on every side stays only while loading, because both
                        // onSuccess and onError reset it to zero.
                        ivBanner.setPadding(Common.convertDpToPx(moContext, 50), Common.convertDpToPx(moContext, 50), Common.convertDpToPx(moContext, 50), Common.convertDpToPx(moContext, 50));
                        Picasso.with(context).load(loHomeCustBannerInfo.getSrc()).error(R.drawable.error_banner).into(ivBanner, new Callback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    // The padding is removed so the loaded banner fills the whole
                                    // view.
                                    ivBanner.setPadding(0, 0, 0, 0);
                                    if (!TextUtils.isEmpty(loHomeCustBannerInfo.getBg_color()) && !loHomeCustBannerInfo.getBg_color().equalsIgnoreCase("auto")) {
                                        layout.setBackgroundColor(Color.parseColor(loHomeCustBannerInfo.getBg_color()));
                                    } else {
                                        setDominantColor2(loHomeCustBannerInfo, layout, ivBanner);
                                    }
                                    // Caching the loaded bitmap lets a page that is destroyed and
                                    // later recreated take the cached branch instead of loading
                                    // again.
                                    bitmaps[position] = ((BitmapDrawable) ivBanner.getDrawable()).getBitmap();
                                    imageLoadingIndicator.setVisibility(View.INVISIBLE);

                                } catch (Exception e) {
                                    // If applying the color fails, the code falls back to the
                                    // dominant color, then still caches the bitmap and hides the
                                    // spinner.
                                    e.printStackTrace();
                                    MyApplication.getInstance().trackException(e);
                                    setDominantColor2(loHomeCustBannerInfo, layout, ivBanner);
                                    bitmaps[position] = ((BitmapDrawable) ivBanner.getDrawable()).getBitmap();
                                    imageLoadingIndicator.setVisibility(View.INVISIBLE);
                                }

                            }

                            @Override
                            public void onError() {
                                imageLoadingIndicator.setVisibility(View.INVISIBLE);
                                ivBanner.setPadding(0, 0, 0, 0);
                                // On error, the error_banner drawable is shown over a transparent
                                // background.
                                layout.setBackgroundColor(Color.TRANSPARENT);
                            }
                        });
                    } else {

                        Picasso.with(moContext).load(loHomeCustBannerInfo.getSrc()).placeholder(R.drawable.cart_holder).error(R.drawable.error_banner).into(ivBanner, new Callback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    if (!TextUtils.isEmpty(loHomeCustBannerInfo.getBg_color()) && !loHomeCustBannerInfo.getBg_color().equalsIgnoreCase("auto")) {
                                        layout.setBackgroundColor(Color.parseColor(loHomeCustBannerInfo.getBg_color()));
                                    } else {
                                        setDominantColor2(loHomeCustBannerInfo, layout, ivBanner);
                                    }
                                    bitmaps[position] = ((BitmapDrawable) ivBanner.getDrawable()).getBitmap();
                                    imageLoadingIndicator.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MyApplication.getInstance().trackException(e);
                                    setDominantColor2(loHomeCustBannerInfo, layout, ivBanner);
                                    bitmaps[position] = ((BitmapDrawable) ivBanner.getDrawable()).getBitmap();
                                    imageLoadingIndicator.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onError() {
                                // On error this branch only hides the spinner; the background and
                                // the cache slot are left as they were.
                                imageLoadingIndicator.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } else if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                    ivBanner.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                } else {
                    ivBanner.setImageResource(R.drawable.cart_holder);
                }
            } catch (Exception e) {
                // Failures here are only printed, not sent to trackException, and the page is
                // still added with whatever was set so far.
                e.printStackTrace();
            }
        }

        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The banner is read again from the list when the click happens, using the
                    // position captured at bind time.
                    final HomeCustBanner loHomeCustBannerInfo = moSliderImages.get(position);
                    if (!TextUtils.isEmpty(loHomeCustBannerInfo.getLink_type())) {
                        // The supported link types are "product", "collection" and "external", and
                        // they are compared case-sensitively. Any other non-empty type does
                        // nothing on tap.
                        if (loHomeCustBannerInfo.getLink_type().equals("product")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("product_id", loHomeCustBannerInfo.getLink());

                            Fragment loFragment = null;


                            // ProductDetailBuySdkFragment is used only when the mobile SDK is
                            // enabled and the template is exactly "pro_detail_temp_5". Every other
                            // combination opens ProductDetailFragment.
                            if (moSharedPreferenceManager.isEnableMobileSdk()) {
                                if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5")) {
                                    loFragment = new ProductDetailBuySdkFragment();
                                } else {
                                    loFragment = new ProductDetailFragment();
                                }
                            } else {
                                loFragment = new ProductDetailFragment();
                            }
                            loFragment.setArguments(bundle);

                            // The cast requires the adapter's Activity to be MainActivity; any
                            // other Activity throws ClassCastException, which the catch below
                            // logs.
                            FragmentManager fragmentManager = ((MainActivity) moContext).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            // The detail fragment is added on top of frame_container rather than
                            // replacing it, and it goes on the back stack so Back returns to the
                            // home screen.
                            fragmentTransaction.add(R.id.frame_container, loFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else if (loHomeCustBannerInfo.getLink_type().equals("collection")) {

                            Bundle bundle = new Bundle();
                            bundle.putString("title", loHomeCustBannerInfo.getLink_name());
                            bundle.putString("screenType", "menu");
                            bundle.putString("link", loHomeCustBannerInfo.getLink());

                            Fragment loFragment = new ResultFragment();
                            loFragment.setArguments(bundle);
                            FragmentManager fragmentManager = ((MainActivity) moContext).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            // The result fragment is added with the tag "collection", so it can be
                            // found by that tag through the fragment manager.
                            fragmentTransaction.add(R.id.frame_container, loFragment, "collection");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else if (loHomeCustBannerInfo.getLink_type().equals("external")) {
                            // The link is parsed as a URI and handed to whatever app handles
                            // ACTION_VIEW. If no app can handle it, startActivity throws, and the
                            // catch below records the exception.
                            Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                            httpIntent.setData(Uri.parse(loHomeCustBannerInfo.getLink()));
                            moContext.startActivity(httpIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }
            }
        });

        ((ViewPager) container).addView(layout, 0);
        // Returning the layout makes it the page key that isViewFromObject compares by identity.
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view belongs to a page only when it is the very same object as the page's root layout.
        return view == ((FrameLayout) object);
    }

    /**
     * Derives the page background from the image, then stores it in the banner as bg_color. Later
     * binds then find a non-"auto" color and skip this work. Any failure, such as a drawable that
     * is not a BitmapDrawable, is logged and leaves the background unchanged.
     */
    private void setDominantColor2(HomeCustBanner loHomeCustBannerInfo, ViewGroup loLayoutContent, ImageView ivBanner) {
        String colorCode = "";
        try {
            // The bitmap is scaled to 100x100 without filtering before
            // ColorUtils.getDominantColor4 runs, so the color search works on the same number of
            // pixels whatever the banner size.
            colorCode = ColorUtils.getDominantColor4(Bitmap.createScaledBitmap((((BitmapDrawable) ivBanner.getDrawable()).getBitmap()), 100, 100, false));
            loHomeCustBannerInfo.setBg_color("" + colorCode);
            loLayoutContent.setBackgroundColor(Color.parseColor(colorCode));
        } catch (Exception ex) {
            ex.printStackTrace();
            MyApplication.getInstance().trackException(ex);
        }
    }
}
