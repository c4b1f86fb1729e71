/*
 * Fetches the shop's collection list with a coll request and turns the JSON array reply into
 * Collection objects. One Collection instance is the container returned to callers, holding the
 * list and a response code, while each array element becomes its own Collection.
 * getHomeCollectionBanner checks connectivity and posts the request. parseGetProductList does the
 * parsing and sets code 1 for a non-empty array, 3 for an empty one and 2 on any exception; code 0
 * means offline.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.Collection;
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
 * Business logic class for home collections.
 **/

public class HomeCollectionManager {

  /**
   * Log entries from this class use the same tag string as CollectionProductManager.
   */
  public static final String TAG = "CollectionProductManager";

  private Context moContext;
  SharedPreferenceManager moSharedPreferenceManager;

  public HomeCollectionManager(Context foContext) {
    moSharedPreferenceManager = new SharedPreferenceManager(foContext);
    this.moContext = foContext;
  }

  /**
   * Takes no filter or page arguments, so the request carries only the type and shop.
   */
  public Collection getHomeCollectionBanner() {

    // Create a new response model for return
    Collection loHomeCollection = new Collection();

    // Check internet connection
    ConnectionDetector loConnectionDetector = new ConnectionDetector(moContext);

    if (loConnectionDetector.isNetworkAvailable()) {

      // Build a request
      HashMap<String, String> loRequestParams = new HashMap<String, String>();
      loRequestParams.put("type", "coll");
      loRequestParams.put("shop", WebService.SHOP);


      // Post the request and get the output
      String lsParseNewOrderResponse =
          HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams,
              1);

      loHomeCollection = parseGetProductList(lsParseNewOrderResponse);
    } else {
      loHomeCollection.setResponseCode(0);
    }

    return loHomeCollection;
  }

  /**
   * Method for parsing collection list provided in server response.
   *
   * @param lsResponse Server response for parsing.
   */
  public Collection parseGetProductList(String lsResponse) {
    Collection loCollectionResponse = new Collection();
    try {
      // A reply that is not a JSON array, including a null reply, throws here and ends as code 2.
      JSONArray loJaResponse = new JSONArray(lsResponse);
      if (loJaResponse.length() > 0) {
        ArrayList<Collection> loCollectionList = new ArrayList<Collection>();

        // Collections keep the reply order. The list is attached only after the loop, so one
        // element that fails to parse leaves the container with code 2 and no list.
        for (int liCount = 0; liCount < loJaResponse.length(); liCount++) {
          JSONObject loJsonColletion = loJaResponse.getJSONObject(liCount);

          Collection loCollection = new Collection();
          loCollection.setCollId(Common.setStringValue(loJsonColletion, "coll_id"));
          loCollection.setHandle(Common.setStringValue(loJsonColletion, "handle"));
          loCollection.setTitle(Common.setStringValue(loJsonColletion, "title"));
          loCollection.setBodyHtml(Common.setStringValue(loJsonColletion, "body_html"));
          loCollection.setSortOrder(Common.setStringValue(loJsonColletion, "sort_order"));
          loCollection.setTotalProducts(Common.setIntValue(loJsonColletion, "total_products"));
          loCollection.setImage(Common.setStringValue(loJsonColletion, "image"));
          loCollectionList.add(loCollection);
        }

        loCollectionResponse.setCollectionList(loCollectionList);
        loCollectionResponse.setResponseCode(1);

      } else {
        loCollectionResponse.setResponseCode(3);
      }

    } catch (Exception loException) {
      // Any exception is logged and tracked, and the container is returned with code 2 and no
      // list.
      loCollectionResponse.setResponseCode(2);
      Log.logException(TAG, loException);
      loException.printStackTrace();
      MyApplication.getInstance().trackException(loException);

    }

    return loCollectionResponse;

  }
}
