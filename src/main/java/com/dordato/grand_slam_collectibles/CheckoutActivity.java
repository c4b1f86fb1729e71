/*
 * Builds a checkout URL on the shop's domain and loads it in a WebView, then watches where the
 * page goes. The URL is the cart path from the "checkoutProduct" extra, plus the shop's coupon
 * code when it is enabled, plus the shipping address read from the local database and an optional
 * note. The WebViewClient sends the user back to MainActivity on the shop root or cart URL and
 * clears the saved cart on a "thank_you" page. Collection and product pages on the shop's domains
 * are looked up by handle in getHandlerIdDetails, whose response opens MainActivity or
 * SplashActivity through static fields on WebService. currentUrl is shared by every callback and
 * the Reload button, and the error layout replaces the WebView whenever a load fails.
 */
package com.dordato.grand_slam_collectibles;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.HandleTypeManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.model.HandlerDetailResponse;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;


import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckoutActivity extends AppCompatActivity {

    Button moBtnOk, moBtnReload;
    SharedPreferenceManager moSharedPreferenceManager;
    private static String LOCALSHOPNAME, LOCALSHOPNAME1;
    String[] arrayType;
    private WebView moWebView;
    /**
     * currentUrl holds the last URL reported by any WebView callback, including onLoadResource,
     * and is what the Reload button loads again.
     */
    String currentUrl, note;
    RelativeLayout moLayoutError;
    TextView moTvMsg;
    /**
     * pd1 is created in onPageStarted for collection and product pages and dismissed on every path
     * of getHandlerIdDetails, which expects it to exist already.
     */
    ProgressDialog progrDialog, pd1;
    private static final String TAG = CheckoutActivity.class.getSimpleName();
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        moSharedPreferenceManager = new SharedPreferenceManager(this);
        db = new DatabaseHelper(getApplicationContext());
        // setStatusBarColor exists only from API 21; Color.parseColor throws
        // IllegalArgumentException if the stored theme colour is not a valid colour string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }

        initializeContent();
    }

    private void initializeContent() {
        String checkoutProduct = getIntent().getStringExtra("checkoutProduct");
        // Defaults to 0 when the extra is absent, and that id is then looked up like any other.
        int address_id = getIntent().getIntExtra("address_id", 0);
        note = getIntent().getStringExtra("note");
        LOCALSHOPNAME = "https://" + moSharedPreferenceManager.getDomain() + "/";
        LOCALSHOPNAME1 = "https://" + moSharedPreferenceManager.getDomain() + "/";
        // WebService.CART is a static field shared with other code; both URL-loading callbacks
        // below compare against it to detect a return to the cart.
        WebService.CART = LOCALSHOPNAME + "cart/";
        String CartUrl;
        if (AppGlobal.getShopDetailsResponse() != null) {
            if (AppGlobal.getShopDetailsResponse().getEnableCoupleCode()) {
                CartUrl = WebService.CART + checkoutProduct + "?checkout[reduction_code]=" + AppGlobal.getShopDetailsResponse().getCouponCode();
            } else {
                CartUrl = WebService.CART + checkoutProduct;
            }
        } else {
            CartUrl = WebService.CART + checkoutProduct;
        }
        // If any step here throws, for example because the address is null, the catch skips every
        // address parameter and the URL keeps only the cart path and coupon.
        try {
            AddressModel adreessModel = db.getAddress(address_id);

            // Email priority is the logged-in customer's email, then the saved guest email, then
            // the email stored with the address.
            String email = "";
            if (MyApplication.getCustomer() != null && !TextUtils.isEmpty(MyApplication.getCustomer().getEmail())) {
                email = MyApplication.getCustomer().getEmail();
            } else if (!TextUtils.isEmpty(moSharedPreferenceManager.getGuestEmail())) {
                email = moSharedPreferenceManager.getGuestEmail();
            } else {
                email = adreessModel.getEmail();
            }

            // Values are URL encoded before concatenation, so spaces, '&' or '#' in address
            // fields do not break the query string.
            String checkoutArguments = "checkout[email]=" + Uri.encode(email) + "&checkout[shipping_address][first_name]=" + Uri.encode(adreessModel.getFirstName()) + "&checkout[shipping_address][last_name]=" + Uri.encode(adreessModel.getLastName()) + "&checkout[shipping_address][country]=" + Uri.encode(adreessModel.getCountry()) + "&checkout[shipping_address][province]=" + Uri.encode(adreessModel.getState()) + "&checkout[shipping_address][city]=" + Uri.encode(adreessModel.getCity()) + "&checkout[shipping_address][address1]=" + Uri.encode(adreessModel.getAddressLine1()) + "&checkout[shipping_address][address2]=" + Uri.encode(adreessModel.getAddressLine2()) + "&checkout[shipping_address][zip]=" + Uri.encode(adreessModel.getZipCode()) + "&checkout[shipping_address][phone]=" + Uri.encode(adreessModel.getContactNumber());
            // A coupon already opened the query string, so the arguments are joined with '&'
            // instead of '?'.
            if (CartUrl.contains("?")) {
                CartUrl = CartUrl + "&" + checkoutArguments;
            } else {
                CartUrl = CartUrl + "?" + checkoutArguments;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The note is appended outside the try above, so it is kept even when the address
        // parameters were skipped.
        if (!TextUtils.isEmpty(note)) {
            if (CartUrl.contains("?")) {
                CartUrl = CartUrl + "&note=" + Uri.encode(note);
            } else {
                CartUrl = CartUrl + "?note=" + Uri.encode(note);
            }
        }

        // Seeded here so Reload has a URL before any WebView callback has run.
        currentUrl = CartUrl;
        setToolBatTitle(getString(R.string.Checkout_activity));
        moLayoutError = (RelativeLayout) findViewById(R.id.layoutError);
        moTvMsg = (TextView) findViewById(R.id.tvMsg);
        moBtnOk = (Button) findViewById(R.id.btnOk);
        moBtnReload = (Button) findViewById(R.id.btnReload);
        Common.setButtonBorderColor(getApplicationContext(), moBtnOk);
        Common.setButtonBorderColor(getApplicationContext(), moBtnReload);
        Typeface typefaceSemiBold = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
        moBtnOk.setTypeface(typefaceSemiBold);
        moBtnReload.setTypeface(typefaceSemiBold);
        Common.setTextColor(moBtnOk);
        Common.setTextColor(moBtnReload);
        moWebView = (WebView) findViewById(R.id.webview);
        // Any exception from switching to a software layer is printed and ignored, and loading
        // continues.
        try {
            moWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String lsUrl = CartUrl;
        setWebView(lsUrl);
        moBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads whatever URL the callbacks recorded last, which after an error is the
                // failing URL.
                setWebView(currentUrl);
            }
        });
    }

    /**
     * Each call makes a new non-cancelable progress dialog and installs a new WebViewClient; that
     * client's callbacks show and dismiss this call's dialog, pd.
     */
    public void setWebView(String url) {


        final ProgressDialog pd = new ProgressDialog(this);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pd.setCancelable(false);
        pd.show();
        pd.setContentView(R.layout.progressbar);
        Common.setProgressBackgroundColor(CheckoutActivity.this, pd);
        // JavaScript and DOM storage are switched on for the checkout pages loaded here.
        moWebView.getSettings().setJavaScriptEnabled(true);
        moWebView.getSettings().setDomStorageEnabled(true);
        moWebView.loadUrl(url);

        moWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                currentUrl = url;
                moWebView.setVisibility(View.VISIBLE);
                moLayoutError.setVisibility(View.GONE);
                if (url.equals("https://" + moSharedPreferenceManager.getDomain() + "/cart") || url.equals(WebService.CART)) {
                    CheckoutActivity.this.finish();
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The same dialog is shown again for every page start and is hidden only in
                // onPageFinished.
                pd.show();
                try {
                    currentUrl = url;
                    moWebView.setVisibility(View.VISIBLE);
                    moLayoutError.setVisibility(View.GONE);
                    // Reaching the shop root restarts MainActivity in a new task with the old task
                    // cleared, and closes this screen.
                    if (url.equals(LOCALSHOPNAME) || url.equals(LOCALSHOPNAME1)) {
                        Intent intent = new Intent(CheckoutActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(intent);
                    } else {
                        arrayType = url.split("/");

                        // Uses contains, so a URL carrying either stored domain anywhere, not only
                        // as its host, passes this check.
                        if (url.contains(moSharedPreferenceManager.getDomain()) || url.contains(moSharedPreferenceManager.getMyShopifyDomain())) {

                            // A URL with fewer than five segments throws
                            // ArrayIndexOutOfBoundsException here or at the handle, before a
                            // dialog shows; the empty catch below absorbs it, skipping the
                            // remaining checks for that page.
                            if (arrayType[3].equals("collections")) {
                                // The section is turned into the singular type name that the
                                // getHandlerIdDetails callback compares against.
                                arrayType[3] = "collection";
                                String collectionHandle = arrayType[4];

                                pd1 = new ProgressDialog(CheckoutActivity.this);
                                pd1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                pd1.setCancelable(false);
                                pd1.show();
                                pd1.setContentView(R.layout.progressbar);
                                Common.setProgressBackgroundColor(CheckoutActivity.this, pd1);

                                getHandlerIdDetails(arrayType[3], collectionHandle);
                            }

                            if (arrayType[3].equals("products")) {
                                arrayType[3] = "product";
                                String productHandle = arrayType[4];
                                pd1 = new ProgressDialog(CheckoutActivity.this);
                                pd1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                pd1.setCancelable(false);
                                pd1.setContentView(R.layout.progressbar);
                                Common.setProgressBackgroundColor(CheckoutActivity.this, pd1);
                                // Unlike the collection case, the product page itself is stopped
                                // before the lookup starts.
                                moWebView.stopLoading();
                                pd1.show();
                                getHandlerIdDetails(arrayType[3], productHandle);
                            }
                        }
                        // split drops trailing empty strings, so a URL ending in "thank_you/" also
                        // matches here and clears the saved cart.
                        if (arrayType[arrayType.length - 1].equals("thank_you")) {
                            moSharedPreferenceManager.clearCart();
                        }
                        // Records "cart" in WebService.NOTIFICATION_NAME before restarting
                        // MainActivity in a cleared task.
                        if (url.equals(LOCALSHOPNAME1 + "/cart") || url.equals(WebService.CART)) {
                            WebService.NOTIFICATION_NAME = "cart";
                            Intent intent = new Intent(CheckoutActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            finish();
                            startActivity(intent);

                        }
                    }
                } catch (ArrayIndexOutOfBoundsException ae) {

                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Hides the dialog from setWebView and records the finished URL for Reload;
                    // failures while dismissing are printed and ignored.
                    pd.dismiss();
                    currentUrl = url;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps in the error layout; the next shouldOverrideUrlLoading or onPageStarted
                // makes the WebView visible again.
                currentUrl = failingUrl;
                moLayoutError.setVisibility(View.VISIBLE);
                moWebView.setVisibility(View.GONE);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Runs for every resource the page requests, so currentUrl can end up holding a
                // resource URL rather than the page URL.
                currentUrl = url;
            }

        });
    }

    /**
     * Installs the layout toolbar as the action bar, sets its title text and makes its navigation
     * button act as Back.
     */
    public void setToolBatTitle(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        ImageButton ibNavigatio = (ImageButton) toolbar.findViewById(R.id.ibNavigation);
        ibNavigatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckoutActivity.this.onBackPressed();
            }
        });
        Common.setButtonDrawable(ibNavigatio, R.mipmap.ic_arrow_back_white);
    }

    @Override
    public void onBackPressed() {
        if (moWebView.canGoBack()) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every path, whether the status check fails, the response errors, the call fails or there is
     * no network, ends by dismissing pd1, so a dialog shown in onPageStarted never stays up.
     */
    public void getHandlerIdDetails(final String handler_type, final String handler_name) {
        if (new WifiDetector(getApplicationContext()).isNetworkAvailable()) {
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            // Asks the server to turn a handle name and type, such as "shoes" and "collection",
            // into an id, using the shop from WebService.SHOP.
            Call<ResponseBody> call = apiService.getHandlerIdDetails(WebService.SHOP, "handleToID", handler_name, handler_type);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit's body() is null on a non-2xx response; the resulting
                        // NullPointerException lands in the catch, which only dismisses the
                        // dialog.
                        String result = response.body().string();
                        HandlerDetailResponse foResponse = new HandleTypeManager(CheckoutActivity.this).parseGetHandlerIdDetails(result);
                        String status = foResponse.getStatus();
                        // Only a status of "true" (any case) triggers navigation; the dialog is
                        // dismissed either way.
                        if (status.equalsIgnoreCase("true")) {
                            // Product navigation happens only if this increment makes the counter
                            // 1, meaning it was 0 before; the second increment then leaves it at
                            // 2, so later product lookups skip navigation unless the counter is
                            // reset.
                            WebService.TEMP_GLOBAL_COUNT++;
                            if (handler_type.equals("collection")) {
                                // The collection id and title are handed to MainActivity through
                                // static WebService fields rather than intent extras.
                                WebService.NOTIFICATION_TYPE_ID = foResponse.getHandlerId();
                                WebService.NOTIFICATION_NAME = "collection";
                                WebService.NOTIFICATION_COLLECTION_NAME = foResponse.getHandlerTitle();
                                Intent intent = new Intent(CheckoutActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                                pd1.dismiss();
                            }
                            if (WebService.TEMP_GLOBAL_COUNT == 1 && handler_type.equals("product")) {
                                Intent in = new Intent(CheckoutActivity.this, SplashActivity.class);
                                in.putExtra("type_id", "product");
                                // The product id goes to SplashActivity as the "contain_id" extra,
                                // with "type_id" set to "product".
                                in.putExtra("contain_id", foResponse.getHandlerId());
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(in);
                                finish();
                                WebService.TEMP_GLOBAL_COUNT++;
                                pd1.dismiss();
                            }
                        }
                        // Runs after any navigation branch too; a dialog already dismissed is
                        // simply dismissed again.
                        pd1.dismiss();
                    } catch (Exception e) {
                        pd1.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure the user stays on the current page; for a product, that page was
                    // already stopped in onPageStarted.
                    pd1.dismiss();
                }

            });
        } else {
            pd1.dismiss();
        }
    }

    /**
     * Runs the same navigation as the getHandlerIdDetails callback, but fetches through
     * HandleTypeManager on a background thread and does not check the response status.
     */
    private class HandlerProductsAsync extends AsyncTask<String, Void, HandlerDetailResponse> {

        private String lsHandlerName;
        private String lsHandlerType;

        public HandlerProductsAsync(String fsHandlerType, String fsHandlerName) {
            lsHandlerName = fsHandlerName;
            lsHandlerType = fsHandlerType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HandlerDetailResponse doInBackground(String... params) {
            // Returns HandleTypeManager's parsed result, which onPostExecute uses without a null
            // check.
            return new HandleTypeManager(CheckoutActivity.this).getHandlerIdDetails(lsHandlerType, lsHandlerName);

        }

        @Override
        protected void onPostExecute(HandlerDetailResponse foResponse) {
            super.onPostExecute(foResponse);


            // Same counter rule as in getHandlerIdDetails: a product opens SplashActivity only
            // when this increment brings the counter to 1.
            WebService.TEMP_GLOBAL_COUNT++;

            if (lsHandlerType.equals("collection")) {
                WebService.NOTIFICATION_TYPE_ID = foResponse.getHandlerId();
                WebService.NOTIFICATION_NAME = "collection";
                WebService.NOTIFICATION_COLLECTION_NAME = foResponse.getHandlerTitle();
                Intent in = new Intent(CheckoutActivity.this, MainActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
                pd1.dismiss();
            }

            if (WebService.TEMP_GLOBAL_COUNT == 1 && lsHandlerType.equals("product")) {

                Intent in = new Intent(CheckoutActivity.this, SplashActivity.class);
                in.putExtra("type_id", "product");
                in.putExtra("contain_id", foResponse.getHandlerId());
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
                WebService.TEMP_GLOBAL_COUNT++;
                pd1.dismiss();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to ActiveActivitiesTracker; it is paired with the stop call in
        // onStop.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }
}
