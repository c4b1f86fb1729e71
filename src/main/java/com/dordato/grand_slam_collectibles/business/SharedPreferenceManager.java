/*
 * Persists the app's settings, store profile, customer details, display flags, cached JSON
 * responses and three product-id lists in the application's default SharedPreferences. Most values
 * sit under one key each, written by a setter that commits synchronously and read by a getter that
 * falls back to a default, mostly null or false. The wishlist, recently viewed and cart lists are
 * saved as a count key plus numbered item keys. Each change to a list reads the whole list, edits
 * it in memory and writes it back. Cart items carry their quantity as text in the form
 * id~quantity. Instances built from the same application open the same default preferences file,
 * so a value written through one instance can be read through another.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Handle general application related preferences
 *
 */
public class SharedPreferenceManager {

    /**
     * The string values, not the constant names, are the keys in the preferences file. Changing a
     * value makes data saved under the old key unreachable, while renaming a constant changes
     * nothing on disk.
     */
    public static final String DISPLAY_PRO_AVAIL_STOCK = "display_pro_avail_stock";
    public static final String DISPLAY_PRO_AVAIL_VENDOR = "display_pro_vendor_name";
    public static final String OPEN_APP_FIRST_TIME = "open_app_first_time";
    public static final String GOOGLE_ANALYTICS_ANDROID = "google_analytics_android";
    public static final String RECOMMEDJSONCACHE = "recommedjsoncache";
    public static final String TOPSLIDERJSONCACHE = "topsliderjsoncache";
    public static final String TOPSELLJSONCACHE = "topselljsoncache";
    public static final String SHOPDETAILJSONCACHE = "shopdetailjsoncache";
    /**
     * The three ARRAY_ constants are prefixes, not complete keys. A list is saved as prefix +
     * "_size" holding the count and prefix + "_0", prefix + "_1" and so on holding the items. For
     * a two-item wishlist the keys are array_wishlist_size, array_wishlist_0 and array_wishlist_1.
     */
    public static final String ARRAY_WISHLIST = "array_wishlist";
    public static final String ARRAY_RECENT_VIEW = "array_recent_view";
    public static final String ARRAY_CART_LIST = "array_cart_list";
    public static final String ENABLE_TOP_BANNER = "enable_top_banner";
    public static final String ENABLE_SBANNER = "enable_sbanner";
    public static final String ENABLE_TOPSELL_PRO = "enable_topsell_pro";
    public static final String ENABLE_RECOM_PROS = "enable_recom_pros";
    public static final String ENABLE_LOGO = "enable_logo";
    public static final String ENABLE_RECENT_PROS = "enable_recent_pros";
    public static final String ENABLE_TOPRECOM_PROS = "enable_toprecom_pros";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String LOGGED_CUSTOMER_ID = "cust_id";
    public static final String CUSTOMER_EMAIL = "customer_email";
    public static final String GUEST_EMAIL = "guest_email";
    /**
     * CURRENCY and NEW_CURRENCY are separate keys, each with its own setter, getter and clear
     * method, so clearing one leaves the other in place.
     */
    public static final String CURRENCY = "shop_currency";
    public static final String NEW_CURRENCY = "new_currency";
    public static final String CURR_SYMBOL = "curr_symbol";
    public static final String ADDRESS1 = "address1";
    public static final String COUNTRY = "country";
    public static final String CITY = "city";
    public static final String PHONE = "phone";
    public static final String ZIP = "zip";
    public static final String STORE_NAME = "store_name";
    public static final String STORE_EMAIL = "store_email";
    public static final String PROVINCE = "province";
    public static final String DOMAIN = "domain";
    public static final String SHOP_OWNER = "shop_owner";
    public static final String MYSHOPIFY_DOMAIN = "myshopify_domain";

    public static final String THEME_COLOR = "themeColor";
    public static final String THEME_BACKGROUND = "themeBackground";
    public static final String FONT_TYPE = "fontType";
    public static final String HOME_TEMPLATE = "homeTemplate";
    public static final String PRODUCT_TEMPLATE = "productTemplate";
    public static final String PRO_DETAIL_TEMPLATE = "proDetailTemplate";

