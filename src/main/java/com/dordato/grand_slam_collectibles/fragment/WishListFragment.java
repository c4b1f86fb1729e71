/*
 * Shows the user's saved wish list in three interchangeable views (grid, list and single-item
 * grid), and lets the user open an item's detail screen or add every available item to the cart.
 * Wish list entries come from SharedPreferenceManager as "productId:variantId" strings. A
 * preference flag chooses how they are fetched: through the Shopify Buy SDK client, which fills
 * moVariantList with ProductVariant objects, or through a Retrofit call, which fills moProductList
 * with Product objects. onCreateView inflates the layout and runs initializeComponent, which
 * builds the toolbar first and then either shows an empty-list message or starts the fetch. Both
 * fetch paths use miPageIndex to choose between a blocking dialog on the first page and an inline
 * indicator on later pages, and each path's three adapters share one data list, so they are
 * refreshed together.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.adapter.WishListAdapter;
import com.dordato.grand_slam_collectibles.adapter.WishListAdapterBuy;
import com.dordato.grand_slam_collectibles.adapter.WishListItemAdapter;
import com.dordato.grand_slam_collectibles.adapter.WishListItemAdapterBuy;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.business.WishListProductManager;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.Constant;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;
import com.dordato.grand_slam_collectibles.widget.AVLoadingIndicatorView;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.ProductVariant;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps the view references, adapters and paging state that the scroll listener, both fetch paths,
 * the click handlers and the toolbar buttons all read and write.
 */
