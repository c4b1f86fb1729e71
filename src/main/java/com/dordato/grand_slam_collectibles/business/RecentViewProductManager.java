/*
 * Sends the locally stored list of recently viewed product ids to the shop's base web service and
 * turns the returned product array into a ProductListResponse. getRecentViewProducts reads the ids
 * from SharedPreferenceManager, joins them with commas and posts them with type=recent_pros.
 * parseGetRecentViewProducts then maps each array element to a Product and marks the ones found in
 * the local wish list. Response codes follow the same scheme as the other managers: 0 when
 * offline, 1 when parsed, 2 on an exception and 3 for an empty array.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentViewProductManager {

    public static final String TAG = "RecentViewProductManager";

    /**
     * Holds the recently viewed ids that are read on each request.
     */
    SharedPreferenceManager moSharedPreferenceManager;

    private Context moContext;

    public RecentViewProductManager(Context foContext) {
        moSharedPreferenceManager = new SharedPreferenceManager(foContext);
        this.moContext = foContext;
    }

    /**
     * Get All Recent Viewed Product
     */
    public ProductListResponse getRecentViewProducts() {
        StringBuilder lsbProducts;
        ProductListResponse loProductListResponse;

        loProductListResponse = new ProductListResponse();
        ConnectionDetector foConnectionDetector = new ConnectionDetector(moContext);
        if (foConnectionDetector.isNetworkAvailable()) {

            // Builds a comma-separated id list without a trailing comma; for example, ids 12, 34
            // and 56 become "12,34,56". An empty stored list sends pros as an empty string.
            lsbProducts = new StringBuilder();

            // getRecentViewProducts() is called again for every size check and element read, so
            // the loop calls into the preference manager on each step rather than working on one
            // fetched list.
            for (int liCount = 0; liCount < moSharedPreferenceManager.getRecentViewProducts().size(); liCount++) {
                lsbProducts.append(moSharedPreferenceManager.getRecentViewProducts().get(liCount));
                if(liCount != moSharedPreferenceManager.getRecentViewProducts().size() - 1) {
                    lsbProducts.append(",");
                }
            }

            HashMap<String, String> loRequestParams = new HashMap<String, String>();
            loRequestParams.put("type", "recent_pros");
            loRequestParams.put("shop", WebService.SHOP);
            loRequestParams.put("pros", lsbProducts.toString());
            String lsResponse = HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1);
            loProductListResponse = parseGetRecentViewProducts(lsResponse);
        } else {
            loProductListResponse.setResponseCode(0);
        }
        return loProductListResponse;
    }

    /**
     * Parse All Recent Viewed Product
     */
    public ProductListResponse parseGetRecentViewProducts(String fsResponse) {

        ProductListResponse loProductListResponse = new ProductListResponse();
        try {
            // The reply must be a JSON array, and anything else throws and yields code 2. An empty
            // array [] yields code 3 rather than an empty list.
            JSONArray loJaResponse = new JSONArray(fsResponse);
            if (loJaResponse.length() > 0) {

                ArrayList<Product> loProductList = new ArrayList<>();
                for (int liCount = 0; liCount < loJaResponse.length(); liCount++) {
                    // getJSONObject throws if any element is not an object, so one bad entry fails
                    // the whole list with code 2.
                    final JSONObject loJsonProduct = loJaResponse.getJSONObject(liCount);

                    Product loProduct = new Product();
                    loProduct.setCollId(Common.setStringValue(loJsonProduct, "coll_id"));
                    loProduct.setProId(Common.setStringValue(loJsonProduct, "pro_id"));
                    loProduct.setProductTitle(Common.setStringValue(loJsonProduct, "pro_title"));
                    loProduct.setVariantId(Common.setStringValue(loJsonProduct, "var_id"));
                    loProduct.setTitle(Common.setStringValue(loJsonProduct, "title"));
                    // Prices, weights and quantities use the typed Common readers, while ids,
                    // titles, image URLs and dates stay strings.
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
                    loProduct.setOption1(Common.setStringValue(loJsonProduct, "option1"));
                    loProduct.setOption2(Common.setStringValue(loJsonProduct, "option2"));
                    loProduct.setOption3(Common.setStringValue(loJsonProduct, "option3"));
                    loProduct.setCreatedAt(Common.setStringValue(loJsonProduct, "created_at"));
                    loProduct.setUpdatedAt(Common.setStringValue(loJsonProduct, "updated_at"));
                    loProduct.setTag(Common.setStringValue(loJsonProduct, "tags"));

                    // Wish list membership is keyed as pro_id:var_id, for example "123:456".
                    // Unlike the product detail parser, no cart lookup is done here.
                    String lsProductId = Common.setStringValue(loJsonProduct, "pro_id");
                    String lsVariantId = Common.setStringValue(loJsonProduct, "var_id");

                    if (Common.isExistInWishList(moContext, lsProductId + ":" + lsVariantId)) {
                        loProduct.setWishListProduct(true);
                    }

                    loProductList.add(loProduct);
                }
                loProductListResponse.setProductList(loProductList);
                // Code 1 is set only after every element was mapped, so a partial list never comes
                // back with code 1.
                loProductListResponse.setResponseCode(1);
            } else {
                loProductListResponse.setResponseCode(3);
            }
        } catch (Exception e) {
            // On failure the product list is left unset, and the exception is logged, printed and
            // sent to MyApplication's tracker.
            loProductListResponse.setResponseCode(2);
            Log.logException(TAG, e);
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return loProductListResponse;

    }
}
