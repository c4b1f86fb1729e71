/*
 * Fetches the shop's configuration from the server and turns its JSON into a ShopDetailsResponse
 * holding contact details, feature flags, menus, pages, filters, appearance and banners. Callers
 * either run getShopDetails() on a worker thread, which executes the Retrofit call, parses the
 * body through parseGetShopDetails and caches the raw text, or pass a Callback to the overload
 * that enqueues the same request and leaves parsing to that callback. parseGetShopDetails writes
 * the raw text to SharedPreferenceManager before parsing, then reports the outcome through a
 * numeric response code on the result. Menus are built recursively by getInfiniteMenuList, and
 * ShopDetailAsync offers an AsyncTask path that fetches, parses and caches over HttpConnection.
 */
package com.dordato.grand_slam_collectibles.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.Appearance;
import com.dordato.grand_slam_collectibles.model.Filter;
import com.dordato.grand_slam_collectibles.model.FilterOption;
import com.dordato.grand_slam_collectibles.model.HomeCustBanner;
import com.dordato.grand_slam_collectibles.model.MenuItem;
import com.dordato.grand_slam_collectibles.model.MenuSubItem;
import com.dordato.grand_slam_collectibles.model.Pages;
import com.dordato.grand_slam_collectibles.model.ShopDetailsResponse;
import com.dordato.grand_slam_collectibles.model.SocialButton;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
* It is used to retrieve the shop detail from the server and then parse the data and store it in the sharedpreferences
*/
public class ShopDetailManager {

    /**
     * Context used for the network checks, for the SharedPreferenceManager built in the
     * constructor and for loading the drawable in parseGetShopDetails.
     */
    private Context moContext;
    /**
     * Tag passed to Log.logException when parsing or the currency lookup fails.
     */
    public static final String TAG = "ShopDetailManager";
    /**
     * A successful synchronous fetch writes to it twice with the same raw JSON: setShopDetail
     * inside parseGetShopDetails, then setShopDetailCacheJson afterwards.
     */
    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Holds the result of the most recent synchronous getShopDetails call; each call replaces it
     * before returning it.
     */
    ShopDetailsResponse foShopDetailResponse;

    /**
     * The preference manager is created once here and reused by every fetch and parse made through
     * this instance.
     */
    public ShopDetailManager(Context foContext) {
        this.moContext = foContext;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
    }

    /**
     * Get details of the shop through network; the request runs synchronously, so call it off the main thread.
     */
    public ShopDetailsResponse getShopDetails() {

        // A fresh object is made first so the offline branch has something to stamp with code 0.
        foShopDetailResponse = new ShopDetailsResponse();
        // The synchronous path is gated by ConnectionDetector, while the callback overload checks
        // WifiDetector instead.
        if (new ConnectionDetector(moContext).isNetworkAvailable()) {

            HashMap<String, String> loRequestParams = new HashMap<>();
            loRequestParams.put("type", "shop");
            loRequestParams.put("shop", WebService.SHOP);

            // A new service proxy is created on every call from the client that ApiClient
            // provides.
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.getShopDetails("shop", WebService.SHOP);
            try {
                // execute() blocks the calling thread until the server answers; on Android a
                // blocking network call on the main thread throws, and that exception would land
                // in the catch below.
                Response<ResponseBody> response = call.execute();
                // Retrofit gives a null body for a non-success response, so such a reply throws
                // here and ends in the catch; string() reads the whole body in one go.
                String json = response.body().string();
                // The parsed result replaces the field and is returned to the caller below.
                foShopDetailResponse = parseGetShopDetails(json);
                // Runs after parseGetShopDetails returns, whatever response code it set, so text
                // that failed to parse with code 2, 3 or 4 is cached as well.
                moSharedPreferenceManager.setShopDetailCacheJson(json);
            } catch (Exception e) {
                // Network failures are printed and the response code stays unset.
                e.printStackTrace();
            }
        } else
            foShopDetailResponse.setResponseCode(0);

        // The request has completed by now, so the caller gets the parsed result.
        return foShopDetailResponse;
    }

    /**
     * Get details of the shop through network and deliver the result to the given callback.
     */
    public void getShopDetails(Callback<ResponseBody> loca) {
        // When WifiDetector reports no network nothing is enqueued and the callback is never
        // invoked, so callers must not wait on it in that case.
        if (new WifiDetector(moContext).isNetworkAvailable()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.getShopDetails("shop", WebService.SHOP);
            // enqueue sends the request off the calling thread and hands the raw body to the
            // callback; turning it into a ShopDetailsResponse, for example with
            // parseGetShopDetails, is the callback's job.
            call.enqueue(loca);
        }
    }

