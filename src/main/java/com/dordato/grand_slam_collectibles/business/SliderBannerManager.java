/*
 * Builds the top slider banner model from the web service's "tbanner" response, preferring cached
 * JSON held by SharedPreferenceManager. getTopSliderBanner chooses between that cache and a live
 * request, and either way the text goes through parseTopSliderBanner, which fills a
 * TopSliderBanner and sets a numeric response code. After a cache hit, TopSliderBannerAsync
 * fetches again on a background thread, rewrites the cache and publishes its result to
 * MainActivity.moTopSliderBanner.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.model.TopSliderBanner;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SliderBannerManager {

    public static final String TAG = "SliderBannerManager";
    /**
     * Static, so every SliderBannerManager shares one instance and each constructor call replaces
     * it; the nested task reads this same field.
     */
    private static SharedPreferenceManager moSharedPreferenceManager;
    private Context moContext;

    public SliderBannerManager(Context foContext) {

        // If building the preferences wrapper throws NullPointerException, the exception is
        // reported and the static field keeps whatever value it held before.
        try {
            moSharedPreferenceManager = new SharedPreferenceManager(foContext);

        } catch (NullPointerException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
        moContext = foContext;
    }

    /**
     * Returns response code 0 when offline; otherwise the code comes from parseTopSliderBanner.
     * Without a cache, the request runs synchronously on the calling thread.
     */
    public TopSliderBanner getTopSliderBanner() {

        TopSliderBanner loTopSliderBannerResponse = new TopSliderBanner();

        if (new ConnectionDetector(moContext).isNetworkAvailable()) {

            HashMap<String, String> lomRequestParams = new HashMap<>();
            lomRequestParams.put("type", "tbanner");
            lomRequestParams.put("shop", WebService.SHOP);

            // The cache is only consulted when the network is available, so an offline caller gets
            // code 0 even if cached JSON exists.
            if (moSharedPreferenceManager.getTopSliderCacheJson() != null) {

                // Serve the cached banner now and refresh the cache in the background
                loTopSliderBannerResponse = parseTopSliderBanner(moSharedPreferenceManager.getTopSliderCacheJson());
                new TopSliderBannerAsync().execute();

            } else {

                loTopSliderBannerResponse = parseTopSliderBanner(HttpConnection.makeHttpRequest(WebService.BASE_URL, lomRequestParams, 1));
                // The stored text is the body of a separate request with the same parameters,
                // issued after the parse above.
                moSharedPreferenceManager.setTopSliderCacheJson(HttpConnection.makeHttpRequest(WebService.BASE_URL, lomRequestParams, 1));
            }
        } else {
            loTopSliderBannerResponse.setResponseCode(0);
        }
        return loTopSliderBannerResponse;
    }

    /**
     * Codes set here: 1 for a non-empty object parsed to the end, 3 for an object with no keys, 2
     * when anything in the try block throws.
     */
    public TopSliderBanner parseTopSliderBanner(String fsResponse) {

        TopSliderBanner loTopSliderBannerResponse = new TopSliderBanner();

        try {
            JSONObject jsonResponse = new JSONObject(fsResponse);

            // An empty object {} has length 0, so the banner keeps its default enable flag and
            // image list and only gets code 3.
            if (jsonResponse.length() > 0) {

                loTopSliderBannerResponse.setEnable(Common.setBooleanValue(jsonResponse, "enable"));

                ArrayList<Image> loImagesList = new ArrayList<>();
                // getJSONArray throws if "images" is absent or not an array, which sends the whole
                // parse to code 2 instead of yielding an empty list.
                JSONArray jaImages = jsonResponse.getJSONArray("images");
                for (int liCount = 0; liCount < jaImages.length(); liCount++) {
                    JSONObject jsonImage = jaImages.getJSONObject(liCount);
                    Image loImages = new Image();
                    loImages.setName(Common.setStringValue(jsonImage, "name"));
                    loImages.setSrc(Common.setStringValue(jsonImage, "src"));
                    loImages.setType(Common.setStringValue(jsonImage, "type"));
                    loImages.setLink(Common.setStringValue(jsonImage, "link"));
                    loImages.setLinkName(Common.setStringValue(jsonImage, "link_name"));

                    loImagesList.add(loImages);

                }
                loTopSliderBannerResponse.setImageList(loImagesList);
                loTopSliderBannerResponse.setResponseCode(1);
            } else {
                loTopSliderBannerResponse.setResponseCode(3);
            }

        } catch (Exception exception) {
            // The enable flag may already be set when a later step throws, so callers need the
            // code, not the fields, to tell success.
            loTopSliderBannerResponse.setResponseCode(2);
            Log.logException(TAG, exception);
            exception.printStackTrace();
            MyApplication.getInstance().trackException(exception);
        }

        return loTopSliderBannerResponse;
    }

    /**
     * Refresh task started by getTopSliderBanner after a cache hit; it ignores its String
     * parameters.
     */
    public class TopSliderBannerAsync extends AsyncTask<String, Void, TopSliderBanner> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TopSliderBanner doInBackground(String... foParams) {

            Process.setThreadPriority(29);

            TopSliderBanner loTopSliderBannerResponse = new TopSliderBanner();

            // Connectivity is checked again here, on the background thread, before the request is
            // made.
            if (new ConnectionDetector(moContext).isNetworkAvailable()) {

                HashMap<String, String> lomRequestParams = new HashMap<>();
                lomRequestParams.put("type", "tbanner");
                lomRequestParams.put("shop", WebService.SHOP);
                loTopSliderBannerResponse = parseTopSliderBanner(HttpConnection.makeHttpRequest(WebService.BASE_URL, lomRequestParams, 1));
                moSharedPreferenceManager.setTopSliderCacheJson(HttpConnection.makeHttpRequest(WebService.BASE_URL, lomRequestParams, 1));

            } else {
                // This null result is passed to onPostExecute and written to the shared
                // MainActivity field.
                loTopSliderBannerResponse = null;

            }
            return loTopSliderBannerResponse;
        }

        @Override
        protected void onPostExecute(TopSliderBanner foResponse) {
            super.onPostExecute(foResponse);
            // AsyncTask runs onPostExecute on the main thread, so the static field is assigned
            // there; no listener is told about the new value.
            MainActivity.moTopSliderBanner = foResponse;
        }
    }
}
