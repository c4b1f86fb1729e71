/*
 * Builds a cart request from the variant ids kept in shared preferences, posts it when the network
 * is up, and turns the JSON array reply into a ProductListResponse of Product objects.
 * getCartListProducts checks connectivity, builds the request and hands the raw reply to
 * parseGetCartListProducts. That parser also marks each product against the local wish list and
 * cart. The response code shows which path was taken: 0 with no network, 1 for a non-empty array,
 * 3 for an empty one and 2 when parsing throws.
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

/**
 * Business logic class for cart products.
 **/
public class CartProductManager {

  public static final String TAG = "CartProductManager";
  /**
   * Context used for the connectivity check and for the wish list and cart lookups done while
   * parsing.
   */
  private Context moContext;
  SharedPreferenceManager moSharedPreferenceManager;

  public CartProductManager(Context foContext) {
    moSharedPreferenceManager = new SharedPreferenceManager(foContext);
    this.moContext = foContext;
  }

  /**
   * When offline, returns a fresh response with code 0 and no product list. Otherwise it returns
   * whatever the parser builds from the reply.
   */
  public ProductListResponse getCartListProducts() {
    // Create a new response model for return
    ProductListResponse loProductListResponse = new ProductListResponse();

    // Check internet connection
    ConnectionDetector loConnectionDetector = new ConnectionDetector(moContext);

    if (loConnectionDetector.isNetworkAvailable()) {

      // Build a request
      // prepare variant ids with , separator (cart entries are stored as "variantId~quantity")
      StringBuilder lsbProducts = new StringBuilder();
      // Joins the part of each stored entry before the first "~" with commas, putting a comma
      // after every entry but the last. Entries "11~2" and "12~1" give "11,12", and an entry with
      // no "~" is used whole.
      for (int liCount = 0; liCount < moSharedPreferenceManager.getAddToCart().size(); liCount++) {
        String loVariantAndQUantity = moSharedPreferenceManager.getAddToCart().get(liCount);
        String[] laProductId = loVariantAndQUantity.split("~");
        String lsProduct = laProductId[0];

        lsbProducts.append(lsProduct);
        if (liCount != moSharedPreferenceManager.getAddToCart().size() - 1) {
          lsbProducts.append(",");
        }
      }

      HashMap<String, String> loRequestParams = new HashMap<String, String>();
      loRequestParams.put("type", "variant");
      loRequestParams.put("shop", WebService.SHOP);
      loRequestParams.put("vid", lsbProducts.toString());

      // Post the request and get the output
      String lsParseNewOrderResponse =
          HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams,
              1);

      loProductListResponse = parseGetCartListProducts(lsParseNewOrderResponse);
    } else {
      loProductListResponse.setResponseCode(0);
    }

    return loProductListResponse;
  }

  /**
   * Method for parsing cart product list provided in server response.
   *
   * @param lsResponse Server response for parsing.
   */
  public ProductListResponse parseGetCartListProducts(String lsResponse) {

    ProductListResponse loProductListResponse = new ProductListResponse();

    try {
      // Throws if the reply is not a JSON array, including a null reply. That lands in the catch
      // below and yields code 2 with no list.
      JSONArray loJaResponse = new JSONArray(lsResponse);
      if (loJaResponse.length() > 0) {
        //Create product list
        ArrayList<Product> loProductList = new ArrayList<Product>();

        // Products are added in reply order. The list is attached only after the loop, so one
        // element that fails to parse discards every product read before it.
        for (int liCount = 0; liCount < loJaResponse.length(); liCount++) {
          JSONObject loJsonProduct = loJaResponse.getJSONObject(liCount);

          Product loProduct = new Product();
          loProduct.setProId(Common.setStringValue(loJsonProduct, "pro_id"));
          loProduct.setProductTitle(Common.setStringValue(loJsonProduct, "pro_title"));
          loProduct.setVariantId(Common.setStringValue(loJsonProduct, "var_id"));
          loProduct.setTitle(Common.setStringValue(loJsonProduct,"title"));
          loProduct.setPrice(Common.setDoubleValue(loJsonProduct,"price"));
          loProduct.setSku(Common.setStringValue(loJsonProduct,"sku"));
          loProduct.setGrams(Common.setIntValue(loJsonProduct, "grams"));
          loProduct.setInventoryPolicy(Common.setStringValue(loJsonProduct,"inventory_policy"));
          loProduct.setCompareAtPrice(Common.setDoubleValue(loJsonProduct, "compare_at_price"));
          loProduct.setInventoryQty(Common.setIntValue(loJsonProduct,"inventory_quantity"));
          loProduct.setOldInventoryQty(Common.setIntValue(loJsonProduct, "old_inventory_quantity"));
          loProduct.setNormalSrc(Common.setStringValue(loJsonProduct, "normal_src"));
          loProduct.setLargeSrc(Common.setStringValue(loJsonProduct,"large_src"));
          loProduct.setWeight(Common.setDoubleValue(loJsonProduct,"weight"));
          loProduct.setWeightUnit(Common.setStringValue(loJsonProduct,"weight_unit"));
          loProduct.setOption1(Common.setStringValue(loJsonProduct,"option1"));
          loProduct.setOption2(Common.setStringValue(loJsonProduct,"option2"));
          loProduct.setOption3(Common.setStringValue(loJsonProduct,"option3"));
          loProduct.setEnable_fos(Common.setIntValue(loJsonProduct,"enable_ofs_purchase"));
          String lsProductId = Common.setStringValue(loJsonProduct, "pro_id");
          String lsVariantId = Common.setStringValue(loJsonProduct, "var_id");
          // get is exist in wish list
          if(Common.isExistInWishList(moContext, lsProductId + ":" +lsVariantId))
            loProduct.setWishListProduct(true);

          // Unlike the collection parser, cart parsing also records the quantity that the local
          // cart check returns for the same key.
          int liCartQty = Common.checkProductInCart(moContext, lsProductId + ":" +lsVariantId);
          loProduct.setCartQty(liCartQty);

          loProductList.add(loProduct);
        }

        loProductListResponse.setProductList(loProductList);

        loProductListResponse.setResponseCode(1);
      } else {
        loProductListResponse.setResponseCode(3);
      }

    } catch (Exception loException) {
      // Code 2 covers any exception inside the try, including failures in the lookups above. The
      // error is logged and tracked, and the response is returned without a list.
      loProductListResponse.setResponseCode(2);
      Log.logException(TAG, loException);
      loException.printStackTrace();
      MyApplication.getInstance().trackException(loException);

    }

    return loProductListResponse;

  }
}