    public static final String APP_ICON = "app_icon";
    public static final String APP_LOGO = "app_logo";

    // shop url for display website
    public static final String SHOP_URL = "shopUrl";

    public static final String FLAG_NOTIFY = "isEnableNotification";
    public static final String FLAG_MOBILE_SDK = "isEnableMobileSdk";
    public static final String SHOPIFY_API_KEY = "shopifyApiKey";
    public static final String SHOPIFY_APP_ID = "shopifyAppId";
    public static final String D_LANGUAGE_CODE = "dLanguageCode";
    public static final String D_LANGUAGE = "dLanguage";

    public static final String FLAG_USE_MOBILE_SDK = "isUseMobileSdk";

    /**
     * RATES holds one JSON string stored whole; this class only saves and returns it and never
     * parses it.
     */
    public static final String RATES = "rates";
    public static final String GCM_TOKEN = "gcm_token";


    public static final String CHECK_PINCODE = "check_pincode";


    public static final String NOTIFY_SWITCH = "notifySwitch";

    /**
     * The last visited shop is kept under its own key, apart from SHOP_DETAIL, so setting one does
     * not overwrite the other.
     */
    public static final String LAST_VISITED_SHOP = "last_visited_shop";
    /**
     * Private, unlike most keys here, so it is reached only through setShopDetail and
     * getShopDetail.
     */
    private static final String SHOP_DETAIL = "shop_detail";
    /**
     * Stays null when the constructor catches a NullPointerException. The accessors that test it
     * then return their defaults or do nothing, so any new accessor needs the same test.
     */
    SharedPreferences moSharedPreferences;

    /**
     * Instantiates a new local preference manager.
     *
     * @param foContext the context
     */
    public SharedPreferenceManager(Context foContext) {

        // If foContext is null, the NullPointerException is caught and printed, and the instance
        // is left with no storage instead of failing to construct.
        try {
            moSharedPreferences = PreferenceManager.getDefaultSharedPreferences(foContext.getApplicationContext());
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes every key in the default preferences file, including the cart, wishlist, recent
     * views and cached JSON. It uses commit, so the wipe is on disk before the call returns.
     */
    public void clear() {
        moSharedPreferences.edit().clear().commit();
    }

    /**
     * Delegates to removeAllFromCart, which only resets the cart count; every other key is kept.
     */
    public void clearCart() {
        removeAllFromCart();
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, unlike the
     * commit used by the setters. A read right after this call already sees the removal.
     */
    public void clearCurrency() {
        moSharedPreferences.edit().remove(CURRENCY).apply();
    }

    public void clearNewCurrency() {
        moSharedPreferences.edit().remove(NEW_CURRENCY).apply();
    }

    /**
     * The setters in this class follow one pattern: open an editor, put one value, then commit
     * synchronously. When the preferences could not be opened, the call does nothing and the value
     * is lost.
     */
    public void setLastVisitedShop(String fsShopDetail) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(LAST_VISITED_SHOP, fsShopDetail);
            loEditor.commit();
        }

    }

    /**
     * The getters pass null as the default, so null means either never set or no preferences;
     * callers cannot tell those two cases apart.
     */
    public String getLastVisitedShop() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(LAST_VISITED_SHOP, null) : null;
    }

