/*
 * Holds the endpoint URLs, request-parameter keys and JSON response keys the store app uses to
 * talk to its backend, plus a few mutable process-wide values. The URLs are built once, when the
 * class is first loaded. Each comes from a system property with a built-in default, and HOST feeds
 * the three script paths below it. Request and response keys are grouped in nested classes that
 * follow the request kind or the JSON object they are read from, so a key can sit several class
 * names deep, such as ResponseParameter.ShopDetails.Menu.MenuItems.NAME. No methods are declared;
 * every member is a field or a nested class.
 */
package com.dordato.grand_slam_collectibles.utils;

/**
 * Every field is static, so callers reach everything through the class name. The nested classes
 * are inner (non-static) classes, which may hold static fields here only because each one is a
 * compile-time constant String. Adding a non-constant static field to any of them fails to compile
 * on Java releases before 16.
 */
public class WebService {
    /**
     * The property is read once, during class initialization. Setting storeapp.host after
     * WebService is first touched changes neither HOST nor the URLs built from it. The property
     * value is joined directly to a path that starts with a slash, so a value ending in '/'
     * produces '//storeapp/...' in all three derived URLs.
     */
    public static final String HOST = System.getProperty("storeapp.host", "https://api.example");
    /**
     * Static initializers run in textual order, and HOST is referenced by simple name here. Moving
     * HOST below this line would be an illegal forward reference and would not compile. BASE_URL,
     * NOTIFICATION and CUSTOMER_ORDERS differ only in the script name appended to HOST.
     */
    public static final String BASE_URL = HOST + "/storeapp/get_json_data.php";
    public static final String NOTIFICATION = HOST + "/storeapp/notification.php";
    public static final String CUSTOMER_ORDERS = HOST + "/storeapp/customer_orders.php";
    /**
     * This URL and GEOCODE do not derive from HOST; each reads its own system property. Overriding
     * storeapp.host therefore leaves both at their defaults.
     */
    public static final String JS_CURRENCY = System.getProperty("storeapp.currencies", "https://cdn.shopify.com/s/javascripts/currencies.js");
    public static final String GEOCODE = System.getProperty("google.geocode", "http://maps.google.com/maps/api/geocode/json");
    public static final int CallMethod = 1;
    public static String SHOP1 = "sample-shop.example";
    /**
     * SHOP takes SHOP1's reference at class initialization and holds it from then on. Assigning a
     * new string to SHOP1 later leaves SHOP unchanged, and the reverse is also true. Both fields
     * are non-final, so any code in the process can replace either one.
     */
    public static String SHOP = SHOP1;
    public static final String TAG = "WebService";
    /**
     * This field and the counters and strings below it are plain mutable statics shared by the
     * whole process. The counters start at 0 and the strings at the empty string, and this class
     * never resets them. Any reset or bound has to come from the code that writes them.
     */
    public static String GOOGLE_TRACKING_ID = "";
    public static int TEMP_GLOBAL_COUNT = 0;
    public static int TEMP_HOME_FRAGMENT_COUNT = 0;
    public static String NOTIFICATION_TYPE_ID = "";
    public static String NOTIFICATION_NAME = "";
    public static String NOTIFICATION_COLLECTION_NAME = "";
    public static String BACK_CALLING_MAIN = "";
    public static String CART = "";
    public static int INVALID_RESPONSE_COUNT = 0;

