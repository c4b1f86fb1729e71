/*
 * Shows the summary of one customer order. It reads cust_id and order_id from the launching intent
 * and starts CommonAsync, which fetches the customer's orders off the UI thread through
 * getCustomerDetails and parseGetCustomerOrders. Parsing stores the matching order's name,
 * address, total, id and creation time in activity fields. onPostExecute then reads those fields
 * on the UI thread and fills the TextViews, or shows an error dialog when nothing matched. onStart
 * and onStop report this activity to ActiveActivitiesTracker.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.CustomerDetailsResponse;
import com.dordato.grand_slam_collectibles.model.RecyclerViewItem;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerOrderSummary extends Activity {

    /**
     * These fields are written by parseGetCustomerOrders on the background thread and read by
     * onPostExecute on the UI thread. They stay null until an order whose oid equals order_id has
     * been parsed.
     */
    String cust_id, order_id,custorderid,strTempCustomerFirstName,strTempAddress1,strTempState,strTempPincode,strTempCity,strTempProductTitle;
    int intTempQuantity;
    CustomerDetailsResponse moRecommendCustomerDetailResponse;
    TextView txtCustomerName,txtOrderSummary,txtDileveryAddress1,txtSumeryOrderTotal1,txtSumeryOrderID1,txtSumeryOrderDate1;
    View viewOrderHeader;
    Date date;
    /**
     * strCustomerOrderCreatedAt also serves as the success flag in doInBackground. intTempTotal
     * holds total_price as text, exactly as read from the JSON.
     */
    String strCustomerOrderCreatedAt,intTempTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_customer_order_summary);

        final SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(this);

        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        // Color.parseColor throws IllegalArgumentException if the stored theme color is not a
        // valid color string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window loDialog = getWindow();
            // let the window draw the system bar backgrounds
            loDialog.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            if(!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())){
                loDialog.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }

        // The typeface is loaded from the app's assets and used for all five detail fields below.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"open-sans.semibold.ttf");

        // The launching intent must carry extras. getExtras returns null when there are none, and
        // order_id is later compared against every oid.
        cust_id = getIntent().getExtras().getString("cust_id");
        order_id = getIntent().getExtras().getString("order_id");

        viewOrderHeader = findViewById(R.id.viewOrderHeader);
        Common.setBackgroundColor(viewOrderHeader);

        txtCustomerName = (TextView)findViewById(R.id.txtCustomerName);
        txtOrderSummary = (TextView)findViewById(R.id.txtOrderHeader);
        txtDileveryAddress1 = (TextView)findViewById(R.id.txtdeliveryaddrees1);
        txtSumeryOrderTotal1 = (TextView)findViewById(R.id.txtsummaryorderTotal1);
        txtSumeryOrderID1 = (TextView)findViewById(R.id.txtsummaryorderID1);
        txtSumeryOrderDate1 = (TextView)findViewById(R.id.txtsummaryorderDate1);

        txtCustomerName.setTypeface(typeface);
        txtDileveryAddress1.setTypeface(typeface);
        txtSumeryOrderDate1.setTypeface(typeface);
        txtSumeryOrderID1.setTypeface(typeface);
        txtSumeryOrderTotal1.setTypeface(typeface);

        // The task starts last, so every TextView it writes in onPostExecute has already been
        // looked up.
        new CommonAsync(this).execute();
    }

    /**
     * Runs the order fetch off the UI thread. Its Boolean result selects between filling the views
     * and showing the failure dialog. execute is called with no parameters, and no progress is
     * published.
     */
    private class CommonAsync extends AsyncTask<String, RecyclerViewItem, Boolean> {
        private ProgressDialog loDialog;

        Context context;

        public CommonAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loDialog = new ProgressDialog(CustomerOrderSummary.this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The spinner is non-cancelable, so it stays up until onPostExecute dismisses it.
            loDialog.setCancelable(false);
            loDialog.show();
            // The layout is set after show because an AlertDialog-based dialog installs its own
            // content when first shown, which would replace a layout set earlier.
            loDialog.setContentView(R.layout.progressbar);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // With no network the request is skipped and false leads to the error dialog.
            if(new ConnectionDetector(CustomerOrderSummary.this).isNetworkAvailable()){
                moRecommendCustomerDetailResponse = getCustomerDetails();
                // created_at is stored only for an order matching order_id, so true means that
                // order was found. The returned response object is kept but not used for display.
                return !TextUtils.isEmpty(strCustomerOrderCreatedAt);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean foResponse) {
            super.onPostExecute(foResponse);
            if (foResponse == true) {
                Common.dismissProgressDialog(loDialog);
                txtCustomerName.setText(strTempCustomerFirstName);

                // String concatenation writes "null" for any address part that was never set
                // because the matched order had no shipping_address.
                txtDileveryAddress1.setText(strTempAddress1 + "\n" + strTempCity + "\n" + strTempState + "\n" + strTempPincode);

                txtSumeryOrderTotal1.setText(getResources().getString(R.string.inr)+" "+ intTempTotal);

                // Keeps only the leading yyyy-MM-dd part of created_at and drops anything after
                // it. The string must have at least ten characters.
                String startDateString = strCustomerOrderCreatedAt.substring(0, 10);
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    date = df.parse(startDateString);

                    // The four parts are formatted in the device locale and joined as full
                    // weekday, short month, two-digit day and four-digit year.
                    String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEEE", date);
                    String day = (String) android.text.format.DateFormat.format("dd", date);
                    String stringMonth = (String) android.text.format.DateFormat.format("MMM", date);
                    String year = (String) android.text.format.DateFormat.format("yyyy", date);

                    txtSumeryOrderDate1.setText(dayOfTheWeek + ", " + stringMonth + " " + day + ", " + year);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                txtSumeryOrderID1.setText(custorderid);


            } else if (foResponse == false) {
                Common.dismissProgressDialog(loDialog);

                // The dialog is skipped when the activity is finishing, since a dialog cannot be
                // shown on a finishing activity's window.
                if (!isFinishing()) {

                    // Show Dialog
                    new AlertDialog.Builder(CustomerOrderSummary.this)
                            .setMessage(getString(R.string.ERROR_INVALID_DOMAIN))
                            .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Closes only the dialog; the activity stays open with its
                                    // fields unfilled.
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            } else

            {

                Common.dismissProgressDialog(loDialog);

                // Network Error Dialog
                if (!isFinishing()) {

                    // Show Dialog
                    new AlertDialog.Builder(CustomerOrderSummary.this)
                            .setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                            .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();

                                    dialog.cancel();
                                }
                            })
                            .show();
                }

            }

        }
    }

    /**
     * Posts cid, type "orders" and the shop name to the base URL, then parses the reply. The
     * values the screen shows are stored into activity fields as a side effect of parsing.
     */
    public CustomerDetailsResponse getCustomerDetails() {

        CustomerDetailsResponse loCustomerDetailResponse = new CustomerDetailsResponse();

        HashMap<String, String> loRequestParams = new HashMap<String, String>();
        loRequestParams.put("cid", cust_id);
        loRequestParams.put("type", "orders");

        loRequestParams.put("shop", WebService.SHOP);

        String lsResponse = HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1);

        loCustomerDetailResponse = parseGetCustomerOrders(lsResponse);

        return loCustomerDetailResponse;
    }

    /**
     * Expects a JSON array of order objects. Each entry whose oid equals order_id sets the id,
     * total and created_at, plus shipping fields when present; if several entries match, the last
     * one wins. The returned object takes customer_id and created_at from the first element, not
     * from the matched one. An empty array returns null. A non-array reply or a missing required
     * key throws JSONException, which is logged; fields set before the throw keep their values.
     */
    @SuppressWarnings("unused")
    public CustomerDetailsResponse parseGetCustomerOrders(String lsResponse) {

        CustomerDetailsResponse loCustomerDetailResponse = new CustomerDetailsResponse();

        JSONObject loJsonResponse = null;
        try {
            JSONArray loJaResponse = new JSONArray(lsResponse);

            if( loJaResponse.length() > 0) {

                loJsonResponse = loJaResponse.getJSONObject(0);

                for (int k = 0; k < loJaResponse.length(); k++) {

                    JSONObject Obj = loJaResponse.getJSONObject(k);
                    if (Obj != null) {
                        String strTempOrderID = Obj.getString("oid");
                        // order_id must be non-null here. Entries with other ids are skipped
                        // before any other key is read.
                        if (order_id.equals(strTempOrderID)) {
                            custorderid = strTempOrderID;
                            intTempTotal = Obj.getString("total_price");
                        } else continue;

                        // optJSONObject returns null when the key is missing or null, so
                        // created_at is still read.
                        JSONObject myrecordObject = Obj.optJSONObject("shipping_address");
                        // getString throws when created_at is missing, which leaves the flag unset
                        // even though the id and total were already stored.
                        strCustomerOrderCreatedAt = Obj.getString("created_at");

                        if(myrecordObject != null) {
                            strTempCustomerFirstName = myrecordObject.getString("name");
                            strTempAddress1 = myrecordObject.getString("address1");
                            strTempState = myrecordObject.getString("province");
                            strTempPincode = myrecordObject.getString("zip");
                            strTempCity = myrecordObject.getString("city");
                        }

                    }
                }

                loCustomerDetailResponse.setCustomerID(Common.setStringValue(loJsonResponse, "customer_id"));
                loCustomerDetailResponse.setCustomerOrderCreatedAt(Common.setStringValue(loJsonResponse, "created_at"));

            }else{
                //No records found for particular customer
                loCustomerDetailResponse = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return loCustomerDetailResponse;
    }

    /**
     * The paired calls in onStart and onStop tell ActiveActivitiesTracker when this activity
     * becomes visible and when it stops.
     */
    @Override
    public void onStart(){
        super.onStart();
        ActiveActivitiesTracker.activityStarted();
    }
    @Override
    public void onStop(){
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }
}
