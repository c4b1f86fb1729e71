/*
 * Shows the shopping cart built from entries stored by SharedPreferenceManager, and lets the user
 * remove items and start checkout. The isUseMobileSdk flag picks one of two loading paths: the
 * Shopify Buy client fetches products by id and keeps the matching variants, or a Retrofit call
 * sends the entries to the web API and CartProductManager parses the reply into Product objects.
 * Either path fills a RecyclerView adapter, computes the total through setTotalPrice and wires a
 * row click. That click removes the entry from storage and from the list, then refreshes the total
 * and the cart badge. The flag is read again in the checkout click and in setTotalPrice, and each
 * read must agree with the one that chose the list, because only that list is allocated.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.adapter.CartListAdapter;
import com.dordato.grand_slam_collectibles.adapter.CartListAdapterBuy;
import com.dordato.grand_slam_collectibles.business.CartProductManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.ProductVariant;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Cart page.
 */
public class CartFragment extends Fragment {

    public static final String TAG = "CartFragment";
    /**
     * Request code compared against in onActivityResult.
     */
    private final int CHECKOUT_REQUEST = 1021;
    private View moView;
    private CartListAdapter moCartAdapter;
    private CartListAdapterBuy moCartAdapterBuy;
    private RecyclerView moRvAddToCart;
    /**
     * Only one of these two lists is created in initializeComponent, chosen by the mobile SDK
     * flag; the other stays null.
     */
    private ArrayList<Product> moProductList;
    ArrayList<ProductVariant> moVariantList;
    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Static, so the total view and value live on the class and are replaced each time a cart view
     * is created.
     */
    public static TextView moTvTotalPrice;
    public static double mdTotalPrice = 0;
    /**
     * Held as a field so the asynchronous Retrofit callbacks in getCartListProducts can dismiss
     * it.
     */
    ProgressDialog foDialog;