    /**
     * These are value strings, whereas the RequestParameter classes hold key names. Most
     * RequestParameter groups declare the key "type", and this class holds strings that can sit
     * beside that key. Inside this class the simple name SHOP means TYPE.SHOP, which shadows the
     * mutable WebService.SHOP. Code placed in here that needs the outer field must write
     * WebService.SHOP.
     */
    public class TYPE {
        public static final String SHOP = "shop";
        public static final String COLL = "coll";
        public static final String PROS = "pros";
        public static final String PRODUCT = "product";
        public static final String VARIANT = "variant";
        public static final String PAGE = "page";
        public static final String RELATED_PROS = "related_pros";
        public static final String SEARCH_JSON = "search_json";
        public static final String SEARCH = "search";
        public static final String RECENT_PROS = "recent_pros";
        /**
         * The value is "handleToID", which is not the constant name in lower case. CHECK_CODE
         * ("check_cod") and HOME_PROS ("home_rpros") also differ from their names, so search by
         * the string value when tracing what is sent.
         */
        public static final String HANDLE = "handleToID";
        public static final String CHECK_CODE = "check_cod";
        public static final String HOME_PROS = "home_rpros";
        public static final String CUSTOMER_ORDER = "orders";
        public static final String S_BANNER = "sbanner";
        public static final String T_BANNER = "tbanner";
        public static final String T_SELL_PRO = "tsell_pro";
        public static final String VERIFY_CUSTOMER_EMAIL = "verifyemail";
    }

    /**
     * Each group repeats literal keys such as "type", "sort", "p" and "I" instead of pointing at
     * one shared constant. Changing a key in one group leaves every other group's copy untouched.
     */
    public class RequestParameter {

        /**
         * The simple names ShopDetails, CustomerDetails, CollectionList, ProductDetails,
         * TopSliderBanner, RecommendedProductsForHome, ShopSquareBanner, Pages, Search and
         * CheckPinCode are each reused under ResponseParameter. Two single-type imports of the
         * same simple name will not compile, so code using both sides must qualify with the outer
         * class.
         */
        public class ShopDetails {
            public static final String TYPE = "type";
        }

        public class CustomerDetails {
            public static final String CUSTOMER_EMAILID = "email";
            /**
             * This key is "cid", the same string as CollectionWiseProductList.C_ID. The two are
             * separate constants, so editing one does not move the other.
             */
            public static final String CUSTOMER_ORDERID = "cid";
        }

        public class CollectionList {
            public static final String TYPE = "type";
        }

        public class ProductsList {
            public static final String TYPE = "type";
            public static final String SORT = "sort";
        }

        public class CollectionWiseProductList {
            public static final String TYPE = "type";
            public static final String C_ID = "cid";
            public static final String SORT = "sort";
            /**
             * PAGE "p" and ITEM "I" are case-sensitive literals, and Search repeats the same pair
             * with the same values. Changing the case of either one changes the key that is sent.
             */
            public static final String PAGE = "p";
            public static final String ITEM = "I";
            public static final String FILTER = "filter";
        }


        public class ProductDetails {
            public static final String TYPE = "type";
            public static final String P_ID = "pid";
        }

        public class TopSliderBanner {
            public static final String TYPE = "type";
        }

        public class RecentlyViewProducts {
            public static final String TYPE = "type";
            /**
             * The key "pros" is the same string as the value TYPE.PROS, but here it names a
             * parameter rather than a type value. Pages.PAGE and TYPE.PAGE share "page" in the
             * same way.
             */
            public static final String PROS = "pros";
        }

        public class RecommendedProducts {
            public static final String TYPE = "type";
            public static final String P_ID = "pid";
        }

        public class ShopSquareBanner {
            public static final String TYPE = "type";
        }

        public class Variant {
            public static final String TYPE = "type";
            public static final String V_ID = "vid";
        }

        public class Pages {
            public static final String TYPE = "type";
            public static final String PAGE = "page";
        }

        public class RecommendedProductsForHome {
            public static final String TYPE = "type";
        }

        public class TopSellProducts {
            public static final String TYPE = "type";
        }

        public class Search {
            public static final String TYPE = "type";
            public static final String KEY = "key";
            public static final String SORT = "sort";
            public static final String FILTER = "filter";
            public static final String PAGE = "p";
            public static final String ITEM = "I";
        }

        public class HandleDetails {
            public static final String TYPE = "type";
            public static final String HANDLER_NAME = "handle";
            /**
             * Beside TYPE, this group has a second single-letter key "t". It is unrelated to the
             * TYPE class despite the constant name T_TYPE.
             */
            public static final String T_TYPE = "t";
        }

