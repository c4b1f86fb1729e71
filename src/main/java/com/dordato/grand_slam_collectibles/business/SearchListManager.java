/*
 * Fetches the shop's searchable product list and parses it into a SearchResponse. getSearchList
 * sends a search_json request on the calling thread and hands the body to parseGetSearchList,
 * which expects a top-level JSON array of objects with product id and title. The result carries
 * code 1 for a parsed list, 3 for an empty array and 2 for any exception.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.Search;
import com.dordato.grand_slam_collectibles.model.SearchResponse;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListManager {

    public static final String TAG = "SearchListManager";

    private Context moContext;

    public SearchListManager(Context foContext) {
        this.moContext = foContext;
    }

    //get search list
    public SearchResponse getSearchList() {
        // Blocks on the HTTP call, so it must run on a thread that may do network work.
        HashMap<String, String> loRequestParams = new HashMap<>();
        loRequestParams.put("type", "search_json");
        loRequestParams.put("shop", WebService.SHOP);
        return parseGetSearchList(HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1));
    }

    public SearchResponse parseGetSearchList(String fsResponse) {
        SearchResponse loSearchResponse = new SearchResponse();
        // A null response returns an object with no list and no response code set.
        if (fsResponse != null) {
            try {
                // A top-level object instead of an array throws here and gives code 2.
                JSONArray loJaResponse = new JSONArray(fsResponse);
                if (loJaResponse.length() > 0) {
                    ArrayList<Search> loSearchList = new ArrayList<>();
                    JSONObject loJsonSearch;
                    Search loSearch;
                    for (int liCount = 0; liCount < loJaResponse.length(); liCount++) {
                        loJsonSearch = loJaResponse.getJSONObject(liCount);
                        loSearch = new Search();
                        loSearch.setProductId(Common.setStringValue(loJsonSearch, "pro_id"));
                        loSearch.setProductTitle(Common.setStringValue(loJsonSearch, "pro_title"));
                        loSearchList.add(loSearch);
                    }
                    loSearchResponse.setSearchList(loSearchList);
                    loSearchResponse.setResponseCode(1);
                } else {
                    // An empty array [] gives code 3 with no list, so callers can tell no results
                    // from a parse failure.
                    loSearchResponse.setResponseCode(3);
                }
            } catch (Exception e) {
                // Any element that is not an object also lands here, discarding entries already
                // parsed.
                loSearchResponse.setResponseCode(2);
                Log.logException(TAG, e);
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
            }
        }
        return loSearchResponse;
    }
}
