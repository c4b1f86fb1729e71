/*
 * Fetches recommended product lists from the shop web service and turns the JSON into
 * ProductListResponse objects. getRecommendedProducts serves the home list from a JSON string
 * cached through SharedPreferenceManager when one exists, then starts RecommendProductsAsync to
 * request it again in the background, refresh the cache and publish the result to
 * MainActivity.moRecommendResponse. With no cache it requests synchronously and stores the
 * response. getProductRecommended asks for products related to one product id and parses them with
 * a second parser that sets no response code and no wish-list flag.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.widget.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendProductManager {
    public static final String TAG = "RecommendProductManager";
    /**
     * Used for the connectivity checks and for the wish-list lookups made while parsing.
     */
    private Context moContext;

    /**
     * Holds the cached home-list JSON that lets getRecommendedProducts answer without waiting on
     * the network.
     */
    private SharedPreferenceManager moSharedPreferenceManager;

    public RecommendProductManager(Context foContext) {
        moSharedPreferenceManager = new SharedPreferenceManager(foContext);
        this.moContext = foContext;
    }

    /**
     * Response codes seen by callers are 0 when offline, otherwise whatever
     * parseGetRecommendedProducts sets (1 parsed, 2 exception, 3 empty object).
     */
    public ProductListResponse getRecommendedProducts() {

        ProductListResponse loProductListResponse = new ProductListResponse();

        // check if network available
        if (new ConnectionDetector(moContext).isNetworkAvailable()) {

            // The same type and shop parameters are rebuilt in RecommendProductsAsync, so the
            // cache written there matches this request.
            HashMap<String, String> loRequestParams = new HashMap<>();
            loRequestParams.put("type", "home_rpros");
            loRequestParams.put("shop", WebService.SHOP);

            // The cached string is read twice, once for this check and once for parsing.
            if (moSharedPreferenceManager.getRecommedCacheJson() != null) {
                loProductListResponse = parseGetRecommendedProducts(moSharedPreferenceManager.getRecommedCacheJson());
                // The caller gets the cached list at once; the background refresh updates only the
                // cache and MainActivity.moRecommendResponse, never the object returned here.
                new RecommendProductsAsync().execute();
            } else {
                loProductListResponse = parseGetRecommendedProducts(HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1));
                // The cache is filled by a second request with the same parameters, not from the
                // string just parsed, so the two can differ if the server answer changes between
                // calls.
                moSharedPreferenceManager.setRecommedCacheJson(HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1));
            }

        } else {
            // Offline, no request is made and the product list stays unset.
            loProductListResponse.setResponseCode(0);
        }

        return loProductListResponse;
    }

    /* parse the recommended product list */
    public ProductListResponse parseGetRecommendedProducts(String fsResponse) {

        // Codes: 1 when the object has keys and parses, 3 for an empty object such as {}, 2 for
        // any exception.
        ProductListResponse loProductListResponse = new ProductListResponse();

        try {
            // A null or malformed string throws here and ends in the catch with code 2.
            JSONObject loJsonResponse = new JSONObject(fsResponse);

            if (loJsonResponse.length() > 0) {
                loProductListResponse.setEnable(Common.setBooleanValue(loJsonResponse ,"enable"));
                loProductListResponse.setHeading(Common.setStringValue(loJsonResponse ,"heading"));
                ArrayList<Product> loProductList = new ArrayList<>();
                JSONObject loJsonProduct;
                Product loProduct;
                // A missing or non-array products key throws, so enable and heading may be set
                // while the whole list is dropped with code 2.
                JSONArray loJaProduct = loJsonResponse.getJSONArray("products");
                for (int liCount = 0; liCount < loJaProduct.length(); liCount++) {
                    loJsonProduct = loJaProduct.getJSONObject(liCount);
                    loProduct = new Product();
                    loProduct.setCollId(Common.setStringValue(loJsonProduct ,"coll_id"));
                    loProduct.setProId(Common.setStringValue(loJsonProduct ,"pro_id"));
                    loProduct.setProductTitle(Common.setStringValue(loJsonProduct, "pro_title"));
                    loProduct.setVariantId(Common.setStringValue(loJsonProduct, "var_id"));
                    loProduct.setTitle(Common.setStringValue(loJsonProduct, "title"));
                    loProduct.setPrice(Common.setDoubleValue(loJsonProduct, "price"));
                    loProduct.setSku(Common.setStringValue(loJsonProduct, "sku"));
                    loProduct.setGrams(Common.setIntValue(loJsonProduct, "grams"));
                    loProduct.setInventoryPolicy(Common.setStringValue(loJsonProduct, "inventory_policy"));
                    loProduct.setCompareAtPrice(Common.setDoubleValue(loJsonProduct, "compare_at_price"));
                    loProduct.setInventoryQty(Common.setIntValue(loJsonProduct, "inventory_quantity"));
                    loProduct.setOldInventoryQty(Common.setIntValue(loJsonProduct, "old_inventory_quantity"));
                    loProduct.setNormalSrc(Common.setStringValue(loJsonProduct, "normal_src"));
                    loProduct.setLargeSrc(Common.setStringValue(loJsonProduct, "large_src"));
                    loProduct.setWeight(Common.setDoubleValue(loJsonProduct, "weight"));
                    loProduct.setWeightUnit(Common.setStringValue(loJsonProduct, "weight_unit"));
                    loProduct.setOption1(Common.setStringValue(loJsonProduct ,"option1"));
                    loProduct.setOption2(Common.setStringValue(loJsonProduct ,"option2"));
                    loProduct.setOption3(Common.setStringValue(loJsonProduct ,"option3"));

                    // The wish-list key is product id and variant id joined by a colon, e.g.
                    // pro_id 12 and var_id 34 give "12:34".
                    String lsProductId = Common.setStringValue(loJsonProduct, "pro_id");
                    String lsVariantId = Common.setStringValue(loJsonProduct,"var_id");
                    if (Common.isExistInWishList(moContext, lsProductId + ":" + lsVariantId)) {
                        loProduct.setWishListProduct(true);
                    }
                    loProductList.add(loProduct);
                }
                loProductListResponse.setProductList(loProductList);
                loProductListResponse.setResponseCode(1);


            } else {
                loProductListResponse.setResponseCode(3);
            }

        } catch (Exception e) {
            // Logged locally and also reported through MyApplication so parse failures are
            // tracked.
            loProductListResponse.setResponseCode(2);
            Log.logException(TAG, e);
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
        return loProductListResponse;
    }

    // get Recommended product
    public ProductListResponse getProductRecommended(String fsProductId) {
        // Runs the request on the calling thread with type related_pros and the given product id
        // as pid.
        HashMap<String, String> loRequestParams = new HashMap<String, String>();
        loRequestParams.put("type", "related_pros");
        loRequestParams.put("pid", fsProductId);
        loRequestParams.put("shop", WebService.SHOP);
        return parseGetProductRecommended(HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1));
    }

    public ProductListResponse parseGetProductRecommended(String fsResponse) {

        ProductListResponse loProductListResponse = new ProductListResponse();

        // Null or empty text returns null rather than an object, so callers must check for null.
        if (TextUtils.isEmpty(fsResponse)) {
            loProductListResponse = null;
        } else {

            try {
                JSONObject loJsonResponse = new JSONObject(fsResponse);
                // Unlike the home-list parser there is no empty-object check and no response code
                // is set, so success and failure differ only in whether a product list is present.
                loProductListResponse.setEnable(Common.setBooleanValue(loJsonResponse ,"enable"));
                loProductListResponse.setHeading(Common.setStringValue(loJsonResponse ,"heading"));
                ArrayList<Product> loProductList = new ArrayList<>();
                JSONObject loJsonProduct;
                Product loProduct;
                JSONArray loJaProduct = loJsonResponse.getJSONArray("products");
                for (int liCount = 0; liCount < loJaProduct.length(); liCount++) {
                    loJsonProduct = loJaProduct.getJSONObject(liCount);
                    loProduct = new Product();
                    loProduct.setCollId(Common.setStringValue(loJsonProduct ,"coll_id"));
                    loProduct.setProId(Common.setStringValue(loJsonProduct ,"pro_id"));
                    loProduct.setProductTitle(Common.setStringValue(loJsonProduct, "pro_title"));
                    loProduct.setVariantId(Common.setStringValue(loJsonProduct, "var_id"));
                    loProduct.setTitle(Common.setStringValue(loJsonProduct, "title"));
                    loProduct.setPrice(Common.setDoubleValue(loJsonProduct, "price"));
                    loProduct.setSku(Common.setStringValue(loJsonProduct, "sku"));
                    loProduct.setGrams(Common.setIntValue(loJsonProduct, "grams"));
                    loProduct.setInventoryPolicy(Common.setStringValue(loJsonProduct, "inventory_policy"));
                    loProduct.setCompareAtPrice(Common.setDoubleValue(loJsonProduct, "compare_at_price"));
                    loProduct.setInventoryQty(Common.setIntValue(loJsonProduct, "inventory_quantity"));
                    loProduct.setOldInventoryQty(Common.setIntValue(loJsonProduct, "old_inventory_quantity"));
                    loProduct.setNormalSrc(Common.setStringValue(loJsonProduct, "normal_src"));
                    loProduct.setLargeSrc(Common.setStringValue(loJsonProduct, "large_src"));
                    loProduct.setWeight(Common.setDoubleValue(loJsonProduct, "weight"));
                    loProduct.setWeightUnit(Common.setStringValue(loJsonProduct, "weight_unit"));
                    loProduct.setOption1(Common.setStringValue(loJsonProduct ,"option1"));
                    loProduct.setOption2(Common.setStringValue(loJsonProduct ,"option2"));
                    loProduct.setOption3(Common.setStringValue(loJsonProduct ,"option3"));
                    // Wish-list state is not looked up here, so these products keep the default
                    // flag.
                    loProductList.add(loProduct);
                }
                loProductListResponse.setProductList(loProductList);

            } catch (JSONException e) {
                // Both catch blocks log and report the same way; on failure the returned object is
                // non-null but may lack a product list.
                e.printStackTrace();
                Log.logException(TAG, e);
                MyApplication.getInstance().trackException(e);
            } catch (Exception e) {
                e.printStackTrace();
                Log.logException(TAG, e);
                MyApplication.getInstance().trackException(e);
            }
        }

        return loProductListResponse;
    }

    /*get the recommended  product list*/
    private class RecommendProductsAsync extends AsyncTask<String, Void, ProductListResponse> {
        private AVLoadingIndicatorView loLoadingView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ProductListResponse doInBackground(String... params) {
            // BACKGROUND (10) plus MORE_FAVORABLE (-1) gives priority 9, slightly ahead of a plain
            // background thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND +
                    android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            ProductListResponse loProductListResponse = new ProductListResponse();
            // Connectivity is checked again because the network may drop between scheduling and
            // running; offline this returns null.
            if (new ConnectionDetector(moContext).isNetworkAvailable()) {

                HashMap<String, String> loRequestParams = new HashMap<>();
                loRequestParams.put("type", "home_rpros");
                loRequestParams.put("shop", WebService.SHOP);

                // Parses one response and caches a second, as in the synchronous path.
                loProductListResponse = parseGetRecommendedProducts(HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1));
                moSharedPreferenceManager.setRecommedCacheJson(HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1));

                return loProductListResponse;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ProductListResponse foResponse) {
            super.onPostExecute(foResponse);
            // Runs on the UI thread and overwrites the static field, with null when the background
            // check found no network.
            MainActivity.moRecommendResponse = foResponse;


        }
    }
}
