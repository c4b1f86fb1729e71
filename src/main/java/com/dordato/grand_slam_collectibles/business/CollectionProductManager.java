/*
 * Fetches pages of products from the shop service in three ways: by collection, across all
 * products, or by keyword. It turns each JSON array reply into a ProductListResponse. The three
 * request methods differ only in their parameters: each checks connectivity first, posts to the
 * same base URL and passes the raw reply to the shared parseGetProductList. Response codes follow
 * one pattern: 0 when offline, 1 for a non-empty product array, 3 for an empty array and 2 when
 * parsing throws. Parsed products are flagged against the local wish list but, unlike cart
 * parsing, carry no cart quantity.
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
 * Business logic class for collection product.
 **/
public class CollectionProductManager {

  public static final String TAG = "CollectionProductManager";
  /**
   * Context for the connectivity check and for the wish list lookup during parsing.
   */
  private Context moContext;
  SharedPreferenceManager moSharedPreferenceManager;

  public CollectionProductManager(Context foContext) {
    moSharedPreferenceManager = new SharedPreferenceManager(foContext);
    this.moContext = foContext;
  }

  /**
   * Requests one page of a collection. The category id goes out as cid and the page number as p,
   * while the sort and price-range strings go out unchanged as sort and filter.
   */
  public ProductListResponse getCollectionProducts(String lsCategoryId, String lsSortBy, int liPage, String lsPriceRange) {

    // Create a new response model for return
    ProductListResponse loProductListResponse = new ProductListResponse();

    // Check internet connection
    ConnectionDetector loConnectionDetector = new ConnectionDetector(moContext);

    if (loConnectionDetector.isNetworkAvailable()) {

      // Build a request
      HashMap<String, String> loRequestParams = new HashMap<String, String>();
      loRequestParams.put("type", "pros");
      loRequestParams.put("shop", WebService.SHOP);
      loRequestParams.put("cid", lsCategoryId);
      loRequestParams.put("sort", lsSortBy);
      loRequestParams.put("p", String.valueOf(liPage));
      // Every request in this class sends the same fixed 20 under I, whatever the page or filter.
      loRequestParams.put("I", String.valueOf(20));
      loRequestParams.put("filter", lsPriceRange);

      // Post the request and get the output
      String lsParseNewOrderResponse =
          HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams,
              1);

      // Offline calls return a response with code 0 and no list, and online calls return whatever
      // the parser builds.
      loProductListResponse = parseGetProductList(lsParseNewOrderResponse);
    } else {
      loProductListResponse.setResponseCode(0);
    }

