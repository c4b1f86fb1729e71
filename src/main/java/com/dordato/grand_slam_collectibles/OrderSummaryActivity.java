/*
 * Shows an order summary for either the whole cart or one directly bought product, then forwards
 * the totals to PaymentModeActivity. A stored preference flag picks one of two data paths, and
 * every later method checks the same flag. On the SDK path, products are loaded through the Buy
 * client, a checkout is created for the saved address, and a shipping rate is fetched, in that
 * order. The pay button is added once the checkout exists. On the web-service path, cart products
 * come back as JSON from a Retrofit call. Both paths end in setTotalPriceAndItems, which fills the
 * item count, subtotal, shipping and payable views.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentMode;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.google.gson.Gson;
import com.dordato.grand_slam_collectibles.adapter.OrderSummaryListAdapter;
import com.dordato.grand_slam_collectibles.adapter.OrderSummaryListAdapterBuy;
import com.dordato.grand_slam_collectibles.business.CartProductManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.model.CheckoutErrorModel;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;
import com.dordato.grand_slam_collectibles.utils.NonScrollListView;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.ProductVariant;
import com.shopify.buy.model.ShippingRate;
import com.shopify.buy.utils.AndroidPayHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class OrderSummaryActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    Button btnContinue;
    TextView tvShippingCharge, tvTotalItem, tvOrderTotal, tvTotalPayable, tvShippingCharges, tvShippingTitle;
    /**
     * Subtotal of price times quantity, shipping excluded. It is static, so it keeps its last
     * value after this activity is gone. setTotalPriceAndItems zeroes it before each
     * recomputation.
     */
    public static double mdTotalPrice = 0;
    ProgressDialog foDialog;
    /**
     * Filled only on the web-service path; on the SDK path it stays null.
     */
    private ArrayList<Product> moProductList;
    /**
     * Filled only on the SDK path. Its positions match lstQuantities one to one, because each
     * added variant appends exactly one quantity.
     */
    ArrayList<ProductVariant> moVariantList;
    NonScrollListView moLvYourItems;
    ScrollView moScrollView;
    private OrderSummaryListAdapter moOrderSummaryAdapter;
    private OrderSummaryListAdapterBuy moOrderSummaryAdapterBuy;
    private SharedPreferenceManager moSharedPreferenceManager;

    /**
     * Product ids sent to getProducts, and the variant ids used to filter the returned variants;
     * both are built in setView.
     */
    List<Long> lstProductIds;
    List<Long> lstVariantIds;
    private GoogleApiClient googleApiClient;
    /**
     * Quantity for each entry of moVariantList, at the same index. setTotalPriceAndItems
     * multiplies by it.
     */
    List<Integer> lstQuantities;
    DatabaseHelper db;
    /**
     * Raw "checkoutProduct" intent extra. It supplies the variant id in the single-product case
     * and is passed on unchanged to the payment screen.
     */
    String strCheckoutProductIds = null;
    /**
     * Id of the saved address, read from the intent with 0 as the default. It is looked up in the
     * database for checkout creation and forwarded on continue.
     */
    int intAddressId;
    /**
     * A value above 0 means one product is being bought directly instead of the whole cart.
     */
    long llSingleProductId;
    /**
     * Stays 0 unless a shipping rate with a price arrives. A value of 0 makes the summary show
     * free shipping.
     */
    double dblShippingRate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before setView, because setView looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);

        SharedPreferenceManager loSharedPreferenceManager = new SharedPreferenceManager(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            if (!TextUtils.isEmpty(loSharedPreferenceManager.getThemeColor()))
                window.setStatusBarColor(Color.parseColor(loSharedPreferenceManager.getThemeColor()));
        }

        // All view lookups and data loading happen in setView, so onCreate only sets up the
        // window.
        setView();
    }

    private void setView() {
        // Sets up the toolbar with its back button before anything else is loaded.
        setToolBatTitle(getResources().getString(R.string.shipping_charge));

        moSharedPreferenceManager = new SharedPreferenceManager(this);
        db = new DatabaseHelper(getApplicationContext());


        // Reads the three intent extras that choose between single-product and whole-cart mode.
        intAddressId = getIntent().getIntExtra("address_id", 0);
        strCheckoutProductIds = getIntent().getStringExtra("checkoutProduct");
        llSingleProductId = getIntent().getLongExtra("product_id", 0);

        tvShippingTitle = (TextView) findViewById(R.id.tvShippingTitle);
        tvShippingCharge = (TextView) findViewById(R.id.tvShippingCharge);
        tvTotalItem = (TextView) findViewById(R.id.tvTotalItem);
        tvOrderTotal = (TextView) findViewById(R.id.tvOrderTotal);
        tvShippingCharges = (TextView) findViewById(R.id.tvShippingCharges);
        tvTotalPayable = (TextView) findViewById(R.id.tvTotalPayable);
        moLvYourItems = (NonScrollListView) findViewById(R.id.lvYourItems);
        moScrollView = (ScrollView) findViewById(R.id.scroll_view);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);

        // The continue button starts enabled. Only a checkout error about stock or address
        // disables it later.
        btnContinue.setEnabled(true);
        btnContinue.setTextColor(getResources().getColor(R.color.white));
        Common.setBackgroundColor(btnContinue);

        // Only the list for the active mode is created. The other list stays null, and later code
        // reads it only under the same flag.
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            moVariantList = new ArrayList<>();
        } else {
            moProductList = new ArrayList<>();
        }

        lstProductIds = new ArrayList<>();
        lstVariantIds = new ArrayList<>();
        lstQuantities = new ArrayList<>();


        // SDK path: a blocking progress dialog stays up through the whole request chain. Each
        // success or failure branch dismisses it.
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            final ProgressDialog loDialog = new ProgressDialog(this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(OrderSummaryActivity.this, loDialog);


            // Single product: the part of strCheckoutProductIds before the first ':' is parsed as
            // its variant id.
            if (llSingleProductId > 0) {
                String[] products = strCheckoutProductIds.split(":");
                lstProductIds.add(llSingleProductId);
                lstVariantIds.add(Long.parseLong(products[0]));
            } else {
                // Each cart entry has the form productId:variantId~quantity. For example,
                // "123:456~2" adds product 123 and variant 456; the quantity part is ignored here.
                for (int liCount = 0; liCount < moSharedPreferenceManager.getAddToCart().size(); liCount++) {
                    String[] proIds = moSharedPreferenceManager.getAddToCart().get(liCount).split(":");
                    lstProductIds.add(Long.parseLong(proIds[0]));

                    String[] proQty = proIds[1].split("~");
                    lstVariantIds.add(Long.parseLong(proQty[0]));
                }
            }

            try {
                // Fetches every listed product at once. Only variants whose id is in lstVariantIds
                // are kept, so other variants of the same product are dropped.
                MyApplication.getBuyClient().getProducts(lstProductIds, new Callback<List<com.shopify.buy.model.Product>>() {
                    @Override
                    public void success(List<com.shopify.buy.model.Product> response) {
                        if (response != null && response.size() > 0) {
                            for (int i = 0; i < response.size(); i++) {
                                for (int j = 0; j < response.get(i).getVariants().size(); j++) {
                                    if (lstVariantIds.contains(response.get(i).getVariants().get(j).getId())) {
                                        moVariantList.add(response.get(i).getVariants().get(j));
                                        // Looks up the cart quantity using the key
                                        // "productId:variantId". A result of 0 or less, as for a
                                        // product bought directly and not carted, falls back to a
                                        // quantity of 1.
                                        int liCartQty = Common.checkProductInCart(OrderSummaryActivity.this, response.get(i).getVariants().get(j).getProductId() + ":" + response.get(i).getVariants().get(j).getId());
                                        if (liCartQty > 0) {
                                            lstQuantities.add(liCartQty);
                                        } else {
                                            lstQuantities.add(1);
                                        }
                                    }
                                }
                            }

                            moOrderSummaryAdapterBuy = new OrderSummaryListAdapterBuy(OrderSummaryActivity.this, moVariantList, llSingleProductId);
                            moLvYourItems.setAdapter(moOrderSummaryAdapterBuy);
                            // The scroll reset is posted with a 50 ms delay so it runs after the
                            // new adapter's rows change the content height.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    moScrollView.scrollTo(0, 0);
                                }
                            }, 50);

                            // Sets MainActivity's wishlist icon to filled when any wishlist
                            // product is stored, and to the bordered icon otherwise.
                            if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                                MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                            } else {
                                MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                            }

                            final AddressModel addressModel = db.getAddress(intAddressId);
                            // Creates the checkout from the kept variants and the saved address.
                            // Only after it succeeds are shipping rates requested, since they
                            // depend on that checkout.
                            MyApplication.getInstance().createCheckout(moVariantList, addressModel, new Callback<Checkout>() {
                                @Override
                                public void success(Checkout response) {
                                    // The pay button is requested before the shipping rates, so it
                                    // can appear while the rates are still loading.
                                    createAndAddAndroidPayButton();
                                    MyApplication.getInstance().getShippingRates(new Callback<List<ShippingRate>>() {
                                        @Override
                                        public void success(List<ShippingRate> response) {
                                            Common.dismissProgressDialog(loDialog);
                                            // The first returned rate that has a price is used as
                                            // the shipping charge. Rates with empty prices are
                                            // skipped.
                                            for (int i = 0; i < response.size(); i++) {
                                                if (!TextUtils.isEmpty(response.get(i).getPrice())) {
                                                    // dblShippingRate is replaced by the chosen
                                                    // rate rather than added to.
                                                    dblShippingRate = Common.setDoubleValue(response.get(i).getPrice());
                                                    break;
                                                }
                                            }
                                            setTotalPriceAndItems();
                                        }

                                        @Override
                                        public void failure(BuyClientError error) {
                                            Common.dismissProgressDialog(loDialog);
                                            // If the rates fail, dblShippingRate stays 0 and the
                                            // totals show free shipping.
                                            setTotalPriceAndItems();
                                        }
                                    });
                                }

                                @Override
                                public void failure(BuyClientError error) {
                                    Common.dismissProgressDialog(loDialog);
                                    // The error body is parsed only when it is non-empty. With no
                                    // body, the button keeps its earlier state and only the totals
                                    // are refreshed.
                                    if (!TextUtils.isEmpty(error.getRetrofitErrorBody())) {
                                        Gson gson = new Gson();
                                        CheckoutErrorModel checkoutErrorModel = gson.fromJson(error.getRetrofitErrorBody(), CheckoutErrorModel.class);
                                        String strOutOfStockItems = "";
                                        boolean isShippingAddressInvalid = false;
                                        if (checkoutErrorModel != null && checkoutErrorModel.getErrors() != null && checkoutErrorModel.getErrors().getCheckout() != null && checkoutErrorModel.getErrors().getCheckout().getLine_items() != null) {

                                            // The position i of a line-item error selects the
                                            // product title from moVariantList. The
                                            // "not_enough_in_stock" check runs once for each
                                            // quantity error of that item.
                                            for (int i = 0; i < checkoutErrorModel.getErrors().getCheckout().getLine_items().size(); i++) {
                                                if (checkoutErrorModel.getErrors().getCheckout().getLine_items().get(i) != null && checkoutErrorModel.getErrors().getCheckout().getLine_items().get(i).getQuantity() != null) {
                                                    for (int j = 0; j < checkoutErrorModel.getErrors().getCheckout().getLine_items().get(i).getQuantity().size(); j++) {
                                                        if (checkoutErrorModel.getErrors().getCheckout().getLine_items().get(i).getQuantity().get(j).getCode().equals("not_enough_in_stock")) {

                                                            // Joins titles one per line, each prefixed with " -
                                                            // ". For two items the result is " - A\n - B".
                                                            if (!strOutOfStockItems.equals("")) {
                                                                strOutOfStockItems = strOutOfStockItems + "\n" + " - " + moVariantList.get(i).getProductTitle();
                                                            } else {
                                                                strOutOfStockItems = strOutOfStockItems + " - " + moVariantList.get(i).getProductTitle();
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }

                                        // Scans country errors and stops at the first
                                        // "not_supported" code, which marks the shipping address
                                        // as unusable.
                                        if (checkoutErrorModel != null && checkoutErrorModel.getErrors() != null && checkoutErrorModel.getErrors().getCheckout() != null && checkoutErrorModel.getErrors().getCheckout().getShipping_address() != null && checkoutErrorModel.getErrors().getCheckout().getShipping_address().getCountry() != null) {
                                            for (int i = 0; i < checkoutErrorModel.getErrors().getCheckout().getShipping_address().getCountry().size(); i++) {
                                                if (checkoutErrorModel.getErrors().getCheckout().getShipping_address().getCountry().get(i).getCode().equals("not_supported")) {
                                                    isShippingAddressInvalid = true;
                                                    break;
                                                }
                                            }
                                        }


                                        // An out-of-stock message takes priority over an invalid
                                        // address; both show a message and disable continue. With
                                        // neither error, continue is enabled again.
                                        if (!strOutOfStockItems.equals("")) {
                                            String msg = getResources().getString(R.string.ERROR_OUT_OF_STOCK) + "\n" + "\n" + strOutOfStockItems + "\n";
                                            Common.customResponseErrorMsg(OrderSummaryActivity.this, msg);
                                            btnContinue.setEnabled(false);
                                            btnContinue.setTextColor(getResources().getColor(R.color.dull_white));
                                        } else if (isShippingAddressInvalid) {
                                            String msg = getResources().getString(R.string.ERROR_INVALID_ADDRESS);
                                            Common.customResponseErrorMsg(OrderSummaryActivity.this, msg);
                                            btnContinue.setEnabled(false);
                                            btnContinue.setTextColor(getResources().getColor(R.color.dull_white));
                                        } else {
                                            btnContinue.setEnabled(true);
                                            btnContinue.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                    // Runs after any checkout failure, so totals still appear,
                                    // computed with shipping 0.
                                    setTotalPriceAndItems();
                                }
                            });

                        } else {
                            // An empty or null product response hides the list and shows the
                            // no-record message in its place.
                            Common.dismissProgressDialog(loDialog);
                            moLvYourItems.setVisibility(View.GONE);
                            TextView loTvDisplayMessage = (TextView) findViewById(R.id.tvMessage);
                            loTvDisplayMessage.setText(getString(R.string.no_record_found));
                            loTvDisplayMessage.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(BuyClientError error) {
                        Common.dismissProgressDialog(loDialog);
                        // A failed product fetch is reported as a network error when there is no
                        // connection, and as an invalid response otherwise.
                        if (!new ConnectionDetector(OrderSummaryActivity.this).isNetworkAvailable()) {
                            Common.networkError(OrderSummaryActivity.this);
                        } else {
                            Common.invalidResponseError(OrderSummaryActivity.this);
                        }
                    }
                });

                // The Google client is set up right after the product request is queued. The pay
                // button is added once createCheckout has finished.
                createGoogleAPIClient();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getCartListProducts();
        }

    }

    /**
     * Sets the title
     *
     * @param fsTitle Title of the toolbar
     */
    public void setToolBatTitle(String fsTitle) {
        // The toolbar becomes the support action bar. Its custom title and back button are found
        // inside the toolbar, not the activity layout.
        Toolbar loToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        Common.setTextColor(loTvTitle);
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderSummaryActivity.this.onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
    }

    // Loads the cart products from the web service
    public void getCartListProducts() {
        try {
            // Dialog creation is wrapped separately, so a failure here does not stop the request
            // below.
            foDialog = new ProgressDialog(this);
            foDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            foDialog.setCancelable(false);
            foDialog.show();
            foDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(this, foDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network, the dialog is dismissed at once and nothing is requested.
        if (new WifiDetector(getApplicationContext()).isNetworkAvailable()) {
            StringBuilder lsbProducts = new StringBuilder();
            // Keeps the part before '~' of each cart entry and joins them with commas. For
            // example, ["1:11~2", "3:33~1"] becomes "1:11,3:33".
            for (int liCount = 0; liCount < moSharedPreferenceManager.getAddToCart().size(); liCount++) {
                String[] laProductId = moSharedPreferenceManager.getAddToCart().get(liCount).split("~");
                String lsProduct = laProductId[0];
                lsbProducts.append(lsProduct);
                if (liCount != moSharedPreferenceManager.getAddToCart().size() - 1) {
                    lsbProducts.append(",");
                }
            }
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.getCartListProducts(
                    "variant",
                    WebService.SHOP,
                    lsbProducts.toString()
            );

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A null body, a read failure or a parse failure all end in the catch
                        // below, which only dismisses the dialog.
                        String json = response.body().string();
                        ProductListResponse loProductListResponse = new CartProductManager(OrderSummaryActivity.this).parseGetCartListProducts(json);
                        Common.dismissProgressDialog(foDialog);
                        // Code 0 means a network error, 2 an invalid response, 1 success and 3 an
                        // empty result.
                        switch (loProductListResponse.getResponseCode()) {
                            case 0:
                                Common.networkError(OrderSummaryActivity.this);
                                break;
                            case 2:
                                Common.invalidResponseError(OrderSummaryActivity.this);
                                break;
                            case 1:
                                int liTotal = loProductListResponse.getProductList().size();
                                moProductList = loProductListResponse.getProductList();
                                // The totals are computed from moProductList, so it has to be
                                // assigned before this call.
                                setTotalPriceAndItems();
                                moOrderSummaryAdapter = new OrderSummaryListAdapter(OrderSummaryActivity.this, loProductListResponse.getProductList());
                                moLvYourItems.setAdapter(moOrderSummaryAdapter);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        moScrollView.scrollTo(0, 0);
                                    }
                                }, 50);


                                if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                                } else {
                                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                                }
                                break;
                            case 3:
                                moLvYourItems.setVisibility(View.GONE);
                                TextView loTvDisplayMessage = (TextView) findViewById(R.id.tvMessage);
                                loTvDisplayMessage.setText(getString(R.string.no_record_found));
                                loTvDisplayMessage.setVisibility(View.VISIBLE);
                                break;

                        }
                    } catch (Exception e) {
                        Common.dismissProgressDialog(foDialog);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Common.dismissProgressDialog(foDialog);
                    Common.networkError(OrderSummaryActivity.this);

                }
            });
        } else {
            Common.dismissProgressDialog(foDialog);
            Common.networkError(this);
        }

    }

    public void setTotalPriceAndItems() {
        // Resets the static subtotal, so repeated calls never add to an earlier result.
        mdTotalPrice = 0;
        // At most two decimals are shown, and the default locale's grouping applies. For example,
        // 1234.5 formats as "1,234.5" in a US locale.
        DecimalFormat loPrecision = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2);

        if (moSharedPreferenceManager.isUseMobileSdk()) {
            // Worked example: variants priced "10.00" with quantity 2 and "5.50" with quantity 1
            // give a subtotal of 25.5.
            for (int i = 0; i < moVariantList.size(); i++) {
                ProductVariant loProductVariant = moVariantList.get(i);
                double ldPrice = Common.setDoubleValue(loProductVariant.getPrice());
                mdTotalPrice = mdTotalPrice + lstQuantities.get(i) * ldPrice;
            }

            // Picks the singular or plural label from the variant count, not from the summed
            // quantities.
            if (moVariantList.size() == 1) {
                tvTotalItem.setText(moVariantList.size() + " " + getResources().getString(R.string.item));
            } else {
                tvTotalItem.setText(moVariantList.size() + " " + getResources().getString(R.string.items));
            }

            // Only the SDK path updates the shipping title and charge labels. On the web path they
            // keep their layout text.
            if (dblShippingRate == 0) {
                tvShippingTitle.setText(getResources().getString(R.string.free_shipping));
                tvShippingCharges.setText(getResources().getString(R.string.free));
            } else {
                tvShippingTitle.setText(getResources().getString(R.string.shipping_charge));
                tvShippingCharges.setText(moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(dblShippingRate));
            }
        } else {
            // On the web path, each product's own price is multiplied by its cart quantity.
            for (Product loProduct : moProductList) {
                mdTotalPrice += loProduct.getPrice() * loProduct.getCartQty();
            }

            if (moProductList.size() == 1) {
                tvTotalItem.setText(moProductList.size() + " " + getResources().getString(R.string.item));
            } else {
                tvTotalItem.setText(moProductList.size() + " " + getResources().getString(R.string.items));
            }
        }

        // Common.changeCurrency signals with -1 that no converted price exists. The totals are
        // then formatted unconverted with the shop's symbol, or shown as "0.0" if no shop details
        // are loaded.
        double ldPrice = Common.changeCurrency(OrderSummaryActivity.this, mdTotalPrice);
        String lsPrice;
        String lsTotalPrice;
        if (ldPrice == -1) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsPrice = AppGlobal.getShopDetailsResponse().getCurrSymbol() + loPrecision.format(mdTotalPrice);
                // Payable is the subtotal plus shipping; for example, 25.5 + 4.99 gives 30.49.
                lsTotalPrice = AppGlobal.getShopDetailsResponse().getCurrSymbol() + loPrecision.format(mdTotalPrice + dblShippingRate);
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
                lsTotalPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }

        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
            // Subtotal plus shipping is converted as one sum, not converted part by part.
            lsTotalPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.changeCurrency(OrderSummaryActivity.this, mdTotalPrice + dblShippingRate));
        }
        // The shipping value is always shown unconverted with the stored currency symbol.
        tvShippingCharge.setText(moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(dblShippingRate));


        tvOrderTotal.setText(lsPrice);
        tvTotalPayable.setText(lsTotalPrice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                // Passes the address, the unconverted subtotal, shipping, item count, the raw
                // checkoutProduct extra and the incoming "note" extra on to the payment screen.
                Intent intentPaymentMode = new Intent(OrderSummaryActivity.this, PaymentModeActivity.class);
                intentPaymentMode.putExtra("address_id", intAddressId);
                intentPaymentMode.putExtra("sub_total_price", mdTotalPrice);
                intentPaymentMode.putExtra("shipping_rate", dblShippingRate);
                if (moSharedPreferenceManager.isUseMobileSdk()) {
                    // The item count comes from whichever list the active mode filled.
                    intentPaymentMode.putExtra("total_item", moVariantList.size());
                } else {
                    intentPaymentMode.putExtra("total_item", moProductList.size());
                }
                intentPaymentMode.putExtra("checkoutProduct", strCheckoutProductIds);
                intentPaymentMode.putExtra("note", getIntent().getStringExtra("note"));
                startActivity(intentPaymentMode);
                break;
        }
    }


    private void createGoogleAPIClient() {
        // With enableAutoManage, the client connects and disconnects along with this activity's
        // lifecycle, and connection failures arrive in onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .build())
                .enableAutoManage(this, this)
                .build();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures only show a short toast; the rest of the screen keeps working.
        Toast.makeText(this, getResources().getString(R.string.google_Play_Services_error), Toast.LENGTH_SHORT).show();
    }


    private void createAndAddAndroidPayButton() {

        // The availability check runs only when the manifest enables the wallet API. The fragment
        // is added only when the check reports Android Pay as available.
        if (isAndroidPayEnabledInManifest()) {
            AndroidPayHelper.androidPayIsAvailable(this, googleApiClient, new AndroidPayHelper.AndroidPayReadyCallback() {
                @Override
                public void onResult(boolean androidPayAvailable) {
                    if (androidPayAvailable) {
                        createAndAddWalletFragment();
                    }
                }
            });
        }
    }

    private boolean isAndroidPayEnabledInManifest() {
        boolean enabled = false;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean returns false when the key is absent. A missing package is
            // swallowed and also yields false.
            enabled = ai.metaData.getBoolean("com.google.android.gms.wallet.api.enabled");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return enabled;
    }

    private void createAndAddWalletFragment() {
        // Uses the checkout stored by createCheckout, which is why this runs only from that call's
        // success branch.
        Checkout checkout = MyApplication.getInstance().getCheckout();

        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setBuyButtonText(5)
                .setStyleResourceId(R.style.SampleWalletButton);

        WalletFragmentOptions walletFragmentOptions = WalletFragmentOptions.newBuilder()
                .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                .setFragmentStyle(walletFragmentStyle)
                .setTheme(WalletConstants.THEME_LIGHT)
                .setMode(WalletFragmentMode.BUY_BUTTON)
                .build();

        SupportWalletFragment walletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);

        // Builds the masked wallet request from the merchant name string, the current checkout and
        // the fixed string argument.
        MaskedWalletRequest maskedWalletRequest =
                AndroidPayHelper.createMaskedWalletRequest(getString(R.string.merchant_name), checkout,
                        "BFRrCLzQg8FNYaxHEtU7+PjpYhL0ptlHkOlBYGqYnW/hc3QInuNCoZ+3FrCjHrE+oDnNq/S3F7wzawTcK3Na8R8=", true);

        WalletFragmentInitParams.Builder startParamsBuilder =
                WalletFragmentInitParams.newBuilder()
                        .setMaskedWalletRequest(maskedWalletRequest)
                        .setMaskedWalletRequestCode(500);

        walletFragment.initialize(startParamsBuilder.build());


        // replace() means a repeated call swaps in a new fragment instead of stacking a second
        // button.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.google_wallet_fragment_container, walletFragment)
                .commit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The error code defaults to -1 when there is no data or no error extra. Then
        // handleGoogleWalletError falls into its general message.
        int errorCode = -1;

        if (data != null) {
            errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
        }

        switch (requestCode) {
            case 500:
                switch (resultCode) {
                    // A successful result stores the masked wallet in the application, then
                    // updates the checkout with it.
                    case Activity.RESULT_OK:
                        if (data != null) {
                            MaskedWallet maskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                            MyApplication.getInstance().setMaskedWallet(maskedWallet);
                            onAndroidPayButtonClicked(maskedWallet);
                        }
                        break;
                    // Cancellation is ignored, leaving the summary as it was.
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        handleGoogleWalletError(errorCode);
                        break;
                }
                break;
            // Request code 1 is always treated as a wallet error, whatever the result code.
            case 1:
                handleGoogleWalletError(errorCode);
                break;
            default:
                // Other request codes go to the superclass, which passes results on to fragments.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    private void onAndroidPayButtonClicked(MaskedWallet maskedWallet) {
        final ProgressDialog loDialog = new ProgressDialog(this);
        loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loDialog.setCancelable(false);
        loDialog.show();
        loDialog.setContentView(R.layout.progressbar);
        Common.setProgressBackgroundColor(this, loDialog);
        // Attaches the masked wallet to the current checkout. Failure shows a toast and dismisses
        // the dialog.
        MyApplication.getInstance().updateCheckout(MyApplication.getInstance().getCheckout(), maskedWallet, new Callback<Checkout>() {
            @Override
            public void success(Checkout checkout) {
                Common.dismissProgressDialog(loDialog);
                if (checkout.isRequiresShipping()) {
                }
            }

            @Override
            public void failure(BuyClientError error) {
                Toast.makeText(OrderSummaryActivity.this, getResources().getString(R.string.could_not_start_the_checkout_please_try_again_later), Toast.LENGTH_SHORT).show();
                Common.dismissProgressDialog(loDialog);
            }
        });
    }

    private void handleGoogleWalletError(int errorCode) {
        switch (errorCode) {
            // A spending-limit error shows its own message and closes this screen; any other code
            // only shows a general toast.
            case WalletConstants.ERROR_CODE_SPENDING_LIMIT_EXCEEDED:
                Toast.makeText(OrderSummaryActivity.this, getResources().getString(R.string.spending_Limit_exceeded_Please_adjust_your_cart_and_try_again), Toast.LENGTH_SHORT).show();
                launchProductListActivity();
                break;
            default:
                Toast.makeText(OrderSummaryActivity.this, getResources().getString(R.string.could_not_complete_the_checkout_please_try_again_later), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void launchProductListActivity() {
        // Only finishes this activity, returning to whatever screen is below it on the back stack.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The started and stopped calls are paired in onStart and onStop, so every visible period
        // of this activity is reported once in each direction.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }

    /**
     * Runs CartProductManager.getCartListProducts in the background and handles the same four
     * response codes as getCartListProducts on the UI thread.
     */
    private class GetCartListProductAsync extends AsyncTask<String, Void, ProductListResponse> {
        private ProgressDialog loDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog can be shown here before the
            // background work starts.
            loDialog = new ProgressDialog(OrderSummaryActivity.this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(OrderSummaryActivity.this, loDialog);
        }

        @Override
        protected ProductListResponse doInBackground(String... params) {
            // The only work done off the UI thread. Its result is handed to onPostExecute.
            return new CartProductManager(OrderSummaryActivity.this).getCartListProducts();
        }

        @Override
        protected void onPostExecute(ProductListResponse foResponse) {
            super.onPostExecute(foResponse);
            // The dialog is dismissed before any branch runs, so every response code closes it.
            Common.dismissProgressDialog(loDialog);
            switch (foResponse.getResponseCode()) {
                case 0:
                    Common.networkError(OrderSummaryActivity.this);
                    break;
                case 2:
                    Common.invalidResponseError(OrderSummaryActivity.this);
                    break;
                case 1:
                    int liTotal = foResponse.getProductList().size();
                    moProductList = foResponse.getProductList();
                    // The totals are computed from moProductList, so it has to be assigned first,
                    // as in the Retrofit path.
                    setTotalPriceAndItems();
                    moOrderSummaryAdapter = new OrderSummaryListAdapter(OrderSummaryActivity.this, foResponse.getProductList());
                    moLvYourItems.setAdapter(moOrderSummaryAdapter);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moScrollView.scrollTo(0, 0);
                        }
                    }, 50);


                    if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                        MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                    } else {
                        MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                    }
                    break;
                case 3:
                    // An empty result hides the list and shows the no-record message in its place.
                    moLvYourItems.setVisibility(View.GONE);
                    TextView loTvDisplayMessage = (TextView) findViewById(R.id.tvMessage);
                    loTvDisplayMessage.setText(getString(R.string.no_record_found));
                    loTvDisplayMessage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
