/*
 * Shows a grid of products whose title and type come from the fragment arguments, loading them one
 * page at a time. The isUseMobileSdk preference chooses the source: either the Shopify Buy SDK
 * through a callback, or a background task that asks a top-sell, recommended or recently-viewed
 * manager. Each source fills its own list and adapter. A scroll listener raises the page index and
 * calls getProductList again when the last item comes into view, guarded by mbIsGettingResponse
 * and mbIsEnableScrolling. Tapping an item adds a product detail fragment on top of
 * frame_container and puts it on the back stack.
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
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.adapter.CollectionAdapter;
import com.dordato.grand_slam_collectibles.adapter.CollectionAdapterBuy;
import com.dordato.grand_slam_collectibles.business.RecentViewProductManager;
import com.dordato.grand_slam_collectibles.business.RecommendProductManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.business.TopSellProductManager;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.Constant;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.widget.AVLoadingIndicatorView;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Collection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ProductListFragment used to display product list and launch ProductDetailFragment on click of product.
 */
public class ProductListFragment extends Fragment {

    public static final String TAG = "ProductListFragment";
    /*   ----------------------------
      |      Variable Declaration   |
      ----------------------------*/
    //Integer variables
    private int miPageIndex = 1;
    /**
     * Grid position to restore after a new page is appended. The scroll listener sets it, and a
     * page-1 load resets it to 0.
     */
    private int miLastPosition = 0;

    //Boolean variables
    private boolean mbIsEnableScrolling = true;
    /**
     * True while a page request is running, so the scroll listener does not start another one. In
     * the SDK path it is reset only when a non-empty page arrives.
     */
    boolean mbIsGettingResponse = false;


    //String variables
    private String msProductType;

    //View
    private View moView;

    //Views
    private GridView moGvProduct;


    //CollectionAdapter variables
    private CollectionAdapterBuy moProductAdapterBuy;
    private CollectionAdapter moProductAdapter;


    //Custom Data Type variables
    private SharedPreferenceManager moSharedPreferenceManager;


    /**
     * Sort order and tags passed to getProducts for every page. initializeComponent sets them
     * once, to BEST_SELLING and an empty set.
     */
    Collection.SortOrder moSortOrder = null;
    Set<String> moTags = null;

    //ArrayList
    private ArrayList<com.shopify.buy.model.Product> moProductListBuy;
    /**
     * Only the list that matches isUseMobileSdk gets filled. Item clicks index into it by grid
     * position, because its adapter is built on that same list.
     */
    private ArrayList<Product> moProductList;


    public ProductListFragment() {
        // Required empty public constructor
    }

    /**
     * Initialize an instance of fragment.
     *
     * @param inflater           instance of LayoutInflater for Inflate the layout.
     * @param container          When non-null, this navigate to parent.
     * @param savedInstanceState If non-null, this fragment being re- constructed.
     * @return <code>View</code>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        moView = inflater.inflate(R.layout.fragment_product_list, container, false);

        // Must run after moView is inflated, because it looks up the toolbar, the grid and the
        // message view inside it.
        initializeComponent();

        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;
        return moView;
    }

    /**
     * Initialize Component.
     */
    private void initializeComponent() {

        // Created first because the click handler and getProductList both read its flags.
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());

        // With no arguments nothing more is set up: the grid gets no listeners and no products are
        // requested.
        if (getArguments() != null) {

            Bundle loBundle = getArguments();
            // The type selects the manager in ProductListAsync: "topSell", "recommendProd" or
            // "recentView". Any other value makes doInBackground return null.
            msProductType = loBundle.getString("type");
            String lsTitle = loBundle.getString("title");

            setToolBatTitle(lsTitle);

            moGvProduct = (GridView) moView.findViewById(R.id.gvProduct);
            moGvProduct.setOnScrollListener(moScrollListener);
            moProductListBuy = new ArrayList<>();
            moProductList = new ArrayList<>();

            moGvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Bundle loBundle = new Bundle();
                    // Reads the id from the list for the active source; the click position maps
                    // straight to an index in that list.
                    if (moSharedPreferenceManager.isUseMobileSdk()) {
                        loBundle.putString("product_id", String.valueOf(moProductListBuy.get(position).getProductId()));
                    } else {
                        loBundle.putString("product_id", String.valueOf(moProductList.get(position).getProId()));
                    }

                    Fragment loFragment;
                    // This check uses isEnableMobileSdk, unlike the isUseMobileSdk check above.
                    // ProductDetailBuySdkFragment is chosen only when it is enabled and the detail
                    // template equals "pro_detail_temp_5"; every other case opens
                    // ProductDetailFragment.
                    if (moSharedPreferenceManager.isEnableMobileSdk()) {
                        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5")) {
                            loFragment = new ProductDetailBuySdkFragment();
                        } else {
                            loFragment = new ProductDetailFragment();
                        }
                    } else {
                        loFragment = new ProductDetailFragment();
                    }
                    loFragment.setArguments(loBundle);