    return loProductListResponse;
  }

  /**
   * Method for parsing collection product list provided in server response.
   *
   * @param lsResponse Server response for parsing.
   */
  public ProductListResponse parseGetProductList(String lsResponse) {

    // All three request methods share this parser. A change to the fields read here therefore
    // affects collection, all-product and search results alike.
    ProductListResponse loProductListResponse = new ProductListResponse();

    try {
      // A reply that is not a JSON array, including a null reply, throws here and ends as code 2.
      JSONArray loJaResponse = new JSONArray(lsResponse);
      if (loJaResponse.length() > 0) {
        //Create product list
        ArrayList<Product> loProductList = new ArrayList<Product>();

        // Products keep the order of the reply. The list is attached only after every element is
        // read, so one bad element drops the whole page.
        for (int liCount = 0; liCount < loJaResponse.length(); liCount++) {
          JSONObject loJsonProduct = loJaResponse.getJSONObject(liCount);

          Product loProduct = new Product();
          loProduct.setCollId(Common.setStringValue(loJsonProduct, "coll_id"));
          loProduct.setProId(Common.setStringValue(loJsonProduct, "pro_id"));
          loProduct.setProductTitle(Common.setStringValue(loJsonProduct, "pro_title"));
          loProduct.setVariantId(Common.setStringValue(loJsonProduct, "var_id"));
          loProduct.setTitle(Common.setStringValue(loJsonProduct, "title"));
          loProduct.setPrice(Common.setDoubleValue(loJsonProduct, "price"));
          loProduct.setSku(Common.setStringValue(loJsonProduct, "sku"));
          loProduct.setGrams(Common.setIntValue(loJsonProduct, "grams"));
          loProduct.setInventoryPolicy(Common.setStringValue(loJsonProduct,
              "inventory_policy"));
          loProduct.setCompareAtPrice(Common.setDoubleValue(loJsonProduct,
              "compare_at_price"));
          loProduct.setInventoryQty(Common.setIntValue(loJsonProduct,
              "inventory_quantity"));
          loProduct.setOldInventoryQty(Common.setIntValue(loJsonProduct,
              "old_inventory_quantity"));
          loProduct.setNormalSrc(Common.setStringValue(loJsonProduct, "normal_src"));
          loProduct.setLargeSrc(Common.setStringValue(loJsonProduct, "large_src"));
          loProduct.setWeight(Common.setDoubleValue(loJsonProduct, "weight"));
          loProduct.setWeightUnit(Common.setStringValue(loJsonProduct,
              "weight_unit"));
          loProduct.setOption1(Common.setStringValue(loJsonProduct, "option1"));
          loProduct.setOption2(Common.setStringValue(loJsonProduct, "option2"));
          loProduct.setOption3(Common.setStringValue(loJsonProduct, "option3"));
          // created_at, updated_at, tags and coll_id are read here but not by the cart parser, so
          // Product objects from the two paths fill different fields.
          loProduct.setCreatedAt(Common.setStringValue(loJsonProduct, "created_at"));
          loProduct.setUpdatedAt(Common.setStringValue(loJsonProduct, "updated_at"));
          loProduct.setTag(Common.setStringValue(loJsonProduct, "tags"));

          String lsProductId = Common.setStringValue(loJsonProduct, "pro_id");
          String lsVariantId = Common.setStringValue(loJsonProduct, "var_id");
          // The wish list key is "productId:variantId", for example "101:55". The flag is only set
          // to true, so other products keep the Product default.
          if(Common.isExistInWishList(moContext,lsProductId+":"+lsVariantId))
            loProduct.setWishListProduct(true);

          loProductList.add(loProduct);
        }

        loProductListResponse.setProductList(loProductList);

        loProductListResponse.setResponseCode(1);
      } else {
        loProductListResponse.setResponseCode(3);
      }

    } catch (Exception loException) {
      // Any exception inside the try is logged and tracked, and the response is returned with code
      // 2 and no list.
      loProductListResponse.setResponseCode(2);
      Log.logException(TAG, loException);
      loException.printStackTrace();
      MyApplication.getInstance().trackException(loException);

    }

    return loProductListResponse;

  }

  /**
   *
   * Get all products
   *
   * @param lsSortBy
   * @param liPage
   * @param lsPriceRange
   */

  public ProductListResponse getAllProducts(String lsSortBy, int liPage, String lsPriceRange) {

    // Create a new response model for return
    ProductListResponse loProductListResponse = new ProductListResponse();

    // Check internet connection
    ConnectionDetector loConnectionDetector = new ConnectionDetector(moContext);

    if (loConnectionDetector.isNetworkAvailable()) {

      // Build a request
      HashMap<String, String> loRequestParams = new HashMap<String, String>();
      // Uses the same parameters as getCollectionProducts but with no cid, so results are not
      // limited to one collection.
      loRequestParams.put("type", "pros");
      loRequestParams.put("shop", WebService.SHOP);
      loRequestParams.put("sort", lsSortBy);
      loRequestParams.put("p", String.valueOf(liPage));
      loRequestParams.put("I", String.valueOf(20));
      loRequestParams.put("filter", lsPriceRange);

      // Post the request and get the output
      String lsParseNewOrderResponse =
          HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams,
              1);

      loProductListResponse = parseGetProductList(lsParseNewOrderResponse);
    } else {
      loProductListResponse.setResponseCode(0);
    }

    return loProductListResponse;
  }

  /**
   * Get Search Item according to Keyword
   *
   * @param lsKeyWord
   * @param lsSortBy
   * @param liPage
   * @param lsPriceRange
   */
  public ProductListResponse getSearchByKeyword(String lsKeyWord, String lsSortBy, int liPage, String lsPriceRange) {

    // Create a new response model for return
    ProductListResponse loProductListResponse = new ProductListResponse();

    // Check internet connection
    ConnectionDetector loConnectionDetector = new ConnectionDetector(moContext);

    if (loConnectionDetector.isNetworkAvailable()) {

      // Build a request
      HashMap<String, String> loRequestParams = new HashMap<String, String>();
      loRequestParams.put("shop", WebService.SHOP);
      loRequestParams.put("type", "search");
      loRequestParams.put("sort", lsSortBy);
      loRequestParams.put("p", String.valueOf(liPage));
      loRequestParams.put("I", String.valueOf(20));
      loRequestParams.put("filter", lsPriceRange);
      loRequestParams.put("key", lsKeyWord);

      // Post the request and get the output
      String lsParseNewOrderResponse =
          HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams,
              1);

      loProductListResponse = parseGetProductList(lsParseNewOrderResponse);
    } else {
      loProductListResponse.setResponseCode(0);
    }

    return loProductListResponse;
  }
}
