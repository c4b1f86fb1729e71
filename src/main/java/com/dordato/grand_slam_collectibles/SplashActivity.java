/*
 * Launch screen that works out an optional destination from a deep-link URI or from launch extras,
 * keeps it in static WebService fields, and then loads the shop's configuration over the network.
 * onCreate parses the link, registers a local broadcast receiver, starts RegistrationIntentService
 * when Play services are available, sets up Crashlytics and calls initializeContent.
 * initializeContent resets stored data when the shop has changed and then calls getShopDetails.
 * getShopDetails counts attempts in retryCounter and retries on its own until the third attempt,
 * after which a dialog offers to close or reload. A response with code 1 copies the shop settings
 * into SharedPreferenceManager and AppGlobal, then opens MainActivity and closes this screen.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.business.ShopDetailManager;
import com.dordato.grand_slam_collectibles.model.ShopDetailsResponse;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;

import io.fabric.sdk.android.Fabric;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    private SharedPreferenceManager moSharedPreferenceManager;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9019;
    /**
     * Set when the receiver is registered and cleared in onPause, so registerReceiver never adds
     * the same receiver twice.
     */
    private boolean isReceiverRegistered;
    String[] arrayType;
    /**
     * These start empty so the checks below can tell whether the deep link supplied a destination
     * before falling back to intent extras.
     */
    String typeid = "";
    String containId = "";
    String collectionTitle = "";
    /**
     * Counts getShopDetails attempts and is only ever incremented, so once it reaches 3 each later
     * failure shows the dialog instead of retrying on its own.
     */
    int retryCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);

        moSharedPreferenceManager = new SharedPreferenceManager(this);

        // setStatusBarColor exists from API 21; the colour comes from the theme saved by an
        // earlier shop-detail response, so the first launch keeps the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
				window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
			}
		}


        Intent intent = getIntent();
        final Uri data = intent.getData();
        // String.valueOf turns a null Uri into the text "null", so the real absence check is on
        // data, not on uriString.
        String uriString = String.valueOf(data);

        if(data != null){
            // Only links that carry a query string are parsed; the query is cut off before the
            // path is split on "/".
            final int iend = uriString.indexOf("?");

            if (iend>=0){
                uriString = uriString.substring(0, iend);
                arrayType = uriString.split("/");

                // A URI ending in /collection/123/Sale%20Items?x=1 splits so its last three
                // segments give typeid "collection", containId "123" and title "Sale%20Items".
                if(arrayType.length > 4) {
                    typeid = arrayType[arrayType.length - 3];
                    containId = arrayType[arrayType.length - 2];

                    if(typeid.equals("collection")){
                        collectionTitle = arrayType[arrayType.length - 1];

                        // Only %20 is turned into a space, so "Sale%20Items" becomes "Sale Items"
                        // while other escapes stay as they are.
                        collectionTitle = collectionTitle.replace("%20", " ");
                        collectionTitle.indexOf("%20");
                    }
                }
                else
                {
                    // With four or fewer segments the last two are type and id, for example
                    // segments ending in product and 55 give typeid "product" and containId "55".
                    typeid = arrayType[arrayType.length - 2];
                    containId = arrayType[arrayType.length - 1];
                }


            }
        }

        if(WebService.SHOP.equals("")){

        }

        try {
            // Runs when the launch intent has extras, for example from a notification, or when the
            // link already set typeid; extras are read only if the link gave neither value.
            if(getIntent().getExtras()!=null || !typeid.equals("")) {
                if(typeid.equals("") && containId.equals("")) {
                    typeid = getIntent().getStringExtra("type_id");
                    containId = getIntent().getStringExtra("contain_id");
                }
                // getStringExtra can return null, and isEmpty covers that before the switch, which
                // would throw on a null string.
                if(!TextUtils.isEmpty(typeid)) {
                    switch (typeid) {
                        case "collection":
                            String collection_title_Name = getIntent().getStringExtra("collection_title_name");

                            // A title taken from the link wins over the "collection_title_name"
                            // extra.
                            if(!collectionTitle.equals("")){
                                collection_title_Name = collectionTitle;
                            }

                            // The destination goes into static WebService fields; the intent that
                            // later opens MainActivity carries no extras.
                            WebService.NOTIFICATION_TYPE_ID = containId;
                            WebService.NOTIFICATION_NAME = typeid;
                            WebService.NOTIFICATION_COLLECTION_NAME = collection_title_Name;
                            break;
                        case "product":
                            WebService.NOTIFICATION_TYPE_ID = containId;
                            WebService.NOTIFICATION_NAME = typeid;
                            break;
                        // "home" and unknown types leave the WebService destination fields as they
                        // were.
                        case "home":
                            break;
                    }
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // Handles "registrationComplete" broadcasts from LocalBroadcastManager by reading the
        // sentTokenToServer preference, defaulting to false.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                sp.getBoolean("sentTokenToServer", false);
            }
        };

        // Registered here and again in onResume; the isReceiverRegistered flag keeps the second
        // call from adding it twice.
        registerReceiver();

        // checkPlayServices may call finish(), but initializeContent below still runs in that
        // case.
        if (checkPlayServices()) {
            // Start the registration service.
            Intent oIntent = new Intent(this, RegistrationIntentService.class);
            startService(oIntent);
        }

        Fabric.with(this, new Crashlytics());

        initializeContent();
    }

    private void initializeContent() {
        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;

        // A missing or different last-visited shop means the stored cart and preferences belong to
        // another shop, so both are cleared and the current shop is then recorded.
        if (moSharedPreferenceManager.getLastVisitedShop() == null || !moSharedPreferenceManager.getLastVisitedShop().equals(WebService.SHOP)) {
            moSharedPreferenceManager.clearCart();
            moSharedPreferenceManager.clear();
            moSharedPreferenceManager.setLastVisitedShop(WebService.SHOP);
        }

        setContentView(R.layout.activity_spalsh);

        // Everything after this depends on the asynchronous response; the screen stays up until it
        // arrives.
        getShopDetails();
    }

    /**
     * Starts one attempt to load shop details, and each failure path either calls this method
     * again or, from the third attempt on, asks the user.
     */
    public void getShopDetails() {

        WifiDetector loCheckWifi = new WifiDetector(getApplicationContext());

        if (loCheckWifi.isNetworkAvailable()) {
            // Both branches count an attempt, so a missing network and a failed request use up the
            // same three tries.
            retryCounter++;
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.getShopDetails("shop", WebService.SHOP);

            // enqueue runs the request off the main thread; Retrofit on Android delivers these
            // callbacks on the main thread, which allows the dialogs and activity calls below.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    String result = null;
                    try {
                        // body() is null for an error status; the resulting exception lands in the
                        // catch and goes to onFailure, so it counts as a failed attempt.
                        result = response.body().string();

                        ShopDetailsResponse loShopDetailResponse = new ShopDetailManager(SplashActivity.this).parseGetShopDetails(result);

                        // The raw JSON is cached before the response code is checked, so error
                        // replies are cached too.
                        moSharedPreferenceManager.setShopDetailCacheJson(result);

                        // Code 0 retries like a failed request, 1 is success, 2 and 4 show shared
                        // error messages, and any other code does nothing, leaving the splash
                        // screen shown.
                        switch (loShopDetailResponse.getResponseCode()) {

                            case 0:

                                // Skips dialogs and retries once the activity is finishing, since
                                // a dialog cannot be shown on a closing window.
                                if (!isFinishing()) {
                                    // Attempts 1 and 2 retry at once; attempt 3 sets retryCounter
                                    // to 3 and shows the dialog, and Reload then makes attempt 4,
                                    // so a single further failure shows the dialog again.
                                    if (retryCounter >= 3) {
                                        new AlertDialog.Builder(SplashActivity.this)
                                                .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // OK closes the splash screen without opening
                                                        // MainActivity.
                                                        finish();
                                                        dialog.cancel();
                                                    }
                                                }).setNegativeButton(getString(R.string.reload), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                getShopDetails();
                                                dialog.cancel();
                                            }
                                        }).show();
                                    } else {
                                        getShopDetails();
                                    }
                                }

                                break;
                            case 1:
                                setShopDetailResponse(loShopDetailResponse);

                                break;
                            case 2:
                                Common.invalidResponseError(SplashActivity.this);
                                break;
                            case 4:
                                Common.blankResponseError(SplashActivity.this);
                                break;
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        // Parsing or storage errors are sent through the same retry and dialog
                        // logic as network failures.
                        onFailure(call, e);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // Same retry rule as response code 0: retry at once below three attempts,
                    // otherwise ask the user.
                    if (!isFinishing()) {
                        if (retryCounter >= 3) {
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            dialog.cancel();
                                        }
                                    }).setNegativeButton(getString(R.string.reload), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getShopDetails();
                                    dialog.cancel();
                                }
                            }).show();
                        } else {
                            getShopDetails();
                        }
                    }
                }
            });

        } else {
            // With no network the retries come straight one after another with no delay, so the
            // dialog appears after three immediate checks.
            retryCounter++;
            if (!isFinishing()) {
                if (retryCounter >= 3) {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.cancel();
                                }
                            }).setNegativeButton(getString(R.string.reload), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getShopDetails();
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    getShopDetails();
                }

            }
        }
    }

    /**
     * Success path: settings are stored first so they are in place before MainActivity starts, and
     * finish() removes the splash from the back stack.
     */
    private void setShopDetailResponse(ShopDetailsResponse foResponse) {

        setPreferenceValue(foResponse);

        Intent loIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(loIntent);
        finish();

    }

    /**
     * Copies the parsed shop response into AppGlobal and SharedPreferenceManager, then decides
     * from the stored values whether the mobile SDK is used.
     */
    private void setPreferenceValue(ShopDetailsResponse foResponse) {
        AppGlobal.setShopDetailsResponse(foResponse);

        moSharedPreferenceManager.setStoreName(foResponse.getName());

        moSharedPreferenceManager.setStoreEmail(foResponse.getEmail());
        moSharedPreferenceManager.setDomain(foResponse.getDomain());
        moSharedPreferenceManager.setProvince(foResponse.getProvince());
        moSharedPreferenceManager.setCountry(foResponse.getCountry());

        moSharedPreferenceManager.setAddress1(foResponse.getAddress1());
        moSharedPreferenceManager.setProAvailStock(foResponse.getProAvailStock());
        moSharedPreferenceManager.setProAvailVendor(foResponse.getProAvailVendor());
        moSharedPreferenceManager.setGoogleAnalytics(foResponse.getGoogleAnalytics());
        // Analytics is set up right after the Google Analytics setting is stored.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        moSharedPreferenceManager.setZIP(foResponse.getZip());
        moSharedPreferenceManager.setCity(foResponse.getCity());
        moSharedPreferenceManager.setPhone(foResponse.getPhone());
        moSharedPreferenceManager.setCustomerEmail(foResponse.getCustomerEmail());
        moSharedPreferenceManager.setShopCurrency(foResponse.getShopCurrency());
        // The shop currency is written both as the shop currency and as the new currency, so the
        // two start out equal.
        moSharedPreferenceManager.setNewCurrency(foResponse.getShopCurrency());
        moSharedPreferenceManager.setCurrSymbol(foResponse.getCurrSymbol());
        moSharedPreferenceManager.setShopOwner(foResponse.getShopOwner());
        moSharedPreferenceManager.setMyShopifyDomain(foResponse.getMyShopifyDomain());
        moSharedPreferenceManager.setEnableTopBanner(foResponse.isEnableTopBanner());
        moSharedPreferenceManager.setEnableSBanner(foResponse.isEnableSBanner());
        moSharedPreferenceManager.setEnableTopSellPro(foResponse.isEnableTopSellPro());
        moSharedPreferenceManager.setEnableRecomPros(foResponse.isEnableRecomProducts());
        moSharedPreferenceManager.setEnableRecentPros(foResponse.isEnableRecentProducts());
        moSharedPreferenceManager.setEnableLogo(foResponse.isEnableLogo());
        moSharedPreferenceManager.setEnableTopRecomPros(foResponse.isEnableTopRecomProducts());

        // The logo is read back from the enable flag just stored; when disabled, null is written
        // so a logo from an earlier response is replaced.
        if (moSharedPreferenceManager.isEnableLogo()){
            moSharedPreferenceManager.setAppLogo(foResponse.getAppLogo());
        } else {
            moSharedPreferenceManager.setAppLogo(null);
        }

        // Same pattern as the logo: a disabled icon stores null.
        if (foResponse.isEnableAppIcon()){
            moSharedPreferenceManager.setAppIcon(foResponse.getAppIcon());
        }else{
            moSharedPreferenceManager.setAppIcon(null);
        }

        // The theme colour saved here is the one onCreate uses for the status bar on the next
        // launch.
        moSharedPreferenceManager.setThemeColor(foResponse.getAppearance().getThemeColor());
        moSharedPreferenceManager.setThemeBackground(foResponse.getAppearance().getBackgroundImage());
        moSharedPreferenceManager.setFontType(foResponse.getAppearance().getFontType());

        moSharedPreferenceManager.setHomeTemplate(foResponse.getAppearance().getHomeTemplate());
        moSharedPreferenceManager.setProductTemplate(foResponse.getAppearance().getProductTemplate());

        moSharedPreferenceManager.setProDetailTemplate(foResponse.getAppearance().getProDetailTemplate());
        moSharedPreferenceManager.setCheckPinCode(foResponse.isCheckPinCode());
        // Notifications are enabled on every successful load, whatever the response says.
        moSharedPreferenceManager.setEnableNotify(true);

        moSharedPreferenceManager.setEnableMobileSdk(foResponse.isEnableMobileSdk());
        // The shop URL is set from the same domain getter used for setMyShopifyDomain above.
        moSharedPreferenceManager.setShopUrl(foResponse.getMyShopifyDomain());
        moSharedPreferenceManager.setShopifyApiKey(foResponse.getSdkApiKey());
        moSharedPreferenceManager.setShopifyAppId(String.valueOf(foResponse.getSdkAppId()));
        moSharedPreferenceManager.setDLanguage(String.valueOf(foResponse.getdLanguage()));


        // The use-SDK flag becomes true only when the SDK is enabled and the domain, API key and
        // app id read back from preferences are all non-empty.
        if (moSharedPreferenceManager.isEnableMobileSdk()) {
            if (TextUtils.isEmpty(moSharedPreferenceManager.getMyShopifyDomain())
                    || TextUtils.isEmpty(moSharedPreferenceManager.getShopifyApiKey())
                    || TextUtils.isEmpty(String.valueOf(moSharedPreferenceManager.getShopifyAppId()))) {
                moSharedPreferenceManager.setUseMobileSdk(false);
            } else {
                moSharedPreferenceManager.setUseMobileSdk(true);
            }
        } else {
            moSharedPreferenceManager.setUseMobileSdk(false);
        }

        // The buy client is set up only when the SDK will be used.
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            MyApplication.getInstance().initializeBuyClient();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the receiver that onPause removed.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        // Unregistering and clearing the flag together let onResume register again on return.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }


    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only when Play services report SUCCESS; a resolvable problem shows Google's
     * error dialog and keeps the screen, any other problem closes it, and both return false.
     */
    private boolean checkPlayServices() {
        boolean isSupported = true;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                finish();
            }
            isSupported = false;
        }
        return isSupported;
    }


    /**
     * Loads shop details with a blocking ShopDetailManager call on a background thread behind a
     * progress dialog; unlike getShopDetails, code 0 shows an OK-only dialog with no retry.
     */
    private class ShopDetailAsync extends AsyncTask<String, Void, ShopDetailsResponse> {

        ProgressDialog loDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (!isFinishing()) {
                    loDialog = new ProgressDialog(SplashActivity.this);
                    // A transparent background leaves only the custom progress layout visible.
                    loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    loDialog.setCancelable(false);
                    loDialog.show();
                    // The custom layout is set after show(), once the dialog's window content
                    // exists.
                    loDialog.setContentView(R.layout.progressbar);
                    Common.setProgressBackgroundColor(SplashActivity.this, loDialog);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ShopDetailsResponse doInBackground(String... params) {
            // Runs off the main thread, so the blocking network call does not freeze the UI.
            return new ShopDetailManager(SplashActivity.this).getShopDetails();
        }

        @Override
        protected void onPostExecute(ShopDetailsResponse foResponse) {
            super.onPostExecute(foResponse);

            // Response codes are handled as in getShopDetails, except that code 0 gives no reload
            // option.
            switch (foResponse.getResponseCode()) {

                case 0:
                    if (!isFinishing()) {
                        new AlertDialog.Builder(SplashActivity.this)
                                .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                                .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                    break;
                case 1:
                    setShopDetailResponse(foResponse);
                    break;
                case 2:
                    Common.invalidResponseError(SplashActivity.this);
                    break;
                case 4:
                    Common.blankResponseError(SplashActivity.this);
                    break;
            }
        }

        /**
         * Same steps as the outer setShopDetailResponse: store settings, open MainActivity, close
         * the splash.
         */
        private void setShopDetailResponse(ShopDetailsResponse foResponse) {

            setPreferenceValue(foResponse);

            Intent loIntent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(loIntent);
            finish();
        }
    }

}
