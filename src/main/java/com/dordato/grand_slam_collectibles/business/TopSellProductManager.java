/*
 * Loads the "tsell_pro" top-selling product list from the web service and turns it into a
 * ProductListResponse, serving cached JSON from SharedPreferenceManager when present.
 * getTopSellProducts picks cache or live request, parseGetTopSellProducts maps each product object
 * onto a Product and flags those already in the wish list, and TopSellProductsAsync refreshes the
 * cache after a cache hit. The background result is published through the static
 * MainActivity.moTopSellResponse, so the caller of getTopSellProducts only sees the cached copy on
 * that path.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;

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
import org.json.JSONObject;

public class TopSellProductManager {
    public static final String TAG = "TopSellProductManager";
    private Context moContext;
    /**
     * Per-instance here; the constructor does not catch failures, so an exception from
     * SharedPreferenceManager propagates to the caller.
     */
    private SharedPreferenceManager moSharedPreferenceManager;

    public TopSellProductManager(Context foContext) {
        moSharedPreferenceManager = new SharedPreferenceManager(foContext);
        moContext = foContext;
    }

    /**
     * Response code 0 means no network; any other code comes from parseGetTopSellProducts. On a
     * cache miss the network call blocks the calling thread.
     */
    public ProductListResponse getTopSellProducts() {
        ProductListResponse loProductListResponseResponse = new ProductListResponse();

        if (new ConnectionDetector(moContext).isNetworkAvailable()) {

            HashMap<String, String> lomRequestParams = new HashMap<>();
            lomRequestParams.put("type", "tsell_pro");
            lomRequestParams.put("shop", WebService.SHOP);

            // Only reached when online, so cached products are never returned while offline.
            if (moSharedPreferenceManager.getTopSellingCacheJson() != null) {

                // Serve the cached products now and refresh the cache in the background
                loProductListResponseResponse = parseGetTopSellProducts(moSharedPreferenceManager.getTopSellingCacheJson());
                new TopSellProductsAsync().execute();

            } else {

                loProductListResponseResponse = parseGetTopSellProducts(HttpConnection.makeHttpRequest(WebService.BASE_URL, lomRequestParams, 1));
                // The cache is filled from its own request with the same parameters, made after
                // the first response is parsed.
                moSharedPreferenceManager.setTopSellingCacheJson(HttpConnection.makeHttpRequest(WebService.BASE_URL, lomRequestParams, 1));

            }


        } else {
            loProductListResponseResponse.setResponseCode(0);

        }
        return loProductListResponseResponse;
    }

    /**
     * Codes: 1 when every product parsed, 3 for an object with no keys, 2 on any exception,
     * including a missing "products" array or a bad element.
     */
    public ProductListResponse parseGetTopSellProducts(String fsResponse) {
        ProductListResponse loProductListResponseResponse = new ProductListResponse();

        try {
            JSONObject jsonResponse = new JSONObject(fsResponse);

            // The enable flag and heading are set before the product array is read, so they can be
            // present on a code 2 result.
            if (jsonResponse.length() > 0) {

                loProductListResponseResponse.setEnable(Common.setBooleanValue(jsonResponse, "enable"));
                loProductListResponseResponse.setHeading(Common.setStringValue(jsonResponse, "heading"));

                ArrayList<Product> loProductList = new ArrayList<>();
                // getJSONArray throws when "products" is absent or not an array, giving code 2
                // rather than an empty list.
                JSONArray jaProduct = jsonResponse.getJSONArray("products");
                for (int liCount = 0; liCount < jaProduct.length(); liCount++) {
                    JSONObject jsonProduct = jaProduct.getJSONObject(liCount);
                    Product loProduct = new Product();

                    loProduct.setCollId(Common.setStringValue(jsonProduct, "coll_id"));
                    loProduct.setProId(Common.setStringValue(jsonProduct, "pro_id"));
                    loProduct.setProductTitle(Common.setStringValue(jsonProduct, "pro_title"));
                    loProduct.setVariantId(Common.setStringValue(jsonProduct, "var_id"));
                    loProduct.setTitle(Common.setStringValue(jsonProduct, "title"));
                    // Numeric fields go through setDoubleValue and setIntValue, while ids stay
                    // strings so they can form the wish list key below.
                    loProduct.setPrice(Common.setDoubleValue(jsonProduct, "price"));
                    loProduct.setSku(Common.setStringValue(jsonProduct, "sku"));
                    loProduct.setGrams(Common.setIntValue(jsonProduct, "grams"));
                    loProduct.setInventoryPolicy(Common.setStringValue(jsonProduct, "inventory_policy"));
                    loProduct.setCompareAtPrice(Common.setDoubleValue(jsonProduct, "compare_at_price"));
                    loProduct.setInventoryQty(Common.setIntValue(jsonProduct, "inventory_quantity"));
                    loProduct.setOldInventoryQty(Common.setIntValue(jsonProduct, "old_inventory_quantity"));
                    loProduct.setNormalSrc(Common.setStringValue(jsonProduct, "normal_src"));
                    loProduct.setLargeSrc(Common.setStringValue(jsonProduct, "large_src"));
                    loProduct.setWeight(Common.setDoubleValue(jsonProduct, "weight"));
                    loProduct.setWeightUnit(Common.setStringValue(jsonProduct, "weight_unit"));
                    loProduct.setOption1(Common.setStringValue(jsonProduct, "option1"));
                    loProduct.setOption2(Common.setStringValue(jsonProduct, "option2"));
                    loProduct.setOption3(Common.setStringValue(jsonProduct, "option3"));

                    // The ids are read again from the JSON rather than from the Product just
                    // filled, to build the lookup key.
                    String lsProductId = Common.setStringValue(jsonProduct, "pro_id");
                    String lsVariantId = Common.setStringValue(jsonProduct, "var_id");
                    // The wish list is keyed by product id and variant id joined with a colon;
                    // pro_id "101" and var_id "7" are looked up as "101:7". A miss leaves the flag
                    // at the Product's default.
                    if (Common.isExistInWishList(moContext, lsProductId + ":" + lsVariantId)) {
                        loProduct.setWishListProduct(true);
                    }
                    loProductList.add(loProduct);
                }

                loProductListResponseResponse.setProductList(loProductList);
                loProductListResponseResponse.setResponseCode(1);

            } else {
                loProductListResponseResponse.setResponseCode(3);
            }

        } catch (Exception exception) {
            // Products already added stay only in the local list and are dropped, since
            // setProductList is never reached on this path.
            loProductListResponseResponse.setResponseCode(2);
            Log.logException(TAG, exception);
            exception.printStackTrace();
            MyApplication.getInstance().trackException(exception);
        }
        return loProductListResponseResponse;
    }

    /**
     * Refresh task for top-selling products; only started from getTopSellProducts after a cache
     * hit, and it ignores its String parameters.
     */
    private class TopSellProductsAsync extends AsyncTask<String, Void, ProductListResponse> {
        /**
         * Declared but never assigned or read in this task.
         */
        private AVLoadingIndicatorView loLoadingView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ProductListResponse doInBackground(String... foParams) {

            Process.setThreadPriority(9);

            ProductListResponse loProductListResponseResponse = new ProductListResponse();

            // Checked again on the background thread, since the task may run after connectivity
            // changes.
            if (new ConnectionDetector(moContext).isNetworkAvailable()) {
                HashMap<String, String> lomRequestParams = new HashMap<>();
                lomRequestParams.put("type", "tsell_pro");
                lomRequestParams.put("shop", WebService.SHOP);

                loProductListResponseResponse = parseGetTopSellProducts(HttpConnection.makeHttpRequest(WebService.BASE_URL, lomRequestParams, 1));
                moSharedPreferenceManager.setTopSellingCacheJson(HttpConnection.makeHttpRequest(WebService.BASE_URL, lomRequestParams, 1));
            } else {
                // A null result still reaches onPostExecute and replaces
                // MainActivity.moTopSellResponse with null.
                loProductListResponseResponse = null;

            }
            return loProductListResponseResponse;
        }

        @Override
        protected void onPostExecute(ProductListResponse foResponse) {
            super.onPostExecute(foResponse);
            // Assigned on the main thread by AsyncTask; readers of the static field see the new
            // list only after this runs.
            MainActivity.moTopSellResponse = foResponse;
        }
    }
}