public class WishListFragment extends Fragment {
    public static final String TAG = "WishListFragment";
    /**
     * View modes that the toolbar's view-type button cycles through in the order grid, list,
     * single item, then back to grid; miViewType holds the current mode.
     */
    public static final int TYPE_GRID = 0;
    public static final int TYPE_LIST = 1;
    public static final int TYPE_SINGLE_ITEM = 2;
    /**
     * Three views over the same data; the view-type button makes one of them visible and hides the
     * other two.
     */
    private GridView moGvProduct, moGvSingleProduct;
    private ListView moLvProduct;
    private ProgressDialog foDialog;
    private AVLoadingIndicatorView foLoadingView;
    private ArrayList<Product> moProductList;
    /**
     * Adapters for the Retrofit path, created when the first page arrives and then refreshed
     * together whenever a later page is appended.
     */
    private WishListAdapter moProductGridAdapter, moSingleItemAdapter;
    private WishListItemAdapter moProductListAdapter;
    /**
     * Adapters for the SDK path; all three are built over moVariantList.
     */
    private WishListAdapterBuy moProductGridAdapterBuy, moSingleItemAdapterBuy;
    private WishListItemAdapterBuy moProductListAdapterBuy;
    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Not set in initializeComponent; setToolBatTitle assigns both toolbar buttons.
     */
    private ImageButton loIvViewType;
    private ImageButton moIvAddToCart;
    /**
     * One-based page counter. Page 1 resets the data list, shows the full-screen dialog and builds
     * the adapters. Later pages use the inline indicator and append to the existing list.
     */
    private int miPageIndex = 1;
    /**
     * Position restored with setSelection after an append, so the user stays near the rows they
     * were viewing; reset to 0 on page 1.
     */
    private int miLastPosition = 0;
    /**
     * Cleared once a response brings back fewer than Constant.ITEM_PER_PAGE items, after which the
     * scroll listener no longer advances the page.
     */
    private boolean mbIsEnableScrolling = true;
    /**
     * True while a request is in flight; the scroll listener ignores end-of-list events while it
     * is set.
     */
    boolean mbIsGettingResponse = false;
    public int miViewType = TYPE_GRID;
    private View moView;
    /**
     * One listener instance is attached to all three views, so they share a single paging state.
     */
    private AbsListView.OnScrollListener moScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Zero means the last item is on screen. For example, with totalItemCount 20,
            // firstVisibleItem 14 and visibleItemCount 6, the result is 20 - 14 - 6 = 0.
            if ((totalItemCount - firstVisibleItem) - visibleItemCount == 0) {
                // firstVisibleItem > 0 skips a list short enough to fit on one screen, and the
                // flag check stops a second request while one is pending.
                if (firstVisibleItem > 0 && !mbIsGettingResponse) {
                    if (mbIsEnableScrolling) {
                        // In the example above this saves 20 - 6 = 14, the first row of the
                        // current screen, which is then restored after the next page is appended.
                        miLastPosition = totalItemCount - visibleItemCount;
                        miPageIndex++;
                    }
                }
            }
        }
    };

    /**
     * Data list for the SDK path, holding only the variants that are named in the wish list.
     */
    ArrayList<ProductVariant> moVariantList;
    /**
     * Filled in parallel from the wish list strings, so index i of each list comes from the same
     * "productId:variantId" entry.
     */
    List<Long> lstProductIds, lstVariantIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false because the fragment manager attaches the
        // returned view itself.
        moView = inflater.inflate(R.layout.fragment_product_list, container, false);
        // Runs after moView is assigned, since every lookup in initializeComponent and
        // setToolBatTitle goes through moView.
        initializeComponent();
        // Temporary
        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;
        return moView;
    }

    /**
     * Wires up the views and listeners, then decides between the empty-wish-list message and a
     * fetch.
     */
    private void initializeComponent() {
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());

        // Must run before the empty-list branch below, because it assigns loIvViewType and
        // moIvAddToCart, which that branch hides.
        setToolBatTitle(getString(R.string.wishlist));
        moGvProduct = (GridView) moView.findViewById(R.id.gvProduct);
        moGvSingleProduct = (GridView) moView.findViewById(R.id.gvSingleItem);
        moLvProduct = (ListView) moView.findViewById(R.id.lvProduct);

        moGvProduct.setOnScrollListener(moScrollListener);
        moGvSingleProduct.setOnScrollListener(moScrollListener);
        moLvProduct.setOnScrollListener(moScrollListener);

        // All three click handlers pass the adapter position to selectItem, which uses it as an
        // index into whichever data list the active path filled.
        moGvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        moGvSingleProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        moLvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // Created here and appended to by the SDK path of getWishListProduct.
        lstProductIds = new ArrayList<>();
        lstVariantIds = new ArrayList<>();
        // Only a non-null list of size zero takes the empty branch; a null list falls through to
        // the fetch.
        if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() < 1) {
            moGvProduct.setVisibility(View.GONE);
            TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);
            loTvDisplayMessage.setText(getString(R.string.empty_wish_list));
            loTvDisplayMessage.setVisibility(View.VISIBLE);

            // With nothing to show, the view-type and add-to-cart buttons are hidden as well.
            loIvViewType.setVisibility(View.GONE);
            moIvAddToCart.setVisibility(View.GONE);
        } else {
            getWishListProduct();
        }
    }

    /**
     * Builds the detail screen's arguments from the tapped item and pushes the detail fragment
     * over this one.
     */
    private void selectItem(int fiPosition) {
        Bundle bundle = new Bundle();
        // The data source follows isUseMobileSdk, so fiPosition must be a valid index into
        // moVariantList or moProductList, depending on that flag.
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            bundle.putString("product_id", String.valueOf(moVariantList.get(fiPosition).getProductId()));
            bundle.putString("variant_id", moVariantList.get(fiPosition).getId().toString());
        } else {
            Product loProductInfo = moProductList.get(fiPosition);
            bundle.putString("product_id", loProductInfo.getProId());
            bundle.putString("variant_id", loProductInfo.getVariantId());
        }
        // Open product detail
        Fragment loFragment;
        // Which detail screen opens is decided by a separate flag, isEnableMobileSdk, together
        // with the stored template name; only the "pro_detail_temp_5" template gets the SDK detail
        // fragment.
        if (moSharedPreferenceManager.isEnableMobileSdk()) {
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate())
                    && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5")) {
                loFragment = new ProductDetailBuySdkFragment();
            } else {
                loFragment = new ProductDetailFragment();
            }
        } else {
            loFragment = new ProductDetailFragment();
        }

        loFragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The detail fragment is added rather than replacing this one, so the wish list stays
        // underneath; the back stack entry lets the back button remove the detail screen.
        fragmentTransaction.add(R.id.frame_container, loFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Loads wish list items through the Buy SDK client when isUseMobileSdk is set; otherwise it
     * hands off to the Retrofit method getWishListProducts.
     */
    private void getWishListProduct() {
        // Page 1 starts a fresh list for the active path, which makes the success handler take its
        // adapter-building branch.
        if (miPageIndex == 1) {
            if (moSharedPreferenceManager.isUseMobileSdk()) {
                moVariantList = new ArrayList<>();
                moVariantList.clear();
            } else {
                moProductList = new ArrayList<>();
                moProductList.clear();
            }
            miLastPosition = 0;
        }
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            final AVLoadingIndicatorView loLoadingView = (AVLoadingIndicatorView) moView.findViewById(R.id.pbProducts);
            // A dialog is created on every call but shown only on page 1; the callbacks below hide
            // whichever of the dialog or the indicator was used for this call.
            final ProgressDialog loDialog = new ProgressDialog(getActivity());
            if (miPageIndex == 1) {
                // The transparent window background lets only the custom progressbar layout show.
                loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loDialog.setCancelable(false);
                loDialog.show();
                // The custom layout is set after show(), replacing the dialog's default progress
                // content with R.layout.progressbar.
                loDialog.setContentView(R.layout.progressbar);
                Common.setProgressBackgroundColor(getActivity(), loDialog);
            } else {
                // The stored theme color is parsed with Color.parseColor only when it is
                // non-empty; otherwise the indicator keeps its default color.
                if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                    loLoadingView.setIndicatorColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                }
                loLoadingView.setVisibility(View.VISIBLE);
            }
            mbIsGettingResponse = true;
            // Each entry must hold two long values separated by a colon. For example, "12:34" adds
            // product 12 and variant 34, and an entry without a colon makes proIds[1] throw.
            for (int liCount = 0; liCount < moSharedPreferenceManager.getWishListProducts().size(); liCount++) {
                String[] proIds = moSharedPreferenceManager.getWishListProducts().get(liCount).split(":");
                lstProductIds.add(Long.parseLong(proIds[0]));
                lstVariantIds.add(Long.parseLong(proIds[1]));

            }
            // Products are requested by product id only; the variant filter is applied to the
            // result in the success handler.
            MyApplication.getBuyClient().getProducts(lstProductIds,new Callback<List<com.shopify.buy.model.Product>>() {
                @Override
                public void success(List<com.shopify.buy.model.Product> response) {
                    if (miPageIndex == 1) {
                        Common.dismissProgressDialog(loDialog);
                    } else {
                        loLoadingView.setVisibility(View.GONE);
                    }
                    if (response != null && response.size() > 0) {
                        // This compares the number of products returned, not the number of
                        // variants kept.
                        if (response.size() < Constant.ITEM_PER_PAGE) {
                            mbIsEnableScrolling = false;
                        }
                        // After the page 1 reset moVariantList is empty, so the first response
                        // builds the adapters and later responses take this append-and-notify
                        // branch.
                        if (moVariantList.size() > 0) {
                            // Keeps only the wished variants. For example, a product with variants
                            // 7, 8 and 9 whose only wish list entry names variant 8 adds a single
                            // item to moVariantList.
                            for(int i =0;i<response.size();i++){
                                for(int j=0;j<response.get(i).getVariants().size();j++) {
                                    if(lstVariantIds.contains(response.get(i).getVariants().get(j).getId())) {
                                        moVariantList.add(response.get(i).getVariants().get(j));
                                    }
                                }
                            }
                            moProductGridAdapterBuy.notifyDataSetChanged();
                            moSingleItemAdapterBuy.notifyDataSetChanged();
                            moProductListAdapterBuy.notifyDataSetChanged();
                            // All three views are moved to the saved position, so switching view
                            // type afterwards lands at the same place.
                            moGvProduct.setSelection(miLastPosition);
                            moGvSingleProduct.setSelection(miLastPosition);
                            moLvProduct.setSelection(miLastPosition);
                        } else {
                            for(int i =0;i<response.size();i++){
                                for(int j=0;j<response.get(i).getVariants().size();j++) {
                                    if(lstVariantIds.contains(response.get(i).getVariants().get(j).getId())) {
                                        moVariantList.add(response.get(i).getVariants().get(j));
                                    }
                                }
                            }
                            // The three adapters share moVariantList, which is why the append
                            // branch only needs notifyDataSetChanged on each of them.
                            moProductGridAdapterBuy = new WishListAdapterBuy(getActivity(), moVariantList);
                            moSingleItemAdapterBuy = new WishListAdapterBuy(getActivity(), moVariantList);
                            moProductListAdapterBuy = new WishListItemAdapterBuy(getActivity(), moVariantList);
                            moGvProduct.setAdapter(moProductGridAdapterBuy);
                            moGvSingleProduct.setAdapter(moSingleItemAdapterBuy);
                            moLvProduct.setAdapter(moProductListAdapterBuy);
                        }
                    } else {
                        // An empty result shows "no record found" only on the first page; on later
                        // pages the list already shown stays as it is.
                        if (miPageIndex == 1) {
                            moGvProduct.setVisibility(View.GONE);
                            TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);
                            loTvDisplayMessage.setText(getString(R.string.no_record_found));
                            loTvDisplayMessage.setVisibility(View.VISIBLE);
                        }
                    }
                    mbIsGettingResponse = false;
                }

                @Override
                public void failure(BuyClientError error) {
                    if (miPageIndex == 1) {
                        Common.dismissProgressDialog(loDialog);
                    } else {
                        loLoadingView.setVisibility(View.GONE);
                    }
                    // A failure is reported as a network error when no connection is available,
                    // and as an invalid response otherwise.
                    if (!new ConnectionDetector(getActivity()).isNetworkAvailable()) {
                        Common.networkError(getActivity());
                    } else {
                        Common.invalidResponseError(getActivity());
                    }
                }
            });

        } else {
            getWishListProducts();
        }
    }

    /**
     * Installs the fragment's toolbar as the support action bar and wires its buttons. The cast
     * requires the host to be an AppCompatActivity.
     */
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);

        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        // The navigation button is hidden, but its back handler is still attached, so making it
        // visible is enough to enable it.
        loIbNavigation.setVisibility(View.GONE);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        Common.setImageDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
        // These two buttons are kept in fields because initializeComponent hides them when the
        // wish list is empty.
        loIvViewType = (ImageButton) loToolbar.findViewById(R.id.ibViewType);
        moIvAddToCart = (ImageButton) loToolbar.findViewById(R.id.ibAddToCart);
        loIvViewType.setVisibility(View.VISIBLE);
        moIvAddToCart.setVisibility(View.VISIBLE);
        Common.setImageDrawable(loIvViewType, R.mipmap.ic_border_all_black_24dp);
        Common.setImageDrawable(moIvAddToCart, R.mipmap.ic_add_shopping_cart_black_24dp);
        // Each tap advances miViewType one step and shows the matching view with its icon; from
        // any value other than grid or list it returns to grid.
        loIvViewType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miViewType == TYPE_GRID) {
                    miViewType = TYPE_LIST;
                    moGvProduct.setVisibility(View.GONE);
                    moLvProduct.setVisibility(View.VISIBLE);
                    moGvSingleProduct.setVisibility(View.GONE);
                    Common.setImageDrawable(loIvViewType, R.mipmap.ic_list_black_24dp);
                } else if (miViewType == TYPE_LIST) {
                    miViewType = TYPE_SINGLE_ITEM;
                    moGvSingleProduct.setVisibility(View.VISIBLE);
                    moGvProduct.setVisibility(View.GONE);
                    moLvProduct.setVisibility(View.GONE);
                    Common.setImageDrawable(loIvViewType, R.mipmap.ic_computer_black_24dp);
                } else {
                    miViewType = TYPE_GRID;
                    moGvProduct.setVisibility(View.VISIBLE);
                    moLvProduct.setVisibility(View.GONE);
                    moGvSingleProduct.setVisibility(View.GONE);
                    Common.setImageDrawable(loIvViewType, R.mipmap.ic_border_all_black_24dp);
                }
            }
        });
        moIvAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAllTOCart();
            }
        });

    }

    // Add all product at a time on cart
    private void addAllTOCart() {

        // Counts only the items newly added by this tap, and decides whether any feedback is
        // shown.
        int liCount = 0;
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            for (ProductVariant loProduct : moVariantList) {
                // In the SDK path availability comes from isAvailable(); in the other path it
                // comes from getEnable_fos() > 0.
                if (!Common.isExistInCart(getActivity(), loProduct.getProductId() + ":" + loProduct.getId())
                        && loProduct.isAvailable()) {
                    moSharedPreferenceManager.setAddToCart(loProduct.getProductId() + ":" + loProduct.getId(),true,0);
                    liCount++;
                }
            }
        } else {
            for (Product loProduct : moProductList) {
                if (!Common.isExistInCart(getActivity(), loProduct.getProId() + ":" + loProduct.getVariantId())
                        && loProduct.getEnable_fos() > 0) {
                    moSharedPreferenceManager.setAddToCart(loProduct.getProId() + ":" + loProduct.getVariantId(),true,0);
                    liCount++;
                }
            }
        }
        // The toast and badge update appear only if at least one item was added. The badge shows
        // the whole cart size, so a cart of 2 plus 3 new items shows 5.
        if (liCount > 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.added_to_Cart), Toast.LENGTH_LONG).show();
            if (moSharedPreferenceManager.getAddToCart() != null) {
                Common.showBadgeView(MainActivity.moIbCart, String.valueOf(moSharedPreferenceManager.getAddToCart().size()));
            }
        }
    }

    /**
     * Fetches wish list products through Retrofit, sending all wish list entries in one request
     * and handling the numeric response code on the callback.
     */
    public void getWishListProducts() {
        // Indicator setup is wrapped in try so that an exception there is printed and the request
        // is still attempted.
        try {
            if (miPageIndex == 1) {
                foDialog = new ProgressDialog(getActivity());
                foDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                foDialog.setCancelable(false);
                foDialog.show();
                foDialog.setContentView(R.layout.progressbar);
                Common.setProgressBackgroundColor(getActivity(), foDialog);
            } else {
                foLoadingView = (AVLoadingIndicatorView) moView.findViewById(R.id.pbProducts);
                if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                    foLoadingView.setIndicatorColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                }
                foLoadingView.setVisibility(View.VISIBLE);
            }
            mbIsGettingResponse = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Check Internet Connection
        if (new WifiDetector(getContext()).isNetworkAvailable()) {
            // Entries are joined with commas and no trailing separator. For example, ["1:2",
            // "3:4"] becomes "1:2,3:4".
            StringBuilder lsbProducts = new StringBuilder();
            for (int liCount = 0; liCount < moSharedPreferenceManager.getWishListProducts().size(); liCount++) {
                lsbProducts.append(moSharedPreferenceManager.getWishListProducts().get(liCount));
                if (liCount != moSharedPreferenceManager.getWishListProducts().size() - 1) {
                    lsbProducts.append(",");
                }
            }
            //Creating an object of our api interface
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // The request carries the literal "variant", the shop from WebService.SHOP and the
            // joined entry string.
            Call<ResponseBody> call = apiService.getWishListProducts("variant", WebService.SHOP, lsbProducts.toString());
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Reads the whole body as text for WishListProductManager to parse. A null
                        // body throws here and lands in the catch block below.
                        String json = response.body().string();
                        ProductListResponse loProductListResponse = null;
                        WishListProductManager wishListProductManager = new WishListProductManager(getContext());
                        loProductListResponse = wishListProductManager.parseGetWishListProducts(json);
                        // The loading indicator is hidden before the response code is acted on, so
                        // it is gone in every branch of the switch.
                        if(miPageIndex ==1){
                            Common.dismissProgressDialog(foDialog);
                        }else {
                            foLoadingView.setVisibility(View.GONE);
                        }
                        // Code 0 shows a network error, 1 delivers products, 2 shows an
                        // invalid-response error and 3 means no records; any other code changes
                        // nothing on screen.
                        switch (loProductListResponse.getResponseCode()) {
                            case 0:
                                Common.networkError(getActivity());
                                break;
                            case 1:
                                // If fewer than a full page was returned stop "load more" option
                                if (loProductListResponse.getProductList().size() < Constant.ITEM_PER_PAGE) {
                                    mbIsEnableScrolling = false;
                                }
                                // Append to the existing list, or set up the adapters on first load
                                if (moProductList.size() > 0) {
                                    moProductList.addAll(loProductListResponse.getProductList());
                                    moProductGridAdapter.notifyDataSetChanged();
                                    moSingleItemAdapter.notifyDataSetChanged();
                                    moProductListAdapter.notifyDataSetChanged();
                                    moGvProduct.setSelection(miLastPosition);
                                    moGvSingleProduct.setSelection(miLastPosition);
                                    moLvProduct.setSelection(miLastPosition);
                                } else {
                                    // On the first page the parsed list becomes moProductList and
                                    // the three Retrofit-path adapters are built from the response
                                    // list.
                                    moProductList = loProductListResponse.getProductList();
                                    moProductGridAdapter = new WishListAdapter(getActivity(), loProductListResponse.getProductList());
                                    moSingleItemAdapter = new WishListAdapter(getActivity(), loProductListResponse.getProductList());
                                    moProductListAdapter = new WishListItemAdapter(getActivity(), loProductListResponse.getProductList());
                                    moGvProduct.setAdapter(moProductGridAdapter);
                                    moGvSingleProduct.setAdapter(moSingleItemAdapter);
                                    moLvProduct.setAdapter(moProductListAdapter);
                                }
                                break;

                            case 2:
                                Common.invalidResponseError(getActivity());
                                break;

                            case 3:
                                // No record found if wish list products are empty
                                if (miPageIndex == 1) {
                                    moGvProduct.setVisibility(View.GONE);
                                    TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);
                                    loTvDisplayMessage.setText(getString(R.string.no_record_found));
                                    loTvDisplayMessage.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                        mbIsGettingResponse = false;

                    } catch (Exception e) {
                        if(miPageIndex ==1){
                            Common.dismissProgressDialog(foDialog);
                        }else {
                            foLoadingView.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // A transport failure hides the indicator used for this page and reports a
                    // network error.
                    if(miPageIndex == 1){
                        Common.dismissProgressDialog(foDialog);
                    }else {
                        foLoadingView.setVisibility(View.GONE);
                    }
                    Common.networkError(getActivity());
                }
            });
        } else {
            if(miPageIndex == 1){
                Common.dismissProgressDialog(foDialog);
            }else {
                foLoadingView.setVisibility(View.GONE);
            }
            Common.networkError(getActivity());
        }
    }


    /**
     * Background loader for the non-SDK path that gets its data from
     * WishListProductManager.getWishListProducts() instead of Retrofit. It applies the same
     * response-code handling as the Retrofit callback.
     */
    private class GetWishListAsync extends AsyncTask<String, Void, ProductListResponse> {
        /**
         * Kept per task, so each run shows and hides its own dialog or indicator.
         */
        private ProgressDialog loDialog;
        private AVLoadingIndicatorView loLoadingView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the work starts, showing the dialog on page 1 and the
            // inline indicator on later pages.
            if (miPageIndex == 1) {
                loDialog = new ProgressDialog(getActivity());
                loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loDialog.setCancelable(false);
                loDialog.show();
                loDialog.setContentView(R.layout.progressbar);
                Common.setProgressBackgroundColor(getActivity(), loDialog);
            } else {
                loLoadingView = (AVLoadingIndicatorView) moView.findViewById(R.id.pbProducts);
                if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                    loLoadingView.setIndicatorColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                }
                loLoadingView.setVisibility(View.VISIBLE);
            }
            mbIsGettingResponse = true;
        }

        @Override
        protected ProductListResponse doInBackground(String... params) {
            // Runs off the main thread, so the manager call may block without freezing the UI.
            return new WishListProductManager(getActivity()).getWishListProducts();
        }

        @Override
        protected void onPostExecute(ProductListResponse foResponse) {
            super.onPostExecute(foResponse);
            // Back on the main thread, this hides the indicator chosen in onPreExecute before
            // handling the result.
            if (miPageIndex == 1) {
                Common.dismissProgressDialog(loDialog);
            } else {
                loLoadingView.setVisibility(View.GONE);
            }
            // A null result would fail here, because getResponseCode is called without a check.
            switch (foResponse.getResponseCode()) {
                case 0:
                    Common.networkError(getActivity());
                    break;
                case 1:
                    // If fewer than a full page was returned stop "load more" option
                    if (foResponse.getProductList().size() < Constant.ITEM_PER_PAGE) {
                        mbIsEnableScrolling = false;
                    }
                    // Append to the existing list, or set up the adapters on first load
                    if (moProductList.size() > 0) {
                        moProductList.addAll(foResponse.getProductList());
                        moProductGridAdapter.notifyDataSetChanged();
                        moSingleItemAdapter.notifyDataSetChanged();
                        moProductListAdapter.notifyDataSetChanged();
                        moGvProduct.setSelection(miLastPosition);
                        moGvSingleProduct.setSelection(miLastPosition);
                        moLvProduct.setSelection(miLastPosition);
                    } else {
                        moProductList = foResponse.getProductList();
                        moProductGridAdapter = new WishListAdapter(getActivity(), foResponse.getProductList());
                        moSingleItemAdapter = new WishListAdapter(getActivity(), foResponse.getProductList());
                        moProductListAdapter = new WishListItemAdapter(getActivity(), foResponse.getProductList());
                        moGvProduct.setAdapter(moProductGridAdapter);
                        moGvSingleProduct.setAdapter(moSingleItemAdapter);
                        moLvProduct.setAdapter(moProductListAdapter);
                    }
                    break;

                case 2:
                    Common.invalidResponseError(getActivity());
                    break;

                case 3:
                    // No record found if wish list products are empty
                    if (miPageIndex == 1) {
                        moGvProduct.setVisibility(View.GONE);
                        TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);
                        loTvDisplayMessage.setText(getString(R.string.no_record_found));
                        loTvDisplayMessage.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            mbIsGettingResponse = false;

        }
    }

    @Override
    public void onResume() {
        // Reports this screen to analytics under a fixed name each time the fragment resumes.
        super.onResume();
        // Set screen name in analytics
        MyApplication.getInstance().trackScreenView("WishList Page ");

    }
}
