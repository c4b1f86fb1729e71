/*
 * Lets the user choose the shop the app loads: a fixed demo shop, or a store name typed into a
 * field that appears on the first press of the login button. Both paths clear MainActivity's
 * cached responses and write the shop host and cart URL into static WebService fields, then open
 * SplashActivity. The typed path first runs CommonAsync, which fetches shop details from
 * WebService.BASE_URL in the background and proceeds only if a shop name was parsed. strShopName
 * carries that name from the parser to the task's result handling and is reset after every
 * outcome. ShopDetailAsync fetches through ShopDetailManager and maps its response codes to error
 * dialogs, and displayView reveals a view with a fade and scale animation.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.business.ShopDetailManager;
import com.dordato.grand_slam_collectibles.model.ShopDetailsResponse;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class login extends Activity {
    public static final String TAG = "login";
    /**
     * Written by parseGetShopDetails on the background thread and read by CommonAsync. Empty means
     * no shop name has been confirmed, and it is cleared after each result.
     */
    String                strShopName = "";
    Button                btnLogin,btnDemo;
    TextView              txtHint, txtPostfixText;
    LinearLayout          parentLinearLayout, childLinearLayout, editTextLinearLayout;
    EditText              editTextDomainName;
    ImageView             imageView1;
    ImageView             imageViewBasket;

    public static ShopDetailsResponse moTopSellResponse;
    /**
     * Holds the last getShopDetails result, but CommonAsync decides success from strShopName
     * instead.
     */
    ShopDetailsResponse   moRecommendShopResponse;

    private SharedPreferenceManager moSharedPreferenceManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Trackers are set up with this context, then the APP tracker is fetched; the returned
        // tracker is not kept.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        moSharedPreferenceManager = new SharedPreferenceManager(this);
        // Status bar tinting is the same as in the other screens: API 21 or later only, and only
        // when a theme color is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }
        btnLogin = (Button)findViewById(R.id.btnDomainLogin);
        btnDemo = (Button)findViewById(R.id.btnDemoLogin);
        // The font asset must ship with the app, because createFromAsset fails on a missing file.
        Typeface myCustomFont = Typeface.createFromAsset(this.getAssets(), "open-sans.semibold.ttf");
        btnLogin.setTypeface(myCustomFont);
        btnDemo.setTypeface(myCustomFont);
        parentLinearLayout = (LinearLayout)findViewById(R.id.parentLinearLayout);
        childLinearLayout  = (LinearLayout)findViewById(R.id.childLinearLayout);
        editTextLinearLayout = (LinearLayout)findViewById(R.id.editTextLinearLayout);
        // Starts hidden; the login button's listener treats this visibility as its two-step state.
        editTextLinearLayout.setVisibility(View.GONE);

        editTextDomainName = (EditText)findViewById(R.id.txtDomainName);
        txtPostfixText = (TextView) findViewById(R.id.txtPostfixText);
        txtPostfixText.setTypeface(myCustomFont);

        // LightingColorFilter(WHITE, WHITE) multiplies each RGB channel by 255/255 and then adds
        // 255, so every channel clamps to 255 and the icon turns solid white. Bounds must be set
        // by hand because setCompoundDrawables uses the drawable's existing bounds, here 50×50 px.
        Drawable myIcon = getResources().getDrawable(R.drawable.basket);
        ColorFilter filter = new LightingColorFilter(Color.WHITE,Color.WHITE);
        myIcon.setColorFilter(filter);
        myIcon.setBounds(0,0,50,50);
        editTextDomainName.setCompoundDrawables(myIcon,null,null,null);
        editTextDomainName.setTypeface(myCustomFont);

        // Enter pressed down in the field is turned into a login button click. Returning true
        // consumes the key so the field does not also handle it.
        editTextDomainName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    if(!editTextDomainName.getText().equals("")){
                    btnLogin.performClick();
                        return true;
                } else {
                    return false;
                }
            }
                return false;
        }
        });
        // Initial focus goes to the demo button, not the store-name field.
        btnDemo.requestFocus();
        // The hint is cleared while the field has focus and restored to "Store name" when focus
        // leaves.
        editTextDomainName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    editTextDomainName.setHint("");
                }else{
                    editTextDomainName.setHint("Store name");
                }
            }
        });

        imageView1 = (ImageView) findViewById(R.id.imgDomainLogo);
        imageView1.setImageResource(R.drawable.mobiapp_logo);

        // Alpha ranges from 0 to 255: 204 leaves the panel about 80% opaque and 80 leaves the
        // button about 31% opaque. Both views need a background drawable.
        childLinearLayout.getBackground().setAlpha(204);
        btnLogin.getBackground().setAlpha(80);
        parentLinearLayout.setBackgroundResource(R.drawable.buildings);

        btnDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.moRecentViewResponse = null;
                MainActivity.moRecommendResponse = null;
                MainActivity.moTopSellResponse = null;
                MainActivity.moTopSliderBanner = null;
                // SHOP is reset before appending, so any earlier shop is replaced rather than
                // extended.
                WebService.SHOP = "";
                WebService.SHOP += "demo-store.example";
                WebService.CART = "https://" + WebService.SHOP + "/cart/";
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(intent);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.moRecentViewResponse = null;
                MainActivity.moRecommendResponse = null;
                MainActivity.moTopSellResponse = null;
                MainActivity.moTopSliderBanner = null;
                // The first press only reveals the field. Later presses submit if the trimmed text
                // is non-empty; blank input does nothing, but the cached responses above are
                // already cleared.
                if (editTextLinearLayout.getVisibility() == View.GONE) {
                    editTextLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    if (!editTextDomainName.getText().toString().trim().equals("")){

                    WebService.SHOP = "";
                    WebService.SHOP += editTextDomainName.getText().toString().replace("\n", "").replace(" ", "");
                    WebService.SHOP += ".myshopify.com";
                    WebService.CART = "https://" + WebService.SHOP + "/cart/";
                    CommonAsync loCommonAsync = new CommonAsync();
                    loCommonAsync.execute();
                    } }
            }
        });
    }

    /**
     * Blocking request with type=shop and shop=WebService.SHOP; it runs from doInBackground, since
     * it waits on the network. The third argument 1 is passed through to makeHttpRequest
     * unchanged.
     */
    public ShopDetailsResponse getShopDetails() {
        String fsResponseJson;
        HashMap<String, String> loRequestParams = new HashMap<String, String>();
        String lsUrl = WebService.BASE_URL;
        loRequestParams.put("type", "shop");
        loRequestParams.put("shop", WebService.SHOP);
        fsResponseJson = HttpConnection.makeHttpRequest(lsUrl, loRequestParams, 1);
        ShopDetailsResponse loResponse = parseGetShopDetails(fsResponseJson);
        return loResponse;
    }

    /**
     * The useful result is the side effect on strShopName, taken from the "name" key. If the text
     * is not JSON or lacks "name", the exception is printed and strShopName keeps its prior value;
     * the returned object carries no parsed fields.
     */
    public ShopDetailsResponse parseGetShopDetails(String fsResponse) {
        ShopDetailsResponse      loShopDetailResponse = new ShopDetailsResponse();
        try {
            JSONObject loJsonResponse = new JSONObject(fsResponse);
            strShopName = loJsonResponse.getString("name");
            if(loJsonResponse.length()<=0) {
                loShopDetailResponse = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loShopDetailResponse;
    }

    /**
     * Shows a blocking progress dialog, validates the typed shop off the main thread, then either
     * opens SplashActivity or shows an error.
     */
    private class CommonAsync extends AsyncTask<String, Void, Integer> {
        private ProgressDialog loDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and its window is transparent. setContentView is
            // called after show() because the custom layout must replace the content the dialog
            // builds when first shown.
            loDialog = new ProgressDialog(login.this);
            loDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(login.this, loDialog);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Result codes: -1 means no network, 0 means the request ran but no shop name was
            // parsed, and 1 means a name was found.
            Integer lnResponseCode = -1;
            ConnectionDetector cd;
            cd = new ConnectionDetector(login.this);
            if (cd.isNetworkAvailable()) {
                moRecommendShopResponse = getShopDetails();
                if (strShopName != "") {
                    lnResponseCode = 1;
                } else {
                    lnResponseCode = 0;
                }
            } else {
                lnResponseCode = -1;
            }
            return lnResponseCode;
        }

        @Override
        protected void onPostExecute(Integer foResponse) {
            super.onPostExecute(foResponse);
            // The WebService fields set before the task are already in place for SplashActivity.
            // strShopName is cleared so the next attempt starts empty.
            if (foResponse == 1) {
                Common.dismissProgressDialog(loDialog);
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(intent);
                strShopName = "";
            } else if (foResponse == 0) {
                Common.dismissProgressDialog(loDialog);
                // isFinishing guards against showing a dialog on an activity that is going away,
                // which would fail to attach a window.
                if (!isFinishing()) {
                    new AlertDialog.Builder(login.this)
                            .setMessage(getString(R.string.ERROR_INVALID_DOMAIN))
                            .setNeutralButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }).show();
                }
                strShopName = "";
            } else {
                Common.dismissProgressDialog(loDialog);
                if (!isFinishing()) {
                    new AlertDialog.Builder(login.this)
                            .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                            .setNeutralButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }).show();
                }
                strShopName = "";
            }
        }
    }



    /**
     * Fetches shop details through ShopDetailManager behind a progress dialog. The result must be
     * non-null, since its response code is read without a check.
     */
    private class ShopDetailAsync extends AsyncTask<String, Void, ShopDetailsResponse> {

        ProgressDialog   loDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loDialog = new ProgressDialog(login.this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
        }

        @Override
        protected ShopDetailsResponse doInBackground(String... params) {
            ShopDetailManager loShopDetailManager = new ShopDetailManager(login.this);
            return loShopDetailManager.getShopDetails();
        }

        @Override
        protected void onPostExecute(ShopDetailsResponse foResponse) {
            super.onPostExecute(foResponse);
            Common.dismissProgressDialog(loDialog);

            // Codes 0, 2 and 3 show a connection error whose OK button finishes this activity; 2
            // also calls invalidResponseError, and 4 only calls blankResponseError. Any other code
            // leaves the screen as it is.
            switch (foResponse.getResponseCode())
            {
                case 0:
                    if (!isFinishing()) {
                        new AlertDialog.Builder(login.this)
                                .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                                .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                    break;

                case 2:
                    // Unlike case 0, this case and case 3 show the dialog without checking
                    // isFinishing.
                    new AlertDialog.Builder(login.this)
                            .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                            .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.cancel();
                                }
                            }).show();
                    Common.invalidResponseError(login.this);

                    break;

                case 3:
                    new AlertDialog.Builder(login.this)
                            .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                            .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.cancel();
                                }
                            }).show();
                    break;

                case 4:
                    Common.blankResponseError(login.this);
                    break;
            }
        }
    }


    /**
     * Acts only on a GONE view: it makes the view visible and fades it in from the top. When that
     * animation starts, editTextLinearLayout is also stretched vertically from the bottom-centre
     * pivot.
     */
    public void displayView(final View activateView) {
        if (activateView.getVisibility() == View.GONE) {
            activateView.setVisibility(View.VISIBLE);
            final Animation fadeInFromTopAnimation = AnimationUtils.loadAnimation(login.this, R.anim.fade_in_from_top);
            fadeInFromTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Start scale is (field height + button height) / field height. For a 100 px
                    // field and a 50 px button it starts at 1.5 and shrinks to 1.
                    float scale = (float) (editTextLinearLayout.getHeight() + btnLogin.getHeight()) / editTextLinearLayout.getHeight();
                    AnimationSet loAnimationSet = new AnimationSet(true);
                    loAnimationSet.setInterpolator(new LinearInterpolator());
                    ScaleAnimation loScaleAnimation = new ScaleAnimation(1.0f, 1.0f, scale, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f,
                            ScaleAnimation.RELATIVE_TO_SELF, 1f);
                    // Both animations get the same duration, so the scale ends together with the
                    // fade.
                    loScaleAnimation.setDuration(fadeInFromTopAnimation.getDuration());
                    loAnimationSet.addAnimation(loScaleAnimation);
                    editTextLinearLayout.startAnimation(loAnimationSet);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            activateView.startAnimation(fadeInFromTopAnimation);
        }
    }
}