        public class CheckPinCode {
            /**
             * This is the only key in the group. Like CustomerDetails and Notify, this group
             * declares no TYPE key, unlike the other request groups.
             */
            public static final String ZIP = "z";
        }
        public class Notify {
            public static final String DEVICE_TYPE = "dtype";
            public static final String TOKEN = "dtoken";
            public static final String FLAG = "flag";
            /**
             * The last four keys carry a literal 'z' prefix and the first three do not. The prefix
             * is part of the key text, so dropping it changes the key.
             */
            public static final String DEVICE_EMAIL = "zdevice_email";
            public static final String DEVICE_MAKE_NAME = "zdevice_make_name";
            public static final String DEVICE_OS = "zdevice_os";
            public static final String DEVICE_MODEL = "zdevice_model";

        }



    }

    /**
     * JSON field names, grouped by the object they are read from. A nested class generally pairs
     * with a key in its outer class: for example, Menu.MENU_ITEMS is "menu_items", and
     * Menu.MenuItems lists the keys read inside its entries. Keys are repeated literally across
     * classes rather than shared.
     */
    public class ResponseParameter {
        public class ShopDetails {
            public static final String SHOP_OWNER = "shop_owner";
            public static final String ADDRESS1 = "address1";
            public static final String PHONE = "phone";
            public static final String MY_SHOPIFY_DOMAIN = "myshopify_domain";
            public static final String PROVINCE = "province";
            public static final String ZIP = "zip";
            public static final String PAGES = "pages";
            public static final String EMAIL = "email";
            public static final String MENU = "menu";
            /**
             * The constant is named FILTER but holds "filter_json". The nested Filter class below
             * declares OPTIONS and TYPE.
             */
            public static final String FILTER = "filter_json";
            public static final String CITY = "city";
            public static final String DOMAIN = "domain";
            public static final String NAME = "name";
            public static final String COUNTRY = "country";
            public static final String SHOP_CURRENCY = "shop_currency";
            public static final String CURR_SYMBOL = "curr_symbol";
            public static final String APP_ICON = "app_icon";
            public static final String ENABLE_COUPON_CODE = "enable_coupon_code";
            public static final String COUPON_CODE = "coupon_code";
            public static final String APP_LOGO = "app_logo";
            public static final String ENABLE_MOBILE_SDK = "enable_mobile_sdk";
            public static final String ENABLE_APP_ICON = "enable_app_icon";
            public static final String ENABLE_LOGO = "enable_logo";
            public static final String ENABLE_SOCIAL_BUTTON = "enable_social_buttons";
            public static final String ENABLE_S_BANNER = "enable_sbanner";
            public static final String ENABLE_TOP_BANNER = "enable_top_banner";
            public static final String ENABLE_TOP_SELL_PRO = "enable_topsell_pro";
            public static final String ENABLE_TOP_RECOM_PROS = "enable_toprecom_pros";
            public static final String ENABLE_RECENT_PROS = "enable_recent_pros";
            public static final String ENABLE_RECOM_PROS = "enable_recom_pros";
            public static final String SOCIAL_BUTTONS = "social_buttons";
            public static final String APPEARANCE = "appearance";
            public static final String GOOGLE_SHEET_URL = "google_sheet_url";
            public static final String SDK_APP_ID = "sdk_app_id";
            public static final String SDK_API_KEY = "sdk_api_key";
            public static final String GOOGLE_ANALYTICS_ANDROID = "google_analytics_android";
            public static final String CUSTOMER_EMAIL = "customer_email";
            public static final String CURRENCY = "currency";
            public static final String D_LANGUAGE = "d_language";
            public static final String DISPLAY_PRO_VENDOR = "display_pro_vendor_name";
            public static final String DISPLAY_PRO_AVAIL_STOCK = "display_pro_avail_stock";

            public class SocialButton {
                public static final String TYPE = "type";
                public static final String URL = "url";
            }

            public class Pages {
                public static final String NAME = "name";
                /**
                 * This field is spelled lowercase page, unlike the uppercase constants around it.
                 * References must therefore be written ResponseParameter.ShopDetails.Pages.page,
                 * and an uppercase PAGE there will not compile.
                 */
                public static final String page = "page";
            }

