/*
 * Builds the home screen in two passes. onCreateView inflates the layout from getLayoutId, moves
 * the recommended section when the shop asks for it, draws the custom banners that are already in
 * memory, and starts HomeAsync. HomeAsync does the blocking loads on a background thread. Its
 * onPostExecute then calls setTopSlider, setCollection and setProducts once per product section,
 * and each of these returns early, leaving its part untouched, when it has nothing to show.
 * MainActivity's static fields act as a cache kept across visits to the home. The back stack
 * listener is added in onCreateView and removed in onDestroyView.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.adapter.CollectionListAdapter;
import com.dordato.grand_slam_collectibles.adapter.HomeCustBannerAdapter;
import com.dordato.grand_slam_collectibles.adapter.ProductGridAdapter;
import com.dordato.grand_slam_collectibles.adapter.TopSliderAdapter;
import com.dordato.grand_slam_collectibles.business.HomeCollectionManager;
import com.dordato.grand_slam_collectibles.business.RecentViewProductManager;
import com.dordato.grand_slam_collectibles.business.RecommendProductManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.business.SliderBannerManager;
import com.dordato.grand_slam_collectibles.business.TopSellProductManager;
import com.dordato.grand_slam_collectibles.model.Collection;
import com.dordato.grand_slam_collectibles.model.HomeCustBanner;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.model.TopSliderBanner;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.widget.AVLoadingIndicatorView;
import com.dordato.grand_slam_collectibles.widget.CirclePageIndicator;
import com.dordato.grand_slam_collectibles.widget.LoopViewPager;

import java.util.ArrayList;

/**
 * The shop's home for the templates home_temp_1 to home_temp_5: the top slider, the appearance's
 * custom banners, the collection banners and the top-selling, recommended and recently viewed
 * products. Each part shows only when the shop's flag enables it and it has something to show.
 * The slider and product lists come from MainActivity's caches, which the managers fill.
 */
public class NewHomeFragment extends Fragment {

    public static final String TAG = "NewHomeFragment";

    /**
     * Root of the inflated layout. Every part is found through it, so the set methods can only run
     * after onCreateView.
     */
    private View moView;
    private SharedPreferenceManager moSharedPreferenceManager;

