/*
 * Displays one content page. The serialized Pages object in the intent extra "page" supplies the
 * toolbar title and the page key. The page body is then fetched through Retrofit, parsed by
 * PageDetailManager and rendered as HTML in a WebView. The foDialog progress dialog is shown
 * before the request, and every outcome path calls dismiss on it: success, an exception while
 * handling the response, request failure, and no network. PageDetailAsync holds an AsyncTask form
 * of the same fetch-and-render flow that calls PageDetailManager.getPageDetail directly.
 */
package com.dordato.grand_slam_collectibles;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.PageDetailManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.PageResponse;
import com.dordato.grand_slam_collectibles.model.Pages;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageActivity extends AppCompatActivity {

    public static final String TAG = "PageActivity";

    /**
     * Shared between getPageDetail and its Retrofit callbacks, and replaced on each getPageDetail
     * call.
     */
    ProgressDialog foDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the drawer held statically by MainActivity, but only once that field has been
        // set.
        if (MainActivity.moDrawerLayout != null) {
            MainActivity.moDrawerLayout.closeDrawers();
        }
        setContentView(R.layout.fragment_pages);
        SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(PageActivity.this);
        // setStatusBarColor exists only from API 21. It takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and an empty saved theme color keeps the default
        // bar color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor()))
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
        }
        initializeComponent();
    }

    private void initializeComponent() {
        Pages loPage;
        // Precondition: the intent must carry a Pages object under "page". Its name becomes the
        // title, and its page value is the key sent to the API.
        loPage = (Pages) getIntent().getExtras().getSerializable("page");
        setToolBatTitle(loPage.getName());
        getPageDetail(loPage.getPage());
    }

    /**
     * Works like ParentActivity.setToolBatTitle, but also sets a back-arrow image on the
     * navigation button, which calls onBackPressed.
     */
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);

        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
    }

    public void getPageDetail(String fsPage) {
        // Showing the dialog is wrapped so that a failure to show it is only logged and the
        // request still goes ahead.
        try {
            foDialog = new ProgressDialog(PageActivity.this);
            foDialog.setMessage("Loading");
            foDialog.setCancelable(false);
            foDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network the request is skipped. The dialog is dismissed and
        // Common.networkError is shown instead.
        if (new WifiDetector(getApplicationContext()).isNetworkAvailable()) {
            //Create Retrofit service
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            // Get Page details from API
            Call<ResponseBody> call = apiService.getPageDetail(fsPage, "page", WebService.SHOP);
            // enqueue runs the request off the main thread. On Android, Retrofit delivers
            // onResponse and onFailure back on the main thread, which lets the callbacks touch
            // views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // string() reads the whole body into memory. For a non-2xx response,
                        // body() is null, and the resulting exception falls into the catch below.
                        String json = response.body().string();
                        PageDetailManager moPageDetailManager = new PageDetailManager(PageActivity.this);
                        PageResponse loPageResponse = moPageDetailManager.parseGetPageDetail(json);

                        // The dialog is dismissed after parsing succeeds and before the WebView is
                        // set up.
                        Common.dismissProgressDialog(foDialog);
                        WebView loWebView = (WebView) findViewById(R.id.wvPage);

                        try {
                            // Software rendering is requested for the WebView, and any exception
                            // from it is only logged so setup continues.
                            loWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        WebSettings lonSettings = loWebView.getSettings();
                        lonSettings.setLoadWithOverviewMode(true);
                        lonSettings.setJavaScriptEnabled(true);
                        loWebView.setVerticalScrollBarEnabled(false);
                        loWebView.setHorizontalScrollBarEnabled(false);
                        // setInitialScale takes a percentage, so the current scale factor is
                        // multiplied by 100; for example, a scale of 1.5 gives an initial scale of
                        // 150.
                        float webViewZoom = loWebView.getScale() * 100;
                        loWebView.setInitialScale((int) webViewZoom);
                        // The content is wrapped as a page body and passed to loadDataWithBaseURL
                        // as HTML encoded in UTF-8.
                        String summary = "<html><body>" + loPageResponse.getContent() + "</body></html>";
                        // A null base URL and a null history URL are passed, so the content is
                        // loaded without a page address.
                        loWebView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

                    } catch (Exception e) {
                        // Any failure in reading, parsing or rendering only dismisses the dialog
                        // and logs; no error message is shown.
                        Common.dismissProgressDialog(foDialog);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport-level failure is reported with the same network error as the
                    // offline case.
                    Common.dismissProgressDialog(foDialog);
                    Common.networkError(PageActivity.this);
                }
            });

        } else {
            Common.dismissProgressDialog(foDialog);
            Common.networkError(PageActivity.this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }

    /**
     * Does the same fetch and render as the Retrofit path, but calls
     * PageDetailManager.getPageDetail synchronously on a background thread. The page key is passed
     * in the constructor, and the execute arguments are ignored.
     */
    private class PageDetailAsync extends AsyncTask<String, Void, PageResponse> {

        ProgressDialog loPDialog;
        String lsPage;

        public PageDetailAsync(String fsPage) {
            lsPage = fsPage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This task owns its own progress dialog, separate from foDialog, and onPostExecute
            // dismisses it.
            loPDialog = new ProgressDialog(PageActivity.this);
            loPDialog.setMessage("Loading");
            loPDialog.setCancelable(false);
            loPDialog.show();
        }

        @Override
        protected PageResponse doInBackground(String... strings) {
            PageDetailManager moPageDetailManager = new PageDetailManager(PageActivity.this);
            // Runs on the worker thread, so the blocking fetch and parse stay off the UI thread.
            return moPageDetailManager.getPageDetail(lsPage);
        }

        @Override
        protected void onPostExecute(PageResponse foResponse) {
            super.onPostExecute(foResponse);

            // onPostExecute runs back on the main thread, so the dialog and WebView can be used
            // here.
            loPDialog.dismiss();

            WebView loWebView = (WebView) findViewById(R.id.wvPage);

            try {
                loWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebSettings lonSettings = loWebView.getSettings();
            lonSettings.setLoadWithOverviewMode(true);
            lonSettings.setJavaScriptEnabled(true);
            loWebView.setVerticalScrollBarEnabled(false);
            loWebView.setHorizontalScrollBarEnabled(false);
            float webViewZoom = loWebView.getScale() * 100;
            loWebView.setInitialScale((int) webViewZoom);
            // The same HTML wrapping and UTF-8 loading as the Retrofit path, applied to the task's
            // result.
            String summary = "<html><body>" + foResponse.getContent() + "</body></html>";
            loWebView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
        }
    }
}
