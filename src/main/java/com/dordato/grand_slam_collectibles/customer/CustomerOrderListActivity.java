/*
 * Shows the signed-in customer's orders in a RecyclerView and adds shipment tracking fetched from
 * a separate backend endpoint. The presenter is attached at the end of onCreate and reports back
 * through the View callbacks; showOrderList stores the orders and calls getOrderTracking.
 * getOrderTracking installs the adapter over that same list right away, then requests tracking
 * data with Retrofit and merges fulfillment status and fulfillments into the existing Order
 * objects by order id before refreshing the adapter. Each row shows the currency-converted total,
 * the status, and tracking details: at order level when there is exactly one fulfillment, and per
 * line item when there are several.
 */
package com.dordato.grand_slam_collectibles.customer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.OrderResponse;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.model.Fulfillments;
import com.shopify.buy.model.LineItem;
import com.shopify.buy.model.Order;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CustomerOrderListActivity extends AppCompatActivity implements CustomerOrderListViewPresenter.View {

    private static final String LOG_TAG = CustomerOrderListActivity.class.getSimpleName();
    /**
     * Built in onCreate and shown or hidden only through showProgress and hideProgress; cancelling
     * it finishes the activity.
     */
    private ProgressDialog progressDialog;
    /**
     * Attached in onCreate and detached in onDestroy, so View callbacks can only arrive between
     * those two calls.
     */
    private final CustomerOrderListViewPresenter presenter = new CustomerOrderListViewPresenter();
    /**
     * A separate, non-cancelable spinner used only while the tracking request runs; every outcome
     * of the request dismisses it through Common.dismissProgressDialog.
     */
    ProgressDialog foDialog;
    RecyclerView orderListView;
    OrderListViewAdapter moOrderListViewAdapter;
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * The adapter holds this same list reference, so the tracking callback can change Order
     * elements in place and then just call notifyDataSetChanged.
     */
    List<Order> moOrders = new ArrayList<Order>();
    /**
     * Set in showOrderList before the request is enqueued; onResponse parses with it and would
     * fail if it were still null.
     */
    Gson gson;

    @Override
    public void showOrderList(List<Order> orders) {
        // Keeps the reference rather than a copy, so later merges into these Order objects are
        // what the adapter displays.
        moOrders = orders;
        // Must be created before getOrderTracking, because the response callback reads this field.
        gson = new Gson();
        getOrderTracking();
    }

    @Override
    public void showError(Throwable throwable) {
        if (throwable instanceof BuyClientError) {
        }
        // Any error, whatever its type, produces the same generic toast.
        Toast.makeText(
                this,
                getResources().getString(R.string.unable_to_load_order_list_Try_again_later),
                Toast.LENGTH_LONG
        ).show();
    }

    @Override
    public void showRegistrationError(Throwable throwable) {
    }


    @Override
    public void showProgress() {
      // Works only after onCreate has built progressDialog; attaching the presenter last in
      // onCreate keeps that order.
      progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer is held in a static field on MainActivity and may not exist yet, so it is
        // null-checked before closing.
        if (MainActivity.moDrawerLayout != null) {
            MainActivity.moDrawerLayout.closeDrawers();
        }
        setContentView(R.layout.customer_order_list_activity);
        moSharedPreferenceManager = new SharedPreferenceManager(this);
        // Status-bar colouring needs API 21 or higher; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // An empty stored theme colour leaves the status bar unchanged; a non-empty value must
            // be in a format Color.parseColor accepts, such as "#3F51B5", or parseColor throws.
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }
        setToolBatTitle(getResources().getString(R.string.customer_order_list_title));
        orderListView = (RecyclerView) findViewById(R.id.order_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(getString(R.string.please_wait));
        // Cancelling the loading dialog with back closes the whole screen instead of leaving a
        // half-loaded list.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        progressDialog.setMessage(getString(R.string.please_wait));
        // Rows are stacked vertically; the item layout sets their height.
        orderListView.setLayoutManager(new LinearLayoutManager(this));
        orderListView.setHasFixedSize(true);
        // Done last so the RecyclerView and progressDialog exist before the presenter can call
        // showProgress or showOrderList.
        presenter.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    /**
     * Makes the layout's toolbar the action bar, writes the title into its custom TextView, and
     * turns the custom navigation button into a back arrow that runs onBackPressed.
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

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop so ActiveActivitiesTracker sees each start matched
        // by a stop.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }

    /**
     * Displays exactly the list passed in; because that list is the activity's moOrders, in-place
     * changes become visible after notifyDataSetChanged.
     */
    final class OrderListViewAdapter extends RecyclerView.Adapter<OrderListViewAdapter.OrderViewHolder> {
        private final List<Order> orders;
        private final LayoutInflater layoutInflater;

        OrderListViewAdapter(final List<Order> orders, final LayoutInflater layoutInflater) {
            this.orders = orders;
            this.layoutInflater = layoutInflater;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so layout parameters resolve, but attachToRoot is false because
            // RecyclerView adds the view itself.
            return new OrderViewHolder(this.layoutInflater.inflate(R.layout.list_view_item_order, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            // The inflater is passed on because bind inflates one child view per line item.
            holder.bind(this.orders.get(position), this.layoutInflater);
        }

        @Override
        public int getItemCount() {
            return this.orders.size();
        }

        /**
         * Looks up each child view once, so binding a recycled row only sets values.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView dateView;
            TextView txtFulfillmentStatus;
            LinearLayout layoutTrackUrls;
            TextView txtTrackNo;
            TextView txtTrackCompany;
            LinearLayout layoutTrackInfo;
            TextView totalPriceView;
            LinearLayout lineItemLayoutView;
            View viewSeparator;

            OrderViewHolder(final View itemView) {
                super(itemView);
                this.dateView = (TextView) itemView.findViewById(R.id.date);
                this.txtFulfillmentStatus = (TextView) itemView.findViewById(R.id.fulfillment_status);
                this.layoutTrackUrls = (LinearLayout) itemView.findViewById(R.id.layoutTrackUrls);
                this.txtTrackNo = (TextView) itemView.findViewById(R.id.txtTrackNo);
                this.txtTrackCompany = (TextView) itemView.findViewById(R.id.txtTrackCompany);
                this.layoutTrackInfo = (LinearLayout) itemView.findViewById(R.id.layoutTrackInfo);
                this.totalPriceView = (TextView) itemView.findViewById(R.id.total_price);
                this.lineItemLayoutView = (LinearLayout) itemView.findViewById(R.id.line_item_layout);
                this.viewSeparator = itemView.findViewById(R.id.viewSeparator);
            }

            /**
             * Holders are recycled, so every view this method may have changed is reset or
             * overwritten for each order: link and line-item containers are emptied and the status
             * text is cleared.
             */
            void bind(final Order order, final LayoutInflater layoutInflater) {
                // Uses the date object's default toString format, with no locale formatting
                // applied.
                this.dateView.setText(order.getProcessedAt().toString());
                String lsPrice;
                // Common.changeCurrency returns -1 when it does not convert, and the raw total is
                // shown instead. For example, a total of "25.00" becomes 25.0; if conversion
                // returns -1, the row shows the stored symbol with 25.0 formatted by
                // getDecimalValue. Both branches use the same stored symbol.
                double ldPrice = Common.changeCurrency(CustomerOrderListActivity.this, Common.setDoubleValue(order.getTotalPrice()));
                if (ldPrice == -1) {
                    lsPrice = this.itemView.getResources().getString(R.string.customer_order_list_total_price,
                            moSharedPreferenceManager.getCurrSymbol(),
                            Common.getDecimalValue(Common.setDoubleValue(order.getTotalPrice())));
                } else {
                    lsPrice = this.itemView.getResources().getString(R.string.customer_order_list_total_price,
                            moSharedPreferenceManager.getCurrSymbol(),
                            Common.getDecimalValue(ldPrice));
                }
                this.totalPriceView.setText(lsPrice);

                // The status may come from the order itself or, if that was empty, from the
                // tracking merge in getOrderTracking.
                if (!TextUtils.isEmpty(order.getFulfillment_status())) {
                    this.txtFulfillmentStatus.setText(order.getFulfillment_status());
                } else {
                    // Clearing stops a recycled row from showing the previous order's status.
                    this.txtFulfillmentStatus.setText("");
                }

                try {
                    // Emptied before links are added again; otherwise a recycled row would keep
                    // the earlier order's links as well.
                    this.layoutTrackUrls.removeAllViews();
                    // Order-level tracking applies only when there is exactly one fulfillment.
                    // With two or more, tracking is shown per line item further down; with none or
                    // null, both tracking areas are hidden.
                    if (order.getFulfillments() != null && order.getFulfillments().size() == 1) {
                        // Plain-text mode: there is no URL list and no single URL, so the tracking
                        // number and company are shown as text where present.
                        if (order.getFulfillments().get(0).getTracking_urls() == null && TextUtils.isEmpty(order.getFulfillments().get(0).getTracking_url())) {
                            this.layoutTrackUrls.setVisibility(View.GONE);
                            this.layoutTrackInfo.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(order.getFulfillments().get(0).getTracking_number())) {
                                this.txtTrackNo.setVisibility(View.VISIBLE);
                                this.txtTrackNo.setText(getResources().getString(R.string.track_number) + " " + order.getFulfillments().get(0).getTracking_number());
                            } else {
                                this.txtTrackNo.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(order.getFulfillments().get(0).getTracking_company())) {
                                this.txtTrackCompany.setVisibility(View.VISIBLE);
                                this.txtTrackCompany.setText(getResources().getString(R.string.track_company) + " " + order.getFulfillments().get(0).getTracking_company());
                            } else {
                                this.txtTrackCompany.setVisibility(View.GONE);
                            }
                        } else {
                            // Link mode: at least one URL field is set, so the text block is
                            // hidden.
                            this.layoutTrackUrls.setVisibility(View.VISIBLE);
                            this.layoutTrackInfo.setVisibility(View.GONE);
                            // A URL list that is present but empty falls through to the single
                            // tracking_url field.
                            if (order.getFulfillments().get(0).getTracking_urls() != null &&
                                    order.getFulfillments().get(0).getTracking_urls().size() > 0) {
                                for (int j = 0; j < order.getFulfillments().get(0).getTracking_urls().size(); j++) {
                                    TextView tvTrackOrder = new TextView(CustomerOrderListActivity.this);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    tvTrackOrder.setLayoutParams(params);
                                    tvTrackOrder.setPadding(0, 0, 0, Common.convertDpToPx(getApplicationContext(), 4));
                                    // Each URL is HTML-escaped and wrapped in an anchor whose
                                    // label is the track_order string. LinkMovementMethod makes
                                    // the anchor open when tapped, and several URLs give several
                                    // rows with the same label.
                                    tvTrackOrder.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(String.valueOf(order.getFulfillments().get(0).getTracking_urls().get(j))) +
                                            "\">" + getResources().getString(R.string.track_order) + "</a>"));
                                    tvTrackOrder.setClickable(true);
                                    tvTrackOrder.setTextColor(getResources().getColor(R.color.blue));
                                    tvTrackOrder.setTextSize(Common.convertDpToPx(getApplicationContext(), 10));
                                    tvTrackOrder.setMovementMethod(LinkMovementMethod.getInstance());
                                    this.layoutTrackUrls.addView(tvTrackOrder);
                                }
                            } else {
                                if (!TextUtils.isEmpty(order.getFulfillments().get(0).getTracking_url())) {
                                    TextView tvTrackOrder = new TextView(CustomerOrderListActivity.this);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    tvTrackOrder.setLayoutParams(params);
                                    tvTrackOrder.setPadding(0, 0, 0, Common.convertDpToPx(getApplicationContext(), 4));
                                    tvTrackOrder.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(String.valueOf(order.getFulfillments().get(0).getTracking_url())) +
                                            "\">" + getResources().getString(R.string.track_order) + "</a>"));
                                    tvTrackOrder.setClickable(true);
                                    tvTrackOrder.setTextColor(getResources().getColor(R.color.blue));
                                    tvTrackOrder.setTextSize(Common.convertDpToPx(getApplicationContext(), 10));
                                    tvTrackOrder.setMovementMethod(LinkMovementMethod.getInstance());
                                    this.layoutTrackUrls.addView(tvTrackOrder);
                                } else {
                                    // The URL list was empty and the single URL was blank, so
                                    // neither text nor links are shown.
                                    this.layoutTrackUrls.setVisibility(View.GONE);
                                    this.layoutTrackInfo.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        this.layoutTrackUrls.setVisibility(View.GONE);
                        this.layoutTrackInfo.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no theme colour stored, the separator keeps the colour from the layout.
                if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())){
                    this.viewSeparator.setBackgroundColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                }

                // Line-item rows are rebuilt from scratch on every bind, so old rows must be
                // removed first.
                this.lineItemLayoutView.removeAllViews();
                if (order.getLineItems() != null) {
                    for (LineItem lineItem : order.getLineItems()) {
                        // Inflated against the container for its layout parameters but not
                        // attached; it is added with explicit parameters at the end of the loop.
                        View lineItemView = layoutInflater.inflate(R.layout.list_view_item_order_line_item, this.lineItemLayoutView, false);
                        ((TextView) lineItemView.findViewById(R.id.title)).setText(lineItem.getTitle());
                        TextView txtVariantTitle = (TextView) lineItemView.findViewById(R.id.variant_title);
                        String lsItemPrice;
                        double ldItemPrice;
                        // Hidden when empty, so rows without a variant take no extra space.
                        if (!TextUtils.isEmpty(lineItem.getVariantTitle())) {
                            txtVariantTitle.setVisibility(View.VISIBLE);
                            txtVariantTitle.setText(lineItem.getVariantTitle());
                        } else {
                            txtVariantTitle.setVisibility(View.GONE);
                        }
                        // Uses the same -1 "not converted" rule as the order total, but the symbol
                        // is joined directly to the amount instead of going through a string
                        // resource.
                        ldItemPrice = Common.changeCurrency(CustomerOrderListActivity.this, Common.setDoubleValue(lineItem.getPrice()));
                        if (ldItemPrice == -1) {
                            lsItemPrice = moSharedPreferenceManager.getCurrSymbol() +
                                    Common.getDecimalValue(Common.setDoubleValue(lineItem.getPrice()));

                        } else {
                            lsItemPrice = moSharedPreferenceManager.getCurrSymbol() +
                                    Common.getDecimalValue(ldItemPrice);

                        }

                        ((TextView) lineItemView.findViewById(R.id.price)).setText(lsItemPrice);
                        ((TextView) lineItemView.findViewById(R.id.quantity)).setText("x" + String.valueOf(lineItem.getQuantity()));

                        // These views belong to this line item's own view, separate from the
                        // holder's order-level views that share the same ids.
                        TextView txtTrackNo = (TextView) lineItemView.findViewById(R.id.txtTrackNo);
                        TextView txtTrackCompany = (TextView) lineItemView.findViewById(R.id.txtTrackCompany);
                        LinearLayout layoutTrackInfo = (LinearLayout) lineItemView.findViewById(R.id.layoutTrackInfo);
                        LinearLayout layoutTrackUrls = (LinearLayout) lineItemView.findViewById(R.id.layoutTrackUrls);
                        try {
                            // Per-item tracking applies only when there are two or more
                            // fulfillments, so it complements the exactly-one case at order level;
                            // otherwise both areas are hidden.
                            if (order.getFulfillments() != null && order.getFulfillments().size() > 1) {
                                for (int i = 0; i < order.getFulfillments().size(); i++) {
                                    // A fulfillment is tied to this line item when one of its line
                                    // items has an equal product id.
                                    for (int k = 0; k < order.getFulfillments().get(i).getLine_items().size(); k++) {
                                        if (lineItem.getProductId().equals(order.getFulfillments().get(i).getLine_items().get(k).getProductId())) {
                                            if (order.getFulfillments().get(i).getTracking_urls() == null && TextUtils.isEmpty(order.getFulfillments().get(i).getTracking_url())) {
                                                layoutTrackUrls.setVisibility(View.GONE);
                                                layoutTrackInfo.setVisibility(View.VISIBLE);
                                                if (!TextUtils.isEmpty(order.getFulfillments().get(i).getTracking_number())) {
                                                    txtTrackNo.setVisibility(View.VISIBLE);
                                                    txtTrackNo.setText(getResources().getString(R.string.track_number) + " " + order.getFulfillments().get(i).getTracking_number());
                                                } else {
                                                    txtTrackNo.setVisibility(View.GONE);
                                                }
                                                if (!TextUtils.isEmpty(order.getFulfillments().get(i).getTracking_company())) {
                                                    txtTrackCompany.setVisibility(View.VISIBLE);
                                                    txtTrackCompany.setText(getResources().getString(R.string.track_company) + " " + order.getFulfillments().get(i).getTracking_company());
                                                } else {
                                                    txtTrackCompany.setVisibility(View.GONE);
                                                }
                                            } else {
                                                layoutTrackUrls.setVisibility(View.VISIBLE);
                                                layoutTrackInfo.setVisibility(View.GONE);
                                                if (order.getFulfillments().get(i).getTracking_urls() != null &&
                                                        order.getFulfillments().get(i).getTracking_urls().size() > 0) {
                                                    for (int j = 0; j < order.getFulfillments().get(i).getTracking_urls().size(); j++) {
                                                        TextView tvTrackOrder = new TextView(CustomerOrderListActivity.this);
                                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        tvTrackOrder.setLayoutParams(params);
                                                        tvTrackOrder.setPadding(0, 0, 0, Common.convertDpToPx(getApplicationContext(), 4));
                                                        tvTrackOrder.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(String.valueOf(order.getFulfillments().get(i).getTracking_urls().get(j))) +
                                                                "\">" + getResources().getString(R.string.track_order) + "</a>"));
                                                        tvTrackOrder.setClickable(true);
                                                        tvTrackOrder.setTextColor(getResources().getColor(R.color.blue));
                                                        tvTrackOrder.setTextSize(Common.convertDpToPx(getApplicationContext(), 10));
                                                        tvTrackOrder.setMovementMethod(LinkMovementMethod.getInstance());
                                                        layoutTrackUrls.addView(tvTrackOrder);
                                                    }
                                                } else {
                                                    if (!TextUtils.isEmpty(order.getFulfillments().get(i).getTracking_url())) {
                                                        TextView tvTrackOrder = new TextView(CustomerOrderListActivity.this);
                                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        tvTrackOrder.setLayoutParams(params);
                                                        tvTrackOrder.setPadding(0, 0, 0, Common.convertDpToPx(getApplicationContext(), 4));
                                                        tvTrackOrder.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(String.valueOf(order.getFulfillments().get(i).getTracking_url())) +
                                                                "\">" + getResources().getString(R.string.track_order) + "</a>"));
                                                        tvTrackOrder.setClickable(true);
                                                        tvTrackOrder.setTextColor(getResources().getColor(R.color.blue));
                                                        tvTrackOrder.setTextSize(Common.convertDpToPx(getApplicationContext(), 10));
                                                        tvTrackOrder.setMovementMethod(LinkMovementMethod.getInstance());
                                                        layoutTrackUrls.addView(tvTrackOrder);
                                                    } else {
                                                        layoutTrackUrls.setVisibility(View.GONE);
                                                        layoutTrackInfo.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                            // The break leaves only the inner loop. If the product
                                            // appears in several fulfillments, each match is
                                            // applied in turn: links build up, and the text and
                                            // visibility from the last match remain.
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // With zero or one fulfillment, any tracking is shown at order
                                // level, so the per-item areas stay hidden.
                                layoutTrackUrls.setVisibility(View.GONE);
                                layoutTrackInfo.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Only logged, and the line item is still added below because addView
                            // sits outside this try.
                            e.printStackTrace();
                        }


                        // Full width, so price and quantity can align within the item layout.
                        this.lineItemLayoutView.addView(lineItemView,
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
    }

    /**
     * Shows a spinner and installs the adapter over moOrders, so orders appear before tracking
     * arrives. It then fetches tracking for the current customer when a network is available, and
     * merges the result into those orders.
     */
    public void getOrderTracking() {
        try {
            foDialog = new ProgressDialog(this);
            // The transparent window background and the custom progressbar layout replace the
            // standard ProgressDialog appearance.
            foDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            foDialog.setCancelable(false);
            foDialog.show();
            foDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(this,foDialog);

            // Built before the request so the orders are visible even if tracking fails or the
            // device is offline.
            moOrderListViewAdapter = new OrderListViewAdapter(moOrders, LayoutInflater.from(this));
            orderListView.setAdapter(moOrderListViewAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiDetector loWifiDetector = new WifiDetector(this);
        // When offline, the spinner is dismissed and a network error is shown; orders stay visible
        // without tracking.
        if (loWifiDetector.isNetworkAvailable()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            // Query parameters for the shop and customer id; MyApplication.getCustomer() must
            // return a customer here, or building the URL fails.
            String lsURL = WebService.CUSTOMER_ORDERS + "?shop=" + WebService.SHOP + "&customer_id=" + MyApplication.getCustomer().getId();
            Log.d("TTT", "url .. order = " + lsURL);
            Call<ResponseBody> call = apiService.getData(lsURL);
            // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main
            // thread, which is why they can touch views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        Log.d("TTT", "order .. body = " + String.valueOf(response.body()));
                        if (response.body() != null) {
                            // The body stream can be read only once, so the earlier log line
                            // prints the body object rather than its content.
                            String jsonData = response.body().string();
                            Log.d("TTT", "order .. json = " + jsonData);
                            // Relies on gson having been set in showOrderList.
                            OrderResponse loOrderResponse = gson.fromJson(jsonData, OrderResponse.class);
                            Common.dismissProgressDialog(foDialog);
                            // A null or empty order list leaves the displayed orders unchanged;
                            // the spinner has already been dismissed.
                            if (loOrderResponse != null && loOrderResponse.getOrders() != null
                                    && loOrderResponse.getOrders().size() > 0) {
                                // Fast path: when both lists are in the same order, index i
                                // matches directly. For example, if moOrders[0] has id 1001 and
                                // response[0] has order_id "1001", they merge without searching.
                                // Otherwise the response is scanned for the id. Ids are compared
                                // as strings.
                                for (int i = 0; i < moOrders.size(); i++) {
                                    try {
                                        if (i < loOrderResponse.getOrders().size() && moOrders.get(i).getId().toString().equals(loOrderResponse.getOrders().get(i).getOrder_id())) {
                                            // An existing non-empty status on the order is kept,
                                            // and the backend value only fills a gap;
                                            // fulfillments, by contrast, are always replaced on a
                                            // match.
                                            if (TextUtils.isEmpty(moOrders.get(i).getFulfillment_status())) {
                                                moOrders.get(i).setFulfillment_status(loOrderResponse.getOrders().get(i).getFulfillment_status());
                                            }
                                            moOrders.get(i).setFulfillments(loOrderResponse.getOrders().get(i).getFulfillments());
                                        } else {
                                            for (int j = 0; j < loOrderResponse.getOrders().size(); j++) {
                                                if (moOrders.get(i).getId().toString().equals(loOrderResponse.getOrders().get(j).getOrder_id())) {
                                                    if (TextUtils.isEmpty(moOrders.get(i).getFulfillment_status())) {
                                                        moOrders.get(i).setFulfillment_status(loOrderResponse.getOrders().get(j).getFulfillment_status());
                                                    }
                                                    moOrders.get(i).setFulfillments(loOrderResponse.getOrders().get(j).getFulfillments());
                                                }
                                            }
                                        }
                                        // Runs once per order inside the loop, so the adapter
                                        // rebinds after each merge.
                                        moOrderListViewAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            Common.dismissProgressDialog(foDialog);
                        }
                    } catch (Exception e) {
                        // Parsing or reading errors still dismiss the spinner, so the screen is
                        // never left blocked.
                        Common.dismissProgressDialog(foDialog);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures dismiss the spinner and show the generic network error;
                    // orders stay without tracking.
                    Common.dismissProgressDialog(foDialog);
                    Common.networkError(CustomerOrderListActivity.this);
                }
            });
        } else {
            Common.dismissProgressDialog(foDialog);
            Common.networkError(CustomerOrderListActivity.this);
        }
    }
}
