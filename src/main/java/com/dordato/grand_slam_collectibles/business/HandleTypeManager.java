/*
 * Resolves a handle name to an id by posting a handleToID request for the given type. It reads
 * status, id and title from the JSON object reply into a HandlerDetailResponse.
 * getHandlerIdDetails checks connectivity and builds the request, returning code 0 when offline.
 * parseGetHandlerIdDetails sets code 1 for a non-empty object, 3 for an empty one and 2 when the
 * reply cannot be read.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.HandlerDetailResponse;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Business logic class for handle type.
 */
public class HandleTypeManager {

  public static final String TAG = "HandleTypeManager";

  private Context moContext;

  public HandleTypeManager(Context foContext) {
    this.moContext = foContext;
  }

  /**
   * The type argument goes out as t and the handle name as handle, and offline calls return code 0
   * without contacting the server.
   */
  public HandlerDetailResponse getHandlerIdDetails(String lsType, String lsHandlerName) {

    // Create a new response model for return
    HandlerDetailResponse loHandlerDetailResponse = new HandlerDetailResponse();

    // Check internet connection
    ConnectionDetector loConnectionDetector = new ConnectionDetector(moContext);

    if (loConnectionDetector.isNetworkAvailable()) {

      // Build a request
      HashMap<String, String> loRequestParams = new HashMap<String, String>();
      loRequestParams.put("shop", WebService.SHOP);
      loRequestParams.put("type", "handleToID");
      loRequestParams.put("handle", lsHandlerName);
      loRequestParams.put("t", lsType);

      // Post the request and get the output
      String lsParseNewOrderResponse =
          HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams,
              1);

      loHandlerDetailResponse = parseGetHandlerIdDetails(lsParseNewOrderResponse);
    } else {
      loHandlerDetailResponse.setResponseCode(0);
    }

    return loHandlerDetailResponse;
  }

  /**
   * Method for parsing handler details  in server response.
   *
   * @param lsResponse Server response for parsing.
   *
   * @return HandlerDetailResponse details holding response codes.
   */
  public HandlerDetailResponse parseGetHandlerIdDetails(String lsResponse) {

    HandlerDetailResponse loHandlerDetailResponse = new HandlerDetailResponse();

    try {
      // Throws for a reply that is not a JSON object, such as an array or a null reply, which ends
      // as code 2.
      JSONObject loJsonObject = new JSONObject(lsResponse);

      // An object with at least one key gives code 1 whatever those keys are, so code 1 alone does
      // not show that id or title were present.
      if (loJsonObject.length() > 0) {

        loHandlerDetailResponse.setStatus(Common.setStringValue(loJsonObject, "status"));
        loHandlerDetailResponse.setHandlerId(Common.setStringValue(loJsonObject, "id"));
        loHandlerDetailResponse.setHandlerTitle(Common.setStringValue(loJsonObject, "title"));

        loHandlerDetailResponse.setResponseCode(1);
      } else {
        loHandlerDetailResponse.setResponseCode(3);
      }
    } catch (Exception loException) {
      // Any exception is logged and tracked, and the response is returned with code 2.
      loHandlerDetailResponse.setResponseCode(2);
      Log.logException(TAG, loException);
      loException.printStackTrace();
      MyApplication.getInstance().trackException(loException);
    }

    return loHandlerDetailResponse;
  }

}
