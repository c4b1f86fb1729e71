/*
 * Holds app-wide constants: the API endpoint name, validation regexes, home layout heights, page
 * size, image size tokens, and grouped keys and codes for intents, fragment tags, web-service
 * results, notification types, sort orders, request methods, layout templates and checkout errors.
 * Every value is a compile-time constant, so the compiler copies it into each class that reads it.
 */
package com.dordato.grand_slam_collectibles.utils;

public class Constant {

    public static final String MAIN_API = "get_json_data.php";
    public static final String DEVICE_TYPE = "android";
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * One or more letters, digits, hyphens or spaces. Checked against the whole string, as
     * String.matches does, "SW1A 1AA" passes and "12345#" fails.
     */
    public static final String ZIP_CODE_PATTERN = "[A-Za-z0-9\\-\\ ]+";
    public static final String EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    /**
     * Heights are in density-independent pixels and must be converted to pixels before being used
     * as view sizes.
     */
    public static final int CAROUSEL_HEIGHT_HOME_DP = 200;
    public static final int SLIDER_HEIGHT_HOME_DP = 300;

    /**
     * The number of items requested or shown per page when a list is paged.
     */
    public static final int ITEM_PER_PAGE = 20;
    /**
     * These three strings are plain keys; code that writes under one must read back with the same
     * constant.
     */
    public static final String RECENT_VIEW = "recentView";
    public static final String TOP_SELL = "topSell";
    public static final String RECOMMEND_PROD = "recommendProd";
    public static final int SCAN_CHARACTER_SIZE = 1;

    /**
     * Size tokens in width-by-height form, both square.
     */
    public static final String IMAGE_SIZE_500x500 = "500x500";
    public static final String IMAGE_SIZE_300x300 = "300x300";

    /**
     * A non-static inner class, but its fields are compile-time constants, so they are read as
     * Constant.IntentKey.KEY without any instance. The same holds for every group below.
     */
    public class IntentKey {
        public static final String KEY = "key";
        public static final String TITLE = "title";
        public static final String IMAGE = "image";
        public static final String LINK = "link";
        public static final String TYPE = "type";
        public static final String IS_CHECKOUT_LOGIN = "is_checkout_login";
        public static final String CHECKOUT_PRODUCT = "checkoutProduct";
        public static final String OPTION1 = "option1";
        public static final String OPTION2 = "option2";
        public static final String OPTION3 = "option3";
        public static final String SHIPPING_RATE = "shipping_rate";
        public static final String SUB_TOTAL_PRICE = "sub_total_price";
        public static final String NOTE = "note";
        public static final String IS_FROM_CART = "is_from_cart";
        public static final String PRODUCT_DATA = "product_data";
        public static final String IMAGE_LIST = "imageList";
        public static final String CATEGORY_NAME = "categoryName";
        public static final String PRODUCT_ID = "product_id";
        public static final String PAGE = "page";
        public static final String TAB_POSITION = "tabPosition";
        public static final String POSITION = "position";
        public static final String FIT_XY = "fitXY";
        public static final String FILTER_OPTIONS = "filterTypeList";
        public static final String LINK_TYPE = "linkType";
        public static final String COLLECTION_ID = "cid";
        public static final String SCREEN_TYPE = "screenType";
        public static final String VARIANT_ID = "variant_id";
        public static final String PRODUCT_QTY = "productQty";
        public static final String TOTAL_ITEM = "total_item";
        public static final String EMAIL = "email";
        public static final String ADDRESS_ID = "address_id";
        public static final String ADDRESS_ADDED = "address_added";
    }

    /**
     * The values must match exactly wherever a tag is compared. The case differs between entries,
     * for example "ACCOUNT" and "productLIst", so copy the constant rather than retyping the
     * string.
     */
    public class FragmentTag {
        public static final String HOME = "home";
        public static final String COLLECTION = "collection";
        public static final String PRODUCT_LIST = "productLIst";
        public static final String PRODUCT_DETAIL = "productDetail";
        public static final String SEARCH = "search";
        public static final String ACCOUNT = "ACCOUNT";
        public static final String CART = "cart";
        public static final String WISHLIST = "wishlist";
    }

    /**
     * NETWORK_NOT_AVAILABLE is 0, which is also the default value of an int field, so an
     * unassigned result code reads as that value.
     */
    public class WsResponseCodes {
        public static final int NETWORK_NOT_AVAILABLE = 0;
        public static final int SUCCESS = 1;
        public static final int INVALID_RESPONSE = 2;
        public static final int UN_SUCCESS = 3;
        public static final int BLANK_RESPONSE = 4;
    }

    /**
     * COLLECTION and HOME share their string values with the matching FragmentTag entries, but
     * they are separate constants.
     */
    public class NotificationType {
        public static final String COLLECTION = "collection";
        public static final String HOME = "home";
        public static final String PRODUCT = "product";
    }

    /**
     * Hyphenated lowercase values. Each must stay exactly as written wherever it is compared or
     * sent.
     */
    public class SortType {
        public static final String MANUAL = "manual";
        public static final String BEST_SELLING = "best-selling";
        public static final String CREATED = "created";
        public static final String CREATED_DESC = "created-desc";
        public static final String ALPHA_ASC = "alpha-asc";
        public static final String ALPHA_DESC = "alpha-desc";
        public static final String PRICE_ASC = "price-asc";
        public static final String PRICE_DESC = "price-desc";
    }

    /**
     * The request methods are ints rather than strings, so they can be switched on alongside
     * WsResponseCodes.
     */
    public class WebserviceCallMethod {
        public static final int GET = 1;
        public static final int POST = 2;
    }

    public class HomeTemplate {
        public static final String HOME_TEMP_1 = "home_temp_1";
        public static final String HOME_TEMP_2 = "home_temp_2";
        public static final String HOME_TEMP_3 = "home_temp_3";
        public static final String HOME_TEMP_4 = "home_temp_4";
        public static final String HOME_TEMP_5 = "home_temp_5";
        public static final String HOME_TEMP_6 = "home_temp_6";
    }

    public class ProductTemplate {
        public static final String PRO_TEMP_1 = "pro_temp_1";
        public static final String PRO_TEMP_2 = "pro_temp_2";
        public static final String PRO_TEMP_3 = "pro_temp_3";
        public static final String PRO_TEMP_4 = "pro_temp_4";
        public static final String PRO_TEMP_5 = "pro_temp_5";
    }

    public class ProDetailTemplate {
        public static final String PRO_DETAIL_TEMP_1 = "pro_detail_temp_1";
        public static final String PRO_DETAIL_TEMP_2 = "pro_detail_temp_2";
        public static final String PRO_DETAIL_TEMP_3 = "pro_detail_temp_3";
        public static final String PRO_DETAIL_TEMP_4 = "pro_detail_temp_4";
        public static final String PRO_DETAIL_TEMP_5 = "pro_detail_temp_5";
    }

    /**
     * The values are "theme_" strings, unlike the "temp" names of the other template groups.
     */
    public class SliderTemplate {
        public static final String SLIDER_TEMP_1 = "theme_1";
        public static final String SLIDER_TEMP_2 = "theme_2";
    }

    /**
     * INVALID_ADDRESS maps to the value "not_supported", not to a string containing "address".
     */
    public class CheckoutErrorCode {
        public static final String OUT_OF_STOCK = "not_enough_in_stock";
        public static final String INVALID_ADDRESS = "not_supported";
    }
}
