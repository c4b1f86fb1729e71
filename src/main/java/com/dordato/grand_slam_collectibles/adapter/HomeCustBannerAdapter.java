/*
 * Binds a list of home-page banners into RecyclerView rows. Each row shows one of three layouts:
 * an auto-paging slider, a carousel pager whose neighbouring pages show at the sides, or a single
 * image loaded with Picasso. The constructor measures the device once, derives height caps for the
 * slider and carousel, and builds card margins for the API level. onBindViewHolder picks the
 * layout from the banner's slider list and template string. For a slider, pageSwitcher starts a
 * Timer whose RemindTask advances the pager every few seconds, and the row keeps that timer so its
 * next bind can cancel it; for a single image, the background comes from the banner's colour or
 * from a dominant colour taken from the loaded bitmap.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.HomeCustBanner;
import com.dordato.grand_slam_collectibles.utils.ColorUtils;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.widget.CirclePageIndicator;
import com.dordato.grand_slam_collectibles.widget.LoopViewPager;
import com.dordato.grand_slam_collectibles.widget.PagerContainerCarousel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeCustBannerAdapter extends RecyclerView.Adapter<HomeCustBannerAdapter.MyViewHolder> {

    public static final String TAG = "HomeCustBannerAdapter";
    private Bitmap[] bitmaps = null;
    /**
     * Seconds between automatic slider page changes; pageSwitcher multiplies this by 1000 to get
     * the Timer period in milliseconds.
     */
    int secondsToSwitchPage = 3;
    ArrayList<HomeCustBanner> moHomeCustBannerList;
    Activity moContext;
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Pixel sizes read from Common.getDeviceSize, with index 0 as width and index 1 as height; the
     * slider and carousel heights are fractions of the height.
     */
    int moDeviceWidth, moDeviceHeight, moSliderHeight, moCarouselHeight;
    /**
     * Holds the timer most recently created by pageSwitcher; onBindViewHolder copies it into the
     * holder right after that call, before any other bind can replace it.
     */
    Timer timer;
    boolean isLowerVersion;
    LinearLayout.LayoutParams paramHigher, paramLower;

    public HomeCustBannerAdapter(Activity loContext, ArrayList<HomeCustBanner> loHomeCustBannerInfo) {
        this.moContext = loContext;
        this.moHomeCustBannerList = loHomeCustBannerInfo;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        int[] loDeviceSize = Common.getDeviceSize(moContext);
        moDeviceWidth = loDeviceSize[0];
        moDeviceHeight = loDeviceSize[1];
        // The slider cap is the screen height divided by 4.2 and truncated; for a 1920 px screen
        // 1920 / 4.2 = 457.14, stored as 457.
        float fSliderHeight = moDeviceHeight / 4.2f;
        moSliderHeight = (int) fSliderHeight;
        // The carousel height is the screen height divided by 3.2; for a 1920 px screen this gives
        // 600.
        float fCarouselHeight = moDeviceHeight / 3.2f;
        moCarouselHeight = (int) fCarouselHeight;
        // Only one of the two LayoutParams objects is built, chosen by API level, and that one
        // instance is reused for every card this adapter binds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isLowerVersion = false;
            paramHigher = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // On Lollipop and above the bottom margin is -2dp; the lower-version params below use
            // 0 instead.
            paramHigher.setMargins(Common.convertDpToPx(moContext, 2), Common.convertDpToPx(moContext, 0), Common.convertDpToPx(moContext, 2), Common.convertDpToPx(moContext, -2));
        } else {
            isLowerVersion = true;
            paramLower = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramLower.setMargins(Common.convertDpToPx(moContext, 2), Common.convertDpToPx(moContext, 0), Common.convertDpToPx(moContext, 2), Common.convertDpToPx(moContext, 0));
        }

    }

    /**
     * Caches the row's views so binding does no lookups; moTimer is set only when a slider row
     * with more than one slide starts auto-paging.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView moTvHomeCustBannerHeading;
        private ImageView moIvHomeCustBanner;
        private CardView moCardview;
        private LinearLayout moLayoutContent;
        LoopViewPager moVpSlider;
        FrameLayout moFlSlider;
        CirclePageIndicator moCircleIndicator;
        ViewPager moVpCarousel;
        PagerContainerCarousel moFlCarousel;
        Timer moTimer;


        public MyViewHolder(View view) {
            super(view);
            moTvHomeCustBannerHeading = (TextView) view.findViewById(R.id.tvHomeCustBannerHeading);
            moIvHomeCustBanner = (ImageView) view.findViewById(R.id.ivHomeCustBanner);
            moCardview = (CardView) view.findViewById(R.id.card_view);
            moLayoutContent = (LinearLayout) view.findViewById(R.id.layoutContent);
            moVpSlider = (LoopViewPager) view.findViewById(R.id.vpSlider);
            moFlSlider = (FrameLayout) view.findViewById(R.id.flSlider);
            moCircleIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            moVpCarousel = (ViewPager) view.findViewById(R.id.vpCarousel);
            moFlCarousel = (PagerContainerCarousel) view.findViewById(R.id.flCarousel);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the layout's params resolve, but does not attach, because
        // RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_cust_banner_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final HomeCustBanner loHomeCustBannerInfo = moHomeCustBannerList.get(position);
        // Final alias captured by the Picasso callbacks, which run after this method has returned.
        final MyViewHolder mHolder = holder;
        // A recycled row stops the auto-paging of the banner it showed before.
        if (holder.moTimer != null) {
            holder.moTimer.cancel();
        }

        // With a heading, the card gets 5dp padding on the left, right and bottom around its
        // content; without one, the heading is hidden and the padding is cleared.
        if (!TextUtils.isEmpty(loHomeCustBannerInfo.getHeading())) {
            holder.moTvHomeCustBannerHeading.setVisibility(View.VISIBLE);
            holder.moTvHomeCustBannerHeading.setText(loHomeCustBannerInfo.getHeading());
            holder.moCardview.setContentPadding(Common.convertDpToPx(moContext, 5), 0, Common.convertDpToPx(moContext, 5), Common.convertDpToPx(moContext, 5));
        } else {
            holder.moTvHomeCustBannerHeading.setVisibility(View.GONE);
            holder.moCardview.setContentPadding(0, 0, 0, 0);
        }

        // Uses the shared params built in the constructor for this device's API level.
        if (!isLowerVersion) {
            holder.moCardview.setLayoutParams(paramHigher);
        } else {
            holder.moCardview.setLayoutParams(paramLower);
        }
        // With a slider list: "theme_1" shows a slider, "theme_2" a carousel; otherwise a single image
        if (loHomeCustBannerInfo.getSlider_list() != null && loHomeCustBannerInfo.getSlider_list().size() > 0) {
            if (!TextUtils.isEmpty(loHomeCustBannerInfo.getSlider_temp()) && loHomeCustBannerInfo.getSlider_temp().equals("theme_1")) {  // new Slider
                holder.moIvHomeCustBanner.setVisibility(View.GONE);
                holder.moFlSlider.setVisibility(View.VISIBLE);
                holder.moFlCarousel.setVisibility(View.GONE);

                // The slider height becomes the tallest slide image, capped at moSliderHeight.
                // With a cap of 457, heights 300 and 520 give 457, heights 300 and 400 give 400,
                // and all zeros leave the height unchanged.
                int maxHeight = 0;
                for (int i = 0; i < loHomeCustBannerInfo.getSlider_list().size(); i++) {
                    if (loHomeCustBannerInfo.getSlider_list().get(i).getImg_height() > maxHeight) {
                        maxHeight = loHomeCustBannerInfo.getSlider_list().get(i).getImg_height();
                    }
                }
                if (maxHeight > moSliderHeight) {
                    holder.moFlSlider.getLayoutParams().height = moSliderHeight;
                } else if (maxHeight > 0) {
                    holder.moFlSlider.getLayoutParams().height = maxHeight;
                }


                if (loHomeCustBannerInfo.getSlider_list().size() > 0) {
                    HomeCustSliderAdapter loSliderAdapter = new HomeCustSliderAdapter(moContext, loHomeCustBannerInfo.getSlider_list());
                    holder.moVpSlider.setAdapter(loSliderAdapter);
                    // The offscreen limit equals the slide count, so every page stays created
                    // while swiping.
                    holder.moVpSlider.setOffscreenPageLimit(loHomeCustBannerInfo.getSlider_list().size());
                }
                // More than one slide turns on the indicator, swiping and auto-paging; a single
                // slide gets none of them.
                if (loHomeCustBannerInfo.getSlider_list().size() > 1) {
                    holder.moCircleIndicator.setViewPager(holder.moVpSlider);
                    holder.moCircleIndicator.setVisibility(View.VISIBLE);
                    holder.moVpSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    // The stored theme colour is a string handed to Color.parseColor, so it must
                    // be in a format that method accepts.
                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                        holder.moCircleIndicator.setFillColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                    }
                    holder.moVpSlider.setPagingEnabled(true);
                    // The timer's first tick fires with no delay and moves the slider to page 1.
                    pageSwitcher(holder.moVpSlider, 1);
                    // Must follow pageSwitcher directly, because each call replaces the adapter's
                    // timer field.
                    holder.moTimer = timer;
                } else {
                    holder.moVpSlider.setPagingEnabled(false);
                }

            } else if (!TextUtils.isEmpty(loHomeCustBannerInfo.getSlider_temp()) && loHomeCustBannerInfo.getSlider_temp().equals("theme_2")) {  // new Carousel
                holder.moIvHomeCustBanner.setVisibility(View.GONE);
                holder.moFlCarousel.setVisibility(View.VISIBLE);
                holder.moFlSlider.setVisibility(View.GONE);

                // The pager is narrower than its container: the carousel height plus 50dp, for
                // example 600 px plus 150 px at 3x density gives 750 px.
                holder.moVpCarousel.getLayoutParams().width = moCarouselHeight + Common.convertDpToPx(moContext, 50);
                holder.moFlCarousel.getLayoutParams().height = moCarouselHeight;

                if (loHomeCustBannerInfo.getSlider_list().size() > 0) {
                    HomeCustSliderAdapter loSliderAdapter = new HomeCustSliderAdapter(moContext, loHomeCustBannerInfo.getSlider_list());
                    holder.moVpCarousel.setAdapter(loSliderAdapter);
                    holder.moVpCarousel.setOffscreenPageLimit(loHomeCustBannerInfo.getSlider_list().size());
                    holder.moVpCarousel.setPageMargin(Common.convertDpToPx(moContext, 10));
                    // Let neighbouring pages show outside the pager bounds
                    holder.moVpCarousel.setClipChildren(false);

                    // Moves the pager inside its container as pages change. The last page aligns
                    // right, the first aligns left and the others are centred, so the end pages
                    // sit against the container edges.
                    holder.moVpCarousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (position == loHomeCustBannerInfo.getSlider_list().size()-1) {
                                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        Gravity.RIGHT);
                                holder.moVpCarousel.setLayoutParams(params);
                            } else if (position == 0) {
                                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        Gravity.LEFT);
                                holder.moVpCarousel.setLayoutParams(params);
                            } else {
                                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        Gravity.CENTER);
                                holder.moVpCarousel.setLayoutParams(params);
                            }

                            // The new LayoutParams are MATCH_PARENT, so the fixed width has to be
                            // reapplied after each swap or the pager would fill the container.
                            holder.moVpCarousel.getLayoutParams().width = moCarouselHeight + Common.convertDpToPx(moContext, 50);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }

            }
        } else {    // either img or color
            // No slides: the row shows a single image, and its background comes from the banner's
            // colour or the image.
            holder.moIvHomeCustBanner.setVisibility(View.VISIBLE);
            holder.moFlSlider.setVisibility(View.GONE);
            holder.moFlCarousel.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(loHomeCustBannerInfo.getSrc())) {
                // The error image is resized to 320 by 200 through Common.resizeImage and used by
                // both Picasso branches below.
                Drawable shopDrawable = moContext.getResources().getDrawable(R.drawable.error_banner);
                Drawable resizeErrorBanner = Common.resizeImage(moContext, shopDrawable, 320, 200);

                // When an app logo is available, it serves as the placeholder inside 50dp of
                // padding; both callbacks clear that padding once the load ends.
                if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                    Drawable resizeDrawable = Common.resizeDrawable(moContext, 100, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                    holder.moIvHomeCustBanner.setPadding(Common.convertDpToPx(moContext, 50), Common.convertDpToPx(moContext, 50), Common.convertDpToPx(moContext, 50), Common.convertDpToPx(moContext, 50));

                    // The resize to device width and height with centerInside keeps the aspect
                    // ratio and fits the image within the screen size.
                    Picasso.with(holder.moIvHomeCustBanner.getContext()).load(loHomeCustBannerInfo.getSrc()).placeholder(resizeDrawable).error(resizeErrorBanner).resize(moDeviceWidth, moDeviceHeight).centerInside().into(holder.moIvHomeCustBanner, new Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                mHolder.moIvHomeCustBanner.setPadding(0, 0, 0, 0);

                                // A colour that is set and not "auto" is parsed directly. An empty
                                // or "auto" value, or one Color.parseColor rejects in the catch
                                // below, falls back to the image's dominant colour.
                                if (!TextUtils.isEmpty(loHomeCustBannerInfo.getBg_color()) && !loHomeCustBannerInfo.getBg_color().equalsIgnoreCase("auto")) {
                                    mHolder.moLayoutContent.setBackgroundColor(Color.parseColor(loHomeCustBannerInfo.getBg_color()));
                                } else {
                                    setDominantColor2(loHomeCustBannerInfo, mHolder.moLayoutContent, mHolder.moIvHomeCustBanner);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                MyApplication.getInstance().trackException(ex);
                                setDominantColor2(loHomeCustBannerInfo, mHolder.moLayoutContent, mHolder.moIvHomeCustBanner);
                            }
                        }

                        @Override
                        public void onError() {
                            mHolder.moIvHomeCustBanner.setPadding(0, 0, 0, 0);
                            // On a failed load, the logo padding is removed and the background is
                            // made transparent.
                            mHolder.moLayoutContent.setBackgroundColor(Color.TRANSPARENT);

                        }
                    });

                } else {
                    Picasso.with(holder.moIvHomeCustBanner.getContext()).load(loHomeCustBannerInfo.getSrc()).placeholder(R.drawable.cart_holder).error(resizeErrorBanner).resize(moDeviceWidth, moDeviceHeight).centerInside().into(holder.moIvHomeCustBanner, new Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                if (!TextUtils.isEmpty(loHomeCustBannerInfo.getBg_color()) && !loHomeCustBannerInfo.getBg_color().equalsIgnoreCase("auto")) {
                                    mHolder.moLayoutContent.setBackgroundColor(Color.parseColor(loHomeCustBannerInfo.getBg_color()));
                                } else {
                                    setDominantColor2(loHomeCustBannerInfo, mHolder.moLayoutContent, mHolder.moIvHomeCustBanner);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                MyApplication.getInstance().trackException(ex);
                                setDominantColor2(loHomeCustBannerInfo, mHolder.moLayoutContent, mHolder.moIvHomeCustBanner);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }


            } else {
                // Cancels any pending load for this recycled ImageView, so an earlier request
                // cannot replace the logo or placeholder set below.
                Picasso.with(holder.moIvHomeCustBanner.getContext()).cancelRequest(holder.moIvHomeCustBanner);
                if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                    holder.moIvHomeCustBanner.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());

                } else {
                    holder.moIvHomeCustBanner.setImageResource(R.drawable.cart_holder);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return moHomeCustBannerList.size();
    }

    /**
     * Computes a dominant colour on a background thread. It scales the bitmap to 100 by 100, runs
     * getDominantColor4, stores the result on the banner, then applies it in onPostExecute on the
     * UI thread.
     */
    public class SetBackgroundColor extends AsyncTask<Void, Void, String> {
        HomeCustBanner loHomeCustBannerInfo;
        LinearLayout layoutContent;
        Bitmap bitmap;

        public SetBackgroundColor(HomeCustBanner loHomeCustBannerInfo, Bitmap bitmap, LinearLayout layoutContent) {
            this.loHomeCustBannerInfo = loHomeCustBannerInfo;
            this.layoutContent = layoutContent;
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... voids) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
            String colorCode = ColorUtils.getDominantColor4(bitmap);
            loHomeCustBannerInfo.setBg_color("" + colorCode);
            return colorCode;
        }

        @Override
        protected void onPostExecute(String result) {
            layoutContent.setBackgroundColor(Color.parseColor(result));
        }
    }

    /**
     * Decodes the image straight from the banner's src URL, scales it to 100 by 100 and runs
     * getDominantColor1. It stores and applies the colour, and on any exception it logs and tracks
     * it, leaving the background unchanged.
     */
    private void setDominantColor(HomeCustBanner loHomeCustBannerInfo, LinearLayout loLayoutContent) {
        try {
            URL url = new URL(loHomeCustBannerInfo.getSrc());
            Bitmap scaleBitmapImage = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(url.openConnection().getInputStream()), 100, 100, false);
            String colorCode = ColorUtils.getDominantColor1(scaleBitmapImage);
            loHomeCustBannerInfo.setBg_color("" + colorCode);
            loLayoutContent.setBackgroundColor(Color.parseColor(colorCode));
        } catch (Exception ex) {
            ex.printStackTrace();
            MyApplication.getInstance().trackException(ex);
        }
    }

    /**
     * Works on the bitmap currently shown in the ImageView, so it must run after Picasso has set
     * the image. A drawable that is not a BitmapDrawable throws and is caught. Storing the colour
     * on the banner means a later bind finds a concrete colour and parses it instead of sampling
     * again.
     */
    private void setDominantColor2(HomeCustBanner loHomeCustBannerInfo, LinearLayout loLayoutContent, ImageView ivBanner) {
        try {
            Bitmap scaleBitmapImage = Bitmap.createScaledBitmap(((BitmapDrawable) ivBanner.getDrawable()).getBitmap(), 100, 100, false);
            String colorCode = ColorUtils.getDominantColor4(scaleBitmapImage);
            loHomeCustBannerInfo.setBg_color("" + colorCode);
            loLayoutContent.setBackgroundColor(Color.parseColor(colorCode));
        } catch (Exception ex) {
            ex.printStackTrace();
            MyApplication.getInstance().trackException(ex);
        }
    }

    /**
     * Schedules a RemindTask with no initial delay and a period of secondsToSwitchPage * 1000 ms,
     * which is 3000 ms by default.
     */
    public void pageSwitcher(LoopViewPager viewPager, int page) {
        // Each call replaces the timer field; the row keeps its own timer, to stop it when it is
        // bound again.
        timer = new Timer(); // At this line a new Thread will be created
        timer.scheduleAtFixedRate(new RemindTask(viewPager, page), 0, secondsToSwitchPage * 1000);
    }

    /**
     * page is the index the next tick shows; it belongs to one timer and one pager.
     */
    class RemindTask extends TimerTask {
        int page = 1;
        LoopViewPager moVpSlider;

        public RemindTask(LoopViewPager viewPager, int page) {
            this.moVpSlider = viewPager;
            this.page = page;
        }

        @Override
        public void run() {
            try {
                // The Timer thread cannot touch views, so each page change is posted to the
                // Activity's UI thread.
                moContext.runOnUiThread(new Runnable() {
                    public void run() {
                        // With 3 slides and page starting at 1, the ticks show items 1 and 2. Then
                        // page reaches 3, so it resets to 0 and shows item 0. The next tick shows
                        // 0 again through page++, and the cycle continues with 1 and 2.
                        if (page >= moVpSlider.getAdapter().getCount()) {
                            page = 0;
                            moVpSlider.setCurrentItem(page);
                        } else {
                            moVpSlider.setCurrentItem(page++);
                        }
                    }
                });
            } catch (NullPointerException exception) {

            }
        }
    }


}
