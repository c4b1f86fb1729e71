/*
 * Fetches a content page by name from the shop's base web service and maps the JSON object reply
 * onto a PageResponse. getPageDetail sends page, type=page and shop only when the network is
 * available; otherwise it returns code 0 without making a request. parseGetPageDetail sets code 1
 * after reading page and content, 3 for an empty object, and 2 if parsing throws.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.PageResponse;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.HashMap;

import org.json.JSONObject;

public class PageDetailManager {

    public static final String TAG = "PageDetailManager";

    private Context moContext;

    public PageDetailManager(Context foContext) {
        this.moContext = foContext;
    }

    /**
     * Get Page Detail
     */
    public PageResponse getPageDetail(String fsPage) {
        PageResponse loPageResponse;

            loPageResponse = new PageResponse();
            ConnectionDetector foConnectionDetector = new ConnectionDetector(moContext);
            if (foConnectionDetector.isNetworkAvailable()) {
                HashMap<String, String> loRequestParams = new HashMap<String, String>();
                loRequestParams.put("page", fsPage);
                loRequestParams.put("type", "page");
                loRequestParams.put("shop", WebService.SHOP);
                String lsResponse = HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1);
                loPageResponse = parseGetPageDetail(lsResponse);
            } else {
                loPageResponse.setResponseCode(0);
            }
        return loPageResponse;
    }

    /**
     * Parse Page Detail
     */
    public PageResponse parseGetPageDetail(String fsResponse) {

        PageResponse loPageResponse = new PageResponse();

        try {
            // A reply that is not a JSON object, such as a bare array or plain text, throws here
            // and lands in the catch with code 2.
            JSONObject loJsonResponse = new JSONObject(fsResponse);
            // {} has length 0 and gives code 3. Any key at all, even one other than page or
            // content, gives code 1.
            if (loJsonResponse.length() > 0) {

                loPageResponse.setPage(Common.setStringValue(loJsonResponse, "page"));
                loPageResponse.setContent(Common.setStringValue(loJsonResponse, "content"));
                loPageResponse.setResponseCode(1);
            } else {
                loPageResponse.setResponseCode(3);
            }
        } catch (Exception e) {
            // Exceptions are logged locally and also reported through MyApplication's
            // trackException before code 2 is returned.
            loPageResponse.setResponseCode(2);
            Log.logException(TAG, e);
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return loPageResponse;
    }

}