    /**
     * A product list or page or the old notifications, shown over the home, lock the drawers
     * shut; they open again when the home is back on top.
     */
    private final FragmentManager.OnBackStackChangedListener moBackStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // getActivity can be null when the listener fires while the fragment is detached. The
            // drawers are unlocked only when this fragment is the one in frame_container.
            if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) == NewHomeFragment.this) {
                unlockDrawers();
            }
        }
    };

    public NewHomeFragment() {
        // Required empty public constructor
    }

    /**
     * The layout of this home; every home layout holds the same ids.
     */
    protected int getLayoutId() {
        // Subclasses return their own layout. It must hold every id looked up here, because the
        // section code uses findViewById's result without a null check.
        return R.layout.fragment_new_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        moView = inflater.inflate(getLayoutId(), container, false);
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());

        // "Top recommended": the recommended products come before the top sellers.
        if (moSharedPreferenceManager.isTopRecomPros()) {
            View loLlRecommend = moView.findViewById(R.id.llRecommend);
            ViewGroup loParent = (ViewGroup) loLlRecommend.getParent();
            loParent.removeView(loLlRecommend);
            loParent.addView(loLlRecommend, loParent.indexOfChild(moView.findViewById(R.id.llTopSell)));
        }

        // An empty theme colour leaves the indicator's own colour.
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
            ((AVLoadingIndicatorView) moView.findViewById(R.id.pbHome)).setIndicatorColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
        }

        // Custom banners come from shop details that are already loaded, so they are drawn at
        // once, before the background load.
        setHomeCustBanner();
        new HomeAsync(getActivity().getApplicationContext()).execute();
        // Unlocked here as well, since the listener only fires when the back stack changes.
        unlockDrawers();
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(moBackStackListener);
        return moView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView. Without it, each new view of this fragment
        // would add another listener on the activity.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(moBackStackListener);
        super.onDestroyView();
    }

    /**
     * The menu drawer opens; the pages drawer only when the shop has pages, as
     * MainActivity.setPageNavigationDrawer leaves it locked otherwise.
     */
    private void unlockDrawers() {
        // MainActivity.moDrawerLayout is a static field and must be set before the home is
        // created.
        MainActivity.moDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
        // getPageList must not be null here; with no pages the right drawer keeps whatever lock
        // MainActivity gave it.
        if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getPageList().size() > 0) {
            MainActivity.moDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        }
    }

    /**
     * The appearance's custom banners: single images, sliders ("theme_1") and carousels
     * ("theme_2"), as HomeCustBannerAdapter draws them.
     */
    private void setHomeCustBanner() {
        // Without shop details or an appearance, the banner list is left as the layout has it.
        if (AppGlobal.getShopDetailsResponse() == null || AppGlobal.getShopDetailsResponse().getAppearance() == null) {
            return;
        }
        ArrayList<HomeCustBanner> loHomeCustBannerList = AppGlobal.getShopDetailsResponse().getAppearance().getHomeCustBanner();
        if (loHomeCustBannerList != null && loHomeCustBannerList.size() > 0) {
            RecyclerView loRvHomeCustBanner = (RecyclerView) moView.findViewById(R.id.rvHomeCustBanner);
            loRvHomeCustBanner.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Nested scrolling is turned off, as for every list on this screen, so the list does
            // not take scroll gestures of its own.
            loRvHomeCustBanner.setNestedScrollingEnabled(false);
            loRvHomeCustBanner.setAdapter(new HomeCustBannerAdapter(getActivity(), loHomeCustBannerList));
            loRvHomeCustBanner.setVisibility(View.VISIBLE);
        }
    }

    private void setTopSlider(TopSliderBanner foTopSliderBanner) {
        // Each of these stops the slider: the shop flag is off, there is no response, the response
        // code is not 1, the banner is disabled, or there are no images. getImageList must not be
        // null.
        if (!moSharedPreferenceManager.isEnableTopBanner() || foTopSliderBanner == null || foTopSliderBanner.getResponseCode() != 1
                || !foTopSliderBanner.isEnable() || foTopSliderBanner.getImageList().size() < 1) {
            return;
        }
        LoopViewPager loVpTopSlider = (LoopViewPager) moView.findViewById(R.id.vpTopSlider);
        loVpTopSlider.setAdapter(new TopSliderAdapter(getActivity(), foTopSliderBanner.getImageList(), false));

        // As with the custom sliders, only more than one image gets the dots and swiping.
        if (foTopSliderBanner.getImageList().size() > 1) {
            CirclePageIndicator loIndicator = (CirclePageIndicator) moView.findViewById(R.id.indicator);
            loIndicator.setViewPager(loVpTopSlider);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                loIndicator.setFillColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
            loIndicator.setVisibility(View.VISIBLE);
        } else {
            // With one image, the indicator stays hidden and swiping is turned off.
            loVpTopSlider.setPagingEnabled(false);
        }
        moView.findViewById(R.id.flTopSlider).setVisibility(View.VISIBLE);
    }

    /**
     * The collection banners; a banner whose title is centred over the shade (see
     * CollectionListAdapter) takes the whole row, the others share it two by two.
     */
    private void setCollection(Collection foHomeCollection) {
        // Banners show only with the shop flag on and a response code of 1.
        if (!moSharedPreferenceManager.isEnableSBanner() || foHomeCollection == null || foHomeCollection.getResponseCode() != 1) {
            return;
        }
        final ArrayList<Collection> loCollectionList = foHomeCollection.getCollectionList();
        final String lsHomeTemplate = String.valueOf(moSharedPreferenceManager.getHomeTemplate());
        final RecyclerView loRvCollection = (RecyclerView) moView.findViewById(R.id.rvCollection);

        GridLayoutManager loLayoutManager = new GridLayoutManager(getActivity(), 2);
        loLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int fiPosition) {
                // home_temp_5 makes every banner full width. home_temp_2 makes only position 0
                // full width. home_temp_3 makes positions 0 and 1 full width. Other templates pair
                // all banners two to a row. For example, five banners in home_temp_3 give the rows
                // [0], [1], [2,3], [4].
                boolean lbIsCentred = lsHomeTemplate.equals("home_temp_5")
                        || (fiPosition == 0 && (lsHomeTemplate.equals("home_temp_2") || lsHomeTemplate.equals("home_temp_3")))
                        || (fiPosition == 1 && lsHomeTemplate.equals("home_temp_3"));
                return lbIsCentred ? 2 : 1;
            }
        });
        loRvCollection.setLayoutManager(loLayoutManager);
        loRvCollection.setNestedScrollingEnabled(false);
        loRvCollection.setAdapter(new CollectionListAdapter(getActivity(), loCollectionList));

        // The adapter binds no tap; a banner opens its collection as the menu does.
        loRvCollection.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View foView) {
                foView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int liPosition = loRvCollection.getChildAdapterPosition(foView);
                        if (liPosition != RecyclerView.NO_POSITION) {
                            Bundle loBundle = new Bundle();
                            loBundle.putString("linkType", "collection");
                            loBundle.putString("screenType", "menu");
                            // Uses the same keys and values as a collection link from the menu.
                            loBundle.putString("link", loCollectionList.get(liPosition).getCollId());
                            loBundle.putString("title", loCollectionList.get(liPosition).getTitle());
                            openFragment(new ResultFragment(), loBundle);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View foView) {
            }
        });
        loRvCollection.setVisibility(View.VISIBLE);
    }

    /**
     * One product section: its heading (the server's, else the layout's), a grid of
     * ProductGridAdapter and "view all", which opens ProductListFragment with the same list.
     */
    private void setProducts(ProductListResponse foResponse, boolean fbIsEnable, int fiSectionId, int fiHeadingId, int fiListId, int fiViewAllId, final String fsType) {
        // A section stays hidden when its flag is off, the response is missing, the code is not 1,
        // or the product list is null or empty.
        if (!fbIsEnable || foResponse == null || foResponse.getResponseCode() != 1
                || foResponse.getProductList() == null || foResponse.getProductList().size() < 1) {
            return;
        }
        final TextView loTvHeading = (TextView) moView.findViewById(fiHeadingId);
        // An empty server heading keeps the layout's text. View all reads the heading when tapped,
        // so it passes whichever text is shown.
        if (!TextUtils.isEmpty(foResponse.getHeading())) {
            loTvHeading.setText(foResponse.getHeading());
        }
        RecyclerView loRvProduct = (RecyclerView) moView.findViewById(fiListId);
        loRvProduct.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        loRvProduct.setNestedScrollingEnabled(false);
        loRvProduct.setAdapter(new ProductGridAdapter(getActivity(), foResponse.getProductList(), 1));

        TextView loTvViewAll = (TextView) moView.findViewById(fiViewAllId);
        Common.setTextColor(loTvViewAll);
        loTvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle loBundle = new Bundle();
                // The type string ("topSell", "recommendProd" or "recentView") tells
                // ProductListFragment which list to show.
                loBundle.putString("type", fsType);
                loBundle.putString("title", loTvHeading.getText().toString());
                openFragment(new ProductListFragment(), loBundle);
            }
        });
        moView.findViewById(fiSectionId).setVisibility(View.VISIBLE);
    }

    /**
     * Adds the screen above the home, so Back returns to it.
     */
    private void openFragment(Fragment foFragment, Bundle foBundle) {
        foFragment.setArguments(foBundle);
        ((MainActivity) getActivity()).addFragment(foFragment, null);
    }

    /**
     * Fills MainActivity's caches that are still empty through the managers (their requests block,
     * so they run here), loads the collections and the recently viewed products, which change as
     * products are viewed, then shows every part.
     */
    private class HomeAsync extends AsyncTask<String, Void, Collection> {

        /**
         * Holds the application context passed in onCreateView; the managers are built with it.
         */
        private Context moContext;

        HomeAsync(Context foContext) {
            moContext = foContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner shows while the loads
            // block.
            moView.findViewById(R.id.pbHome).setVisibility(View.VISIBLE);
        }

        @Override
        protected Collection doInBackground(String... params) {
            SharedPreferenceManager loSharedPreferenceManager = new SharedPreferenceManager(moContext);
            // A cache is loaded only when its flag is on and it is still null, so a filled slider
            // or top-sell or recommended response is reused on later visits. The recently viewed
            // list is reloaded each time.
            if (loSharedPreferenceManager.isEnableTopBanner() && MainActivity.moTopSliderBanner == null) {
                MainActivity.moTopSliderBanner = new SliderBannerManager(moContext).getTopSliderBanner();
            }
            if (loSharedPreferenceManager.isEnableTopSellPro() && MainActivity.moTopSellResponse == null) {
                MainActivity.moTopSellResponse = new TopSellProductManager(moContext).getTopSellProducts();
            }
            if (loSharedPreferenceManager.isEnableRecomPros() && MainActivity.moRecommendResponse == null) {
                MainActivity.moRecommendResponse = new RecommendProductManager(moContext).getRecommendedProducts();
            }
            if (loSharedPreferenceManager.isEnableRecentPros()) {
                MainActivity.moRecentViewResponse = new RecentViewProductManager(moContext).getRecentViewProducts();
            }
            // Returns null when the banners are off; setCollection then returns at once.
            return loSharedPreferenceManager.isEnableSBanner() ? new HomeCollectionManager(moContext).getHomeCollectionBanner() : null;
        }

        @Override
        protected void onPostExecute(Collection foHomeCollection) {
            super.onPostExecute(foHomeCollection);
            // The home may have been left while loading.
            if (!isAdded()) {
                return;
            }
            moView.findViewById(R.id.pbHome).setVisibility(View.GONE);
            setTopSlider(MainActivity.moTopSliderBanner);
            setCollection(foHomeCollection);
            // The flags are read again here, so a section whose flag is now off stays hidden even
            // if MainActivity still holds an older response for it.
            setProducts(MainActivity.moTopSellResponse, moSharedPreferenceManager.isEnableTopSellPro(), R.id.llTopSell, R.id.tvTopSellHeading, R.id.rvTopSell, R.id.tvTopSellViewAll, "topSell");
            setProducts(MainActivity.moRecommendResponse, moSharedPreferenceManager.isEnableRecomPros(), R.id.llRecommend, R.id.tvRecommendHeading, R.id.rvRecommend, R.id.tvRecommendViewAll, "recommendProd");
            setProducts(MainActivity.moRecentViewResponse, moSharedPreferenceManager.isEnableRecentPros(), R.id.llRecentView, R.id.tvRecentViewHeading, R.id.rvRecentView, R.id.tvRecentViewViewAll, "recentView");
        }
    }
}