            public class Filter {
                public static final String OPTIONS = "options";
                public static final String TYPE = "type";
            }

            public class Menu {
                public static final String HANDLE = "handle";
                public static final String ID = "id";
                public static final String NAME = "name";
                public static final String LEVEL = "level";
                public static final String MENU_ITEMS = "menu_items";

                /**
                 * MenuItems sits two levels below ShopDetails, matching MENU_ITEMS in Menu. Its
                 * NAME and ID repeat the strings of Menu.NAME and Menu.ID, so the same key text is
                 * read at both levels.
                 */
                public class MenuItems {
                    public static final String LINK_TYPE = "link_type";
                    public static final String NAME = "name";
                    public static final String ID = "id";
                }
            }

            public class Appearance {

                public static final String HOME_TEMPLATE = "home_template";
                public static final String PRODUCT_TEMPLATE = "product_template";
                public static final String FONT_TYPE = "font_type";
                public static final String THEME_COLOR = "theme_color";
                public static final String THEME_BACKGROUND_IMAGE = "theme_bg_image";
                public static final String PRO_DETAIL_TEMPLATE = "pro_detail_template";
                public static final String HOME_CUST_BANNER = "home_cust_banner";

                /**
                 * These keys pair with Appearance.HOME_CUST_BANNER. SLIDER_LIST has no nested
                 * class of its own, so SRC, HEADING, LINK, LINK_NAME and LINK_TYPE are kept flat
                 * in this same class.
                 */
                public class HomeCustBanner {
                    public static final String SLIDER_TEMP = "slider_temp";
                    public static final String IMG_WIDTH = "img_width";
                    public static final String IMG_HEIGHT = "img_height";
                    public static final String BG_COLOR = "bg_color";
                    public static final String SLIDER_LIST = "slider_list";
                    public static final String LINK = "link";
                    public static final String LINK_NAME = "link_name";
                    public static final String SRC = "src";
                    public static final String HEADING = "heading";
                    public static final String LINK_TYPE = "link_type";
                }
            }
        }

        /**
         * TOTAL_PRICE and PER_PRICE both hold "price", and CUSTOMER_NAME and CUSTOMER_PRODUCT_NAME
         * both hold "name", while TOTAL_NET_PRICE holds "total_price". Only the constant name
         * tells which one a caller means; the JSON object it is applied to decides the value it
         * gets.
         */
        public class CustomerDetails {
            public static final String CREATED_AT = "created_at";
            public static final String TOTAL_PRICE = "price";
            public static final String TOTAL_NET_PRICE = "total_price";
            public static final String CUSTOMER_ADDRESS1 = "address1";
            public static final String CUSTOMER_FIRST_NAME = "first_name";
            public static final String CUSTOMER_LAST_NAME = "last_name";
            public static final String CUSTOMER_CITY = "city";
            public static final String CUSTOMER_STATE = "province";
            public static final String CUSTOMER_PINCODE = "zip";
            public static final String CUSTOMER_STATUS = "status";
            public static final String PER_PRICE = "price";
            public static final String CUSTOMER_NAME = "name";
            public static final String CUSTOMER_MAIL_SEND = "mailsent";
            public static final String CUSTOMER_PRODUCT_NAME = "name";
            public static final String ORDER_QUANTITY = "quantity";
            public static final String CUSTOMER_PRODUCTID = "product_id";
            public static final String CUSTOMER_OTP = "otp";
            public static final String CUSTOMER_EMAIL_ID = "email";
            public static final String CUSTOMER_ORDERS_COUNT = "orders_count";
            public static final String CUSTOMER_ID = "customer_id";
            public static final String CUSTOMER_PRODUCT_TITLE = "title";
            public static final String ORDER_PLACED_IMAGE_URL = "image";
            public static final String CUSTOMER_ORDER_ID = "oid";
        }

