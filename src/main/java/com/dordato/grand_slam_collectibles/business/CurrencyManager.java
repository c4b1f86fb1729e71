package com.dordato.grand_slam_collectibles.business;

import android.content.Context;
import android.text.TextUtils;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.CurrencyJsResponse;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * CurrencyManager Manager class
 */
public class CurrencyManager {

  /**
   * Tag passed to Log.logException when parsing fails.
   */
  public static final String TAG = "CurrencyManager";

  private Context moContext;
  private SharedPreferenceManager moSharedPreferenceManager;

  public CurrencyManager(Context foContext) {
    this.moContext = foContext;
    moSharedPreferenceManager = new SharedPreferenceManager(foContext);
  }

  /**
   * Fetches the currency rates script.
   *
   * @return CurrencyJsResponse a response holding codes.
   */
  public CurrencyJsResponse getCurrencyRates() {

    // Create a new response model for return
    CurrencyJsResponse loCurrencyJsResponse = new CurrencyJsResponse();

    // Check internet connection
    ConnectionDetector loConnectionDetector = new ConnectionDetector(moContext);

    if (loConnectionDetector.isNetworkAvailable()) {

      // Build a request
      HashMap<String, String> loRequestParams = new HashMap<String, String>();

      // Post the request and get the output
      String lsParseCurrencyRates =
          HttpConnection.makeHttpRequestForJS(WebService.JS_CURRENCY, loRequestParams,
              1);

      loCurrencyJsResponse = parseGetCurrencyRates(lsParseCurrencyRates);
    } else {
      loCurrencyJsResponse.setResponseCode(0);
    }

    return loCurrencyJsResponse;
  }

  /**
   * Method for parsing currency rates provided in server response.
   *
   * @param lsResponse Server response for parsing.
   *
   * @return CurrencyJsResponse a response holding codes.
   */
  public CurrencyJsResponse parseGetCurrencyRates(String lsResponse) {

    CurrencyJsResponse loCurrencyJsResponse = new CurrencyJsResponse();

    try {
      if (!TextUtils.isEmpty(lsResponse)) {

        // Uses the text after the first "rates:". If that marker is missing, reading index 1
        // throws and the code becomes 2.
        String[] loJsonRates = lsResponse.split("rates:");
        // Cuts at the first "}," and then puts the closing brace back. For example,
        // "rates:{\"USD\":1.0},x" gives "{\"USD\":1.0}". This assumes the rates object has no
        // nested objects.
        String[] loJsonRates1 = loJsonRates[1].split("\\},") ;
        String lsJsonRate1 = loJsonRates1[0] + "}" ;
        // Validate that the extracted rates are JSON
        new JSONObject(lsJsonRate1);

        // Save the rates for later use
        moSharedPreferenceManager.setRatesJson(lsJsonRate1);

        loCurrencyJsResponse.setResponseCode(1);
      } else {

        loCurrencyJsResponse.setResponseCode(3);
      }
    } catch (Exception loException) {
      loException.printStackTrace();
      MyApplication.getInstance().trackException(loException);
      loCurrencyJsResponse.setResponseCode(2);
      Log.logException(TAG, loException);
    }
    return loCurrencyJsResponse;
  }

}