    /**
     * Filled from the stored cart entries in the SDK path: product ids go to the Buy client,
     * variant ids filter the reply.
     */
    List<Long> lstProductIds, lstVariantIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        moView = inflater.inflate(R.layout.fragment_cart, container, false);
        // Must run after moView is inflated, since every view lookup in initializeComponent goes
        // through it.
        initializeComponent();
        // Resets the shared static counter each time the cart view is created.
        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;
        return moView;
    }

    /**
     * initialize components
     */
    private void initializeComponent() {

        // initialize toolbar title
        setToolBatTitle(getString(R.string.my_cart));
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());
        moRvAddToCart = (RecyclerView) moView.findViewById(R.id.rvAddToCart);
        moTvTotalPrice = (TextView) moView.findViewById(R.id.tvTotalPrice);
        // Allocates just the list the current loading path will fill.
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            moVariantList = new ArrayList<>();
        } else {
            moProductList = new ArrayList<>();
        }
        Button loBtnCheckout = (Button) moView.findViewById(R.id.btnCheckout);
        Common.setBackgroundColor(loBtnCheckout);
        loBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder lsbProductCart = new StringBuilder();
                if (moSharedPreferenceManager.isUseMobileSdk()) {
                    // Builds "variantId:quantity" pairs joined by commas, e.g. variant 11 with
                    // quantity 2 and variant 22 with quantity 1 give "11:2,22:1".
                    for (int liCount = 0; liCount < moVariantList.size(); liCount++) {
                        ProductVariant loProduct = moVariantList.get(liCount);

                        // A comma goes before every pair except the first, so the string has no
                        // leading or trailing separator.
                        if (lsbProductCart.length() > 0) {
                            lsbProductCart.append(",");
                        }
                        // Quantity comes from the stored cart, looked up by the
                        // "productId:variantId" key, not from the variant object.
                        int liCartQty = Common.checkProductInCart(getActivity(), loProduct.getProductId() + ":" + loProduct.getId());
                        lsbProductCart.append(loProduct.getId() + ":" + liCartQty);
                    }
                } else {
                    for (int liCount = 0; liCount < moProductList.size(); liCount++) {
                        Product loProduct = moProductList.get(liCount);

                        if (lsbProductCart.length() > 0) {
                            lsbProductCart.append(",");
                        }
                        // Same lookup for the web API path, keyed by the Product's own product and
                        // variant ids.
                        int liCartQty = Common.checkProductInCart(getActivity(), loProduct.getProId() + ":" + loProduct.getVariantId());
                        lsbProductCart.append(loProduct.getVariantId() + ":" + liCartQty);
                    }
                }
                String lsProductId = lsbProductCart.toString();


                FragmentManager manager = getFragmentManager();
                // Any dialog already shown under this tag is removed before a new one is shown
                // under the same tag.
                Fragment frag = manager.findFragmentByTag("fragment_note_dialog");
                if (frag != null) {
                    manager.beginTransaction().remove(frag).commit();
                }

                NoteDialogFragment noteDialog = new NoteDialogFragment();


                Bundle bundle = new Bundle();
                // The note dialog gets the cart flag and the packed product string through its
                // arguments bundle.
                bundle.putBoolean("is_from_cart", true);
                bundle.putString("product_data", lsProductId);
                noteDialog.setArguments(bundle);
                noteDialog.show(manager, "fragment_note_dialog");
            }
        });
        lstProductIds = new ArrayList<Long>();
        lstVariantIds = new ArrayList<Long>();

        // An empty stored cart hides the list and shows the empty-cart message with no network
        // call; a null list skips this check and falls into the loading branches.
        if (moSharedPreferenceManager.getAddToCart() != null && moSharedPreferenceManager.getAddToCart().size() < 1) {
            RelativeLayout loRlCartList = (RelativeLayout) moView.findViewById(R.id.rlCartList);
            loRlCartList.setVisibility(View.GONE);
            TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvCartError);
            loTvDisplayMessage.setText(getString(R.string.empty_cart));
            loTvDisplayMessage.setVisibility(View.VISIBLE);
        } else if (moSharedPreferenceManager.isUseMobileSdk()) {
            // Non-cancelable dialog with a transparent window, with the custom progress layout
            // applied after show(); it stays up until the Buy client callback dismisses it.
            final ProgressDialog loDialog = new ProgressDialog(getActivity());
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(getActivity(), loDialog);
            // cart entries are stored as "productId:variantId~quantity"
            for (int liCount = 0; liCount < moSharedPreferenceManager.getAddToCart().size(); liCount++) {
                // An entry such as "123:456~2" splits into "123" and "456~2", then into "456" and
                // "2", giving product 123 and variant 456. The quantity is not kept here; it is
                // read later through checkProductInCart. A malformed entry makes Long.parseLong
                // throw.
                String[] proIds = moSharedPreferenceManager.getAddToCart().get(liCount).split(":");
                lstProductIds.add(Long.parseLong(proIds[0]));
                String[] proQty = proIds[1].split("~");
                lstVariantIds.add(Long.parseLong(proQty[0]));
            }
            // Asks the Buy client for whole products by id; the callback runs later and does the
            // rest of the setup.
            MyApplication.getBuyClient()
                    .getProducts(lstProductIds, new Callback<List<com.shopify.buy.model.Product>>() {
                        @Override
                        public void success(List<com.shopify.buy.model.Product> response) {
                            // The dialog is dismissed first on success, and also in failure below.
                            Common.dismissProgressDialog(loDialog);
                            if (response != null && response.size() > 0) {
                                // Keeps every variant whose id was stored, so several cart entries
                                // under one product each add a row. Rows follow the response
                                // order, not the stored order.
                                for (int i = 0; i < response.size(); i++) {
                                    for (int j = 0; j < response.get(i).getVariants().size(); j++) {
                                        if (lstVariantIds.contains(response.get(i).getVariants().get(j).getId())) {
                                            moVariantList.add(response.get(i).getVariants().get(j));
                                        }
                                    }
                                }

                                // Runs after moVariantList is filled, since the total is summed
                                // from that list.
                                setTotalPrice();

                                LinearLayoutManager loLayoutManager = new LinearLayoutManager(getActivity());
                                loLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                moRvAddToCart.setLayoutManager(loLayoutManager);
                                moCartAdapterBuy = new CartListAdapterBuy(getActivity(), moVariantList);

                                moRvAddToCart.setAdapter(moCartAdapterBuy);

                                // The toolbar wishlist icon is filled when the stored wishlist has
                                // entries and outlined otherwise.
                                if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                                } else {
                                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                                }


                                moCartAdapterBuy.SetOnItemClickListener(new CartListAdapterBuy.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int fiPosition) {
                                        ProductVariant loProductInfo = moVariantList.get(fiPosition);
                                        // Storage is updated before the badge below reads its
                                        // size, so the badge shows the count after removal.
                                        moSharedPreferenceManager.setAddToCart(loProductInfo.getProductId() + ":" + loProductInfo.getId(), false, 1);
                                        // The row is dropped from the list before
                                        // notifyItemRemoved, so the adapter sees data that matches
                                        // the notification, and before setTotalPrice, which sums
                                        // this list.
                                        moVariantList.remove(fiPosition);
                                        moCartAdapterBuy.notifyItemRemoved(fiPosition);
                                        setTotalPrice();

                                        if (moSharedPreferenceManager.getAddToCart() != null) {
                                            Common.showBadgeView(MainActivity.moIbCart, String.valueOf(moSharedPreferenceManager.getAddToCart().size()));
                                        }
                                    }
                                });
                            } else {
                                // A null or empty product reply hides the list and shows the
                                // no-record message.
                                RelativeLayout loRlCartList = (RelativeLayout) moView.findViewById(R.id.rlCartList);
                                loRlCartList.setVisibility(View.GONE);
                                TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvCartError);
                                loTvDisplayMessage.setText(getString(R.string.no_record_found));
                                loTvDisplayMessage.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void failure(BuyClientError error) {
                            Common.dismissProgressDialog(loDialog);
                            // Tells a missing connection apart from any other Buy client error,
                            // showing a network error or an invalid-response error.
                            if (!new ConnectionDetector(getActivity())
                                    .isNetworkAvailable()) {
                                Common.networkError(getActivity());
                            } else {
                                Common.invalidResponseError(getActivity());
                            }
                        }
                    });
        } else {
            // Web API path, taken when the flag is off and the stored cart is non-empty or null.
            getCartListProducts();
        }

    }

    /**
     * set toolbar title
     *
     * @param fsTitle - page title.
     */
    public void setToolBatTitle(String fsTitle) {

        // Installs the fragment's own toolbar as the activity's support action bar, then sets its
        // title view.
        Toolbar loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);

        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);

        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        // The navigation button is hidden; its listener below calls onBackPressed on the host
        // activity.
        loIbNavigation.setVisibility(View.GONE);


        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Get the cart list products
     */
    public void getCartListProducts() {
        // Any exception while building the dialog is printed and loading continues.
        try {
            foDialog = new ProgressDialog(getActivity());
            foDialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            foDialog.setCancelable(false);
            foDialog.show();
            foDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(getActivity(), foDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a connection the dialog is dismissed and a network error is shown, with no
        // request sent.
        if (new WifiDetector(getActivity().getApplicationContext()).isNetworkAvailable()) {
            StringBuilder lsbProducts = new StringBuilder();
            // Strips "~quantity" from each entry and joins the rest with commas, e.g. "123:456~2"
            // and "789:12~1" give "123:456,789:12".
            for (int liCount = 0; liCount < moSharedPreferenceManager.getAddToCart().size(); liCount++) {
                String[] laProductId = moSharedPreferenceManager.getAddToCart().get(liCount).split("~");
                String lsProduct = laProductId[0];
                lsbProducts.append(lsProduct);
                if (liCount != moSharedPreferenceManager.getAddToCart().size() - 1) {
                    lsbProducts.append(",");
                }
            }
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // Sends the literal "variant", the shop value from WebService and the joined id
            // string; the reply arrives on enqueue's callback.
            Call<ResponseBody> call = apiService.getCartListProducts("variant", WebService.SHOP, lsbProducts.toString());
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Any exception from reading or parsing, including a null body, lands in
                        // the catch below, which dismisses the dialog and prints the trace.
                        String json = response.body().string();
                        ProductListResponse loProductListResponse = new CartProductManager(getActivity()).parseGetCartListProducts(json);

                        Common.dismissProgressDialog(foDialog);
                        // Codes 0 to 3 are handled; any other code dismisses the dialog and
                        // changes nothing else.
                        switch (loProductListResponse.getResponseCode()) {

                            case 0:
                                Common.networkError(getActivity());
                                break;

                            case 1:
                                int liProductCount = loProductListResponse.getProductList().size();
                                // Replaces the list allocated in initializeComponent with the
                                // parsed one.
                                moProductList = loProductListResponse.getProductList();
                                // Here the total uses each Product's own price and getCartQty from
                                // the parsed reply, not the stored quantity the SDK path reads.
                                setTotalPrice();
                                LinearLayoutManager loLayoutManager = new LinearLayoutManager(getActivity());
                                loLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                moRvAddToCart.setLayoutManager(loLayoutManager);
                                moCartAdapter = new CartListAdapter(getActivity(), loProductListResponse.getProductList());
                                moRvAddToCart.setAdapter(moCartAdapter);
                                if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                                } else {
                                    MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                                }
                                moCartAdapter.SetOnItemClickListener(new CartListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int fiPosition) {
                                        Product loProductInfo = moProductList.get(fiPosition);
                                        // Same removal order as the SDK path: storage first, then
                                        // the list and adapter, then the total and badge.
                                        moSharedPreferenceManager.setAddToCart(loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), false, 1);
                                        moProductList.remove(fiPosition);
                                        moCartAdapter.notifyItemRemoved(fiPosition);

                                        setTotalPrice();

                                        if (moSharedPreferenceManager.getAddToCart() != null) {
                                            Common.showBadgeView(MainActivity.moIbCart, String.valueOf(moSharedPreferenceManager.getAddToCart().size()));
                                        }
                                    }
                                });
                                break;

                            case 2:
                                Common.invalidResponseError(getActivity());
                                break;

                            case 3:
                                // Code 3 hides the list and shows the no-record message.
                                RelativeLayout loRlCartList = (RelativeLayout) moView.findViewById(R.id.rlCartList);
                                loRlCartList.setVisibility(View.GONE);
                                TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvCartError);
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
                    // A transport failure is always shown as a network error, after the dialog is
                    // dismissed.
                    Common.dismissProgressDialog(foDialog);
                    Common.networkError(getActivity());
                }
            });
        } else {
            Common.dismissProgressDialog(foDialog);
            Common.networkError(getActivity());
        }
    }


    /**
     * set total price.
     */
    public void setTotalPrice() {
        // Reset before summing, so repeated calls after each removal don't add onto the old total.
        mdTotalPrice = 0;
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            for (int i = 0; i < moVariantList.size(); i++) {
                final ProductVariant loProductVariant = moVariantList.get(i);
                // Each variant price is converted to a double and multiplied by its quantity in
                // the cart. For example, 12.50 × 2 + 5.00 × 1 gives 30.00.
                mdTotalPrice = mdTotalPrice + Common.setDoubleValue(loProductVariant.getPrice()) * Common.checkProductInCart(getActivity(), loProductVariant.getProductId() + ":" + loProductVariant.getId());
            }
        } else {
            // Sums price times quantity for each product in the list.
            for (Product loProduct : moProductList) {
                mdTotalPrice = mdTotalPrice + (loProduct.getPrice() * loProduct.getCartQty());
            }
        }
        // Default-locale DecimalFormat with at most two fraction digits and the locale's grouping,
        // e.g. 30.0 shows as "30" and 1234.567 as "1,234.57" in a US locale.
        DecimalFormat loPrecision = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2); // set max decimal digit to two
        // changeCurrency returning -1 means no converted value, so the unconverted total is shown
        // instead; any other result is shown as the converted amount.
        double ldPrice = Common.changeCurrency(getActivity(), mdTotalPrice);
        String lsPrice;
        if (ldPrice == -1) {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(mdTotalPrice);
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
        }
        // Final text is the localized "total" string, a space, the stored currency symbol and the
        // formatted amount.
        moTvTotalPrice.setText(getResources().getString(R.string.total) + " " + lsPrice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHECKOUT_REQUEST && resultCode == Activity.RESULT_OK) {

        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // After request 1001 returns OK, the activity's login label reads login when no
            // customer is held by MyApplication, otherwise logout.
            if (MyApplication.getCustomer() == null) {
                ((MainActivity) getActivity()).moTvLogin.setText(getResources().getString(R.string.login));
            } else {
                ((MainActivity) getActivity()).moTvLogin.setText(getResources().getString(R.string.logout));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the cart screen to tracking each time the fragment resumes.
        MyApplication.getInstance().trackScreenView("Cart Page ");
    }

    /**
     * Loads the cart through CartProductManager.getCartListProducts on a background thread and
     * handles the reply with the same 0 to 3 codes as the Retrofit path, owning its own progress
     * dialog.
     */
    private class GetCartListProductAsync extends AsyncTask<String, Void, ProductListResponse> {

        private ProgressDialog loDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the main thread before doInBackground starts, and
            // onPostExecute dismisses it.
            loDialog = new ProgressDialog(getActivity());
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(getActivity(), loDialog);
        }

        @Override
        protected ProductListResponse doInBackground(String... params) {
            // The activity reference is taken from the worker thread to build the manager.
            return new CartProductManager(getActivity()).getCartListProducts();
        }

        @Override
        protected void onPostExecute(ProductListResponse foResponse) {
            super.onPostExecute(foResponse);
            Common.dismissProgressDialog(loDialog);
            // Same handling as the Retrofit callback: 0 network error, 1 fill the list, 2 invalid
            // response, 3 no records.
            switch (foResponse.getResponseCode()) {

                case 0:
                    Common.networkError(getActivity());
                    break;

                case 1:
                    int liProductCount = foResponse.getProductList().size();
                    // The list is replaced before setTotalPrice, which sums moProductList.
                    moProductList = foResponse.getProductList();
                    setTotalPrice();
                    LinearLayoutManager loLayoutManager = new LinearLayoutManager(getActivity());
                    loLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    moRvAddToCart.setLayoutManager(loLayoutManager);
                    moCartAdapter = new CartListAdapter(getActivity(), foResponse.getProductList());
                    moRvAddToCart.setAdapter(moCartAdapter);
                    if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                        MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_grey);
                    } else {
                        MainActivity.moIbWishList.setImageResource(R.mipmap.ic_wishlist_border_grey);
                    }

                    moCartAdapter.SetOnItemClickListener(new CartListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int fiPosition) {
                            Product loProductInfo = moProductList.get(fiPosition);
                            // Storage is updated first so the badge count below reflects the
                            // removal.
                            moSharedPreferenceManager.setAddToCart(loProductInfo.getProId() + ":" + loProductInfo.getVariantId(), false, 1);
                            moProductList.remove(fiPosition);
                            moCartAdapter.notifyItemRemoved(fiPosition);

                            setTotalPrice();

                            if (moSharedPreferenceManager.getAddToCart() != null) {
                                Common.showBadgeView(MainActivity.moIbCart, String.valueOf(moSharedPreferenceManager.getAddToCart().size()));
                            }
                        }
                    });
                    break;

                case 2:
                    Common.invalidResponseError(getActivity());
                    break;

                case 3:
                    // Empty result hides the list and shows the no-record message.
                    RelativeLayout loRlCartList = (RelativeLayout) moView.findViewById(R.id.rlCartList);
                    loRlCartList.setVisibility(View.GONE);
                    TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvCartError);
                    loTvDisplayMessage.setText(getString(R.string.no_record_found));
                    loTvDisplayMessage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