    /**
     * The shop detail is kept as one opaque string; this class neither parses nor checks it.
     */
    public void setShopDetail(String fsShopDetail) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(SHOP_DETAIL, fsShopDetail);
            loEditor.commit();
        }

    }

    public String getShopDetail() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(SHOP_DETAIL, null) : null;
    }

    public void setStoreName(String fsStoreName) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(STORE_NAME, fsStoreName);
            loEditor.commit();
        }
    }

    public String getStoreName() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(STORE_NAME, null) : null;
    }

    public void setStoreEmail(String fsStoreEmail) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(STORE_EMAIL, fsStoreEmail);
            loEditor.commit();
        }
    }

    public String getStoreEmail() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(STORE_EMAIL, null) : null;
    }

    /**
     * DOMAIN and MYSHOPIFY_DOMAIN are different keys set by different methods, so storing one
     * leaves the other unchanged.
     */
    public void setDomain(String fsDomain) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(DOMAIN, fsDomain);
            loEditor.commit();
        }
    }

    public String getDomain() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(DOMAIN, null) : null;
    }

    public void setProvince(String fsProvince) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(PROVINCE, fsProvince);
            loEditor.commit();
        }
    }

    public String getProvince() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(PROVINCE, null) : null;
    }
    /**
     * Removes only the customer id key. CUSTOMER_EMAIL and the address keys stay, so afterwards
     * getLoggedUser returns an empty string while getCustomerEmail still returns the old email.
     */
    public void clearLoggedUser() {
        moSharedPreferences.edit().remove(LOGGED_CUSTOMER_ID).commit();
    }

    public void setLoggedUser(String fsUserCustomerId) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(LOGGED_CUSTOMER_ID, fsUserCustomerId);
            loEditor.commit();
        } else {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(LOGGED_CUSTOMER_ID, "");
            loEditor.commit();
        }
    }

    /**
     * Has three outcomes. It returns null when the preferences could not be opened and an empty
     * string when no customer id is stored, for instance after clearLoggedUser. Otherwise it
     * returns the stored id, so callers test for an empty string to detect that no id is present.
     */
    public String getLoggedUser() {
        return (null != moSharedPreferences) ? moSharedPreferences.contains(LOGGED_CUSTOMER_ID) ? moSharedPreferences.getString(LOGGED_CUSTOMER_ID, null) : "" : null;
    }

    public void setCountry(String fsCountry) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(COUNTRY, fsCountry);
            loEditor.commit();
        }
    }

    public String getCountry() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(COUNTRY, null) : null;
    }

    public void setAddress1(String fsAddress1) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(ADDRESS1, fsAddress1);
            loEditor.commit();
        }
    }

    public String getAddress1() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(ADDRESS1, null) : null;
    }

    /**
     * The stock and vendor display settings are saved as strings, not booleans, so callers compare
     * text, and an unset value reads as null.
     */
    public void setProAvailStock(String fsDisplayStock) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(DISPLAY_PRO_AVAIL_STOCK, fsDisplayStock);
            loEditor.commit();
        }
    }

    public String getProAvailStock() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(DISPLAY_PRO_AVAIL_STOCK, null) : null;
    }

    public void setProAvailVendor(String fsDisplayVendor) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(DISPLAY_PRO_AVAIL_VENDOR, fsDisplayVendor);
            loEditor.commit();
        }
    }

    public String getProAvailVendor() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(DISPLAY_PRO_AVAIL_VENDOR, null) : null;
    }

    public void setZIP(String fsZIP) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(ZIP, fsZIP);
            loEditor.commit();
        }
    }

    /**
     * The analytics value is a plain string under google_analytics_android; its getter sits before
     * its setter, but they use the same key.
     */
    public String getGoogleAnalytics() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(GOOGLE_ANALYTICS_ANDROID, null) : null;
    }
    public void setGoogleAnalytics(String fsGoogleAnalytics) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(GOOGLE_ANALYTICS_ANDROID, fsGoogleAnalytics);
            loEditor.commit();
        }
    }
    public String getZIP() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(ZIP, null) : null;
    }

    public void setCity(String fsCity) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(CITY, fsCity);
            loEditor.commit();
        }
    }

    public String getCity() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(CITY, null) : null;
    }

    public void setPhone(String fsPhone) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(PHONE, fsPhone);
            loEditor.commit();
        }
    }

    public String getPhone() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(PHONE, null) : null;
    }
    /**
     * Customer and guest emails live under separate keys, so setting one never overwrites the
     * other.
     */
    public void setCustomerEmail(String fsCustomerEmail) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(CUSTOMER_EMAIL, fsCustomerEmail);
            loEditor.commit();
        }
    }

    public String getCustomerEmail() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(CUSTOMER_EMAIL, null) : null;
    }

    /**
     * The shop currency is stored as given, with no check of its format.
     */
    public void setShopCurrency(String fsCurrency) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(CURRENCY, fsCurrency);
            loEditor.commit();
        }
    }

    public String getShopCurrency() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(CURRENCY, null) : null;
    }


    public void setNewCurrency(String fsCurrency) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(NEW_CURRENCY, fsCurrency);
            loEditor.commit();
        }
    }

    public String getNewCurrency() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(NEW_CURRENCY, null) : null;
    }

    /**
     * The symbol is stored independently of the currency code; setShopCurrency and setNewCurrency
     * do not change it.
     */
    public void setCurrSymbol(String fsCurrSymbol) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(CURR_SYMBOL, fsCurrSymbol);
            loEditor.commit();
        }
    }

    public String getCurrSymbol() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(CURR_SYMBOL, null) : null;
    }

    public void setShopOwner(String fsShopOwner) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(SHOP_OWNER, fsShopOwner);
            loEditor.commit();
        }
    }

    public String getShopOwner() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(SHOP_OWNER, null) : null;
    }

    public void setMyShopifyDomain(String fsMyShopifyDomain) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(MYSHOPIFY_DOMAIN, fsMyShopifyDomain);
            loEditor.commit();
        }
    }

    public String getMyShopifyDomain() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(MYSHOPIFY_DOMAIN, null) : null;
    }

    /**
     * Boolean flags default to false when unset or when the preferences are missing, so a feature
     * reads as off until a setter stores true.
     */
    public void setEnableTopBanner(boolean fbEnableTopBanner) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(ENABLE_TOP_BANNER, fbEnableTopBanner);
            loEditor.commit();
        }
    }

    public boolean isEnableTopBanner() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(ENABLE_TOP_BANNER, false) : false;
    }

    public void setEnableSBanner(boolean fbEnableSBanner) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(ENABLE_SBANNER, fbEnableSBanner);
            loEditor.commit();
        }
    }

    public boolean isEnableSBanner() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(ENABLE_SBANNER, false) : false;
    }

    public void setEnableTopSellPro(boolean fbEnableTopSellPro) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(ENABLE_TOPSELL_PRO, fbEnableTopSellPro);
            loEditor.commit();
        }
    }

    public boolean isEnableTopSellPro() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(ENABLE_TOPSELL_PRO, false) : false;
    }

    public void setEnableRecomPros(boolean fbEnableRecomPros) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(ENABLE_RECOM_PROS, fbEnableRecomPros);
            loEditor.commit();
        }
    }

    public boolean isEnableRecomPros() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(ENABLE_RECOM_PROS, false) : false;
    }

    public void setEnableRecentPros(boolean fbEnableRecentPros) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(ENABLE_RECENT_PROS, fbEnableRecentPros);
            loEditor.commit();
        }
    }

    public boolean isEnableRecentPros() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(ENABLE_RECENT_PROS, false) : false;
    }

    public void setEnableLogo(boolean fbEnableLogo) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(ENABLE_LOGO, fbEnableLogo);
            loEditor.commit();
        }
    }

    public boolean isEnableLogo() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(ENABLE_LOGO, false) : false;
    }

    public void setEnableTopRecomPros(boolean fbTopRecomPros) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(ENABLE_TOPRECOM_PROS, fbTopRecomPros);
            loEditor.commit();
        }
    }

    /**
     * Reads the flag written by setEnableTopRecomPros, despite the different method name.
     */
    public boolean isTopRecomPros() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(ENABLE_TOPRECOM_PROS, false) : false;
    }

    /**
     * Writes APP_LOGO, which is read back by getAppLogo further down. getAppIcon, placed right
     * after this method, reads APP_ICON instead.
     */
    public void setAppLogo(String fsAppLogo) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(APP_LOGO, fsAppLogo);
            loEditor.commit();
        }
    }

    public String getAppIcon() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(APP_ICON, null) : null;
    }

    public void setGuestEmail(String fsGuestEmail) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(GUEST_EMAIL, fsGuestEmail);
            loEditor.commit();
        }
    }

    public String getGuestEmail() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(GUEST_EMAIL, null) : null;
    }

    public void setAppIcon(String fsAppIcon) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(APP_ICON, fsAppIcon);
            loEditor.commit();
        }
    }

    public String getAppLogo() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(APP_LOGO, null) : null;
    }

    /**
     * Adding does not check for an existing id, so the same id can be stored twice. Removing drops
     * only the first match, and removing an absent id leaves the list unchanged. Example: [a, b]
     * plus a gives [a, b, a], and then removing a gives [b, a].
     */
    public void setWishListProduct(String fsProductId, boolean fbIsAdd) {
        ArrayList<String> loProductList = getWishListProducts();
        if (fbIsAdd) {
            loProductList.add(fsProductId);
        } else {
            loProductList.remove(fsProductId);
        }

        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();

            // Item keys at indexes at or above the new size are not deleted, but readers stop at
            // _size and never return them. After shrinking from three items to two,
            // array_wishlist_2 stays in the file unread.
            loEditor.putInt(ARRAY_WISHLIST + "_size", loProductList.size());
            for (int liCount = 0; liCount < loProductList.size(); liCount++) {
                loEditor.putString(ARRAY_WISHLIST + "_" + liCount, loProductList.get(liCount));
            }
            loEditor.commit();
        }
    }

    /**
     * Builds a new list on each call, so changing the returned list does not change storage until
     * a setter writes it back. With no preferences or no size key, the result is an empty list,
     * never null.
     */
    public ArrayList<String> getWishListProducts() {

        ArrayList<String> loProductList = new ArrayList<>();

        if (null != moSharedPreferences) {
            int liCount = moSharedPreferences.getInt(ARRAY_WISHLIST + "_size", 0);

            for (int liDex = 0; liDex < liCount; liDex++) {
                // An item key missing below the stored size yields a null element in the list
                // instead of being skipped.
                loProductList.add(moSharedPreferences.getString(ARRAY_WISHLIST + "_" + liDex, null));
            }

            return loProductList;
        }

        return loProductList;
    }

    /**
     * Moves the id to the front: any existing copy is removed first, so each id appears once and
     * the list is ordered most recent first. Example: [b, a, c] becomes [c, b, a] after viewing c.
     * There is no size limit, so the list grows by one for each new id.
     */
    public void setRecentViewProduct(String fsProductId) {
        ArrayList<String> loProductList = getRecentViewProducts();

        if (loProductList.contains(fsProductId)) {
            loProductList.remove(fsProductId);
        }
        loProductList.add(0, fsProductId);


        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();

            loEditor.putInt(ARRAY_RECENT_VIEW + "_size", loProductList.size());
            for (int liCount = 0; liCount < loProductList.size(); liCount++) {
                loEditor.putString(ARRAY_RECENT_VIEW + "_" + liCount, loProductList.get(liCount));
            }
            loEditor.commit();
        }
    }

    public ArrayList<String> getRecentViewProducts() {

        ArrayList<String> loProductList = new ArrayList<>();

        if (null != moSharedPreferences) {
            int liCount = moSharedPreferences.getInt(ARRAY_RECENT_VIEW + "_size", 0);

            for (int liDex = 0; liDex < liCount; liDex++) {
                loProductList.add(moSharedPreferences.getString(ARRAY_RECENT_VIEW + "_" + liDex, null));
            }

            return loProductList;
        }

        return loProductList;
    }

    /**
     * fiCountProduct must be the quantity currently stored for that product, because the
     * count-changing branches match the exact text id~fiCountProduct. If no entry has that exact
     * text, the list is written back unchanged.
     */
    public void setAddToCart(String fsProductId, boolean fbIsAdd, int fiCountProduct) {
        ArrayList<String> loProductList = getAddToCart();
        if (!fbIsAdd) {
            // Decrement: with "42~3" stored and fiCountProduct 3, the entry becomes "42~2". Only
            // the first matching entry changes.
            if (fiCountProduct > 1) {
                for (int i = 0; i < loProductList.size(); i++) {
                    if (TextUtils.equals(fsProductId + "~" + fiCountProduct, loProductList.get(i))) {
                        loProductList.set(i, fsProductId + "~" + (fiCountProduct - 1));
                        break;
                    }
                }
            } else {
                // Count 1 or less drops the first entry for that exact id.
                for (int i = 0; i < loProductList.size(); i++) {
                    String lsProductId = loProductList.get(i);
                    if (lsProductId.startsWith(fsProductId + "~")) {
                        loProductList.remove(lsProductId);
                        break;
                    }
                }
            }
        } else {
            // Increment of an existing entry: with "42~2" stored and fiCountProduct 2, the entry
            // becomes "42~3". A positive count with no matching entry adds nothing.
            if (fiCountProduct > 0) {
                for (int i = 0; i < loProductList.size(); i++) {
                    if (TextUtils.equals(fsProductId + "~" + fiCountProduct, loProductList.get(i))) {
                        loProductList.set(i, fsProductId + "~" + ((fiCountProduct) + 1));
                        break;
                    }
                }

            } else {
                // A count of zero or less appends a new entry with the count plus one, so 0 gives
                // "42~1". This branch does not look for an existing entry, so two calls for the
                // same id leave two entries.
                loProductList.add(fsProductId + "~" + (fiCountProduct + 1));
            }
        }

        // The whole list is rewritten from index 0 with its new size, using the same layout as the
        // wishlist.
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();

            loEditor.putInt(ARRAY_CART_LIST + "_size", loProductList.size());
            for (int liCount = 0; liCount < loProductList.size(); liCount++) {
                loEditor.putString(ARRAY_CART_LIST + "_" + liCount, loProductList.get(liCount));
            }
            loEditor.commit();
        }
    }

    /**
     * Returns the raw "id~quantity" strings in stored order; splitting off the quantity is left to
     * callers.
     */
    public ArrayList<String> getAddToCart() {

        ArrayList<String> loProductList = new ArrayList<>();

        if (null != moSharedPreferences) {
            int liCount = moSharedPreferences.getInt(ARRAY_CART_LIST + "_size", 0);

            for (int liDex = 0; liDex < liCount; liDex++) {
                loProductList.add(moSharedPreferences.getString(ARRAY_CART_LIST + "_" + liDex, null));
            }

            return loProductList;
        }

        return loProductList;
    }

    /**
     * Drops at most one entry: the first whose product id equals fsProductId.
     */
    public void removeFromCart(String fsProductId) {
        // Matching uses the id followed by the tilde, so "42~" matches "42~5" but not "420~1".
        ArrayList<String> loProductList = getAddToCart();

        for (int i = 0; i < loProductList.size(); i++) {
            String lsProductId = loProductList.get(i);
            if (lsProductId.startsWith(fsProductId + "~")) {
                // Removing by index drops exactly the entry found at i.
                loProductList.remove(i);
                break;
            }
        }

        // When an entry was removed, later entries shift down one index on rewrite. The old last
        // index key is left in the file past the new size and is never read.
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();

            loEditor.putInt(ARRAY_CART_LIST + "_size", loProductList.size());
            for (int liCount = 0; liCount < loProductList.size(); liCount++) {
                String lss = loProductList.get(liCount).toString();
                loEditor.putString(ARRAY_CART_LIST + "_" + liCount, loProductList.get(liCount));
            }
            loEditor.commit();
        }
    }


    /**
     * Ends with an empty list, so only _size is rewritten, as 0. The item keys remain in the file
     * but are no longer read.
     */
    public void removeAllFromCart() {
        ArrayList<String> loProductList = getAddToCart();

        // walk backwards so removing an entry does not skip the next one
        for (int i = loProductList.size() - 1; i >= 0; i--) {
            loProductList.remove(i);
        }

        if (null != moSharedPreferences) {

            SharedPreferences.Editor loEditor = moSharedPreferences.edit();

            loEditor.putInt(ARRAY_CART_LIST + "_size", loProductList.size());
            for (int liCount = 0; liCount < loProductList.size(); liCount++) {
                String lss = loProductList.get(liCount).toString();
                loEditor.putString(ARRAY_CART_LIST + "_" + liCount, loProductList.get(liCount));
            }
            loEditor.commit();
        }
    }

    /**
     * Theme, font and template values are stored as free strings; nothing here checks their
     * format.
     */
    public void setThemeColor(String fsThemeColor) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(THEME_COLOR, fsThemeColor);
            loEditor.commit();
        }
    }

    public String getThemeColor() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(THEME_COLOR, null) : null;
    }

    public void setThemeBackground(String fsThemeBackground) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(THEME_BACKGROUND, fsThemeBackground);
            loEditor.commit();
        }
    }

    public String getThemeBackground() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(THEME_BACKGROUND, null) : null;
    }

    public void setFontType(String fsFontType) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(FONT_TYPE, fsFontType);
            loEditor.commit();
        }
    }

    public String getFontType() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(FONT_TYPE, null) : null;
    }

    public void setHomeTemplate(String fsHomeTemplate) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(HOME_TEMPLATE, fsHomeTemplate);
            loEditor.commit();
        }
    }

    public String getHomeTemplate() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(HOME_TEMPLATE, null) : null;
    }

    public void setProductTemplate(String fsProductTemplate) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(PRODUCT_TEMPLATE, fsProductTemplate);
            loEditor.commit();
        }
    }

    public String getProductTemplate() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(PRODUCT_TEMPLATE, null) : null;
    }

    public void setProDetailTemplate(String fsProDetailTemplate) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(PRO_DETAIL_TEMPLATE, fsProDetailTemplate);
            loEditor.commit();
        }
    }

    public String getProDetailTemplate() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(PRO_DETAIL_TEMPLATE, null) : null;
    }

    /**
     * FLAG_NOTIFY and NOTIFY_SWITCH are different keys with different defaults: isEnableNotify
     * reads false when unset, while isNotify reads true.
     */
    public void setEnableNotify(boolean fbEnableNotify) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(FLAG_NOTIFY, fbEnableNotify);
            loEditor.commit();
        }
    }

    public boolean isEnableNotify() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(FLAG_NOTIFY, false) : false;
    }

    /**
     * FLAG_MOBILE_SDK and FLAG_USE_MOBILE_SDK are two separate flags with separate setters, and
     * both read as false until set.
     */
    public void setEnableMobileSdk(boolean fbEnableMobileSdk) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(FLAG_MOBILE_SDK, fbEnableMobileSdk);
            loEditor.commit();
        }
    }

    public boolean isEnableMobileSdk() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(FLAG_MOBILE_SDK, false) : false;
    }

    public void setShopUrl(String fsShopUrl) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(SHOP_URL, fsShopUrl);
            loEditor.commit();
        }
    }

    public String getShopUrl() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(SHOP_URL, null) : null;
    }

    public void setShopifyApiKey(String fsShopifyApiKey) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(SHOPIFY_API_KEY, fsShopifyApiKey);
            loEditor.commit();
        }
    }

    public String getShopifyApiKey() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(SHOPIFY_API_KEY, null) : null;
    }

    public void setShopifyAppId(String fsShopifyAppId) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(SHOPIFY_APP_ID, fsShopifyAppId);
            loEditor.commit();
        }
    }

    public String getShopifyAppId() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(SHOPIFY_APP_ID, null) : null;
    }

    /**
     * The language code and the language name are stored under separate keys and set
     * independently; neither setter updates the other.
     */
    public void setDLanguageCode(String fsDLanguageCode) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(D_LANGUAGE_CODE, fsDLanguageCode);
            loEditor.commit();
        }
    }

    public String getDLanguageCode() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(D_LANGUAGE_CODE, null) : null;
    }

    public void setDLanguage(String fsDLanguage) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(D_LANGUAGE, fsDLanguage);
            loEditor.commit();
        }
    }

    public String getDLanguage() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(D_LANGUAGE, null) : null;
    }

    public void setUseMobileSdk(boolean fbUseMobileSdk) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(FLAG_USE_MOBILE_SDK, fbUseMobileSdk);
            loEditor.commit();
        }
    }

    public boolean isUseMobileSdk() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(FLAG_USE_MOBILE_SDK, false) : false;
    }

    /**
     * Each call overwrites the previous token; getGcmToken returns null until a token has been
     * stored.
     */
    public void setGcmToken(String fsGcmToken) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(GCM_TOKEN, fsGcmToken);
            loEditor.commit();
        }
    }

    public String getGcmToken() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(GCM_TOKEN, null) : null;
    }

    public void setRatesJson(String fsRatesJson) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(RATES, fsRatesJson);
            loEditor.commit();
        }
    }

    public String getRatesJson() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(RATES, null) : null;
    }

    /**
     * Uses apply like the currency clear methods, so the removal is visible in memory at once and
     * reaches disk later.
     */
    public void clearRatesJson() {
        moSharedPreferences.edit().remove(RATES).apply();
    }

    public boolean isCheckPinCode() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(CHECK_PINCODE, false) : false;
    }

    public void setCheckPinCode(boolean fbCheckPinCode) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(CHECK_PINCODE, fbCheckPinCode);
            loEditor.commit();
        }
    }

    /**
     * Unlike the other boolean getters here, the default is true. The switch reads as on until
     * setNotify(false) is stored, and it also reads true when the preferences could not be opened.
     */
    public boolean isNotify() {
        return (null != moSharedPreferences) ? moSharedPreferences.getBoolean(NOTIFY_SWITCH, true) : true;
    }
    public void setNotify(boolean fbIsNotify){
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putBoolean(NOTIFY_SWITCH, fbIsNotify);
            loEditor.commit();
        }
    }

    /**
     * The four cache setters each store a whole JSON response as one string. Their getters return
     * null until something has been cached or after clear.
     */
    public void setShopDetailCacheJson(String fsShopDetailCacheJson) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(SHOPDETAILJSONCACHE, fsShopDetailCacheJson);
            loEditor.commit();
        }
    }

    public String getShopDetailCacheJson() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(SHOPDETAILJSONCACHE, null) : null;
    }

    public void setTopSellingCacheJson(String fsTopSellCacheJson) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(TOPSELLJSONCACHE, fsTopSellCacheJson);
            loEditor.commit();
        }
    }

    public String getTopSellingCacheJson() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(TOPSELLJSONCACHE, null) : null;
    }

    public void setRecommedCacheJson(String fsRecommedCacheJson) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(RECOMMEDJSONCACHE, fsRecommedCacheJson);
            loEditor.commit();
        }
    }

    public String getRecommedCacheJson() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(RECOMMEDJSONCACHE, null) : null;
    }

    public void setTopSliderCacheJson(String fsTopSliderCacheJson) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(TOPSLIDERJSONCACHE, fsTopSliderCacheJson);
            loEditor.commit();
        }
    }

    public String getTopSliderCacheJson() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(TOPSLIDERJSONCACHE, null) : null;
    }


    /**
     * Stores whatever int is passed under open_app_first_time; no range is enforced.
     */
    public void setAppFirstTime(int fbEnableTopBanner) {
        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putInt(OPEN_APP_FIRST_TIME, fbEnableTopBanner);
            loEditor.commit();
        }
    }

    /**
     * Despite the "is" prefix, this returns an int, which is 0 when nothing has been stored.
     */
    public int isAppFirstTime() {
        return (null != moSharedPreferences) ? moSharedPreferences.getInt(OPEN_APP_FIRST_TIME, 0) : 0;
    }

    /**
     * Private and declared beside its methods, so the search list is reachable only through
     * setSearchList and getSearchList. The list is kept as one string, and any splitting is left
     * to the caller.
     */
    private final static String SERACH_LIST = "serach_list";
    public void setSearchList(String fsSerachList){

        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(SERACH_LIST, fsSerachList);
            loEditor.commit();
        }
    }

    public String getSearchList() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(SERACH_LIST, null) : null;
    }

    /**
     * A separate key from SERACH_LIST, so the two search lists are saved and read independently.
     */
    private final static String SERACH_LIST_BUY = "serach_list_buy";
    public void setSearchListBuy(String fsSerachListBuy){

        if (null != moSharedPreferences) {
            SharedPreferences.Editor loEditor = moSharedPreferences.edit();
            loEditor.putString(SERACH_LIST_BUY, fsSerachListBuy);
            loEditor.commit();
        }
    }

    public String getSearchListBuy() {
        return (null != moSharedPreferences) ? moSharedPreferences.getString(SERACH_LIST_BUY, null) : null;
    }

}
