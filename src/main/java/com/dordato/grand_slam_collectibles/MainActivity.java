package com.dordato.grand_slam_collectibles;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.Switch;
import com.dordato.grand_slam_collectibles.adapter.DrawerMenuAdapter;
import com.dordato.grand_slam_collectibles.adapter.DrawerPageMenuAdapter;
import com.dordato.grand_slam_collectibles.business.CurrencyManager;
import com.dordato.grand_slam_collectibles.business.NotificationManager;
import com.dordato.grand_slam_collectibles.business.SearchListManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.business.ShopDetailManager;
import com.dordato.grand_slam_collectibles.business.SliderBannerManager;
import com.dordato.grand_slam_collectibles.customer.CustomerLoginActivity;
import com.dordato.grand_slam_collectibles.customer.CustomerOrderListActivity;
import com.dordato.grand_slam_collectibles.fragment.CartFragment;
import com.dordato.grand_slam_collectibles.fragment.ContactFragment;
import com.dordato.grand_slam_collectibles.fragment.HomeLayoutSixFragment;
import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;
import com.dordato.grand_slam_collectibles.fragment.OldNotificationFragment;
import com.dordato.grand_slam_collectibles.fragment.ProductDetailFragment;
import com.dordato.grand_slam_collectibles.fragment.ResultFragment;
import com.dordato.grand_slam_collectibles.fragment.SearchFragment;
import com.dordato.grand_slam_collectibles.fragment.WishListFragment;
import com.dordato.grand_slam_collectibles.model.MenuItem;
import com.dordato.grand_slam_collectibles.model.MenuSubItem;
import com.dordato.grand_slam_collectibles.model.Pages;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.model.Search;
import com.dordato.grand_slam_collectibles.model.SearchResponse;
import com.dordato.grand_slam_collectibles.model.ShopDetailsResponse;
import com.dordato.grand_slam_collectibles.model.TopSliderBanner;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;
import com.dordato.grand_slam_collectibles.widget.AVLoadingIndicatorView;
import com.dordato.grand_slam_collectibles.widget.WheelView;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.model.Product;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends ParentActivity implements View.OnClickListener {
    public static final String TAG = "MainActivity";
    /**
     * Set in onCreate; the static resetAppGlobal uses it to rebuild AppGlobal's search list from
     * the JSON cached in preferences.
     */
    public static SearchListManager searchListManager;

    /**
     * Counts every onResume of any instance; nothing in this class resets it.
     */
    public static int resumeCount = 0;

    public static boolean moIsDefault = true;

    /**
     * Set in onCreate before resetAppGlobal runs, because that static method parses the cached
     * shop details through it.
     */
    public static ShopDetailManager shopDetailManager;
    /**
     * Bottom-bar buttons are static so the static setWishListIcon can redraw the wish list icon;
     * all are looked up in initializeContent.
     */
    public static ImageButton moIbHome;
    public static ImageButton moIbSearch;
    public static ImageButton moIbWishList;
    public static ImageButton moIbCart;
    public static ImageButton moIbAccount;
    public static ImageButton moIbBadge;
    /**
     * Badge attached to moIbBadge in initilizeElements.
     */
    public static BadgeView badge;
    /**
     * Screen size in pixels, taken from the default display metrics in initilizeElements.
     */
    public static int width, height;

    /**
     * Assigned by getCommon and CommonAsync from SliderBannerManager whenever a network is
     * available.
     */
    public static TopSliderBanner moTopSliderBanner;
    public static ProductListResponse moTopSellResponse;
    public static ProductListResponse moRecentViewResponse;
    public static ProductListResponse moRecommendResponse;


    private DrawerMenuAdapter moMenuAdapter;
    private DrawerPageMenuAdapter moDrawerPageMenuAdapter;
    private ExpandableListView moElvCategory;
    private ListView moLvPagesNavigation;

    /**
     * Static so resetAppGlobal's siblings and other classes can reach the drawers; set in
     * setNavigationDrawer, which must run before setPageNavigationDrawer uses it.
     */
    public static DrawerLayout moDrawerLayout;

    /**
     * Maps each top-level menu item to its sub-items; filled together with loHeaderList by
     * prepareMenuList.
     */
    private HashMap<MenuItem, List<MenuSubItem>> loChildList;
    private List<MenuItem> loHeaderList;
    /**
     * One dialog shared by getCommon, CommonAsync and DismissDialogMain; each new show overwrites
     * the reference, so a dismiss reaches only the dialog created last.
     */
    private static ProgressDialog loDialog;

    /**
     * Static because resetAppGlobal, setWishListIcon and the drawer listener use it; it is null
     * until onCreate assigns it.
     */
    private static SharedPreferenceManager moSharedPreferenceManager;

    /**
     * Null when the preferences hold no parsable shop details; the menu, page and currency code
     * all check for that.
     */
    ShopDetailsResponse moShopDetailResponse;
    /**
     * Position of the highlighted bar button, from 1 (home) to 5 (account); onClick compares
     * against it to skip reopening the screen already shown.
     */
    private int miSelectedPosition = 1;
    /**
     * Toggled by the settings header; true means the settings block was last made visible with a
     * down arrow.
     */
    private boolean mbIsCollapseSetting = false;

    private Switch moSwitchNotification;
    TextView moTvOldNotification;
    TextView moTvOrder;
    public TextView moTvLogin;

    /**
     * Set by the first back press on an empty back stack and cleared 2 seconds later, so a second
     * press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce;

    FragmentManager mofm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById in initializeContent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT > 9) {
            // permitAll turns off StrictMode detection on the UI thread, so disk or network work
            // done there, such as the manager calls in getCommon, is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        moSharedPreferenceManager = new SharedPreferenceManager(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // setStatusBarColor has an effect only when the window draws the system bar
            // backgrounds, hence this flag first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The stored theme color goes through Color.parseColor, which throws
            // IllegalArgumentException if the text is not a color such as "#3F51B5".
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }

        shopDetailManager = new ShopDetailManager(getApplicationContext());
        // Rebuilds the shop details from the JSON cached in preferences; the result may be null
        // and is read by the drawer and settings setup in initializeContent.
        moShopDetailResponse = shopDetailManager.parseGetShopDetails(moSharedPreferenceManager.getShopDetail());

        searchListManager = new SearchListManager(getApplicationContext());

        // Needs moSharedPreferenceManager, shopDetailManager and moShopDetailResponse from the
        // lines above, because the drawers and settings read them.
        initializeContent();

        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;

        mofm = getSupportFragmentManager();
        // Keeps the bar highlight right after back presses and pushes: the fragment now on top of
        // the container picks the position, e.g. popping back onto a CartFragment selects 4.
        mofm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fr = mofm.findFragmentById(R.id.frame_container);

                // An empty container is skipped; a fragment type not listed here keeps the
                // previous position but the icons are still redrawn.
                if (fr != null) {
                    if ((fr instanceof NewHomeFragment) || (fr instanceof HomeLayoutSixFragment)) {
                        miSelectedPosition = 1;
                    } else if (fr instanceof SearchFragment) {
                        miSelectedPosition = 2;
                    } else if (fr instanceof WishListFragment) {
                        miSelectedPosition = 3;
                    } else if (fr instanceof CartFragment) {
                        miSelectedPosition = 4;
                    } else if (fr instanceof ContactFragment) {
                        miSelectedPosition = 5;
                    }
                    updateSelectedView(miSelectedPosition);
                }
            }
        });

        // Runs after initializeContent, so the search-list check in initilizeElements sees
        // AppGlobal before this call restores it from preferences.
        resetAppGlobal();
    }

    private void initializeContent() {
        // Order matters: setNavigationDrawer assigns moDrawerLayout, which setPageNavigationDrawer
        // then uses.
        setNavigationDrawer();//for left drawer navigation
        setPageNavigationDrawer();// for right drawer navigation

        // The buttons must be found before initilizeElements, whose replaceFragment calls
        // updateSelectedView on them.
        moIbHome = (ImageButton) findViewById(R.id.ibHome);
        moIbSearch = (ImageButton) findViewById(R.id.ibSearch);
        moIbWishList = (ImageButton) findViewById(R.id.ibWishList);
        moIbCart = (ImageButton) findViewById(R.id.ibCart);
        moIbAccount = (ImageButton) findViewById(R.id.ibAccount);
        moIbBadge = (ImageButton) findViewById(R.id.ibBadge);
        // Also registers the settings listeners; moSwitchNotification set here is later read by
        // moDrawerListener when a drawer closes.
        setSettingView();

        moIbHome.setOnClickListener(this);
        moIbSearch.setOnClickListener(this);
        moIbWishList.setOnClickListener(this);
        moIbCart.setOnClickListener(this);
        moIbAccount.setOnClickListener(this);

        // Fetches currency rates through CurrencyManager on a background thread; its result is not
        // awaited.
        new CurrencyManagerAsync().execute();// to manage currency of product

        initilizeElements();
    }

    /**
     * Method to initialize navigation drawer
     ***/
    private void setNavigationDrawer() {
        moDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        moElvCategory = (ExpandableListView) findViewById(R.id.navigationmenu);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }


        // Must run before the adapter is built, because it fills loHeaderList and loChildList.
        prepareMenuList();
        moMenuAdapter = new DrawerMenuAdapter(this, loHeaderList, loChildList, moElvCategory);
        moElvCategory.setAdapter(moMenuAdapter);
        // Keeps at most one category group open: expanding group 4 while group 2 is open collapses
        // 2 and remembers 4; previousGroup starts at -1 so the first expand has no real group to
        // collapse.
        moElvCategory.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    moElvCategory.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });
        // Starts with the left drawer shut.
        moDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Method to initialize nevigation drawer
     ***/
    private void setPageNavigationDrawer() {
        moLvPagesNavigation = (ListView) findViewById(R.id.lvPagesNavigation);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_right);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(android.view.MenuItem menuItem) {
                    menuItem.setChecked(true);
                    moDrawerLayout.closeDrawers();
                    return true;
                }
            });
        }

        // Falls back to an empty list when no shop details are cached, which takes the locked
        // branch below.
        ArrayList<Pages> loPageList = new ArrayList<>();
        if (moShopDetailResponse != null)
            loPageList = moShopDetailResponse.getPageList();

        // With no pages the right drawer is locked closed, so a swipe from the end edge cannot
        // open an empty list.
        if (loPageList.size() > 0) {
            moDrawerPageMenuAdapter = new DrawerPageMenuAdapter(this, loPageList);
            moLvPagesNavigation.setAdapter(moDrawerPageMenuAdapter);
            moDrawerLayout.closeDrawer(Gravity.END);
        } else {
            moDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, navigationView);
        }
    }

    /**
     * Loads the banner, search list and currency rates while a blocking progress dialog is shown,
     * and ends the activity through an alert if there is no network or the search request fails.
     */
    public void getCommon()
    {
        try {
            // The progress dialog is built inside try so a failure while styling it does not stop
            // the loading below.
            loDialog = new ProgressDialog(MainActivity.this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            // The custom progress layout replaces the dialog's content only after show().
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(MainActivity.this, loDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (new WifiDetector(getApplicationContext()).isNetworkAvailable()) {
            // This call runs on the thread that called getCommon.
            moTopSliderBanner = new SliderBannerManager(MainActivity.this).getTopSliderBanner();
            if (moSharedPreferenceManager.isEnableTopSellPro()) {
            }

            if (moSharedPreferenceManager.isEnableRecomPros()) {
            }

            if (moSharedPreferenceManager.isEnableRecentPros()) {
            }

            // The search list is requested only when AppGlobal holds a list that is empty; a null
            // list or one with items skips the request and closes the dialog at once.
            if (AppGlobal.getSearchList() != null && AppGlobal.getSearchList().size() < 1) {
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                Call<ResponseBody> call = apiService.getSearchList("search_json", WebService.SHOP);

                // enqueue runs the request off the UI thread and delivers onResponse or onFailure
                // later, so the dialog stays up until one of them dismisses it.
                call.enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // For a non-2xx reply Retrofit gives a null body; the exception that
                            // follows lands in the catch, which still dismisses the dialog.
                            String json = response.body().string();
                            SearchResponse loSearchResponse = new SearchListManager(MainActivity.this).parseGetSearchList(json);

                            Common.dismissProgressDialog(loDialog);
                            // Unlike getSearchList, this stores the parsed list even when it is
                            // empty; the raw JSON is cached so resetAppGlobal can rebuild the list
                            // without a request.
                            AppGlobal.setSearchList(loSearchResponse.getSearchList());
                            moSharedPreferenceManager.setSearchList(json);

                        } catch (Exception e) {
                            Common.dismissProgressDialog(loDialog);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Common.dismissProgressDialog(loDialog);

                        // No dialog is shown once the activity is finishing, since it could not
                        // attach to a closing window.
                        if (!isFinishing()) {
                            new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.CONNECTION_ERROR_MSG)).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Tapping OK ends this activity.
                                    finish();
                                    dialog.cancel();
                                }
                            }).show();
                        }
                    }

                });
            } else {
                Common.dismissProgressDialog(loDialog);
            }
            // Runs whether or not the search request above was sent, and before that request
            // completes.
            new CurrencyManager(MainActivity.this).getCurrencyRates();
        } else {
            // Without a network the dialog is closed first and the same exit alert as onFailure is
            // shown.
            Common.dismissProgressDialog(loDialog);
            if (!isFinishing()) {
                new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.CONNECTION_ERROR_MSG)).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.cancel();
                    }
                }).show();
            }
        }
    }

    /**
     * Starts the search-list load for the active mode, records the screen size, shows the cart
     * badge, opens the home fragment and then any screen named by a pending notification.
     */
    private void initilizeElements() {
        // Home is the screen opened below, so the bar starts on position 1.
        miSelectedPosition = 1;
        //Get search list
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            // Buy SDK mode loads every product only when AppGlobal's product list exists but is
            // empty.
            if (AppGlobal.getSearchListBuy() != null && AppGlobal.getSearchListBuy().size() < 1) {
                List<Product> allProducts = new ArrayList<Product>();
                // getAllProducts starts at page 1 with an empty list to collect into; on success
                // the list is kept in AppGlobal and cached as Gson JSON for resetAppGlobal; a
                // failure leaves both unchanged.
                MyApplication.getInstance().getAllProducts(1, allProducts, new com.shopify.buy.dataprovider.Callback<List<Product>>() {
                    @Override
                    public void success(List<Product> response) {
                        AppGlobal.setSearchListBuy((ArrayList<Product>) response);
                        Gson gson = new Gson();
                        String json = gson.toJson(response);
                        moSharedPreferenceManager.setSearchListBuy(json);
                    }

                    @Override
                    public void failure(BuyClientError error) {
                    }
                });
            }
        } else {
            // Backend mode goes through getSearchList, which keeps the result only when it has
            // entries.
            if (AppGlobal.getSearchList() != null && AppGlobal.getSearchList().size() < 1) {
                getSearchList();
            }
        }
        //Get Window width and height
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        badge = new BadgeView(this, moIbBadge);
        // Shows the number of stored cart entries on the cart button, e.g. three entries give the
        // text "3"; no badge is set when nothing is stored.
        if (moSharedPreferenceManager.getAddToCart() != null)
            Common.showBadgeView(moIbCart, String.valueOf(moSharedPreferenceManager.getAddToCart().size()));

        //Open Home Fragment
        SharedPreferenceManager loSharedPreferenceManagerTemp = new SharedPreferenceManager(MainActivity.this);
        // A template of exactly "home_temp_6" selects HomeLayoutSixFragment; any other value, or
        // none, selects NewHomeFragment.
        String lsHomeTemplate = loSharedPreferenceManagerTemp.getHomeTemplate();
        if (!TextUtils.isEmpty(lsHomeTemplate)) {
            if (lsHomeTemplate.equals("home_temp_6")) {
                replaceFragment(new HomeLayoutSixFragment(), null);
            } else {
                replaceFragment(new NewHomeFragment(), null);
            }
        } else {
            replaceFragment(new NewHomeFragment(), null);
        }


        //for open notification
        if (!WebService.NOTIFICATION_TYPE_ID.equals("") && WebService.NOTIFICATION_NAME.equals("product")) {
            Fragment fragment = null;
            final Bundle bundle = new Bundle();

            bundle.putString("product_id", WebService.NOTIFICATION_TYPE_ID);

            // Uses isEnableMobileSdk, a different preference from the isUseMobileSdk read above;
            // the Buy SDK detail screen is used only when it is on and the detail template is
            // "pro_detail_temp_5".
            if (moSharedPreferenceManager.isEnableMobileSdk()) {
                if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5")) {
                    fragment = new ProductDetailBuySdkFragment();
                } else {

                    fragment = new ProductDetailFragment();
                }
            } else {

                fragment = new ProductDetailFragment();
            }

            fragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(R.id.frame_container, fragment, "productDetail");
            fragmentTransaction.addToBackStack(null);
            // commitAllowingStateLoss lets the commit go through even after the activity state is
            // saved, at the cost of it not being restored with that state; it is queued after the
            // home replace, so it lands on top.
            fragmentTransaction.commitAllowingStateLoss();
            WebService.TEMP_GLOBAL_COUNT = 0;
        } else if (!WebService.NOTIFICATION_TYPE_ID.equals("") && WebService.NOTIFICATION_NAME.equals("collection")) {
            ResultFragment resultFragment;
            final Bundle bundle = new Bundle();
            bundle.putString("linkType","collection");
            bundle.putString("screenType","menu");
            bundle.putString("link", WebService.NOTIFICATION_TYPE_ID);
            bundle.putString("title", WebService.NOTIFICATION_COLLECTION_NAME);

            resultFragment = new ResultFragment();

            resultFragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(R.id.frame_container, resultFragment, "collection");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
            WebService.TEMP_GLOBAL_COUNT = 0;
        }
        else if (WebService.NOTIFICATION_NAME.equals("cart")) {

            CartFragment cartFragment;
            cartFragment = new CartFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(R.id.frame_container, cartFragment, "cart");
            fragmentTransaction.addToBackStack("MainActivity");
            fragmentTransaction.commitAllowingStateLoss();
        }

        // The notification fields are cleared so a later creation of this activity does not open
        // the same screen again.
        WebService.NOTIFICATION_TYPE_ID = "";
        WebService.NOTIFICATION_NAME = "";
    }

    /**
     * Lets other classes close the shared progress dialog created by getCommon or CommonAsync.
     */
    public static void DismissDialogMain() {
        Common.dismissProgressDialog(loDialog);
    }

    /**
     * Fetches the backend search list without a dialog when a network is available; errors and
     * failures are ignored, and a reply with no entries leaves AppGlobal and the cache unchanged.
     */
    public void getSearchList()
    {
        if (new WifiDetector(getApplicationContext()).isNetworkAvailable()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.getSearchList("search_json", WebService.SHOP);

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {

                        String json = response.body().string();
                        SearchResponse loSearchResponse = new SearchListManager(MainActivity.this).parseGetSearchList(json);
                        if (loSearchResponse.getSearchList() != null && loSearchResponse.getSearchList().size() > 0) {
                            AppGlobal.setSearchList(loSearchResponse.getSearchList());
                            moSharedPreferenceManager.setSearchList(json);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }



    /**
     * Opens the screen for a bar button by adding a new fragment over the current ones, tagged by
     * button and on a back stack entry named "HomeFragment".
     */
    @Override
    public void onClick(View foView) {
        String fragmentTag = null;
        Fragment fragment = null;
        int liPosition = 0;
        switch (foView.getId()) {
            case R.id.ibHome:
                liPosition = 1;
                fragmentTag = "home";
                SharedPreferenceManager loSharedPreferenceManagerTemp = new SharedPreferenceManager(MainActivity.this);
                String lsHomeTemplate = loSharedPreferenceManagerTemp.getHomeTemplate();
                if (!TextUtils.isEmpty(lsHomeTemplate)) {
                    if (lsHomeTemplate.equals("home_temp_6")) {
                        fragment = new HomeLayoutSixFragment();

                    } else {
                        fragment = new NewHomeFragment();
                    }
                } else {
                    fragment = new NewHomeFragment();
                }
                break;

            case R.id.ibSearch:
                liPosition = 2;
                fragmentTag = "search";
                fragment = new SearchFragment();
                break;

            case R.id.ibWishList:
                liPosition = 3;
                fragmentTag = "wishlist";
                fragment = new WishListFragment();
                break;
            case R.id.ibCart:
                liPosition = 4;
                fragmentTag = "cart";
                fragment = new CartFragment();
                break;
            case R.id.ibAccount:
                fragment = new ContactFragment();
                fragmentTag = "ACCOUNT";
                liPosition = 5;
                break;

        }

        // Tapping the button already selected does nothing, so e.g. a second tap on Search does
        // not stack another SearchFragment; a tap on Cart from Search sets position 4 and adds a
        // CartFragment.
        if (miSelectedPosition != liPosition) {
            miSelectedPosition = liPosition;
            // An unmatched view id leaves fragment null and position 0, so no transaction runs.
            if (fragment != null) {
                updateSelectedView(miSelectedPosition);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // add rather than replace keeps the earlier fragments in the container beneath the
                // new one.
                fragmentTransaction.add(R.id.frame_container, fragment, fragmentTag);
                fragmentTransaction.addToBackStack("HomeFragment");
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Sets all five bar icons to their grey forms and then the one at fiPosition to black;
     * positions outside 1 to 5 leave all grey.
     */
    private void updateSelectedView(int fiPosition) {
        moIbHome.setImageResource(R.mipmap.ic_home_grey);
        moIbSearch.setImageResource(R.mipmap.ic_search_grey);
        // The wish list icon is filled when at least one product is saved and outlined otherwise,
        // with a gray tint in both cases.
        if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_wishlist_grey);
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            moIbWishList.setImageDrawable(drawable);
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_wishlist_border_grey);
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            moIbWishList.setImageDrawable(drawable);
        }
        moIbCart.setImageResource(R.mipmap.ic_shopping_cart_grey);
        moIbAccount.setImageResource(R.mipmap.ic_account_circle_grey);

        if (fiPosition == 1) {
            Common.setImageDrawable(moIbHome, R.mipmap.ic_home_black);
        } else if (fiPosition == 2) {
            Common.setImageDrawable(moIbSearch, R.mipmap.ic_search_black);
        } else if (fiPosition == 3) {
            // With no stored wish list (null) neither branch matches and the wish list button
            // stays grey even at position 3.
            if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                Common.setImageDrawable(moIbWishList, R.mipmap.ic_wishlist_black);
            } else if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() < 1) {
                Common.setImageDrawable(moIbWishList, R.mipmap.ic_wishlist_border_black);
            }
        } else if (fiPosition == 4) {
            Common.setImageDrawable(moIbCart, R.mipmap.ic_shopping_cart_black);
        } else if (fiPosition == 5) {
            Common.setImageDrawable(moIbAccount, R.mipmap.ic_more_horiz_black_24dp);
        }
    }

    /**
     * Marks the tapped item checked and closes the drawers, and registers moDrawerListener, which
     * acts when a drawer closes.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(android.view.MenuItem menuItem) {
                menuItem.setChecked(true);
                moDrawerLayout.closeDrawers();
                return true;
            }
        });
        // The listener reads moSwitchNotification, which setSettingView assigns later in
        // initializeContent; it fires only on a drawer close, after that.
        moDrawerLayout.addDrawerListener(moDrawerListener);
    }

    /**
     * Method to create side menu item list
     */
    private void prepareMenuList() {
        // Both collections are rebuilt from scratch; without shop details they stay empty and the
        // category list shows nothing.
        loHeaderList = new ArrayList<>();
        loChildList = new HashMap<>();

        if (moShopDetailResponse != null) {
            ArrayList<MenuItem> loMenuItemList = moShopDetailResponse.getMenuItemList();
            for (int liCount = 0; liCount < loMenuItemList.size(); liCount++) {
                loHeaderList.add(loMenuItemList.get(liCount));
                // Each header is mapped to its own sub-items; since the map is keyed by MenuItem,
                // two headers that are equal share one entry while both stay in loHeaderList.
                loChildList.put(loHeaderList.get(liCount), loHeaderList.get(liCount).getMenuSubItemList());
            }
        }
    }

    /**
     * Static so other screens can refresh the wish list icon after a change; it needs the statics
     * set in onCreate and draws only the untinted grey forms.
     */
    public static void setWishListIcon() {
        if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
            moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
        } else {
            moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        // Reports the screen view under the name "Home Page" on each resume.
        MyApplication.getInstance().trackScreenView("Home Page");
    }

    /**
     * Puts the fragment over the current ones; fsTag names the back stack entry, not the fragment.
     */
    public void addFragment(Fragment foFragment, String fsTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.frame_container, foFragment);
        fragmentTransaction.addToBackStack(fsTag);
        fragmentTransaction.commit();
    }

    /**
     * Redraws the bar from miSelectedPosition, then swaps the container's contents without a back
     * stack entry, so back does not return to the replaced fragment.
     */
    public void replaceFragment(Fragment foFragment, String fsTag) {
        updateSelectedView(miSelectedPosition);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_container, foFragment).commit();
    }

    private void setSettingView() {
        // Wires the settings panel: login and order entries, the collapsible settings block, the
        // notification switch, and the currency and language pickers.
        moTvLogin = (TextView) findViewById(R.id.tvLogin);
        moTvOrder = (TextView) findViewById(R.id.tvOrder);
        moTvOldNotification = (TextView) findViewById(R.id.tvOldNotification);
        // Login is shown only in Buy SDK mode. Orders show in both modes: the shop backend's are
        // looked up by e-mail and one-time code (onOrdersClick).
        if (!moSharedPreferenceManager.isUseMobileSdk()) {
            moTvLogin.setVisibility(View.GONE);
            moTvOrder.setVisibility(View.VISIBLE);

        } else {
            moTvLogin.setVisibility(View.VISIBLE);
            moTvOrder.setVisibility(View.VISIBLE);
        }


        // The label reflects whether a Buy SDK customer is held; onActivityResult and the logout
        // callback keep it current afterwards.
        if (MyApplication.getCustomer() == null) {
            moTvLogin.setText(getResources().getString(R.string.login));
        } else {
            moTvLogin.setText(getResources().getString(R.string.logout));
        }

        final TextView loTvSetting = (TextView) findViewById(R.id.tvSettings);
        final TextView loTvCurrencyValue = (TextView) findViewById(R.id.tvCurrencyValue);
        final TextView loTvLanguageValue = (TextView) findViewById(R.id.tvLanguageValue);
        final LinearLayout loLlSetting = (LinearLayout) findViewById(R.id.llSetting);
        // Shows the stored shop currency; the language label keeps its layout text when no
        // language is stored.
        loTvCurrencyValue.setText(moSharedPreferenceManager.getShopCurrency());

        if (!TextUtils.isEmpty(moSharedPreferenceManager.getDLanguage())) {
            loTvLanguageValue.setText(moSharedPreferenceManager.getDLanguage());
        }

        Common.setTextColor(moTvOrder);
        Common.setTextColor(moTvLogin);
        Common.setTextColor(moTvOldNotification);
        Common.setTextColor(loTvSetting);
        Common.setTextColor(loTvCurrencyValue);
        Common.setTextColor(loTvLanguageValue);

        // The arrow follows the flag at start: false, the initial value, draws the down arrow.
        if (mbIsCollapseSetting) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.right_arrow_theme);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                drawable.setColorFilter(Color.parseColor(moSharedPreferenceManager.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
            }

            loTvSetting.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.down_arrow_theme);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                drawable.setColorFilter(Color.parseColor(moSharedPreferenceManager.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
            }

            loTvSetting.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        // Each tap flips the flag: false to true shows the block with a down arrow, true to false
        // hides it with a right arrow.
        loTvSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mbIsCollapseSetting) {
                    mbIsCollapseSetting = false;
                    Drawable drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.right_arrow_theme);
                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                        drawable.setColorFilter(Color.parseColor(moSharedPreferenceManager.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
                    }

                    loTvSetting.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    loLlSetting.setVisibility(View.GONE);
                } else {
                    mbIsCollapseSetting = true;
                    Drawable drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.down_arrow_theme);
                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                        drawable.setColorFilter(Color.parseColor(moSharedPreferenceManager.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
                    }

                    loTvSetting.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    loLlSetting.setVisibility(View.VISIBLE);
                }
            }
        });

        moSwitchNotification = (Switch) findViewById(R.id.switchNotify);
        // Only the stored flag changes here; the device is re-registered when a drawer closes, by
        // moDrawerListener.
        moSwitchNotification.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {
                    moSharedPreferenceManager.setEnableNotify(true);
                } else {
                    moSharedPreferenceManager.setEnableNotify(false);
                }
            }
        });

        // Switch coloring is wrapped so a failure there does not stop the rest of the settings
        // setup.
        try {
            Common.setSwitchColors(getApplicationContext(), moSwitchNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The picker is offered only when the shop has a currency and more than one currency key;
        // otherwise the whole currency row is hidden.
        if (moShopDetailResponse != null && moShopDetailResponse.getCurrency() != null && !TextUtils.isEmpty(moShopDetailResponse.getCurrency()) && Common.getCurrencyKey(moShopDetailResponse).length > 1) {
            loTvCurrencyValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View outerView = LayoutInflater.from(MainActivity.this).inflate(R.layout.wheel_view, null);
                    final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                    // Offset 2 sets how many rows the wheel shows beside the selected one.
                    wv.setOffset(2);
                    wv.setItems(Arrays.asList(Common.getCurrencyKey(moShopDetailResponse)));
                    String lsSelectedCurrency = loTvCurrencyValue.getText().toString();

                    // Preselects the wheel row whose key equals the label's text; with no match
                    // the wheel keeps its default row.
                    for (int liCount = 0; liCount < Common.getCurrencyKey(moShopDetailResponse).length; liCount++) {
                        if (TextUtils.equals(Common.getCurrencyKey(moShopDetailResponse)[liCount], lsSelectedCurrency)) {
                            wv.setSeletion(liCount);
                            break;
                        }
                    }

                    wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                        }
                    });

                    SharedPreferenceManager loSharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());
                    String lsColor = loSharedPreferenceManager.getThemeColor();
                    // Without a stored theme color the app's primary color is used; toHexString of
                    // the ARGB int gives 8 digits, e.g. 0xFF3F51B5 becomes "#ff3f51b5", which
                    // parseColor reads as alpha plus RGB.
                    if (TextUtils.isEmpty(lsColor)) {
                        lsColor = "#" + Integer.toHexString(ActivityCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getResources().getString(R.string.change_currency));
                    builder.setView(outerView);
                    builder.setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Apply stores the chosen currency and its symbol before the home
                            // fragment is rebuilt, so the new home reads them when it shows
                            // prices.
                            String lsNewCurrency = wv.getSeletedItem();
                            moSharedPreferenceManager.setNewCurrency(lsNewCurrency);
                            String lsCurrencySymbol = Common.getCurrencySymbol(MainActivity.this, lsNewCurrency, moShopDetailResponse);
                            moSharedPreferenceManager.setCurrSymbol(lsCurrencySymbol);

                            SharedPreferenceManager loSharedPreferenceManagerTemp = new SharedPreferenceManager(MainActivity.this);
                            String lsHomeTemplate = loSharedPreferenceManagerTemp.getHomeTemplate();
                            if (!TextUtils.isEmpty(lsHomeTemplate)) {
                                if (lsHomeTemplate.equals("home_temp_6")) {
                                    replaceFragment(new HomeLayoutSixFragment(), null);

                                } else {
                                    replaceFragment(new NewHomeFragment(), null);
                                }
                            } else {
                                replaceFragment(new NewHomeFragment(), null);
                            }

                            loTvCurrencyValue.setText(lsNewCurrency);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    // The positive button exists only after show(), which is why it is colored
                    // here.
                    Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    pbutton.setTextColor(Color.parseColor(lsColor));
                }
            });
        } else {
            RelativeLayout loRlCurrency = (RelativeLayout) findViewById(R.id.rlCurrency);
            loRlCurrency.setVisibility(View.GONE);
        }

        if (loTvLanguageValue != null) {
            loTvLanguageValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View outerView = LayoutInflater.from(MainActivity.this).inflate(R.layout.wheel_view, null);
                    final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                    wv.setOffset(2);
                    // The choices come from the language string array; the row matching the
                    // current label is preselected as for currency.
                    wv.setItems(Arrays.asList(getResources().getStringArray(R.array.language)));
                    String lsSelectedLanguage = loTvLanguageValue.getText().toString();

                    for (int liCount = 0; liCount < getResources().getStringArray(R.array.language).length; liCount++) {
                        if (TextUtils.equals(getResources().getStringArray(R.array.language)[liCount], lsSelectedLanguage)) {
                            wv.setSeletion(liCount);
                            break;
                        }
                    }

                    wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                        }
                    });

                    SharedPreferenceManager loSharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());
                    String lsColor = loSharedPreferenceManager.getThemeColor();
                    if (TextUtils.isEmpty(lsColor)) {
                        lsColor = "#" + Integer.toHexString(ActivityCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getResources().getString(R.string.change_language));
                    builder.setView(outerView);
                    builder.setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String lsNewLanguage = wv.getSeletedItem();
                            moSharedPreferenceManager.setDLanguage(lsNewLanguage);
                            // Both the language name and its code are stored; changeLanguage is
                            // passed the code as read back from preferences.
                            String lsNewLanguageCode = Common.getLanguageCode(getApplicationContext(), lsNewLanguage);
                            moSharedPreferenceManager.setDLanguageCode(lsNewLanguageCode);

                            Common.changeLanguage(getApplicationContext(), moSharedPreferenceManager.getDLanguageCode());
                            new SharedPreferenceManager(MainActivity.this);

                            // restart the app so the new language takes effect
                            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // setFlags replaces the flags from addFlags on the line above, so the
                            // intent carries NEW_TASK and CLEAR_TASK, which start a fresh task in
                            // place of the current one.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                            loTvLanguageValue.setText(lsNewLanguage);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    pbutton.setTextColor(Color.parseColor(lsColor));
                }
            });
        }

        moTvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's current text decides the action: "login" opens the login screen for
                // request 1001, anything else logs out.
                if (moTvLogin.getText().toString().equalsIgnoreCase(getResources().getString(R.string.login))) {
                    Intent intent = new Intent(MainActivity.this, CustomerLoginActivity.class);
                    intent.putExtra("is_checkout_login", false);
                    startActivityForResult(intent, 1001);
                } else {
                    // The stored customer is cleared before the Buy client logout runs; the label
                    // switches back to login only when that call succeeds.
                    MyApplication.setCustomer(null);
                    MyApplication.getBuyClient().logoutCustomer(new com.shopify.buy.dataprovider.Callback<Void>() {
                        @Override
                        public void success(Void foVoid) {
                            moTvLogin.setText(getResources().getString(R.string.login));
                        }

                        @Override
                        public void failure(BuyClientError fleError) {

                        }
                    });
                }
            }
        });


        moTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrdersClick();
            }
        });

        // Old notifications are added over the current screen with a back stack entry, so back
        // returns to it.
        moTvOldNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OldNotificationFragment moOldNotificationFragment;
                moOldNotificationFragment = new OldNotificationFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.add(R.id.frame_container, moOldNotificationFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    /**
     * Method to set push notification on or off
     **/
    DrawerLayout.DrawerListener moDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        // On each drawer close the device is registered again, with the stored token and empty
        // extra fields, only when the stored notify state differs from the switch.
        @Override
        public void onDrawerClosed(View drawerView) {
            if (moSharedPreferenceManager.isNotify() != moSwitchNotification.isChecked()) {
                new NotificationManager(MainActivity.this).registerDeviceTaken(moSharedPreferenceManager.getGcmToken(), "", "", "", "");
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    /**
     * Handles the first, non-repeated back key press itself and returns true so the framework does
     * not also handle it; other keys go to the default handling.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            // With back stack entries the top one is popped and the five bar listeners are
            // replaced by the handlers below.
            if (mofm.getBackStackEntryCount() > 0) {
                mofm.popBackStack();

                // These handlers replace this activity's onClick for the bar and have no
                // same-position check, so each tap adds a new fragment even if that screen is
                // already shown; each back press installs them again.
                moIbHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            miSelectedPosition = 1;
                            Common.setImageDrawable(moIbHome, R.mipmap.ic_home_black);
                            moIbSearch.setImageResource(R.mipmap.ic_search_grey);
                            moIbCart.setImageResource(R.mipmap.ic_shopping_cart_grey);
                            moIbAccount.setImageResource(R.mipmap.ic_account_circle_grey);
                            if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                                moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                            } else {
                                moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                            }
                            SharedPreferenceManager loSharedPreferenceManagerTemp = new SharedPreferenceManager(MainActivity.this);
                            String lsHomeTemplate = loSharedPreferenceManagerTemp.getHomeTemplate();

                            Fragment loFragment;
                            if (!TextUtils.isEmpty(lsHomeTemplate)) {
                                if (lsHomeTemplate.equals("home_temp_6")) {
                                    loFragment = new HomeLayoutSixFragment();

                                } else {
                                    loFragment = new NewHomeFragment();
                                }
                            } else {
                                loFragment = new NewHomeFragment();
                            }
                            updateSelectedView(miSelectedPosition);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.frame_container, loFragment, "home");
                            fragmentTransaction.addToBackStack("HomeFragment");
                            fragmentTransaction.commit();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });

                moIbSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            miSelectedPosition = 2;
                            Common.setImageDrawable(moIbSearch, R.mipmap.ic_search_black);
                            moIbHome.setImageResource(R.mipmap.ic_home_grey);
                            moIbCart.setImageResource(R.mipmap.ic_shopping_cart_grey);
                            moIbAccount.setImageResource(R.mipmap.ic_account_circle_grey);
                            // This wish list icon is set again just below, by whether any products
                            // are saved.
                            moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);

                            if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                                moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                            } else {
                                moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                            }
                            updateSelectedView(miSelectedPosition);
                            Fragment loFragment = new SearchFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.frame_container, loFragment, "search");
                            fragmentTransaction.addToBackStack("HomeFragment");
                            fragmentTransaction.commit();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });

                moIbWishList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            miSelectedPosition = 3;
                            if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                                Common.setImageDrawable(moIbWishList, R.mipmap.ic_wishlist_black);
                            } else {
                                Common.setImageDrawable(moIbWishList, R.mipmap.ic_wishlist_border_black);
                            }

                            moIbHome.setImageResource(R.mipmap.ic_home_grey);
                            moIbCart.setImageResource(R.mipmap.ic_shopping_cart_grey);
                            moIbAccount.setImageResource(R.mipmap.ic_account_circle_grey);
                            moIbSearch.setImageResource(R.mipmap.ic_search_grey);

                            updateSelectedView(miSelectedPosition);
                            Fragment loFragment = new WishListFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.frame_container, loFragment, "wishlist");
                            fragmentTransaction.addToBackStack("HomeFragment");
                            fragmentTransaction.commit();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });

                moIbCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            miSelectedPosition = 4;
                            Common.setImageDrawable(moIbCart, R.mipmap.ic_shopping_cart_black);

                            moIbHome.setImageResource(R.mipmap.ic_home_grey);
                            moIbAccount.setImageResource(R.mipmap.ic_account_circle_grey);
                            if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                                moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                            } else {
                                moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                            }
                            moIbSearch.setImageResource(R.mipmap.ic_search_grey);
                            updateSelectedView(miSelectedPosition);
                            Fragment loFragment = new CartFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.frame_container, loFragment, "cart");
                            fragmentTransaction.addToBackStack("HomeFragment");
                            fragmentTransaction.commit();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });

                moIbAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miSelectedPosition = 5;
                        Common.setImageDrawable(moIbAccount, R.mipmap.ic_more_horiz_black_24dp);

                        moIbHome.setImageResource(R.mipmap.ic_home_grey);
                        moIbCart.setImageResource(R.mipmap.ic_shopping_cart_grey);
                        if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                            moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                        } else {
                            moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                        }
                        moIbSearch.setImageResource(R.mipmap.ic_search_grey);
                        try {
                            updateSelectedView(miSelectedPosition);
                            Fragment loFragment = new ContactFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.frame_container, loFragment, "ACCOUNT");
                            fragmentTransaction.addToBackStack("HomeFragment");
                            fragmentTransaction.commit();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // On an empty back stack the first press shows a toast; a second press within 2
                // seconds exits, e.g. presses at 0 s and 1.5 s exit, while a press at 2.5 s only
                // shows the toast again.
                if (doubleBackToExitPressedOnce) {
                    /* when press back button second time exit app */
                    super.onBackPressed();
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.please_click_BACK_again_to_exit), Toast.LENGTH_SHORT).show();

                // Clears the flag 2 seconds after the first press, ending the exit window.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        // Both branches call the default back handling; the "true" branch also clears the
        // WebService flag.
        if (WebService.BACK_CALLING_MAIN.equals("true")) {
            super.onBackPressed();

            WebService.BACK_CALLING_MAIN = "";

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is used by the login entry and by onOrdersClick; on success the label is
        // redrawn from the customer now held.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (MyApplication.getCustomer() == null) {
                    moTvLogin.setText(getResources().getString(R.string.login));
                } else {
                    moTvLogin.setText(getResources().getString(R.string.logout));
                }
            }
        }
    }

    /**
     * Opens the order list for the active mode, sending the user through a login screen first when
     * no customer is known.
     */
    private void onOrdersClick() {
        // The shop backend's orders: straight to the stored customer's, else the e-mail lookup.
        if (!moSharedPreferenceManager.isUseMobileSdk()) {
            // Backend mode uses the logged-in user id from preferences; empty means no user, so
            // the login screen opens instead.
            String lsCustomerId = moSharedPreferenceManager.getLoggedUser();
            if (TextUtils.isEmpty(lsCustomerId)) {
                startActivity(new Intent(MainActivity.this, CustomerLogin.class));
            } else {
                Intent intent = new Intent(MainActivity.this, MyCustomerOrderPlacedListView.class);
                intent.putExtra("cust_id", lsCustomerId);
                startActivity(intent);
            }
            return;
        }
        // Buy SDK mode: a logged-out user gets the order list wrapped in a PendingIntent and
        // handed to the login screen as "pending_activity_intent".
        Intent customerOrderListActivityIntent = new Intent(MainActivity.this, CustomerOrderListActivity.class);

        if(MyApplication.getCustomer() == null) {
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent matching this request code and
            // intent before creating a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, customerOrderListActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            Intent intent = new Intent(MainActivity.this, CustomerLoginActivity.class);
            intent.putExtra("is_checkout_login", false);
            intent.putExtra("pending_activity_intent", pendingIntent);
            startActivityForResult(intent, 1001);
        } else {
            startActivity(customerOrderListActivityIntent);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop so ActiveActivitiesTracker counts started
        // activities.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }

    /**
     * Restores AppGlobal from preferences when it has lost its data; it relies on
     * moSharedPreferenceManager, shopDetailManager and searchListManager, which onCreate sets
     * before calling it.
     */
    public static void resetAppGlobal() {
        if (moSharedPreferenceManager != null) {
            if (AppGlobal.getShopDetailsResponse() == null && moSharedPreferenceManager.getShopDetail() != null) {
                ShopDetailsResponse loShopDetailResponse = shopDetailManager.parseGetShopDetails(moSharedPreferenceManager.getShopDetail());
                AppGlobal.setShopDetailsResponse(loShopDetailResponse);

                WebService.SHOP = loShopDetailResponse.getMyShopifyDomain();
                WebService.CART = "https://" + WebService.SHOP + "/cart/";

            }

            if (moSharedPreferenceManager.isUseMobileSdk()) {

                // The Buy client is created only when MyApplication holds none.
                if (MyApplication.getBuyClient() == null) {
                    MyApplication.getInstance().initializeBuyClient();
                }
                Gson gson = new Gson();

                // A null or empty product list is rebuilt from the cached Gson JSON; TypeToken
                // carries the generic type ArrayList<Product> so Gson builds Product items.
                if (AppGlobal.getSearchListBuy() == null || AppGlobal.getSearchListBuy().size() < 1) {
                    if (moSharedPreferenceManager.getSearchListBuy() != null) {
                        Type type = new TypeToken<ArrayList<Product>>() {}.getType();
                        ArrayList<Product> products = gson.fromJson(moSharedPreferenceManager.getSearchListBuy(), type);

                        AppGlobal.setSearchListBuy(products);
                    }
                }

            } else {
                // Backend mode restores the search list the same way, when AppGlobal's list is
                // null or empty and a cached JSON copy exists.
                if (AppGlobal.getSearchList() == null || AppGlobal.getSearchList().size() < 1) {
                    if (moSharedPreferenceManager.getSearchList() != null) {
                        SearchResponse loSearchResponse = searchListManager.parseGetSearchList(moSharedPreferenceManager.getSearchList());
                        AppGlobal.setSearchList(loSearchResponse.getSearchList());
                    }
                }
            }
        }
    }

    /**
     * Loads the search list synchronously through SearchListManager on a background thread and
     * stores it in AppGlobal, whatever it holds.
     */
    private class SearchListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<Search> loSearchList = new SearchListManager(MainActivity.this).getSearchList().getSearchList();
            AppGlobal.setSearchList(loSearchList);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String foResponse) {
            super.onPostExecute(foResponse);
        }
    }

    /**
     * Runs CurrencyManager.getCurrencyRates on a background thread; started from
     * initializeContent.
     */
    private class CurrencyManagerAsync extends AsyncTask<String, Void, String> {
        private AVLoadingIndicatorView loLoadingView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            CurrencyManager loCurrencyManager = new CurrencyManager(getApplicationContext());
            loCurrencyManager.getCurrencyRates();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String foResponse) {
            super.onPostExecute(foResponse);
        }
    }

    /**
     * Class for loading the top slider banner, search list and currency rates in the background.
     */
    private class CommonAsync extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loDialog = new ProgressDialog(MainActivity.this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);

            Common.setProgressBackgroundColor(MainActivity.this, loDialog);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Checks the network with ConnectionDetector, where getCommon uses WifiDetector; false
            // skips all loading and leads to the exit alert.
            if (new ConnectionDetector(MainActivity.this).isNetworkAvailable()) {
                moTopSliderBanner = new SliderBannerManager(MainActivity.this).getTopSliderBanner();
                if (moSharedPreferenceManager.isEnableTopSellPro()) {
                }

                if (moSharedPreferenceManager.isEnableRecomPros()) {
                }

                if (moSharedPreferenceManager.isEnableRecentPros()) {
                }

                // As in getCommon, the search list is fetched only when AppGlobal holds an empty
                // list.
                if (AppGlobal.getSearchList() != null && AppGlobal.getSearchList().size() < 1) {
                    ArrayList<Search> loSearchList = new SearchListManager(MainActivity.this).getSearchList().getSearchList();
                    AppGlobal.setSearchList(loSearchList);
                }
                new CurrencyManager(MainActivity.this).getCurrencyRates();
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean foResponse) {
            super.onPostExecute(foResponse);
            super.onPostExecute(foResponse);
            // The dialog is closed in both cases; only a missing network also shows the alert
            // whose OK ends the activity, and only if it is not already finishing.
            if (foResponse) {

                Common.dismissProgressDialog(loDialog);
            } else {
                Common.dismissProgressDialog(loDialog);
                if (!isFinishing()) {
                    new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.CONNECTION_ERROR_MSG)).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        }
    }
}