    /*
    * It is used to parse the response from server and save it in sharedpreferences
    * and then convert the json string into java object for showing UI
    */
    public ShopDetailsResponse parseGetShopDetails(String fsResponse) {
        // The raw text is stored before any check, so an empty or malformed response still
        // overwrites the saved shop detail.
        moSharedPreferenceManager.setShopDetail(fsResponse);
        ShopDetailsResponse loShopDetailResponse = new ShopDetailsResponse();
        try {
            // Response codes: 4 for null or empty text, 3 for a JSON object with no keys, 2 when
            // any exception escapes to the outer catch, and 1 only when every step below has
            // finished.
            if (!TextUtils.isEmpty(fsResponse)) {
                // The JSONObject constructor throws on text that is not a JSON object, which gives
                // code 2.
                JSONObject loJsonResponse = new JSONObject(fsResponse);
                if (loJsonResponse.length() > 0) {

                    // Scalar fields are read through the Common helpers, so how a missing key is
                    // treated depends on those helpers.
                    loShopDetailResponse.setName(Common.setStringValue(loJsonResponse, "name"));
                    loShopDetailResponse.setEmail(Common.setStringValue(loJsonResponse, "email"));
                    loShopDetailResponse.setProvince(Common.setStringValue(loJsonResponse, "province"));
                    loShopDetailResponse.setCountry(Common.setStringValue(loJsonResponse, "country"));
                    loShopDetailResponse.setAddress1(Common.setStringValue(loJsonResponse, "address1"));
                    loShopDetailResponse.setZip(Common.setStringValue(loJsonResponse, "zip"));
                    loShopDetailResponse.setCity(Common.setStringValue(loJsonResponse, "city"));
                    loShopDetailResponse.setPhone(Common.setStringValue(loJsonResponse, "phone"));
                    loShopDetailResponse.setCustomerEmail(Common.setStringValue(loJsonResponse, "customer_email"));
                    loShopDetailResponse.setShopCurrency(Common.setStringValue(loJsonResponse, "shop_currency"));
                    try {
                        String lsCurrSymbol = Common.setStringValue(loJsonResponse, "curr_symbol");
                        // When Common.isAlpha accepts the symbol, one trailing space is appended
                        // before storing it; otherwise it is stored exactly as read.
                        if (Common.isAlpha(lsCurrSymbol)) {
                            lsCurrSymbol = lsCurrSymbol + " ";
                            loShopDetailResponse.setCurrSymbol(lsCurrSymbol);
                        } else {
                            loShopDetailResponse.setCurrSymbol(lsCurrSymbol);
                        }

                    } catch (Exception e) {
                        // If either lookup or the isAlpha check throws, the raw value is read
                        // again and stored without any change.
                        loShopDetailResponse.setCurrSymbol(Common.setStringValue(loJsonResponse, "curr_symbol"));
                    }

                    loShopDetailResponse.setShopOwner(Common.setStringValue(loJsonResponse, "shop_owner"));
                    loShopDetailResponse.setMyShopifyDomain(Common.setStringValue(loJsonResponse, "myshopify_domain"));
                    loShopDetailResponse.setDomain(Common.setStringValue(loJsonResponse, "domain"));
                    loShopDetailResponse.setIsEnableTopBanner(Common.setBooleanValue(loJsonResponse, "enable_top_banner"));
                    loShopDetailResponse.setEnableSBanner(Common.setBooleanValue(loJsonResponse, "enable_sbanner"));
                    loShopDetailResponse.setEnableTopSellPro(Common.setBooleanValue(loJsonResponse, "enable_topsell_pro"));
                    loShopDetailResponse.setEnableRecomProducts(Common.setBooleanValue(loJsonResponse, "enable_recom_pros"));
                    loShopDetailResponse.setEnableRecentProducts(Common.setBooleanValue(loJsonResponse, "enable_recent_pros"));
                    loShopDetailResponse.setEnableLogo(Common.setBooleanValue(loJsonResponse, "enable_logo"));
                    loShopDetailResponse.setEnableTopRecomProducts(Common.setBooleanValue(loJsonResponse, "enable_toprecom_pros"));
                    loShopDetailResponse.setEnableAppIcon(Common.setBooleanValue(loJsonResponse, "enable_app_icon"));

                    // The logo URL is only read when enable_logo is true; otherwise it is set to
                    // null even if the JSON carries one.
                    if (loShopDetailResponse.isEnableLogo())
                        loShopDetailResponse.setAppLogo(Common.setStringValue(loJsonResponse, "app_logo"));
                    else
                        loShopDetailResponse.setAppLogo(null);

                    // Same rule for the icon, and this null later feeds the drawable lookup near
                    // the end of parsing.
                    if (loShopDetailResponse.isEnableAppIcon())
                        loShopDetailResponse.setAppIcon(Common.setStringValue(loJsonResponse, "app_icon"));
                    else
                        loShopDetailResponse.setAppIcon(null);

                    loShopDetailResponse.setProAvailStock(Common.setStringValue(loJsonResponse, "display_pro_avail_stock"));
                    loShopDetailResponse.setProAvailVendor(Common.setStringValue(loJsonResponse, "display_pro_vendor_name"));
                    loShopDetailResponse.setGoogleAnalytics(Common.setStringValue(loJsonResponse, "google_analytics_android"));

                    // getJSONArray throws when the key is absent or not an array, so menu, pages,
                    // filter_json and appearance are required: losing any of them ends parsing
                    // with code 2 and leaves every later field unset.
                    ArrayList<com.dordato.grand_slam_collectibles.model.MenuItem> lstMenuList = new ArrayList<>();
                    JSONArray loJaMenuItem = loJsonResponse.getJSONArray("menu");
                    for (int liCount = 0; liCount < loJaMenuItem.length(); liCount++) {
                        JSONObject loJsonMenuItem = loJaMenuItem.getJSONObject(liCount);
                        // Each top-level entry is parsed recursively, so the list holds complete
                        // menu trees rather than only first-level names.
                        lstMenuList.add(getInfiniteMenuList(loJsonMenuItem));
                    }
                    loShopDetailResponse.setMenuItemList(lstMenuList);

                    ArrayList<Pages> loPageList = new ArrayList<>();
                    JSONArray loJaPages = loJsonResponse.getJSONArray("pages");
                    for (int liCount = 0; liCount < loJaPages.length(); liCount++) {
                        JSONObject loJsonPages = loJaPages.getJSONObject(liCount);
                        Pages loPage = new Pages();
                        loPage.setName(Common.setStringValue(loJsonPages, "name"));
                        loPage.setPage(Common.setStringValue(loJsonPages, "page"));
                        loPageList.add(loPage);
                    }
                    loShopDetailResponse.setPageList(loPageList);

                    ArrayList<Filter> loFilterOptionList = new ArrayList<>();
                    JSONArray loJaFilter = loJsonResponse.getJSONArray("filter_json");
                    for (int liCount = 0; liCount < loJaFilter.length(); liCount++) {
                        JSONObject loJsonFilter = loJaFilter.getJSONObject(liCount);
                        Filter loFilter = new Filter();
                        loFilter.setType(Common.setStringValue(loJsonFilter, "type"));
                        // Options are plain strings: {"type":"Size","options":["S","M"]} becomes
                        // one Filter of type Size with two FilterOption entries named S and M.
                        JSONArray loJaOptions = loJsonFilter.getJSONArray("options");
                        ArrayList<FilterOption> laFilterOption = new ArrayList<>();
                        for (int liCountOptions = 0; liCountOptions < loJaOptions.length(); liCountOptions++) {
                            FilterOption loFilterOption = new FilterOption();
                            loFilterOption.setName(loJaOptions.getString(liCountOptions));
                            // Every option starts unselected; no selection state is taken from the
                            // server.
                            loFilterOption.setSelected(false);
                            laFilterOption.add(loFilterOption);
                        }
                        loFilter.setFilterOptions(laFilterOption);
                        loFilterOptionList.add(loFilter);
                    }
                    loShopDetailResponse.setFilterOptionList(loFilterOptionList);
                    // appearance must be a JSON object, while its banner list below is optional.
                    JSONObject loJsonAppearance = loJsonResponse.getJSONObject("appearance");
                    Appearance loAppearance = new Appearance();
                    loAppearance.setThemeColor(Common.setStringValue(loJsonAppearance, "theme_color"));
                    loAppearance.setBackgroundImage(Common.setStringValue(loJsonAppearance, "theme_bg_image"));
                    loAppearance.setFontType(Common.setStringValue(loJsonAppearance, "font_type"));
                    loAppearance.setHomeTemplate(Common.setStringValue(loJsonAppearance, "home_template"));
                    loAppearance.setProductTemplate(Common.setStringValue(loJsonAppearance, "product_template"));
                    loAppearance.setProDetailTemplate(Common.setStringValue(loJsonAppearance, "pro_detail_template"));

                    // This inner try makes home_cust_banner optional: a JSONException skips the
                    // banner list but the appearance is still attached below, and because the list
                    // is only set after the loop, one bad entry also drops the banners already
                    // read.
                    try {
                        ArrayList<HomeCustBanner> loHomeCustBannerList = new ArrayList<>();
                        JSONArray loJaHomeCustBanner = loJsonAppearance.getJSONArray("home_cust_banner");
                        for (int liCount = 0; liCount < loJaHomeCustBanner.length(); liCount++) {
                            JSONObject loJsonHomeCustBanner = loJaHomeCustBanner.getJSONObject(liCount);
                            HomeCustBanner loHomeCustBanner = new HomeCustBanner();
                            loHomeCustBanner.setSrc(Common.setStringValue(loJsonHomeCustBanner, "src"));
                            loHomeCustBanner.setHeading(Common.setStringValue(loJsonHomeCustBanner, "heading"));
                            loHomeCustBanner.setLink(Common.setStringValue(loJsonHomeCustBanner, "link"));
                            loHomeCustBanner.setLink_type(Common.setStringValue(loJsonHomeCustBanner, "link_type"));
                            loHomeCustBanner.setLink_name(Common.setStringValue(loJsonHomeCustBanner, "link_name"));
                            loHomeCustBanner.setBg_color(Common.setStringValue(loJsonHomeCustBanner, "bg_color"));

                            // Width, height and slider template are set only when their keys
                            // exist, so absent keys keep the model's defaults.
                            if (loJsonHomeCustBanner.has("img_width"))
                                loHomeCustBanner.setImg_width(Common.setIntValue(loJsonHomeCustBanner, "img_width"));

                            if (loJsonHomeCustBanner.has("img_height"))
                                loHomeCustBanner.setImg_height(Common.setIntValue(loJsonHomeCustBanner, "img_height"));

                            if (loJsonHomeCustBanner.has("slider_temp"))
                                loHomeCustBanner.setSlider_temp(Common.setStringValue(loJsonHomeCustBanner, "slider_temp"));

                            // Slider entries are read one level deep: each child gets the same
                            // core fields and optional size, but no slider_temp or nested
                            // slider_list.
                            if (loJsonHomeCustBanner.has("slider_list")) {
                                ArrayList<HomeCustBanner> loHomeCustBannerSubList = new ArrayList<>();
                                JSONArray loJaHomeCustBannerSub = loJsonHomeCustBanner.getJSONArray("slider_list");
                                for (int liCountSub = 0; liCountSub < loJaHomeCustBannerSub.length(); liCountSub++) {
                                    JSONObject loJsonHomeCustBannerSub = loJaHomeCustBannerSub.getJSONObject(liCountSub);
                                    HomeCustBanner loHomeCustBannerSub = new HomeCustBanner();
                                    loHomeCustBannerSub.setSrc(Common.setStringValue(loJsonHomeCustBannerSub, "src"));
                                    loHomeCustBannerSub.setHeading(Common.setStringValue(loJsonHomeCustBannerSub, "heading"));
                                    loHomeCustBannerSub.setLink(Common.setStringValue(loJsonHomeCustBannerSub, "link"));
                                    loHomeCustBannerSub.setLink_type(Common.setStringValue(loJsonHomeCustBannerSub, "link_type"));
                                    loHomeCustBannerSub.setLink_name(Common.setStringValue(loJsonHomeCustBannerSub, "link_name"));
                                    loHomeCustBannerSub.setBg_color(Common.setStringValue(loJsonHomeCustBannerSub, "bg_color"));

                                    if (loJsonHomeCustBannerSub.has("img_width"))
                                        loHomeCustBannerSub.setImg_width(Common.setIntValue(loJsonHomeCustBannerSub, "img_width"));

                                    if (loJsonHomeCustBannerSub.has("img_height"))
                                        loHomeCustBannerSub.setImg_height(Common.setIntValue(loJsonHomeCustBannerSub, "img_height"));

                                    loHomeCustBannerSubList.add(loHomeCustBannerSub);
                                }

                                loHomeCustBanner.setSlider_list(loHomeCustBannerSubList);
                            }

                            loHomeCustBannerList.add(loHomeCustBanner);
                        }
                        loAppearance.setHomeCustBanner(loHomeCustBannerList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyApplication.getInstance().trackException(e);
                    }
                    // The appearance is attached only after the banner block, so a banner failure
                    // never removes theme, font or template values.
                    loShopDetailResponse.setAppearance(loAppearance);

                    // Currency is optional and kept as the object's JSON text, so {"code":"USD"}
                    // is stored as that string; a missing or non-object value is logged and
                    // tracked and leaves the currency unset.
                    try {
                        JSONObject loJsonCurrency = loJsonResponse.getJSONObject("currency");
                        loShopDetailResponse.setCurrency(loJsonCurrency.toString());
                    } catch (JSONException e) {
                        Log.logException(TAG, e);
                        MyApplication.getInstance().trackException(e);
                    }

                    loShopDetailResponse.setCheckPinCode(Common.setBooleanValue(loJsonResponse, "check_pincode"));
                    loShopDetailResponse.setEnableSocialButton(Common.setBooleanValue(loJsonResponse, "enable_social_buttons"));
                    // social_buttons is only read when enable_social_buttons is true, and then it
                    // is required: its absence throws to the outer catch with code 2, while a
                    // false flag leaves the list unset.
                    if (loShopDetailResponse.isEnableSocialButton()) {
                        ArrayList<SocialButton> loSocialButtonList = new ArrayList<>();
                        JSONArray loJaSocialButton = loJsonResponse.getJSONArray("social_buttons");
                        for (int liCount = 0; liCount < loJaSocialButton.length(); liCount++) {
                            JSONObject loJsonSocialButton = loJaSocialButton.getJSONObject(liCount);
                            SocialButton loSocialButton = new SocialButton();
                            loSocialButton.setType(Common.setStringValue(loJsonSocialButton, "type"));
                            loSocialButton.setUrl(Common.setStringValue(loJsonSocialButton, "url"));
                            loSocialButtonList.add(loSocialButton);
                        }
                        loShopDetailResponse.setSocialButtonList(loSocialButtonList);
                    }

                    loShopDetailResponse.setEnableCoupleCode(Common.setBooleanValue(loJsonResponse, "enable_coupon_code"));
                    loShopDetailResponse.setCouponCode(Common.setStringValue(loJsonResponse, "coupon_code"));

                    loShopDetailResponse.setEnableMobileSdk(Common.setBooleanValue(loJsonResponse, "enable_mobile_sdk"));
                    loShopDetailResponse.setSdkApiKey(Common.setStringValue(loJsonResponse, "sdk_api_key"));
                    loShopDetailResponse.setSdkAppId(Common.setIntValue(loJsonResponse, "sdk_app_id"));
                    loShopDetailResponse.setdLanguage(Common.setStringValue(loJsonResponse, "d_language"));

                    // The drawable is built from the app icon URL, which is null when
                    // enable_app_icon is false; only IOException is handled here, so any other
                    // exception reaches the outer catch and turns the result into code 2.
                    try {
                        Drawable lodDrawablePlaceholder = Common.drawableFromUrl(moContext, loShopDetailResponse.getAppIcon());
                        loShopDetailResponse.setAppLogoDrawable(lodDrawablePlaceholder);
                    } catch (IOException e) {
                        e.printStackTrace();
                        MyApplication.getInstance().trackException(e);
                    }

                    // Code 1 is set last, so a throw at any earlier step leaves code 2 instead.
                    loShopDetailResponse.setResponseCode(1);
                } else
                    loShopDetailResponse.setResponseCode(3);
            } else
                loShopDetailResponse.setResponseCode(4);

        } catch (Exception e) {
            // Fields assigned before the failure stay on the returned object even though the code
            // reports failure, so callers should check the code before trusting them.
            loShopDetailResponse.setResponseCode(2);
            Log.logException(TAG, e);
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
        return loShopDetailResponse;
    }

    /**
     * recursive method for display multiple submenu for example menusubitem can have 2...n sub menu item like technology > laptops > hp.
     *
     * @param loSubObj Json object containing name, link etc with menu. It is input for this recursive method and output is MenuItem
     * @return Menu item with all its sublevels loaded in a single object in the memory.
     */
    private MenuItem getInfiniteMenuList(JSONObject loSubObj) {
        // Builds one menu tree. Trace for technology > laptops > hp: the top object yields
        // MenuItem technology whose sub list holds MenuSubItem laptops, and because laptops has
        // its own menu_items it also gets a nested MenuItem laptops whose sub list holds
        // MenuSubItem hp with no nested item.
        MenuItem loMenuItem = new MenuItem();
        try {
            loMenuItem.setName(Common.setStringValue(loSubObj, "name"));
            // handle, level and id are optional and set only when present, while name is always
            // passed to the helper.
            if (loSubObj.has("handle"))
                loMenuItem.setHandle(Common.setStringValue(loSubObj, "handle"));
            if (loSubObj.has("level"))
                loMenuItem.setLevel(Common.setIntValue(loSubObj, "level"));
            if (loSubObj.has("id"))
                loMenuItem.setId(Common.setStringValue(loSubObj, "id"));
            ArrayList<MenuSubItem> loMenuSubItemList = new ArrayList<>();

            // Without menu_items the item gets an empty list rather than null, as long as no
            // earlier step throws.
            if (loSubObj.has("menu_items")) {
                JSONArray loJaMenuSubItem = loSubObj.getJSONArray("menu_items");
                for (int liCnt = 0; liCnt < loJaMenuSubItem.length(); liCnt++) {
                    JSONObject loJsonMenuSubItem = loJaMenuSubItem.getJSONObject(liCnt);
                    MenuSubItem loMenuSubItem = new MenuSubItem();
                    loMenuSubItem.setName(Common.setStringValue(loJsonMenuSubItem, "name"));
                    loMenuSubItem.setLinkType(Common.setStringValue(loJsonMenuSubItem, "link_type"));
                    loMenuSubItem.setId(Common.setStringValue(loJsonMenuSubItem, "id"));

                    if (loJsonMenuSubItem.has("level"))
                        loMenuSubItem.setLevel(Common.setIntValue(loJsonMenuSubItem, "level"));

                    // A sub item with its own menu_items is passed back into this method, so its
                    // name, level and id are read again into the nested MenuItem it carries.
                    if (loJsonMenuSubItem.has("menu_items")) {
                        loMenuSubItem.setMenuItem(getInfiniteMenuList(loJsonMenuSubItem));
                    }

                    loMenuSubItemList.add(loMenuSubItem);
                }
            }
            loMenuItem.setMenuSubItemList(loMenuSubItemList);
        } catch (Exception e) {
            // Errors are only printed: the item comes back with whatever was set, and without any
            // sub item list if the failure came before it was assigned.
            e.printStackTrace();
        }
        return loMenuItem;
    }

    /*
    * It is used to fetch the shop detail json from the server in the background, parse it and cache it in sharedpreferences
    */
    private class ShopDetailAsync extends AsyncTask<String, Void, ShopDetailsResponse> {
        ProgressDialog loDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ShopDetailsResponse doInBackground(String... params) {
            // Priority 9 on the Linux nice scale ranks this worker below the default of 0, so it
            // competes less with the UI thread.
            android.os.Process.setThreadPriority(9);
            ShopDetailsResponse loShopDetailResponse;
            loShopDetailResponse = new ShopDetailsResponse();
            // Offline, this returns null, unlike the synchronous method which returns an object
            // with code 0, so anything receiving the result must handle null.
            if (new ConnectionDetector(moContext).isNetworkAvailable()) {
                HashMap<String, String> loRequestParams = new HashMap<>();
                loRequestParams.put("type", "shop");
                loRequestParams.put("shop", WebService.SHOP);
                // Parsing also stores this text through setShopDetail, as in the synchronous path.
                loShopDetailResponse = parseGetShopDetails(HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1));
                // The cached JSON comes from a second makeHttpRequest call, so it is the text of
                // that later response rather than the one parsed above.
                moSharedPreferenceManager.setShopDetailCacheJson(HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1));
            } else {
                loShopDetailResponse = null;
            }

            return loShopDetailResponse;
        }

        @Override
        protected void onPostExecute(ShopDetailsResponse foResponse) {
            // The result is only passed to super; nothing else receives it in this method.
            super.onPostExecute(foResponse);

        }
    }

}