                    FragmentManager moFragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction loFragmentTransaction = moFragmentManager.beginTransaction();
                    // Uses add rather than replace, so this grid stays underneath. The back stack
                    // entry lets Back return to it.
                    loFragmentTransaction.add(R.id.frame_container, loFragment);
                    loFragmentTransaction.addToBackStack(null);
                    loFragmentTransaction.commit();
                }
            });

            // First request, made while miPageIndex is still 1, so the list is reset and a
            // blocking dialog is shown.
            moSortOrder = Collection.SortOrder.BEST_SELLING;
            moTags = new HashSet<>();
            getProductList(moTags, moSortOrder);
        }

    }

    private void getProductList(Set<String> foTags, Collection.SortOrder foSortOrder) {
        // On page 1 the active list starts empty and miLastPosition goes to 0, so the next
        // response builds a new adapter instead of appending.
        if (miPageIndex == 1) {
            if (moSharedPreferenceManager.isUseMobileSdk()) {
                moProductListBuy = new ArrayList<>();
                moProductListBuy.clear();
            } else {
                moProductList = new ArrayList<>();
                moProductList.clear();
            }

            miLastPosition = 0;
        }

        if (moSharedPreferenceManager.isUseMobileSdk()) {
            // Both indicators are final locals so the callback can hide whichever one was shown
            // for this page.
            final AVLoadingIndicatorView loLoadingView = (AVLoadingIndicatorView) moView.findViewById(R.id.pbProducts);
            final ProgressDialog loDialog = new ProgressDialog(getActivity());
            // Page 1 shows a transparent dialog that cannot be cancelled. Later pages show the
            // inline indicator instead, tinted with the theme color when one is stored.
            if (miPageIndex == 1) {
                loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                loDialog.setCancelable(false);
                loDialog.show();
                loDialog.setContentView(R.layout.progressbar);
                Common.setProgressBackgroundColor(getActivity(), loDialog);
            } else {
                if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                    loLoadingView.setIndicatorColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                }
                loLoadingView.setVisibility(View.VISIBLE);
            }

            // Set before the request so scroll events during loading do not trigger another page.
            mbIsGettingResponse = true;


            Callback<List<com.shopify.buy.model.Product>> loCallback = new Callback<List<com.shopify.buy.model.Product>>() {
                @Override
                public void success(final List<com.shopify.buy.model.Product> fmProductList) {

                    // miPageIndex is read when the response arrives. The scroll listener cannot
                    // change it meanwhile, because mbIsGettingResponse is still true.
                    if (miPageIndex == 1) {
                        Common.dismissProgressDialog(loDialog);
                    } else {
                        loLoadingView.setVisibility(View.GONE);
                    }

                    try {
                        // An empty list on page 1 hides the grid and shows the no-record message;
                        // on later pages nothing changes. A null list goes to the else branch,
                        // where size() throws, and the catch below reports an invalid response.
                        if (fmProductList != null && fmProductList.size() == 0) {
                            if (miPageIndex == 1) {
                                moGvProduct.setVisibility(View.GONE);

                                TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);
                                loTvDisplayMessage.setText(getString(R.string.no_record_found));
                                loTvDisplayMessage.setVisibility(View.VISIBLE);
                            }
                        } else {

                            // A page shorter than ITEM_PER_PAGE is taken as the last one and stops
                            // further scroll loads. For example, if ITEM_PER_PAGE were 10, a page
                            // of 7 items ends paging.
                            if (fmProductList.size() < Constant.ITEM_PER_PAGE) {
                                mbIsEnableScrolling = false;
                            }

                            // A non-empty list means earlier pages are shown: the new items are
                            // appended, the adapter is notified, and the grid returns to
                            // miLastPosition. Otherwise the returned list itself becomes the
                            // backing list for a new adapter.
                            if (moProductListBuy.size() > 0) {
                                moProductListBuy.addAll(fmProductList);
                                moProductAdapterBuy.notifyDataSetChanged();
                                moGvProduct.setSelection(miLastPosition);
                            } else {
                                // The cast requires the SDK to return an ArrayList. Any other List
                                // type throws ClassCastException, which the catch reports as an
                                // invalid response.
                                moProductListBuy = (ArrayList<com.shopify.buy.model.Product>) fmProductList;
                                moProductAdapterBuy = new CollectionAdapterBuy(getActivity(), moProductListBuy);
                                moGvProduct.setAdapter(moProductAdapterBuy);
                            }

                            mbIsGettingResponse = false;
                        }
                    } catch (Exception loE) {
                        loE.printStackTrace();
                        Common.invalidResponseError(getActivity());
                    }

                }

                @Override
                public void failure(BuyClientError error) {
                    // Hides the same indicator that was shown for this page. Network availability
                    // then decides between the network error and the invalid-response error.
                    if (miPageIndex == 1) {
                        Common.dismissProgressDialog(loDialog);
                    } else {
                        loLoadingView.setVisibility(View.GONE);
                    }

                    ConnectionDetector loConnectionDetector = new ConnectionDetector(getActivity());
                    if (!loConnectionDetector.isNetworkAvailable()) {
                        Common.networkError(getActivity());
                    } else {
                        Common.invalidResponseError(getActivity());
                    }
                }
            };

            // Asks for the current page with the same tags and sort order. The result arrives
            // later through loCallback.
            MyApplication.getInstance().getProducts(miPageIndex, foTags,
                    foSortOrder, loCallback);

        } else {
            //Start displaying product according to Recent view , Top Sell product or recommended product.
            new ProductListAsync().execute();
        }

    }


    /**
     * Set string value in the toolbar title.
     *
     * @param fsTitle string value to set.
     */
    public void setToolBatTitle(String fsTitle) {
        // Makes the toolbar in this fragment's layout the activity's support action bar, so the
        // activity must be an AppCompatActivity.
        Toolbar loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);

        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation goes through the activity, which pops the back stack entry this
                // fragment was added with.
                getActivity().onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
    }

    /**
     * Scroll Listener to get more product list on scroll.
     */
    private AbsListView.OnScrollListener moScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            // True when the last visible item is the last item in the grid. For example, with
            // totalItemCount 20, firstVisibleItem 14 and visibleItemCount 6, the result is 20 - 14
            // - 6 = 0, so a load can start.
            if (totalItemCount - firstVisibleItem - visibleItemCount == 0) {
                // Blocks loading while the grid is scrolled to the top. An empty grid reports 0, 0
                // and 0, which would otherwise match the check above.
                if (firstVisibleItem > 0) {
                    if (!mbIsGettingResponse && mbIsEnableScrolling) {
                        // With the numbers above this is 20 - 6 = 14. After the append, the grid
                        // returns to the position the user was viewing.
                        miLastPosition = totalItemCount - visibleItemCount;
                        // Incremented before the call, so getProductList skips its page-1 reset
                        // and fetches the next page.
                        miPageIndex++;
                        getProductList(moTags, moSortOrder);
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen-view event each time the fragment resumes.
        MyApplication.getInstance().trackScreenView("Product list Page ");
    }

    /**
     * Asynchronous method to start displaying product according to Recent view , Top Sell product or recommended product.
     */
    private class ProductListAsync extends AsyncTask<String, Void, ProductListResponse> {

        /**
         * onPreExecute sets only one of these, depending on miPageIndex. onPostExecute checks
         * miPageIndex again to hide the same one.
         */
        private AVLoadingIndicatorView loLoadingView;
        private ProgressDialog loDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (miPageIndex == 1) {
                loDialog = new ProgressDialog(getActivity());
                loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
        protected ProductListResponse doInBackground(String... string) {

            //assign recent view , top sell and recommended product.
            if (TextUtils.equals(msProductType, "topSell")) {
                TopSellProductManager loTopSellProductManager = new TopSellProductManager(getActivity());
                return loTopSellProductManager.getTopSellProducts();
            } else if (TextUtils.equals(msProductType, "recommendProd")) {
                RecommendProductManager loRecommendProductManager = new RecommendProductManager(getActivity());
                return loRecommendProductManager.getRecommendedProducts();
            } else if (TextUtils.equals(msProductType, "recentView")) {
                RecentViewProductManager loRecentViewProductManager = new RecentViewProductManager(getActivity());
                return loRecentViewProductManager.getRecentViewProducts();
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ProductListResponse foResponse) {
            super.onPostExecute(foResponse);

            if (miPageIndex == 1) {
                Common.dismissProgressDialog(loDialog);
            } else {
                loLoadingView.setVisibility(View.GONE);
            }

            // Response codes: 0 means no network, 1 means products, 2 means an invalid response
            // and 3 means no records. Any other code only clears the loading flag.
            switch (foResponse.getResponseCode()) {

                case 0:
                    //handle case when network connection is not available.
                    Common.networkError(getActivity());
                    break;

                case 1:

                    // A short page marks the end of the data and disables further scroll loads, as
                    // in the SDK path.
                    if (foResponse.getProductList().size() < Constant.ITEM_PER_PAGE) {
                        mbIsEnableScrolling = false;
                    }

                    //if product is already added, update product list.
                    if (moProductList.size() > 0) {
                        moProductList.addAll(foResponse.getProductList());
                        moProductAdapter.notifyDataSetChanged();
                        moGvProduct.setSelection(miLastPosition);
                    } else {
                        moProductList = foResponse.getProductList();
                        moProductAdapter = new CollectionAdapter(getActivity(), moProductList);
                        moGvProduct.setAdapter(moProductAdapter);
                    }
                    break;

                case 2:
                    //handle case when response is invalid.
                    Common.invalidResponseError(getActivity());
                    break;

                case 3:
                    //handle case when no record is found.
                    if (miPageIndex == 1) {
                        moGvProduct.setVisibility(View.GONE);

                        TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);
                        loTvDisplayMessage.setText(getString(R.string.no_record_found));
                        loTvDisplayMessage.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Cleared after every response code, so the next scroll to the end can request another
            // page.
            mbIsGettingResponse = false;
        }
    }


}
