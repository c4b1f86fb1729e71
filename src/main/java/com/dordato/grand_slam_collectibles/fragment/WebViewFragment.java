/*
 * Shows a web page inside the app, taking the address from the "link" argument, with a toolbar
 * whose button goes back. startWebView sets up a client that keeps every link inside the same
 * WebView and shows a loading dialog while a page loads. PageDetailAsync is a separate path: it
 * fetches page content through PageDetailManager on a background thread and renders it as inline
 * HTML in the same WebView.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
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
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.PageDetailManager;
import com.dordato.grand_slam_collectibles.model.PageResponse;
import com.dordato.grand_slam_collectibles.utils.Common;

public class WebViewFragment extends Fragment {
    public static final String TAG = "PageActivity";
    WebView moWebView;
    /**
     * Stays empty when the arguments have no "link" key, and that empty string is what gets
     * loaded.
     */
    String strPageName = "";
    private View moView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        moView = inflater.inflate(R.layout.fragment_pages, container, false);
        initializeComponent();
        return moView;
    }
    private void initializeComponent() {

        setToolBatTitle(getString(R.string.app_name));
        // When the fragment has no arguments, the WebView is never configured or loaded.
        if (getArguments() != null) {
            Bundle bundle = getArguments();

            if (bundle != null && bundle.containsKey("link")) {
                strPageName = (String) bundle.get("link");
            }
            moWebView= (WebView) moView.findViewById(R.id.wvPage);
            try {
                // Switches the WebView to software rendering; any exception is only printed, so
                // loading still goes ahead.
                moWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startWebView(strPageName);

        }
    }

    private class PageDetailAsync extends AsyncTask<String,Void,PageResponse>
    {
        ProgressDialog loPDialog;
        String lsPage;
        public PageDetailAsync(String fsPage)
        {
            lsPage = fsPage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            loPDialog = new ProgressDialog(getActivity());
            loPDialog.setMessage("Loading");
            loPDialog.setCancelable(false);
            loPDialog.show();

        }

        @Override
        protected PageResponse doInBackground(String... strings) {
            // Runs on a background thread, so the network-bound page fetch does not block the UI.
            return new PageDetailManager(getActivity()).getPageDetail(lsPage);
        }

        @Override
        protected void onPostExecute(PageResponse foResponse) {
            super.onPostExecute(foResponse);
            loPDialog.dismiss();

            final WebView loWebView = (WebView) moView.findViewById(R.id.wvPage);

            // Disable hardware acceleration
            try {
                loWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final WebSettings settings = loWebView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            loWebView.setVerticalScrollBarEnabled(false);
            loWebView.setHorizontalScrollBarEnabled(false);
            // getScale returns the current scale factor, and setInitialScale expects a percentage,
            // so a factor of 1.0 becomes 100.
            final float scale = 100 * loWebView.getScale();
            loWebView.setInitialScale((int) scale);

            // The returned content is wrapped in a minimal html and body pair and loaded with a
            // null base URL, so no relative links are resolved against a site.
            final String loDesc = "<html><body>" + foResponse.getContent() + "</body></html>";
            loWebView.loadDataWithBaseURL(null, loDesc, "text/html", "utf-8", null);
        }
    }

    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow behaves like the system Back button and pops this fragment when it was
                // added to the back stack.
                getActivity().onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
    }

    private void startWebView(String url) {

        WebViewClient loWvClient = new WebViewClient() {
            ProgressDialog progressDialog;
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded into this same WebView, and returning true stops the system
                // from opening another app.
                view.loadUrl(url);
                return true;  // open web links in the app
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The null check creates only one dialog even when several pages start in a row,
                // as during redirects.
                if (progressDialog == null) {

                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();

                }
            }
            @Override
            public void onLoadResource(WebView view, String url) {
            }
            public void onPageFinished(WebView webView, String s) {
                try {
                    // Clearing the field after dismissal lets the next navigation create a new
                    // dialog. If the dialog is already null, the resulting exception is caught and
                    // reported through trackException.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }
            }
        };

        // The client is attached before loadUrl so that the first load already uses the in-app
        // link handling and the loading dialog.
        moWebView.setWebViewClient(loWvClient);
        moWebView.getSettings().setJavaScriptEnabled(true);
        moWebView.loadUrl(url);
    }

}
