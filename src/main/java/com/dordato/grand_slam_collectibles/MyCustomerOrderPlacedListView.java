/*
 * Fetches the customer's orders from the shop web service in a background task and shows one list
 * row per ordered line item; tapping a row opens CustomerOrderSummary for that row's order.
 * onCreate reads "cust_id", tints the toolbar buttons, builds an empty OrderPlacedAdapter and
 * starts CommonAsync. CommonAsync calls getCustomerDetails, which sends the request and hands the
 * JSON text to parseGetCustomerOrders. That method fills the adapter and the parallel order-id
 * list al through shared fields. The adapter is attached to the ListView only after the task
 * reports success, and the back key, the toolbar back button and logout all finish this screen and
 * open CustomerLogin.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.adapter.OrderPlacedAdapter;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.CustomerDetailsResponse;
import com.dordato.grand_slam_collectibles.model.OrderPlacedPOJO;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomerOrderPlacedListView extends Activity {

    CustomerDetailsResponse moRecommendCustomerDetailResponse;
    ListView list;
    OrderPlacedAdapter orderPlacedAdapter;
    Context context;
    String cust_id;
    ImageButton imgBtnLogout;
    ImageButton imgBtnBack;
    /**
     * Order id of the most recent order given a full header row; a line item from a different
     * order starts a new header.
     */
    String strCheckorderId = "";
    /**
     * This field and the six below are overwritten for each line item during parsing;
     * strTempProductTitle also tells doInBackground whether anything was parsed.
     */
    int intTempQuantity;
    String strTempOrderCreatedDate;
    String strTempTotal, strTempSubTotal;
    String strTempOrderID;
    String strTempProductTitle;
    String strTempProductSubtitle;
    String strTempOrderImageUrl;
    TextView txtOrderHeader;
    /**
     * Order ids in row order, one per line item, so index n gives the order shown in adapter row
     * n.
     */
    ArrayList al = new ArrayList();
    /**
     * Number of line items parsed so far; zero marks the very first item, which always gets a full
     * header row.
     */
    int count = 0;
    /**
     * Next insertion index into al; ids are only appended, so it equals al's size.
     */
    int arrayListCount = 0;
    View moView;
    TextView txtPageName;
    SharedPreferenceManager loSharedPreferenceManager1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        loSharedPreferenceManager1 = new SharedPreferenceManager(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar is tinted only when a theme colour is stored.
            if (!TextUtils.isEmpty(loSharedPreferenceManager1.getThemeColor())) {
                // finally change the color
                window.setStatusBarColor(Color.parseColor(loSharedPreferenceManager1.getThemeColor()));
            }
        }
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_customer_order_placed_list_view);
        Bundle b = getIntent().getExtras();
        // The launching intent must carry extras holding "cust_id", the customer id sent to the
        // service and forwarded when a row is tapped.
        cust_id = b.getString("cust_id");
        moView = findViewById(R.id.toolbarlogout);
        txtPageName =(TextView) moView.findViewById(R.id.ivPageName);
        txtPageName.setText(getResources().getString(R.string.my_orders));
        imgBtnLogout = (ImageButton) findViewById(R.id.ibCustomerAccountLogout);

        SharedPreferenceManager loSharedPreferenceManager=new SharedPreferenceManager(imgBtnLogout.getContext());
        String lsColor=loSharedPreferenceManager.getThemeColor();
        // Both toolbar buttons take the stored theme colour as a tint; with no colour stored they
        // keep their drawable colours.
        if(!TextUtils.isEmpty(lsColor)){
            imgBtnLogout.setColorFilter(Color.parseColor(lsColor));
        }

        imgBtnBack = (ImageButton) findViewById(R.id.ibNavigation);

        SharedPreferenceManager loSharedPreferenceManager11=new SharedPreferenceManager(imgBtnBack.getContext());
        String lsColor1=loSharedPreferenceManager11.getThemeColor();
        if(!TextUtils.isEmpty(lsColor1)){
            imgBtnBack.setColorFilter(Color.parseColor(lsColor1));
        }

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does not return to the previous screen in the stack; like onBackPressed, it
                // finishes this one and opens CustomerLogin.
                Intent intent = new Intent(MyCustomerOrderPlacedListView.this, CustomerLogin.class);
                MyCustomerOrderPlacedListView.this.finish();
                startActivity(intent);
            }
        });
        imgBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored user before opening CustomerLogin is the only difference
                // from the back button.
                loSharedPreferenceManager1.clearLoggedUser();
                Intent intent = new Intent(MyCustomerOrderPlacedListView.this, CustomerLogin.class);
                MyCustomerOrderPlacedListView.this.finish();
                startActivity(intent);
            }
        });

        // The adapter starts empty and is filled on the background thread by
        // parseGetCustomerOrders; it is attached to the list only in onPostExecute.
        orderPlacedAdapter = new OrderPlacedAdapter(this,
                R.layout.customer_order_list_item);

        list = (ListView) findViewById(R.id.listCustomerOrderPlaced);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCustomerOrderPlacedListView.this, CustomerOrderSummary.class);
                intent.putExtra("cust_id", cust_id);
                // Relies on al having one entry per adapter row, as parseGetCustomerOrders adds them.
                intent.putExtra("order_id", al.get(position).toString());
                startActivity(intent);
            }
        });
        // The request runs off the main thread, and the list stays empty until the task finishes.
        new CommonAsync().execute();
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(MyCustomerOrderPlacedListView.this, CustomerLogin.class);
        startActivity(intent);
    }

    public CustomerDetailsResponse getCustomerDetails() {
        CustomerDetailsResponse loCustomerDetailResponse = new CustomerDetailsResponse();

        //Create a Hashmap object to hold the parameters
        HashMap<String, String> loRequestParams = new HashMap<>();

        //Add request parameters
        loRequestParams.put("cid", cust_id);
        // Together with the customer id and shop identifier, the "type" value of "orders" asks the
        // service for order data.
        loRequestParams.put("type", "orders");
        loRequestParams.put("shop", WebService.SHOP);

        // Blocking network call, so it must run on a background thread, as it does from
        // CommonAsync.
        String loResponse = HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1);

        //parse the response
        loCustomerDetailResponse = parseGetCustomerOrders(loResponse);
        return loCustomerDetailResponse;
    }

    /**
     * Expects a JSON array of orders, each with "oid", "created_at", "total_price" and a
     * "line_items" array whose items carry "title", "name", "price", "quantity" and "image". A
     * missing key throws JSONException, which is printed, and rows added before that point stay in
     * the adapter.
     */
    public CustomerDetailsResponse parseGetCustomerOrders(String fsResponse) {
        CustomerDetailsResponse loCustomerDetailResponse = new CustomerDetailsResponse();
        try {
            JSONArray loJaResponse = new JSONArray(fsResponse);
            if (loJaResponse.length() > 0) {
                // Each line item adds one id to al and exactly one row to the adapter; for order A
                // with items a1, a2 and order B with b1, al becomes [A, A, B] and the rows are
                // full A/a1, item-only a2, full B/b1.
                for (int i = 0; i < loJaResponse.length(); i++) {
                    JSONObject loJsonResponse = loJaResponse.getJSONObject(i);
                    JSONObject elem = loJaResponse.getJSONObject(i);
                    if (elem != null) {
                        JSONArray prods = elem.getJSONArray("line_items");
                        if (prods != null) {
                            for (int j = 0; j < prods.length(); j++) {
                                JSONObject loJsonResponse1 = prods.getJSONObject(j);
                                strTempOrderCreatedDate = loJsonResponse.getString("created_at");
                                strTempOrderID = elem.getString("oid");
                                al.add(arrayListCount, strTempOrderID);
                                arrayListCount = arrayListCount + 1;
                                strTempProductTitle = loJsonResponse1.getString("title");
                                strTempProductSubtitle = loJsonResponse1.getString("name");
                                strTempTotal = elem.getString("total_price");
                                strTempSubTotal = loJsonResponse1.getString("price");
                                intTempQuantity = loJsonResponse1.getInt("quantity");
                                strTempOrderImageUrl = loJsonResponse1.getString("image");
                                // For the first item overall strCheckorderId is still empty and
                                // count is 0, so a full row with date and order total is added;
                                // both branches below require count != 0, so the item is not added
                                // twice.
                                if (strCheckorderId.equals("") && count == 0) {
                                    strCheckorderId = strTempOrderID;
                                    OrderPlacedPOJO orderPlacedPOJO = new OrderPlacedPOJO(context, strTempOrderCreatedDate, strTempOrderID, strTempOrderImageUrl, strTempProductTitle, strTempProductSubtitle, intTempQuantity, strTempSubTotal, strTempTotal);
                                    orderPlacedAdapter.add(orderPlacedPOJO);
                                }
                                // An order id that differs from the last header starts a new full
                                // row; the same id adds a shorter row built without the creation
                                // date and order id.
                                if (!strCheckorderId.equals(strTempOrderID) && count != 0) {
                                    OrderPlacedPOJO orderPlacedPOJO = new OrderPlacedPOJO(context, strTempOrderCreatedDate, strTempOrderID, strTempOrderImageUrl, strTempProductTitle, strTempProductSubtitle, intTempQuantity, strTempSubTotal, strTempTotal);
                                    orderPlacedAdapter.add(orderPlacedPOJO);
                                    strCheckorderId = strTempOrderID;
                                } else if (strCheckorderId.equals(strTempOrderID) && count != 0) {
                                    OrderPlacedPOJO orderPlacedPOJO = new OrderPlacedPOJO(context, strTempOrderImageUrl, strTempProductTitle, strTempProductSubtitle, intTempQuantity, strTempSubTotal, strTempTotal);
                                    orderPlacedAdapter.add(orderPlacedPOJO);
                                }
                                // count, al, arrayListCount and strCheckorderId are fields that
                                // are never reset here, so a second call would continue from the
                                // first call's state.
                                count = count + 1;
                            }
                        }
                    }
                    // Overwritten for each order, so the returned object holds the customer id and
                    // creation date of the last order in the array.
                    loCustomerDetailResponse.setCustomerID(Common.setStringValue(loJsonResponse, "customer_id"));
                    loCustomerDetailResponse.setCustomerOrderCreatedAt(Common.setStringValue(loJsonResponse, "created_at"));
                }
            } else {
                // An empty array yields null rather than an empty response object.
                loCustomerDetailResponse = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loCustomerDetailResponse;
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

    private class CommonAsync extends AsyncTask<String, String, Boolean> {


        private ProgressDialog loDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Shows the progress bar till the response received
            loDialog = new ProgressDialog(MyCustomerOrderPlacedListView.this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(MyCustomerOrderPlacedListView.this,loDialog);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean loReturn;
            ConnectionDetector loConnectionDetector = new ConnectionDetector(MyCustomerOrderPlacedListView.this);
            // Without a network connection no request is made, and the result is false.
            if (loConnectionDetector.isNetworkAvailable()) {
                moRecommendCustomerDetailResponse = getCustomerDetails();
                // strTempProductTitle is set only when a line item was parsed; after a parse
                // that adds nothing it is still null, so the result is false.
                if (strTempProductTitle != null) {
                    loReturn = true;
                } else {
                    loReturn = false;
                }
            } else {
                loReturn = false;
            }
            return loReturn;
        }

        @Override
        protected void onPostExecute(Boolean foResponse) {
            super.onPostExecute(foResponse);

            //Success - dismisses the progress bar and updates the listview
            if (foResponse) {
                //update list view
                Common.dismissProgressDialog(loDialog);
                // Attaching the adapter here, on the main thread, shows all rows added during
                // parsing at once.
                list.setAdapter(orderPlacedAdapter);
            } else if (foResponse != true) {
                //Failure - Shows alert message and dismisses the progress bar
                Common.dismissProgressDialog(loDialog);
                // A false result, whether the device was offline or nothing was parsed, shows the
                // invalid-domain message; the isFinishing check keeps a dialog from opening on an
                // activity that is closing.
                if (!MyCustomerOrderPlacedListView.this.isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyCustomerOrderPlacedListView.this);
                    alertDialogBuilder.setMessage(getString(R.string.ERROR_INVALID_DOMAIN))
                            .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialogBuilder.show();
                }
            } else {
                //connection error - dismisses the progress bar and displays alert message
                Common.dismissProgressDialog(loDialog);
                if (!MyCustomerOrderPlacedListView.this.isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyCustomerOrderPlacedListView.this);
                    alertDialogBuilder.setMessage(getString(R.string.CONNECTION_ERROR_MSG))
                            .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.cancel();
                                }
                            });
                    alertDialogBuilder.show();
                }
            }
        }
    }
}