        public class CollectionList {
            public static final String COLL_ID = "coll_id";
            public static final String TITLE = "title";
            public static final String BODY_HTML = "body_html";
            public static final String IMAGE = "image";
            public static final String HANDLE = "handle";
            public static final String SORT_ORDER = "sort_order";
            public static final String TOTAL_PRODUCTS = "total_products";
        }

        public class Product {
            public static final String COLL_ID = "coll_id";
            public static final String TITLE = "title";
            /**
             * PRO_ID is "pro_id" here, in ProductDetails and in
             * RecommendedProductsForHome.Product. Inside ProductDetails.Options and
             * ProductDetails.Variants, however, the identifier key is plain "id", so ids read at
             * different levels need different constants.
             */
            public static final String PRO_ID = "pro_id";
            public static final String VARIANT_ID = "var_id";
            public static final String NORMAL_SRC = "normal_src";
            public static final String LARGE_SRC = "large_src";
            public static final String CREATED_AT = "created_at";
            public static final String UPDATED_AT = "updated_at";
            public static final String PRODUCT_TITLE = "pro_title";
            public static final String PRICE = "price";
            public static final String COMPARE_AT_PRICE = "compare_at_price";
            public static final String OPTION1 = "option1";
            public static final String OPTION2 = "option2";
            public static final String OPTION3 = "option3";
            public static final String SKU = "sku";
            public static final String GRAMS = "grams";
            public static final String WEIGHT = "weight";
            public static final String WEIGHT_UNIT = "weight_unit";
            public static final String INVENTORY_QUANTITY = "inventory_quantity";
            public static final String OLD_INVENTORY_QUANTITY = "old_inventory_quantity";
            public static final String INVENTORY_POLICY = "inventory_policy";
            public static final String ENABLE_OFS_PURCHASE = "enable_ofs_purchase";
            public static final String TAGS = "tags";
        }

        /**
         * OPTIONS, VARIANTS and IMAGES pair with the nested Options, Variants and Image classes
         * below. IMAGE ("image") is a separate singular key alongside IMAGES.
         */
        public class ProductDetails {

            public static final String PRO_ID = "pro_id";
            public static final String TITLE = "title";
            public static final String HANDLE = "handle";
            public static final String BODY_HTML = "body_html";
            public static final String VENDOR = "vendor";
            public static final String TAGS = "tags";
            public static final String PRODUCT_TYPE = "product_type";
            public static final String OPTIONS = "options";
            public static final String VARIANTS = "variants";
            public static final String IMAGES = "images";
            public static final String IMAGE = "image";

            /*------------------------------------------------ Options--------------------------------------------------------------------------------*/
            public class Options {
                public static final String ID = "id";
                public static final String PRODUCT_ID = "product_id";
                public static final String NAME = "name";
                public static final String POSITION = "position";
                public static final String VALUES = "values";

            }

            /*------------------------------------------------ Variants--------------------------------------------------------------------------------*/
            public class Variants {
                public static final String ID = "id";
                public static final String PRICE = "price";
                public static final String SKU = "sku";
                public static final String GRAMS = "grams";
                public static final String WEIGHT = "weight";
                public static final String WEIGHT_UNIT = "weight_unit";
                public static final String ENABLE_PURCHASE = "enable_purchase";
                /**
                 * DISPLAY_PURCHASE holds the key "display_stock", not "display_purchase". Use the
                 * string value when matching fields in a response.
                 */
                public static final String DISPLAY_PURCHASE = "display_stock";
                public static final String TITLE = "title";
                public static final String OPTION1 = "option1";
                public static final String OPTION2 = "option2";
                public static final String OPTION3 = "option3";
                public static final String COMPARE_AT_PRICE = "compare_at_price";
                public static final String INVENTORY_QUANTITY = "inventory_quantity";
                public static final String OLD_INVENTORY_QUANTITY = "old_inventory_quantity";
                public static final String INVENTORY_POLICY = "inventory_policy";
                public static final String IMAGE_ID = "image_id";

            }

