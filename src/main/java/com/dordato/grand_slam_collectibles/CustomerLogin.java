/*
 * Collects a customer's email address, checks its format, and looks the customer up on the shop
 * server with a "verifyemail" request. The button starts CommonAsync, which sends the request with
 * HttpConnection on a worker thread. getCustomerDetailsRetro does the same lookup through Retrofit
 * callbacks. Both paths parse the reply into shared fields; a non-empty first name opens
 * VerifyCustomerOTP with the OTP and customer id and closes this screen. Otherwise the email
 * message or a connection-error dialog is shown, and the first name is reset to "" for the next
 * try.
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
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.CustomerDetailsResponse;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerLogin extends Activity {

    TextView txtViewLogin, txtViewEmailMessage;
    EditText editTextCustomerEmailAddress;
    Button btnSendOTP;
    LinearLayout parentLinearLayout;
    /**
     * Progress dialog of the Retrofit path, kept as a field so the asynchronous callbacks can
     * dismiss it.
     */
    private ProgressDialog foDialog;

    /**
     * Filled by parseGetCustomerDetails from the server reply; the handlers reset the first name
     * to "" after reporting each result, so a name from an earlier attempt cannot count for the
     * next one.
     */
    String strCustomerFirstName = "", strCustomerLastName = "", strCustomerOTP = "", strCustomerID = "";
    CustomerDetailsResponse moRecommendShopResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_customer_login);
        SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(CustomerLogin.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor()))
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "open-sans.semibold.ttf");

        editTextCustomerEmailAddress = (EditText) findViewById(R.id.txtCustomerEmailAddress);
        txtViewLogin = (TextView) findViewById(R.id.txtViewLogin);
        txtViewEmailMessage = (TextView) findViewById(R.id.txtViewEmailMessage);
        txtViewEmailMessage.setVisibility(View.GONE);

        btnSendOTP = (Button) findViewById(R.id.btnSendOTP);

        parentLinearLayout = (LinearLayout) findViewById(R.id.parentLinearLayout);

        Common.setBackgroundColor(parentLinearLayout);
        Common.setTextColor(btnSendOTP);
        // Set drawable at the left of the EditText
        final Drawable myIcon = getResources().getDrawable(R.drawable.mail_image);
        // Multiplying by white keeps each channel and adding white pushes it to the maximum, so
        // the icon turns white while keeping its alpha; for example, a channel of 0x40 becomes
        // 0x40 + 0xFF, clamped to 0xFF.
        ColorFilter filter = new LightingColorFilter
                (Color.WHITE, Color.WHITE);
        myIcon.setColorFilter(filter);

        // The icon bounds depend on the field's measured height, which only exists after layout,
        // so they are set in a global-layout callback.
        editTextCustomerEmailAddress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the body run once; the icon is 45 px wide and
                // 60 px shorter than the field, so a 150 px field gives a 90 px icon, and
                // setCompoundDrawables uses exactly these bounds.
                editTextCustomerEmailAddress.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // this is the bounds for the icon
                myIcon.setBounds(0, 0, 45, editTextCustomerEmailAddress.getMeasuredHeight() - 60);

                // this is the drawable at the left of our EditText
                editTextCustomerEmailAddress.setCompoundDrawables(myIcon, null, null, null);
            }
        });

        // mutate() gives this background its own drawable state, so the white filter does not tint
        // other views that share the same drawable.
        editTextCustomerEmailAddress.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        editTextCustomerEmailAddress.setTypeface(typeface);

        btnSendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextCustomerEmailAddress.getText().toString().equals(""))
                    txtViewEmailMessage.setVisibility(View.VISIBLE);
                else if (isValidEmail(editTextCustomerEmailAddress.getText().toString()))
                    new CommonAsync().execute();
                else
                    txtViewEmailMessage.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly, without asking for confirmation.
        finish();
    }


    public static final boolean isValidEmail(CharSequence target) {
        // A null target returns false without reaching the matcher.
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Verifies the entered e-mail through the Retrofit API and opens the OTP screen on success.
     */
    public void getCustomerDetailsRetro() {

        /*------ Send OTP to Customer Progress Dialog --------*/
        try {
            // The dialog is built in its own try so that a failure here does not stop the request;
            // setContentView comes after show() so the progressbar layout replaces the dialog's
            // content once the dialog is created.
            foDialog = new ProgressDialog(CustomerLogin.this);
            foDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            foDialog.setCancelable(false);
            foDialog.show();
            foDialog.setContentView(R.layout.progressbar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Without a network the request is not sent; the dialog is dismissed and the
        // connection-error dialog is shown instead.
        if (new WifiDetector(getApplicationContext()).isNetworkAvailable()) {

            //Creating an object of our api interface
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.getCustomerDetails(WebService.SHOP, "verifyemail", editTextCustomerEmailAddress.getText().toString().toLowerCase());
            // enqueue runs the call off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so views can be touched here.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The body is read once as text, and parsing it fills the strCustomer
                        // fields that the next lines read.
                        String respones = response.body().string();
                        parseGetCustomerDetails(respones);
                        boolean foResponse;
                        // A first name written by the parse, as opposed to the "" the field starts
                        // with or is reset to, counts as a found customer.
                        if (strCustomerFirstName != "") {
                            foResponse = true;
                        } else {
                            foResponse = false;
                        }
                        if (foResponse) {
                            Common.dismissProgressDialog(foDialog);
                            String strTempCustOTP = strCustomerOTP;
                            String strCustomerID = CustomerLogin.this.strCustomerID;
                            // Only the OTP and customer id from the reply are passed on, under
                            // "cust_otp" and "cust_id".
                            Intent loIntent = new Intent(getApplicationContext(), VerifyCustomerOTP.class);
                            loIntent.putExtra("cust_otp", strTempCustOTP);
                            loIntent.putExtra("cust_id", strCustomerID);
                            // finish() before startActivity takes this screen off the back stack,
                            // so pressing back on the OTP screen does not return here; the start
                            // request still goes through.
                            finish();
                            startActivity(loIntent);
                            strCustomerFirstName = "";
                        } else if (!foResponse) {
                            Common.dismissProgressDialog(foDialog);
                            // isFinishing guards the view update because the reply can arrive
                            // after the screen has started closing.
                            if (!isFinishing()) {
                                txtViewEmailMessage.setVisibility(View.VISIBLE);
                            }
                            strCustomerFirstName = "";
                        } else {
                            Common.dismissProgressDialog(foDialog);
                            if (!isFinishing()) {
                                new AlertDialog.Builder(CustomerLogin.this)
                                        .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                                        .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Confirming the connection error closes the login
                                                // screen as well as the dialog.
                                                finish();
                                                dialogInterface.cancel();
                                            }}).show();
                            }
                            strCustomerFirstName = "";
                        }
                        Common.dismissProgressDialog(foDialog);
                    } catch (Exception ex) {
                       ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A call that got no reply at all shows the connection-error dialog rather
                    // than the email message.
                    Common.dismissProgressDialog(foDialog);
                    if (!isFinishing()) {
                        new AlertDialog.Builder(CustomerLogin.this)
                                .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                                .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                        dialogInterface.cancel();
                                    }}).show();
                    }
                    strCustomerFirstName = "";
                }
            });
        } else {
            Common.dismissProgressDialog(foDialog);
            if (!isFinishing()) {
                new AlertDialog.Builder(CustomerLogin.this)
                        .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                        .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                                dialogInterface.cancel();
                            }}).show();
            }
            strCustomerFirstName = "";
        }
    }

    /**
     * Blocking form of the lookup, meant for a worker thread: it sends the shop, type and
     * lowercased email parameters with HttpConnection to WebService.BASE_URL and parses the reply,
     * which also writes the strCustomer fields.
     */
    public CustomerDetailsResponse getCustomerDetails() {
        CustomerDetailsResponse loCustomerDetailsResponse = new CustomerDetailsResponse();
        String lsResponse;
        HashMap<String, String> loRequestParams = new HashMap<String, String>();
        loRequestParams.put("shop", WebService.SHOP);
        loRequestParams.put("type", "verifyemail");
        loRequestParams.put("email", editTextCustomerEmailAddress.getText().toString().toLowerCase());

        lsResponse = HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1);
        loCustomerDetailsResponse = parseGetCustomerDetails(lsResponse);
        return loCustomerDetailsResponse;
    }

    /**
     * Reads first_name, last_name, otp and customer_id into the activity's fields in that order,
     * then copies them plus email into a new CustomerDetailsResponse through
     * Common.setStringValue. getString throws JSONException for a missing key, so a reply without
     * first_name leaves strCustomerFirstName at its reset value and the caller treats the email as
     * not found. In that case the returned object stays empty rather than null.
     */
    public CustomerDetailsResponse parseGetCustomerDetails(String fsResponse) {
        CustomerDetailsResponse loCustomerDetailResponse = new CustomerDetailsResponse();
        JSONObject loJsonResponse;
        try {
            loJsonResponse = new JSONObject(fsResponse);
            strCustomerFirstName = loJsonResponse.getString("first_name");
            strCustomerLastName = loJsonResponse.getString("last_name");
            strCustomerOTP = loJsonResponse.getString("otp");
            strCustomerID = loJsonResponse.getString("customer_id");

            if (loJsonResponse.length() > 0) {
                loCustomerDetailResponse.setFirstname(Common.setStringValue(loJsonResponse, "first_name"));
                loCustomerDetailResponse.setLastname(Common.setStringValue(loJsonResponse, "last_name"));
                loCustomerDetailResponse.setCustomerID(Common.setStringValue(loJsonResponse, "customer_id"));
                loCustomerDetailResponse.setCustomerOTP(Common.setStringValue(loJsonResponse, "otp"));
                loCustomerDetailResponse.setCustomerEmailID(Common.setStringValue(loJsonResponse, "email"));
            } else {
                loCustomerDetailResponse = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loCustomerDetailResponse;
    }

    /**
     * Button path of the lookup: onPreExecute shows a progress dialog on the UI thread,
     * doInBackground runs the blocking getCustomerDetails on a worker thread, and onPostExecute
     * acts on the Boolean result back on the UI thread.
     */
    private class CommonAsync extends AsyncTask<String, Void, Boolean> {

        /**
         * This task's own dialog, separate from the foDialog used by the Retrofit path.
         */
        private ProgressDialog loDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loDialog = new ProgressDialog(CustomerLogin.this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean foResponse = false;
            ConnectionDetector loConnectionDetector = new ConnectionDetector(CustomerLogin.this);

            // With no network nothing is sent and false is returned, so the user then sees the
            // email message rather than a connection dialog.
            if (loConnectionDetector.isNetworkAvailable()) {
                moRecommendShopResponse = getCustomerDetails();
                // The result is decided on the worker thread from the first name the parse has
                // just written.
                if (strCustomerFirstName != "") {
                    foResponse = true;
                } else {
                    foResponse = false;
                }
            } else {
                foResponse = false;
            }
            return foResponse;
        }

        @Override
        protected void onPostExecute(Boolean foResponse) {
            super.onPostExecute(foResponse);


            // true opens VerifyCustomerOTP with the OTP and customer id and closes this screen;
            // false dismisses the dialog and shows the email message.
            if (foResponse) {
                Common.dismissProgressDialog(loDialog);
                String strTempCustOTP = strCustomerOTP;
                String strCustomerID = CustomerLogin.this.strCustomerID;
                Intent loIntent = new Intent(getApplicationContext(), VerifyCustomerOTP.class);
                loIntent.putExtra("cust_otp", strTempCustOTP);
                loIntent.putExtra("cust_id", strCustomerID);
                finish();
                startActivity(loIntent);
                strCustomerFirstName = "";
            } else if (!foResponse) {
                Common.dismissProgressDialog(loDialog);
                if (!isFinishing()) {

                    txtViewEmailMessage.setVisibility(View.VISIBLE);
                }
                strCustomerFirstName = "";
            } else {
                Common.dismissProgressDialog(loDialog);
                if (!isFinishing()) {
                    new AlertDialog.Builder(CustomerLogin.this)
                            .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                            .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                    dialogInterface.cancel();
                                }}).show();
                }
                strCustomerFirstName = "";
            }
        }
    }


    /**
     * Pairs with onStop, so each start reported to ActiveActivitiesTracker is matched by a stop.
     */
    @Override
    public void onStart() {
        super.onStart();

        //activity is started so increase the counter
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();

        //activity is stopped so decrease the counter
        ActiveActivitiesTracker.activityStopped();
    }
}
