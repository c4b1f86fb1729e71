/*
 * Shows one content page, described by a Pages object passed in the arguments under "page", by
 * fetching its HTML from the server and rendering it in a WebView. onCreateView inflates the
 * layout and calls initializeComponent, which sets the toolbar title and strPageName from the page
 * and starts getPageDetail. Without arguments nothing is loaded. getPageDetail shows a blocking
 * progress dialog, checks connectivity and queues a Retrofit call; the callback parses the body
 * with PageDetailManager, dismisses the dialog and loads the content into the WebView.
 * PageDetailAsync holds the same WebView setup behind a background fetch through
 * PageDetailManager.getPageDetail.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.PageDetailManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.PageResponse;
import com.dordato.grand_slam_collectibles.model.Pages;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageFragment extends Fragment {

    public static final String TAG = "PageActivity";
    private View moView;
    /**
     * Kept as a field so the asynchronous callback can dismiss the dialog that getPageDetail
     * showed.
     */
    ProgressDialog foDialog;
    /**
     * Stays "" when no arguments were given, so onResume then reports just " Page ".
     */
    String strPageName = "";
    SharedPreferenceManager moSharedPreferenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        moView = inflater.inflate(R.layout.fragment_pages, container, false);
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());
        initializeComponent();
        return moView;
    }

    /**
     * <p>Method for initialize view and variables component</p>
     */
    private void initializeComponent() {
        // The counter reset and the page load both happen only when arguments are present.
        if(getArguments() != null){
            WebService.TEMP_HOME_FRAGMENT_COUNT = 0;
            // The page's name becomes the title, and getPage() is the value sent to the server.
            Pages loPage = (Pages) getArguments().getSerializable("page");
            setToolBatTitle(loPage.getName());
            strPageName = loPage.getName();
            getPageDetail(loPage.getPage());
        }

    }

    // <p>Method for change name of toolbar in fragment.</p>
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar;
        loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
    }

    /**
     * <p>Method for get Page Details from API Server</p>
     */
    public void getPageDetail(String fsPage){
        // Showing the dialog is wrapped in a try, so a failure to show it does not stop the
        // request; Common.dismissProgressDialog is what closes it later.
        try {
            foDialog = new ProgressDialog(getActivity());
            foDialog.setMessage("Loading");
            foDialog.setCancelable(false);
            foDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        WifiDetector wifiDetector = new WifiDetector(getContext());
        // When offline, the dialog is closed at once and the network error is shown without making
        // a call.
        if(wifiDetector.isNetworkAvailable()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // Sends the page value, the literal type "page" and the shop constant from WebService.
            Call<ResponseBody> call = apiService.getPageDetail(fsPage, "page", WebService.SHOP);
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit's body() is null for a non-2xx response. The resulting
                        // exception lands in the catch below, which still dismisses the dialog.
                        String json = response.body().string();
                        PageDetailManager loPageDetailManager = new PageDetailManager(getActivity());
                        PageResponse loPageResponse = loPageDetailManager.parseGetPageDetail(json);
                        Common.dismissProgressDialog(foDialog);
                        WebView loWebView = (WebView) moView.findViewById(R.id.wvPage);
                        try {
                            // Kept in its own try, so a failure to switch to a software layer does
                            // not stop the page from loading.
                            loWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        WebSettings loWebSettings = loWebView.getSettings();
                        // A wide viewport together with overview mode fits the page to the screen
                        // width; JavaScript is enabled for scripts in the page content.
                        loWebSettings.setUseWideViewPort(true);
                        loWebSettings.setLoadWithOverviewMode(true);
                        loWebSettings.setJavaScriptEnabled(true);
                        loWebView.setVerticalScrollBarEnabled(false);
                        loWebView.setHorizontalScrollBarEnabled(false);

                        // getScale returns a factor, and setInitialScale takes a percentage. For
                        // example, 1.5 becomes 150.
                        final float loScale = 100 * loWebView.getScale();
                        loWebView.setInitialScale((int) loScale);

                        // The server content is wrapped in bare html and body tags. It is loaded
                        // with a null base URL, which WebView treats as about:blank, so relative
                        // links have no real base.
                        String summary = "<html><body>" + loPageResponse.getContent() + "</body></html>";
                        loWebView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                    } catch (Exception e) {
                        Common.dismissProgressDialog(foDialog);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Common.dismissProgressDialog(foDialog);
                    Common.networkError(getActivity());
                }
            });
        }else{
            Common.dismissProgressDialog(foDialog);
            Common.networkError(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name was set in initializeComponent, which runs before onResume.
        MyApplication.getInstance().trackScreenView(strPageName + " Page ");
    }

    /**
     * <p>Class for get Page Detail</p>
     */
    private class PageDetailAsync extends AsyncTask<String, Void, PageResponse> {

        /**
         * This dialog belongs to the task: it is shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        ProgressDialog loPDialog;
        String lsPage;

        /**
         * The page is taken here, so any parameters passed to execute are ignored by
         * doInBackground.
         */
        public PageDetailAsync(String fsPage) {
            lsPage = fsPage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loPDialog = new ProgressDialog(getActivity());
            loPDialog.setMessage("Loading");
            loPDialog.setCancelable(false);
            loPDialog.show();
        }

        @Override
        protected PageResponse doInBackground(String... params) {
            // Runs off the main thread, so PageDetailManager.getPageDetail may block on the
            // network; its result is handed to onPostExecute on the main thread.
            PageDetailManager loPageDetailManager = new PageDetailManager(getActivity());
            return loPageDetailManager.getPageDetail(lsPage);
        }

        @Override
        protected void onPostExecute(PageResponse foResponse) {
            super.onPostExecute(foResponse);
            // Closes the dialog first, then repeats the same WebView setup and HTML wrapping as
            // the Retrofit callback.
            loPDialog.dismiss();
            WebView loWebView = (WebView) moView.findViewById(R.id.wvPage);
            try {
                loWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebSettings loWebSettings = loWebView.getSettings();
            loWebSettings.setUseWideViewPort(true);
            loWebSettings.setLoadWithOverviewMode(true);
            loWebSettings.setJavaScriptEnabled(true);
            loWebView.setVerticalScrollBarEnabled(false);
            loWebView.setHorizontalScrollBarEnabled(false);

            final float loScale = 100 * loWebView.getScale();
            loWebView.setInitialScale((int) loScale);

            String summary = "<html><body>" + foResponse.getContent() + "</body></html>";
            loWebView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
        }
    }
}