            /*------------------------------------------------ Product Image--------------------------------------------------------------------------------*/
            public class Image {
                public static final String SRC = "src";
                /**
                 * ZOOMSRC maps to the key "original", and VARIANT_ID maps to the plural key
                 * "variant_ids". Neither string follows its constant name.
                 */
                public static final String ZOOMSRC = "original";
                public static final String ID = "id";
                public static final String VARIANT_ID = "variant_ids";

            }
        }

        /**
         * ENABLE and IMAGES are read at this level, and the inner Image class holds keys paired
         * with IMAGES. ShopSquareBanner below has the same ENABLE and IMAGES keys, but its inner
         * class is named Images and declares COLL_ID in place of TYPE, LINK and LINK_NAME.
         */
        public class TopSliderBanner {
            public static final String ENABLE = "enable";
            public static final String IMAGES = "images";

            public class Image {
                public static final String SRC = "src";
                public static final String TYPE = "type";
                public static final String LINK = "link";
                public static final String NAME = "name";
                public static final String LINK_NAME = "link_name";
            }
        }


        /**
         * The keys go three levels deep: PRODUCTS here, then Product, whose IMAGE and VARIANTS
         * keys pair with its own Image and Variants classes. This Variants holds fewer keys than
         * ProductDetails.Variants, with no option, weight, grams, image or purchase entries.
         */
        public class RecommendedProductsForHome {
            public static final String ENABLE = "enable";
            public static final String HEADING = "heading";
            public static final String PRODUCTS = "products";

            public class Product {
                public static final String PRO_ID = "pro_id";
                public static final String TITLE = "title";
                public static final String COLL_ID = "coll_id";
                public static final String IMAGE = "image";
                public static final String VARIANTS = "variants";

                public class Image {
                    public static final String SRC = "src";
                }

                public class Variants {
                    public static final String ID = "id";
                    public static final String PRICE = "price";
                    public static final String SKU = "sku";
                    public static final String TITLE = "title";
                    public static final String COMPARE_AT_PRICE = "compare_at_price";
                    public static final String INVENTORY_QUANTITY = "inventory_quantity";
                    public static final String OLD_INVENTORY_QUANTITY = "old_inventory_quantity";
                    public static final String INVENTORY_POLICY = "inventory_policy";
                }
            }

        }

        public class Pages {
            public static final String PAGE = "page";
            public static final String CONTENT = "content";

        }

        public class ShopSquareBanner {
            public static final String ENABLE = "enable";
            public static final String IMAGES = "images";

            public class Images {
                public static final String SRC = "src";
                public static final String COLL_ID = "coll_id";
                public static final String NAME = "name";
            }
        }

        /**
         * Both keys repeat strings from Product: "pro_id" as in PRO_ID and "pro_title" as in
         * PRODUCT_TITLE. They are separate constants with their own names.
         */
        public class Search {
            public static final String PRODUCT_ID = "pro_id";
            public static final String PRODUCT_TITLE = "pro_title";

        }

        /**
         * HANDLE_ID reads the plain key "id", and STATUS is the same "status" string as
         * CheckPinCode.STATUS. This class is named HandlerDetailList, while the request-side group
         * is named HandleDetails.
         */
        public class HandlerDetailList {
            public static final String HANDLE_ID = "id";
            public static final String HANDLE_TITLE = "title";
            public static final String HANDLE = "handle";
            public static final String STATUS = "status";
        }

        public class CheckPinCode {
            public static final String STATUS = "status";
            public static final String MESSAGE = "message";

        }

        /**
         * PAYLOAD, APS, ID, TYPE and NAME are declared at this level, and the nested Aps class
         * holds ALERT, SOUND and BADGE, pairing with the APS key. Adding a key inside that object
         * means adding it to Aps, not here.
         */
        public class Notification{
            public static final String PAYLOAD = "payload";
            public static final String APS = "aps";
            public static final String ID = "id";
            public static final String TYPE = "type";
            public static final String NAME = "name";

            public class Aps{
                public static final String ALERT = "alert";
                public static final String SOUND = "sound";
                public static final String BADGE = "badge";
            }

        }

    }
}
