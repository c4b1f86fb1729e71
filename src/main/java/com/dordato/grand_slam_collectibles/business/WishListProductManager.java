/*
 * Fetches full variant details for every entry stored in the local wish list and returns them as a
 * ProductListResponse. getWishListProducts joins the stored entries into one "vid" parameter for a
 * "variant" request, and parseGetWishListProducts maps the returned JSON array onto Product
 * objects, each marked as a wish list item. Unlike the other list loaders, it keeps no cache:
 * every call blocks on a network request.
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

public class WishListProductManager {
    public static final String TAG = "WishListProductManager";
    /**
     * Package-private, unlike the context, so other classes in this package can reach the same
     * preferences wrapper.
     */
    SharedPreferenceManager moSharedPreferenceManager;
    private Context moContext;

    public WishListProductManager(Context foContext) {
        moSharedPreferenceManager = new SharedPreferenceManager(foContext);
        moContext = foContext;
    }

    /**
     * Returns code 0 offline, otherwise the parse result; the request always runs on the calling
     * thread.
     */
    public ProductListResponse getWishListProducts() {
        ProductListResponse loProductListResponse = new ProductListResponse();
        if (new ConnectionDetector(moContext).isNetworkAvailable()) {

            // Comma-separated list of the stored wish list entries
            StringBuilder lsbProducts = new StringBuilder();
            // Joins entries with commas and no trailing separator: stored entries "a", "b", "c"
            // give "a,b,c", one entry gives just "a", and an empty wish list gives an empty
            // string.
            for (int liCount = 0; liCount < moSharedPreferenceManager.getWishListProducts().size(); liCount++) {
                lsbProducts.append(moSharedPreferenceManager.getWishListProducts().get(liCount));
                if (liCount != (moSharedPreferenceManager.getWishListProducts().size() - 1)) {
                    lsbProducts.append(",");
                }
            }


            HashMap<String, String> lomRequestParams = new HashMap<>();
            lomRequestParams.put("type", "variant");
            lomRequestParams.put("shop", WebService.SHOP);
            // The empty-list case still sends the request, with an empty "vid" value.
            lomRequestParams.put("vid", lsbProducts.toString());

            loProductListResponse = parseGetWishListProducts(HttpConnection.makeHttpRequest(WebService.BASE_URL, lomRequestParams, 1));

        } else {
            loProductListResponse.setResponseCode(0);

        }
        return loProductListResponse;

    }

    /**
     * Codes: 1 for a non-empty array fully parsed, 3 for an empty array, 2 on any exception.
     */
    public ProductListResponse parseGetWishListProducts(String fsResponse) {
        ProductListResponse loProductListResponse = new ProductListResponse();

        try {
            // This response is expected to be a top-level JSON array, not an object, so a JSON
            // object body fails here and yields code 2.
            JSONArray jaResponse = new JSONArray(fsResponse);

            if (jaResponse.length() > 0) {

                ArrayList<Product> loProductList = new ArrayList<>();
                for (int liCount = 0; liCount < jaResponse.length(); liCount++) {
                    JSONObject jsonProduct = jaResponse.getJSONObject(liCount);
                    Product loProduct = new Product();

                    loProduct.setProId(Common.setStringValue(jsonProduct, "pro_id"));
                    loProduct.setProductTitle(Common.setStringValue(jsonProduct, "pro_title"));
                    loProduct.setVariantId(Common.setStringValue(jsonProduct, "var_id"));
                    loProduct.setTitle(Common.setStringValue(jsonProduct, "title"));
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
                    // Reads "enable_ofs_purchase" into a setter named enable_fos; the key and
                    // setter names differ and are kept as they are.
                    loProduct.setEnable_fos(Common.setIntValue(jsonProduct, "enable_ofs_purchase"));
                    // Every product returned here is flagged as a wish list item without
                    // consulting the stored list, since it was requested by those entries.
                    loProduct.setWishListProduct(true);
                    loProductList.add(loProduct);
                }

                loProductListResponse.setProductList(loProductList);
                loProductListResponse.setResponseCode(1);
            } else {
                loProductListResponse.setResponseCode(3);
            }
        } catch (Exception exception) {
            // Products parsed before the failure are discarded, because setProductList is only
            // called after the loop ends.
            loProductListResponse.setResponseCode(2);
            Log.logException(TAG, exception);
            exception.printStackTrace();
            MyApplication.getInstance().trackException(exception);
        }
        return loProductListResponse;
    }
}
