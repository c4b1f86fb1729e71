/*
 * Shows a paged product list for a collection, the whole catalog or a keyword search, or loads a
 * custom link in a WebView. The user can switch among grid, list and single-item layouts, sort,
 * filter and open a product's detail screen. Data comes from one of two sources chosen by
 * SharedPreferenceManager.isUseMobileSdk(): the Shopify Buy SDK through MyApplication, which fills
 * moProductListBuy, or a REST API through Retrofit, which fills moProductList. Loads share the
 * paging fields miPageIndex, miLastPosition, mbIsGettingResponse and mbIsEnableScrolling: page 1
 * replaces the list and builds three adapters over it, and later pages, requested by the scroll
 * listener, append to it and notify those adapters. A sort choice or a filter result updates the
 * sort and filter fields, resets to page 1 and reloads, except for SDK all-products orders other
 * than manual and best-selling, which the nested comparators apply to the loaded list in place.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.FilterActivity;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.adapter.CollectionAdapter;
import com.dordato.grand_slam_collectibles.adapter.CollectionAdapterBuy;
import com.dordato.grand_slam_collectibles.adapter.ProductListViewAdapter;
import com.dordato.grand_slam_collectibles.adapter.ProductListViewAdapterBuy;
import com.dordato.grand_slam_collectibles.adapter.SingleItemAdapter;
import com.dordato.grand_slam_collectibles.adapter.SingleItemAdapterBuy;
import com.dordato.grand_slam_collectibles.adapter.SortListAdapter;
import com.dordato.grand_slam_collectibles.business.CollectionProductManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.Filter;
import com.dordato.grand_slam_collectibles.model.FilterOption;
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
import com.shopify.buy.model.Collection;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This file is used to handle collection & product related functionality
 */

public class ResultFragment extends Fragment
{

	public static final String TAG = "ResultFragment";
	public static final String LINK_TYPE_COLLECTION = "collection";
	public static final String LINK_TYPE_PRODUCT = "product";
	public static final String LINK_TYPE_CUSTOM = "custom";
	/**
	 * Request code that onActivityResult checks to recognize the result coming back from
	 * FilterActivity.
	 */
	private static final int FILTER_REQUEST = 1010;
	/**
	 * View modes cycled by the toolbar button set up in initializeComponent: grid, then list, then
	 * single item, then back to grid.
	 */
	public final static int TYPE_GRID = 0;
	public final static int TYPE_LIST = 1;
	public final static int TYPE_SINGLE_ITEM = 2;
	public int miViewType = TYPE_GRID;
	/**
	 * msLink holds a numeric collection id in SDK mode, or the URL loaded in the WebView for
	 * custom links. msSortType is the sort slug sent to the REST API, and msFilter holds the
	 * selected filter option names joined with ", ".
	 */
	public String msLink, msScreenType, msSortType = "best-selling", msFilter = "";
	/**
	 * Page-1 dialog and later-page indicator for the REST loader. They are fields because its
	 * asynchronous callback must hide whichever one was shown.
	 */
	ProgressDialog foDialog;
	AVLoadingIndicatorView foLoadingView;

	private LinearLayout moLlProductView, moLlSort, moLlFilter;
	private GridView moGvProduct, moGvSingleItem;
	private ListView moLvProduct;
	private WebView moWvProduct;
	private View moView;
	private ProductListViewAdapter moProductLIstAdapter;
	private CollectionAdapter moProductGridAdapter;
	/**
	 * REST results. The three non-SDK adapters wrap this same list, so appending to it and
	 * notifying them updates every layout.
	 */
	private ArrayList<Product> moProductList;
	private SharedPreferenceManager moSharedPreferenceManager;
	/**
	 * Sort labels for the dialog. The SDK array has one more leading entry than the REST array,
	 * which shifts the position-to-sort mapping in openDialogForSorting.
	 */
	private String[] maSortBy;
	private TextView moTvDisplayMessage;
	private TextView moTvSortByValue;
	/**
	 * miPageIndex is the 1-based page to load next. miLastPosition is the item count before the
	 * latest page request and is used to scroll to where new items start. miSelectedSortPosition
	 * is the row highlighted in the sort dialog.
	 */
	private int miSelectedSortPosition = 0, miPageIndex = 1, miLastPosition = 0;
	/**
	 * Set to false once a page returns fewer than Constant.ITEM_PER_PAGE items, which stops the
	 * scroll listener from asking for more.
	 */
	private boolean mbIsEnableScrolling = true;
	/**
	 * True while a page request is running, so the scroll listener does not start a second request
	 * for the same page.
	 */
	boolean mbIsGettingResponse = false;
	private ImageButton loIvViewType;
	/**
	 * Filter types with their selected options. The list is sent to FilterActivity and replaced by
	 * its result, so earlier selections reappear the next time the filter screen opens.
	 */
	private ArrayList<Filter> moFilterList = new ArrayList<>();
	private String msFilterText = "";
	StringBuilder msbFilterValue = new StringBuilder();

	/**
	 * moSortOrder is the sort passed to the SDK. moTags holds the selected filter option names and
	 * is used by the SDK queries and by the local search filter.
	 */
	Collection.SortOrder moSortOrder = null;
	Set<String> moTags = null;

	private CollectionAdapterBuy moProductGridAdapterBuy;
	private ProductListViewAdapterBuy moProductLIstAdapterBuy;
	private ArrayList<com.shopify.buy.model.Product> moStoreData;
	/**
	 * SDK results, shared by the three SDK adapters in the same way moProductList is shared by the
	 * REST ones.
	 */
	private ArrayList<com.shopify.buy.model.Product> moProductListBuy;
	private SingleItemAdapter moSingleItemAdapter;
	private SingleItemAdapterBuy moSingleItemAdapterBuy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Keeps the navigation drawer locked closed while this screen is shown.
		// initializeComponent needs moView to be inflated first.
		MainActivity.moDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		moView = inflater.inflate(R.layout.fragment_collection, container, false);
		Common.hideKeyBoard(getActivity(), moView);
		initializeComponent();

		// Resets a counter shared through WebService each time this screen's view is created.
		WebService.TEMP_HOME_FRAGMENT_COUNT = 0;
		return moView;
	}

	private void initializeComponent()
	{
		// Everything below depends on getArguments() being non-null. Without arguments no view is
		// bound, no listener is set and nothing is loaded.
		moSharedPreferenceManager = new SharedPreferenceManager(getActivity());
		final String lsLinkType;
		// The title stays "Result" for slider and for any screen type other than all_product and
		// menu.
		String lsTitle = "Result";
		if (getArguments() != null)
		{
			Bundle bundle = getArguments();
			msScreenType = bundle.getString("screenType");
			if (TextUtils.equals(msScreenType, "all_product"))
			{
				lsTitle = "All Products";
				// All products has no link, so lsLinkType stays null and the content branch below
				// is chosen by msScreenType alone.
				lsLinkType = null;
			}
			else
			{
				lsLinkType = bundle.getString("linkType");
				msLink = bundle.getString("link");
				if (TextUtils.equals(msScreenType, "menu"))
				{
					lsTitle = bundle.getString("title");
				}
				else if (TextUtils.equals(msScreenType, "slider"))
				{
					lsTitle = "Result";
				}


			}
			// Must run before loIvViewType is used below, because setToolBatTitle is where that
			// button is looked up.
			setToolBatTitle(lsTitle);
			// Paging starts from the first page, so the loader creates a fresh list and shows the
			// modal dialog.
			miPageIndex = 1;
			moLlProductView = (LinearLayout) moView.findViewById(R.id.llProductView);
			moLlSort = (LinearLayout) moView.findViewById(R.id.llSort);
			moLlFilter = (LinearLayout) moView.findViewById(R.id.llFilter);
			moGvProduct = (GridView) moView.findViewById(R.id.gvProduct);
			moGvSingleItem = (GridView) moView.findViewById(R.id.gvSingleItem);
			moLvProduct = (ListView) moView.findViewById(R.id.lvProduct);
			moWvProduct = (WebView) moView.findViewById(R.id.wvProduct);

			try
			{
				// Switches the WebView to software rendering. A failure here is only logged.
				moWvProduct.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			moWvProduct.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			moTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);
			Common.setImageDrawable((ImageView) moView.findViewById(R.id.ivSort), R.mipmap.ic_sort_black_24dp);
			Common.setImageDrawable((ImageView) moView.findViewById(R.id.ivFilter), R.mipmap.ic_filter);
			View loView = moView.findViewById(R.id.view2);
			Common.setBackgroundColor(loView);
			moGvProduct.setBackgroundColor(Color.WHITE);

			moStoreData = new ArrayList<com.shopify.buy.model.Product>();

			moTvSortByValue = (TextView) moView.findViewById(R.id.tvSortByValue);
			// The label array chosen here must match the switch in openDialogForSorting for the
			// same flag.
			if (moSharedPreferenceManager.isUseMobileSdk())
			{
				maSortBy = getResources().getStringArray(R.array.array_sort_by_buy);
			}
			else
			{
				maSortBy = getResources().getStringArray(R.array.array_sort_by);
			}
			// The first label is shown until the user picks a sort.
			moTvSortByValue.setText(maSortBy[0]);
			// Starts with no tags, so the first load is unfiltered.
			moTags = new HashSet<String>();
			// Collection links and the all_product, search and menu screens show the native
			// product views. A custom link shows the WebView instead. Any other link type leaves
			// both views as the layout defines them.
			if (TextUtils.equals(LINK_TYPE_COLLECTION, lsLinkType) || TextUtils.equals(msScreenType, "all_product") || TextUtils.equals(msScreenType, "search") || TextUtils.equals(msScreenType, "menu"))
			{
				moWvProduct.setVisibility(View.GONE);
				moLlProductView.setVisibility(View.VISIBLE);

				moSortOrder = Collection.SortOrder.COLLECTION_DEFAULT;
				// Search goes straight to the REST loader. Other screens use the two-argument
				// loader, which falls back to the REST loader when the SDK is off.
				if (TextUtils.equals(msScreenType, "search"))
				{
					getProductList();
				}
				else
				{
					getProductList(moTags, moSortOrder);
				}

			}
			else if (TextUtils.equals(LINK_TYPE_CUSTOM, lsLinkType))
			{
				moWvProduct.setVisibility(View.VISIBLE);
				moLlProductView.setVisibility(View.GONE);
				final WebSettings webSettings = moWvProduct.getSettings();
				// JavaScript is enabled before the custom page in msLink is loaded.
				webSettings.setJavaScriptEnabled(true);
				moWvProduct.loadUrl(msLink);
			}

			// The icon tracks miViewType: the grid icon for grid, the list icon for list, and the
			// third icon for single item.
			Common.setImageDrawable(loIvViewType, R.mipmap.ic_border_all_black_24dp);
			loIvViewType.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Each tap advances grid to list to single item and back to grid, showing only
					// the matching view. All three views share the same data, so no reload is
					// needed.
					if (miViewType == TYPE_GRID)
					{
						miViewType = TYPE_LIST;
						moGvProduct.setVisibility(View.GONE);
						moLvProduct.setVisibility(View.VISIBLE);
						moGvSingleItem.setVisibility(View.GONE);
						Common.setImageDrawable(loIvViewType, R.mipmap.ic_list_black_24dp);
					}
					else if (miViewType == TYPE_LIST)
					{
						miViewType = TYPE_SINGLE_ITEM;
						moGvSingleItem.setVisibility(View.VISIBLE);
						moGvProduct.setVisibility(View.GONE);
						moLvProduct.setVisibility(View.GONE);
						Common.setImageDrawable(loIvViewType, R.mipmap.ic_computer_black_24dp);
					}
					else
					{
						miViewType = TYPE_GRID;
						moGvProduct.setVisibility(View.VISIBLE);
						moLvProduct.setVisibility(View.GONE);
						moGvSingleItem.setVisibility(View.GONE);
						Common.setImageDrawable(loIvViewType, R.mipmap.ic_border_all_black_24dp);
					}
				}
			});

			// The filter button is hidden only when the shop details and their filter option list
			// both exist and the list is empty. A missing list keeps the button visible.
			if (AppGlobal.getShopDetailsResponse() != null)
			{
				if (AppGlobal.getShopDetailsResponse().getFilterOptionList() != null)
				{
					if (AppGlobal.getShopDetailsResponse().getFilterOptionList().size() <= 0)
					{
						moLlFilter.setVisibility(View.GONE);
					}
				}
			}
			moLlFilter.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openFilterFragment();
				}
			});

			// Every layout reports the tapped position, and callIntentProductDetail looks it up in
			// the list the active loader filled.
			moGvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int fiPosition, long id)
				{
					callIntentProductDetail(fiPosition);
				}
			});

			moGvSingleItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int fiPosition, long id)
				{
					callIntentProductDetail(fiPosition);
				}
			});

			moLvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int fiPosition, long id)
				{
					callIntentProductDetail(fiPosition);
				}
			});

			moLlSort.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openDialogForSorting();
				}
			});

			// One listener serves all three views, so paging works in whichever layout is visible.
			moGvProduct.setOnScrollListener(moScrollListener);
			moGvSingleItem.setOnScrollListener(moScrollListener);
			moLvProduct.setOnScrollListener(moScrollListener);
		}
	}

	private void openFilterFragment()
	{
		// The result of FilterActivity comes back in onActivityResult under FILTER_REQUEST.
		Intent loIntent = new Intent(getActivity(), FilterActivity.class);
		Bundle loBundle = new Bundle();
		loBundle.putSerializable("filterTypeList", moFilterList);
		loIntent.putExtras(loBundle);
		startActivityForResult(loIntent, FILTER_REQUEST);
	}

	private void getProductList(final Set<String> taTags, final Collection.SortOrder toSortBy)
	{
		// Loads one page through the Buy SDK when isUseMobileSdk() is on. Otherwise it hands off
		// to getProductList(), which uses msSortType and msFilter instead of these two arguments.
		// On page 1 the list is reset and miLastPosition set to 0, so the results replace what is
		// shown.
		if (miPageIndex == 1)
		{
			if (moSharedPreferenceManager.isUseMobileSdk())
			{
				moProductListBuy = new ArrayList<>();
				moProductListBuy.clear();
			}
			else
			{
				moProductList = new ArrayList<>();
				moProductList.clear();
			}
			miLastPosition = 0;
		}
		if (moSharedPreferenceManager.isUseMobileSdk())
		{
			// Page 1 shows a non-cancelable modal dialog. Later pages show the inline indicator
			// instead, tinted with the stored theme color when there is one.
			final AVLoadingIndicatorView loLoadingView = (AVLoadingIndicatorView) moView.findViewById(R.id.pbProducts);
			final ProgressDialog loDialog = new ProgressDialog(getActivity());
			if (miPageIndex == 1)
			{
				loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				loDialog.setCancelable(false);
				loDialog.show();
				loDialog.setContentView(R.layout.progressbar);
				Common.setProgressBackgroundColor(getActivity(), loDialog);
			}
			else
			{
				if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor()))
				{
					loLoadingView.setIndicatorColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
				}
				loLoadingView.setVisibility(View.VISIBLE);
			}
			// Blocks the scroll listener from requesting more until a non-empty result has been
			// shown.
			mbIsGettingResponse = true;
			// Shared handler for SDK requests. It hides the indicator that the page number chose,
			// then shows the empty message, appends to the list, or builds the adapters.
			Callback<List<com.shopify.buy.model.Product>> callback = new Callback<List<com.shopify.buy.model.Product>>()
			{
				@Override
				public void success(List<com.shopify.buy.model.Product> products)
				{
					if (miPageIndex == 1)
					{
						Common.dismissProgressDialog(loDialog);
					}
					else
					{
						loLoadingView.setVisibility(View.GONE);
					}

					// Any exception thrown while showing the result, including from the list cast
					// below, is caught at the end and shown as an invalid response.
					try
					{
						// An empty first page shows the no-record message. An empty later page
						// only hides the indicator and leaves the list as it is.
						if (products != null && products.size() == 0)
						{
							if (miPageIndex == 1)
							{
								moGvProduct.setVisibility(View.GONE);
								moTvDisplayMessage.setText(getString(R.string.no_record_found));
								moTvDisplayMessage.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							moGvProduct.setVisibility(View.VISIBLE);
							moTvDisplayMessage.setVisibility(View.GONE);
							// A short page means the last page was reached, so no page after this
							// one is requested. A full page keeps paging on.
							if (products != null && products.size() < Constant.ITEM_PER_PAGE)
							{
								mbIsEnableScrolling = false;
							}
							else
							{
								mbIsEnableScrolling = true;
							}
							// Appends only when earlier pages are already held. Otherwise the
							// returned list itself becomes moProductListBuy and three new adapters
							// are built over it.
							if (products != null && moProductListBuy.size() > 0)
							{
								moProductListBuy.addAll(products);
								moProductGridAdapterBuy.notifyDataSetChanged();
								moProductLIstAdapterBuy.notifyDataSetChanged();
								moSingleItemAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductListBuy = (ArrayList<com.shopify.buy.model.Product>) products;
								moProductGridAdapterBuy = new CollectionAdapterBuy(getActivity(), moProductListBuy);
								moProductLIstAdapterBuy = new ProductListViewAdapterBuy(getActivity(), moProductListBuy);
								moSingleItemAdapterBuy = new SingleItemAdapterBuy(getActivity(), moProductListBuy);
								moGvProduct.setAdapter(moProductGridAdapterBuy);
								moLvProduct.setAdapter(moProductLIstAdapterBuy);
								moGvSingleItem.setAdapter(moSingleItemAdapterBuy);
								// Jumps to miLastPosition, which is 0 for a freshly built list.
								moGvProduct.setSelection(miLastPosition);
								moGvSingleItem.setSelection(miLastPosition);
								moLvProduct.setSelectionFromTop(miLastPosition, 0);
							}
							// Cleared only after data is shown, which lets the scroll listener
							// request the next page.
							mbIsGettingResponse = false;
							// Scrolls the visible layout to the first new item. For example, with
							// 20 items shown before this page, miLastPosition is 20.
							if (moGvProduct.getVisibility() == View.VISIBLE)
							{
								moGvProduct.smoothScrollToPosition(miLastPosition);
							}
							if (moLvProduct.getVisibility() == View.VISIBLE)
							{
								moLvProduct.smoothScrollToPosition(miLastPosition);
							}
							if (moGvSingleItem.getVisibility() == View.VISIBLE)
							{
								moGvSingleItem.smoothScrollToPosition(miLastPosition);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Common.invalidResponseError(getActivity());
					}
				}

				@Override
				public void failure(BuyClientError error)
				{
					// The failure path hides the same indicator as the success path, then shows a
					// network error when there is no connection and an invalid-response error
					// otherwise.
					if (miPageIndex == 1)
					{
						Common.dismissProgressDialog(loDialog);
					}
					else
					{
						loLoadingView.setVisibility(View.GONE);
					}
					ConnectionDetector loConnectionDetector = new ConnectionDetector(getActivity());
					if (!loConnectionDetector.isNetworkAvailable())
					{
						Common.networkError(getActivity());
					}
					else
					{
						Common.invalidResponseError(getActivity());
					}
				}
			};
			// All products are fetched page by page with the selected tags and sort order, and the
			// shared callback handles the result.
			if (TextUtils.equals(msScreenType, "all_product"))
			{
				ArrayList<com.shopify.buy.model.Product> moProductListBuy = new ArrayList<>();
				MyApplication.getInstance().getProducts(miPageIndex, taTags, toSortBy, callback);
			}
			else if (TextUtils.equals(msScreenType, "search"))
			{
				// Search filters the list kept in AppGlobal locally, using the "key" argument and
				// moTags. Nothing is fetched, so the callback's steps are repeated inline here.
				if (AppGlobal.getSearchListBuy() != null)
				{
					List<com.shopify.buy.model.Product> products = filterSingleChoiceListBuy(AppGlobal.getSearchListBuy(), getArguments().getString("key"));

					if (miPageIndex == 1)
					{
						Common.dismissProgressDialog(loDialog);
					}
					else
					{
						loLoadingView.setVisibility(View.GONE);
					}
					try
					{
						if (products != null && products.size() == 0)
						{
							if (miPageIndex == 1)
							{
								moGvProduct.setVisibility(View.GONE);
								moTvDisplayMessage.setText(getString(R.string.no_record_found));
								moTvDisplayMessage.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							moGvProduct.setVisibility(View.VISIBLE);
							moTvDisplayMessage.setVisibility(View.GONE);
							if (products != null && products.size() < Constant.ITEM_PER_PAGE)
							{
								mbIsEnableScrolling = false;
							}
							else
							{
								mbIsEnableScrolling = true;
							}
							if (moProductListBuy.size() > 0)
							{
								moProductListBuy.addAll(products);
								moProductGridAdapterBuy.notifyDataSetChanged();
								moProductLIstAdapterBuy.notifyDataSetChanged();
								moSingleItemAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductListBuy = (ArrayList<com.shopify.buy.model.Product>) products;
								moProductGridAdapterBuy = new CollectionAdapterBuy(getActivity(), moProductListBuy);
								moProductLIstAdapterBuy = new ProductListViewAdapterBuy(getActivity(), moProductListBuy);
								moSingleItemAdapterBuy = new SingleItemAdapterBuy(getActivity(), moProductListBuy);
								moGvProduct.setAdapter(moProductGridAdapterBuy);
								moLvProduct.setAdapter(moProductLIstAdapterBuy);
								moGvSingleItem.setAdapter(moSingleItemAdapterBuy);
								moGvProduct.setSelection(miLastPosition);
								moGvSingleItem.setSelection(miLastPosition);
								moLvProduct.setSelectionFromTop(miLastPosition, 0);
							}
							mbIsGettingResponse = false;
							if (moGvProduct.getVisibility() == View.VISIBLE)
							{
								moGvProduct.smoothScrollToPosition(miLastPosition);
							}
							if (moLvProduct.getVisibility() == View.VISIBLE)
							{
								moLvProduct.smoothScrollToPosition(miLastPosition);
							}
							if (moGvSingleItem.getVisibility() == View.VISIBLE)
							{
								moGvSingleItem.smoothScrollToPosition(miLastPosition);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Common.invalidResponseError(getActivity());
					}
				}
			}
			else
			{
				try
				{
					if (!TextUtils.isEmpty(msLink))
					{
						// msLink is read as the numeric collection id. A non-numeric link throws,
						// and the exception is only logged below.
						MyApplication.getInstance().getProducts(miPageIndex, Long.parseLong(msLink), taTags, toSortBy, callback);
					}
					else
					{
						// An empty link cannot identify a collection, so the no-record message is
						// shown at once and the dialog is dismissed.
						moGvProduct.setVisibility(View.GONE);
						moTvDisplayMessage.setText(getString(R.string.no_record_found));
						moTvDisplayMessage.setVisibility(View.VISIBLE);
						Common.dismissProgressDialog(loDialog);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			getProductList();
		}


	}

	private void callIntentProductDetail(int fiPosition)
	{
		Bundle bundle = new Bundle();
		// The position is looked up in moProductList for search screens and in REST mode, and in
		// moProductListBuy in SDK mode, which matches the list each loader filled.
		if (TextUtils.equals(msScreenType, "search"))
		{
			bundle.putString("product_id", String.valueOf(moProductList.get(fiPosition).getProId()));
		}
		else if (moSharedPreferenceManager.isUseMobileSdk())
		{
			bundle.putString("product_id", String.valueOf(moProductListBuy.get(fiPosition).getProductId()));
		}
		else
		{
			bundle.putString("product_id", String.valueOf(moProductList.get(fiPosition).getProId()));
		}
		Fragment loFragment;
		// The detail screen depends on isEnableMobileSdk(), a separate flag from isUseMobileSdk().
		// The SDK detail fragment is used only when that flag is on and the template is
		// pro_detail_temp_5.
		if (moSharedPreferenceManager.isEnableMobileSdk())
		{
			if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5"))
			{
				loFragment = new ProductDetailBuySdkFragment();
			}
			else
			{
				loFragment = new ProductDetailFragment();
			}
		}
		else
		{
			loFragment = new ProductDetailFragment();
		}
		loFragment.setArguments(bundle);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The detail screen is added on top rather than replacing this one, and put on the back
		// stack, so Back returns to this list with its loaded pages.
		fragmentTransaction.add(R.id.frame_container, loFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Requests the next page when the last row is reached, and pauses or resumes Picasso image
	 * loading with the scroll state.
	 */
	private AbsListView.OnScrollListener moScrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{

			// Fires when the last item is on screen, the list has scrolled past its first item, no
			// request is running and more pages may exist. For example, totalItemCount 20,
			// firstVisibleItem 14 and visibleItemCount 6 leave 0 items below, so miLastPosition
			// becomes 20 and miPageIndex goes from 1 to 2.
			if (totalItemCount - firstVisibleItem - visibleItemCount == 0 && firstVisibleItem > 0 && !mbIsGettingResponse && mbIsEnableScrolling)
			{
				miLastPosition = 0;
				miLastPosition = totalItemCount;
				miPageIndex++;
				if (TextUtils.equals(msScreenType, "search"))
				{
					getProductList();
				}
				else
				{
					getProductList(moTags, moSortOrder);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Image requests tagged with this context are paused during a fling and resumed when
			// the list is idle or dragged by touch.
			Picasso picasso = Picasso.with(getContext());
			switch (scrollState)
			{
				case SCROLL_STATE_IDLE:
				case SCROLL_STATE_TOUCH_SCROLL:
					// resume tag (start loading again)
					picasso.resumeTag(getContext());
					break;
				default:
					// pause tag (stop loading)
					picasso.pauseTag(getContext());
					break;
			}
		}
	};

	/**
	 * Use to set toolbar title
	 *
	 * @param fsTitle
	 */

	public void setToolBatTitle(String fsTitle)
	{
		// Installs this fragment's toolbar as the activity's action bar, sets the title, makes the
		// navigation button act as Back, and looks up the view-type button that
		// initializeComponent wires afterwards.
		Toolbar loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
		TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
		loTvTitle.setTextSize(16);
		loTvTitle.setText(fsTitle);
		ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);

		loIbNavigation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().onBackPressed();
			}
		});
		Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
		loIvViewType = (ImageButton) loToolbar.findViewById(R.id.ibViewType);
	}

	/**
	 * Keeps products whose title contains the query (or any word of it) and that carry all selected tags
	 */
	private List<com.shopify.buy.model.Product> filterSingleChoiceListBuy(List<com.shopify.buy.model.Product> aoSearchList, String fsMainSearch)
	{
		// The query is lowercased once and each title is lowercased when compared, so title
		// matching ignores case. Tags are matched exactly.
		String os_query = fsMainSearch.toLowerCase();
		ArrayList<com.shopify.buy.model.Product> moFilteredList = new ArrayList<com.shopify.buy.model.Product>();

		// A query without spaces needs one substring test per product.
		if (!os_query.contains(" "))
		{
			for (com.shopify.buy.model.Product loSearch : aoSearchList)
			{
				if (loSearch.getTitle().toLowerCase().contains(os_query))
				{
					// A product passes only if every selected tag is among its tags, so liTagCount
					// must reach moTags.size(). With moTags {A, B} and product tags [A, C], the
					// count is 1 of 2 and the product is dropped.
					if (moTags != null && moTags.size() > 0)
					{
						int liTagCount = 0;
						Iterator<String> iterator = moTags.iterator();
						while (iterator.hasNext())
						{
							String os_type = iterator.next();
							if (loSearch.getTags().contains(os_type))
							{
								liTagCount++;
							}
						}

						if (liTagCount == moTags.size())
						{
							moFilteredList.add(loSearch);
						}
					}
					else
					{
						moFilteredList.add(loSearch);
					}
				}
			}
		}
		else
		{
			// With several words, a product passes if its title contains any one of them. For
			// "gold card", a title "Gold Coin" passes on "gold". Two spaces in a row produce an
			// empty word, which every title contains.
			String[] moQueryList = os_query.split(" ");
			for (int liCount = 0; liCount < moQueryList.length; liCount++)
			{
				for (com.shopify.buy.model.Product loSearch : aoSearchList)
				{
					if (moQueryList.length > 0)
					{
						if (!loSearch.getTitle().toLowerCase().contains(moQueryList[liCount]))
						{
							continue;
						}
					}
					// A product that matches several words is added only once, because contains()
					// is checked on the result list first.
					if (moFilteredList.contains(loSearch))
					{
						continue;
					}
					{
						if (moTags != null && moTags.size() > 0)
						{
							int liTagCount = 0;
							Iterator<String> iterator = moTags.iterator();
							while (iterator.hasNext())
							{
								String os_type = iterator.next();
								if (loSearch.getTags().contains(os_type))
								{
									liTagCount++;
								}
							}

							if (liTagCount == moTags.size())
							{
								moFilteredList.add(loSearch);
							}
						}
						else
						{
							moFilteredList.add(loSearch);
						}
					}
				}
			}
		}
		// Products are grouped by the first word they matched, and each group keeps the source
		// order.
		return moFilteredList;
	}

	/**
	 * Get collection product list
	 */
	public void getProductList()
	{
		try
		{
			// On page 1 this shows a modal dialog, starts a fresh moProductList and turns paging
			// back on. Later pages show the inline indicator instead. A failure in this setup is
			// only logged, and the request below still runs.
			if (miPageIndex == 1)
			{
				foDialog = new ProgressDialog(getActivity());
				foDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				foDialog.setCancelable(false);
				foDialog.show();
				foDialog.setContentView(R.layout.progressbar);
				Common.setProgressBackgroundColor(getActivity(), foDialog);
				moProductList = new ArrayList<>();
				moProductList.clear();
				mbIsEnableScrolling = true;
			}
			else
			{
				foLoadingView = (AVLoadingIndicatorView) moView.findViewById(R.id.pbProducts);
				if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor()))
				{
					foLoadingView.setIndicatorColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
				}
				foLoadingView.setVisibility(View.VISIBLE);
			}
			mbIsGettingResponse = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Without a network, the indicator just shown is hidden and a network error is shown. No
		// request is made.
		if (new WifiDetector(getContext()).isNetworkAvailable())
		{
			ApiInterface apiService =
					ApiClient.getClient().create(ApiInterface.class);
			Call<ResponseBody> call;
			// The endpoint depends on the screen type. Each call sends the page number and a page
			// size of 20 as strings, together with msSortType and msFilter.
			if (TextUtils.equals(msScreenType, "all_product"))
			{
				call = apiService.getAllProducts("pros", WebService.SHOP, msSortType, String.valueOf(miPageIndex), String.valueOf(20), msFilter);
			}
			else if (TextUtils.equals(msScreenType, "search"))
			{
				call = apiService.getSearchByKeyword(WebService.SHOP, "search", msSortType, String.valueOf(miPageIndex), String.valueOf(20), msFilter, getArguments().getString("key"));
			}
			else
			{
				call = apiService.getCollectionProducts("pros", WebService.SHOP, msLink, msSortType, String.valueOf(miPageIndex), String.valueOf(20), msFilter);
			}
			call.enqueue(new retrofit2.Callback<ResponseBody>()
			{
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
				{
					try
					{
						// CollectionProductManager parses the raw body into a response code and a
						// product list.
						String json = response.body().string();
						ProductListResponse loProductListResponse = new CollectionProductManager(getActivity()).parseGetProductList(json);
						if (miPageIndex == 1)
						{
							Common.dismissProgressDialog(foDialog);
						}
						else
						{
							foLoadingView.setVisibility(View.GONE);
						}

						TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);

						// Response codes as handled here: 0 network error, 1 products received, 2
						// invalid response, 3 no products. A no-products reply on a later page
						// only hides the indicator.
						switch (loProductListResponse.getResponseCode())
						{
							case 0:
								Common.networkError(getActivity());
								break;
							case 1:

								moGvProduct.setVisibility(View.VISIBLE);

								loTvDisplayMessage.setVisibility(View.GONE);
								// A short page turns paging off. It is turned back on only when a
								// new page-1 load starts above.
								if (loProductListResponse.getProductList().size() < Constant.ITEM_PER_PAGE)
								{
									mbIsEnableScrolling = false;
								}
								// Appends and notifies when earlier pages exist. Otherwise the
								// parsed list becomes moProductList and three new adapters are
								// built over it.
								if (moProductList.size() > 0)
								{
									moProductList.addAll(loProductListResponse.getProductList());
									moProductGridAdapter.notifyDataSetChanged();
									moProductLIstAdapter.notifyDataSetChanged();
									moSingleItemAdapter.notifyDataSetChanged();
								}
								else
								{
									moProductList = loProductListResponse.getProductList();
									moProductGridAdapter = new CollectionAdapter(getActivity(), moProductList);
									moProductLIstAdapter = new ProductListViewAdapter(getActivity(), moProductList);
									moSingleItemAdapter = new SingleItemAdapter(getActivity(), moProductList);
									moGvProduct.setAdapter(moProductGridAdapter);
									moLvProduct.setAdapter(moProductLIstAdapter);
									moGvSingleItem.setAdapter(moSingleItemAdapter);
									moGvProduct.setSelection(miLastPosition);
									moGvSingleItem.setSelection(miLastPosition);
									moLvProduct.setSelectionFromTop(miLastPosition, 0);
								}
								mbIsGettingResponse = false;
								if (moGvProduct.getVisibility() == View.VISIBLE)
								{
									moGvProduct.smoothScrollToPosition(miLastPosition);
								}
								if (moLvProduct.getVisibility() == View.VISIBLE)
								{
									moLvProduct.smoothScrollToPosition(miLastPosition);
								}
								if (moGvSingleItem.getVisibility() == View.VISIBLE)
								{
									moGvSingleItem.smoothScrollToPosition(miLastPosition);
								}
								break;
							case 3:
								if (miPageIndex == 1)
								{
									moGvProduct.setVisibility(View.GONE);
									loTvDisplayMessage.setText(getString(R.string.no_record_found));
									loTvDisplayMessage.setVisibility(View.VISIBLE);
								}
								break;
							case 2:
								Common.invalidResponseError(getActivity());
								break;
						}
					}
					catch (Exception e)
					{
						// A body that cannot be read or parsed only hides the indicator and logs
						// the exception.
						if (miPageIndex == 1)
						{
							Common.dismissProgressDialog(foDialog);
						}
						else
						{
							foLoadingView.setVisibility(View.GONE);
						}
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t)
				{
					// A transport failure hides the indicator and shows the network error.
					if (miPageIndex == 1)
					{
						Common.dismissProgressDialog(foDialog);
					}
					else
					{
						foLoadingView.setVisibility(View.GONE);
					}
					Common.networkError(getActivity());
				}
			});
		}
		else
		{
			if (miPageIndex == 1)
			{
				Common.dismissProgressDialog(foDialog);
			}
			else
			{
				foLoadingView.setVisibility(View.GONE);
			}
			Common.networkError(getActivity());
		}
	}

	/**
	 * Loads one page on a background thread through CollectionProductManager's blocking calls,
	 * with the same screen-type choice and response-code handling as getProductList(). The
	 * indicator fields are set in onPreExecute and read in onPostExecute, and both run on the main
	 * thread.
	 */
	private class ProductListAsync extends AsyncTask<String, Void, ProductListResponse>
	{
		private ProgressDialog loDialog;
		private AVLoadingIndicatorView loLoadingView;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (miPageIndex == 1)
			{
				loDialog = new ProgressDialog(getActivity());
				loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				loDialog.setCancelable(false);
				loDialog.show();
				loDialog.setContentView(R.layout.progressbar);
				Common.setProgressBackgroundColor(getActivity(), loDialog);
			}
			else
			{
				loLoadingView = (AVLoadingIndicatorView) moView.findViewById(R.id.pbProducts);
				if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor()))
				{
					loLoadingView.setIndicatorColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
				}
				loLoadingView.setVisibility(View.VISIBLE);
			}
			mbIsGettingResponse = true;
		}

		@Override
		protected ProductListResponse doInBackground(String... params)
		{
			// Chooses all products, a keyword search using the "key" argument, or the collection
			// in msLink, each with the current sort, page and filter.
			return TextUtils.equals(msScreenType, "all_product") ? new CollectionProductManager(getActivity()).getAllProducts(msSortType, miPageIndex, msFilter) : TextUtils.equals(msScreenType, "search") ? new CollectionProductManager(getActivity()).getSearchByKeyword(getArguments().getString("key"), msSortType, miPageIndex, msFilter) : new CollectionProductManager(getActivity()).getCollectionProducts(msLink, msSortType, miPageIndex, msFilter);
		}

		@Override
		protected void onPostExecute(ProductListResponse foResponse)
		{
			super.onPostExecute(foResponse);
			// Hides the same indicator that onPreExecute showed, chosen again by miPageIndex.
			if (miPageIndex == 1)
			{
				Common.dismissProgressDialog(loDialog);
			}
			else
			{
				loLoadingView.setVisibility(View.GONE);
			}

			TextView loTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);

			// Codes have the same meaning as in getProductList(). This version does not scroll
			// after appending.
			switch (foResponse.getResponseCode())
			{
				case 0:
					Common.networkError(getActivity());
					break;
				case 1:

					moGvProduct.setVisibility(View.VISIBLE);

					loTvDisplayMessage.setVisibility(View.GONE);
					if (foResponse.getProductList().size() < Constant.ITEM_PER_PAGE)
					{
						mbIsEnableScrolling = false;
					}
					if (moProductList.size() > 0)
					{
						moProductList.addAll(foResponse.getProductList());
						moProductGridAdapter.notifyDataSetChanged();
						moProductLIstAdapter.notifyDataSetChanged();
						moSingleItemAdapter.notifyDataSetChanged();
					}
					else
					{
						moProductList = foResponse.getProductList();
						moProductGridAdapter = new CollectionAdapter(getActivity(), moProductList);
						moProductLIstAdapter = new ProductListViewAdapter(getActivity(), moProductList);
						moSingleItemAdapter = new SingleItemAdapter(getActivity(), moProductList);
						moGvProduct.setAdapter(moProductGridAdapter);
						moLvProduct.setAdapter(moProductLIstAdapter);
						moGvSingleItem.setAdapter(moSingleItemAdapter);
						moGvProduct.setSelection(miLastPosition);
						moGvSingleItem.setSelection(miLastPosition);
						moLvProduct.setSelectionFromTop(miLastPosition, 0);
					}
					mbIsGettingResponse = false;
					break;
				case 3:
					if (miPageIndex == 1)
					{
						moGvProduct.setVisibility(View.GONE);
						loTvDisplayMessage.setText(getString(R.string.no_record_found));
						loTvDisplayMessage.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					Common.invalidResponseError(getActivity());
					break;
			}
		}
	}

	/**
	 * Opens Dialog For Sorting Functionality
	 */
	private void openDialogForSorting()
	{
		// Builds a dialog without a title that lists maSortBy, with the current choice highlighted
		// by SortListAdapter.
		final Dialog loAlertDialog = new Dialog(getActivity());
		loAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loAlertDialog.setContentView(R.layout.dialog_sort_by);
		loAlertDialog.setTitle(null);
		ListView loLvSortBy = (ListView) loAlertDialog.findViewById(R.id.lvSortBy);
		SortListAdapter adapter = new SortListAdapter(getActivity(), maSortBy, miSelectedSortPosition);
		loLvSortBy.setAdapter(adapter);
		loLvSortBy.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Maps the row to both the SDK sort order and the REST slug. In SDK mode row 0 is
				// manual (COLLECTION_DEFAULT), so every later sort sits one row lower than in REST
				// mode. For example, price ascending is row 7 with the SDK and row 6 without it.
				miSelectedSortPosition = position;
				if (moSharedPreferenceManager.isUseMobileSdk())
				{
					switch (position)
					{
						case 0:
							moSortOrder = Collection.SortOrder.COLLECTION_DEFAULT;
							msSortType = "manual";
							break;
						case 1:
							moSortOrder = Collection.SortOrder.BEST_SELLING;
							msSortType = "best-selling";
							break;
						case 2:
							moSortOrder = Collection.SortOrder.TITLE_ASCENDING;
							msSortType = "alpha-asc";
							break;
						case 3:
							moSortOrder = Collection.SortOrder.TITLE_DESCENDING;
							msSortType = "alpha-desc";
							break;
						case 4:
							moSortOrder = Collection.SortOrder.CREATED_ASCENDING;
							msSortType = "created";
							break;
						case 5:
							moSortOrder = Collection.SortOrder.CREATED_DESCENDING;
							msSortType = "created-desc";
							break;
						case 6:
							moSortOrder = Collection.SortOrder.PRICE_DESCENDING;
							msSortType = "price-desc";
							break;
						case 7:
							moSortOrder = Collection.SortOrder.PRICE_ASCENDING;
							msSortType = "price-asc";
							break;
					}
				}
				else
				{
					switch (position)
					{
						case 0:
							moSortOrder = Collection.SortOrder.BEST_SELLING;
							msSortType = "best-selling";
							break;
						case 1:
							moSortOrder = Collection.SortOrder.TITLE_ASCENDING;
							msSortType = "alpha-asc";
							break;
						case 2:
							moSortOrder = Collection.SortOrder.TITLE_DESCENDING;
							msSortType = "alpha-desc";
							break;
						case 3:
							moSortOrder = Collection.SortOrder.CREATED_ASCENDING;
							msSortType = "created";
							break;
						case 4:
							moSortOrder = Collection.SortOrder.CREATED_DESCENDING;
							msSortType = "created-desc";
							break;
						case 5:
							moSortOrder = Collection.SortOrder.PRICE_DESCENDING;
							msSortType = "price-desc";
							break;
						case 6:
							moSortOrder = Collection.SortOrder.PRICE_ASCENDING;
							msSortType = "price-asc";
							break;
					}
				}
				// The label and miSelectedSortPosition change before any reload, so the next
				// dialog highlights this row.
				moTvSortByValue.setText(maSortBy[position].toString());
				loAlertDialog.dismiss();
				// The reset must come before any load, so the loader starts a fresh list and shows
				// the modal dialog. A local re-sort of all products keeps the current page.
				if (!(moSharedPreferenceManager.isUseMobileSdk() && TextUtils.equals(msScreenType, "all_product") && !msSortType.equals("manual") && !msSortType.equals("best-selling")))
				{
					miPageIndex = 1;
				}
				// Search always reloads through the REST loader.
				if (TextUtils.equals(msScreenType, "search"))
				{
					getProductList();
				}
				else if (moSharedPreferenceManager.isUseMobileSdk())
				{
					// SDK all-products: manual and best-selling reload from page 1 to get the
					// server's order. Title, creation-date and price orders sort the products
					// already loaded, so the view keeps its page and no request is made.
					if (TextUtils.equals(msScreenType, "all_product") || TextUtils.equals(msScreenType, "search"))
					{
						if (msSortType.equals("manual"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
						else if (msSortType.equals("best-selling"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
						else if (msSortType.equals("alpha-asc"))
						{
							// Sorting reorders the list the adapters share, so notifying an
							// existing adapter is enough. An adapter is created only when none
							// exists yet.
							Collections.sort(moProductListBuy, new SortByA2Z());
							if (moProductGridAdapterBuy != null)
							{
								moProductGridAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductGridAdapterBuy = new CollectionAdapterBuy(getActivity(), moProductListBuy);
								moGvProduct.setAdapter(moProductGridAdapterBuy);
							}

							if (moProductLIstAdapterBuy != null)
							{
								moProductLIstAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductLIstAdapterBuy = new ProductListViewAdapterBuy(getActivity(), moProductListBuy);
								moLvProduct.setAdapter(moProductLIstAdapterBuy);
							}
							if (moSingleItemAdapterBuy != null)
							{
								moSingleItemAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moSingleItemAdapterBuy = new SingleItemAdapterBuy(getActivity(), moProductListBuy);
								moGvSingleItem.setAdapter(moSingleItemAdapterBuy);
							}
						}
						else if (msSortType.equals("alpha-desc"))
						{
							Collections.sort(moProductListBuy, new SortByZ2A());
							if (moProductGridAdapterBuy != null)
							{
								moProductGridAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductGridAdapterBuy = new CollectionAdapterBuy(getActivity(), moProductListBuy);
								moGvProduct.setAdapter(moProductGridAdapterBuy);
							}

							if (moProductLIstAdapterBuy != null)
							{
								moProductLIstAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductLIstAdapterBuy = new ProductListViewAdapterBuy(getActivity(), moProductListBuy);
								moLvProduct.setAdapter(moProductLIstAdapterBuy);
							}
							if (moSingleItemAdapterBuy != null)
							{
								moSingleItemAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moSingleItemAdapterBuy = new SingleItemAdapterBuy(getActivity(), moProductListBuy);
								moGvSingleItem.setAdapter(moSingleItemAdapterBuy);
							}
						}
						else if (msSortType.equals("created"))
						{
							Collections.sort(moProductListBuy, new Old2New());
							if (moProductGridAdapterBuy != null)
							{
								moProductGridAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductGridAdapterBuy = new CollectionAdapterBuy(getActivity(), moProductListBuy);
								moGvProduct.setAdapter(moProductGridAdapterBuy);
							}

							if (moProductLIstAdapterBuy != null)
							{
								moProductLIstAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductLIstAdapterBuy = new ProductListViewAdapterBuy(getActivity(), moProductListBuy);
								moLvProduct.setAdapter(moProductLIstAdapterBuy);
							}
							if (moSingleItemAdapterBuy != null)
							{
								moSingleItemAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moSingleItemAdapterBuy = new SingleItemAdapterBuy(getActivity(), moProductListBuy);
								moGvSingleItem.setAdapter(moSingleItemAdapterBuy);
							}
						}
						else if (msSortType.equals("created-desc"))
						{
							Collections.sort(moProductListBuy, new New2Old());
							if (moProductGridAdapterBuy != null)
							{
								moProductGridAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductGridAdapterBuy = new CollectionAdapterBuy(getActivity(), moProductListBuy);
								moGvProduct.setAdapter(moProductGridAdapterBuy);
							}

							if (moProductLIstAdapterBuy != null)
							{
								moProductLIstAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductLIstAdapterBuy = new ProductListViewAdapterBuy(getActivity(), moProductListBuy);
								moLvProduct.setAdapter(moProductLIstAdapterBuy);
							}
							if (moSingleItemAdapterBuy != null)
							{
								moSingleItemAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moSingleItemAdapterBuy = new SingleItemAdapterBuy(getActivity(), moProductListBuy);
								moGvSingleItem.setAdapter(moSingleItemAdapterBuy);
							}
						}
						else if (msSortType.equals("price-desc"))
						{
							Collections.sort(moProductListBuy, new PriceH2L());
							if (moProductGridAdapterBuy != null)
							{
								moProductGridAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductGridAdapterBuy = new CollectionAdapterBuy(getActivity(), moProductListBuy);
								moGvProduct.setAdapter(moProductGridAdapterBuy);
							}

							if (moProductLIstAdapterBuy != null)
							{
								moProductLIstAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductLIstAdapterBuy = new ProductListViewAdapterBuy(getActivity(), moProductListBuy);
								moLvProduct.setAdapter(moProductLIstAdapterBuy);
							}
							if (moSingleItemAdapterBuy != null)
							{
								moSingleItemAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moSingleItemAdapterBuy = new SingleItemAdapterBuy(getActivity(), moProductListBuy);
								moGvSingleItem.setAdapter(moSingleItemAdapterBuy);
							}
						}
						else if (msSortType.equals("price-asc"))
						{
							Collections.sort(moProductListBuy, new PriceL2H());
							if (moProductGridAdapterBuy != null)
							{
								moProductGridAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductGridAdapterBuy = new CollectionAdapterBuy(getActivity(), moProductListBuy);
								moGvProduct.setAdapter(moProductGridAdapterBuy);
							}

							if (moProductLIstAdapterBuy != null)
							{
								moProductLIstAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moProductLIstAdapterBuy = new ProductListViewAdapterBuy(getActivity(), moProductListBuy);
								moLvProduct.setAdapter(moProductLIstAdapterBuy);
							}
							if (moSingleItemAdapterBuy != null)
							{
								moSingleItemAdapterBuy.notifyDataSetChanged();
							}
							else
							{
								moSingleItemAdapterBuy = new SingleItemAdapterBuy(getActivity(), moProductListBuy);
								moGvSingleItem.setAdapter(moSingleItemAdapterBuy);
							}
						}
					}
					else
					{
						// SDK collection and menu screens reload from page 1 with moSortOrder for
						// every choice.
						if (msSortType.equals("manual"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
						else if (msSortType.equals("best-selling"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
						else if (msSortType.equals("alpha-asc"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
						else if (msSortType.equals("alpha-desc"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
						else if (msSortType.equals("created"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
						else if (msSortType.equals("created-desc"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
						else if (msSortType.equals("price-desc"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
						else if (msSortType.equals("price-asc"))
						{
							if (TextUtils.equals(msScreenType, "search"))
							{
								getProductList();
							}
							else
							{
								getProductList(moTags, moSortOrder);
							}
						}
					}
				}
				else
				{
					// REST mode reloads with msSortType, because getProductList(tags, sort) hands
					// off to getProductList().
					if (TextUtils.equals(msScreenType, "search"))
					{
						getProductList();
					}
					else
					{
						getProductList(moTags, moSortOrder);
					}
				}
			}
		});
		// The window attributes are applied after show(): the current ones are copied, then the
		// dialog is centered, full width and as tall as its content.
		loAlertDialog.show();
		WindowManager.LayoutParams loLayoutParams = new WindowManager.LayoutParams();
		Window loWindow = loAlertDialog.getWindow();
		loLayoutParams.copyFrom(loWindow.getAttributes());
		loLayoutParams.gravity = Gravity.CENTER;
		loLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		loLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		loWindow.setAttributes(loLayoutParams);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Runs only for an OK result from FilterActivity. A canceled filter screen keeps the
		// current filter and list.
		if (resultCode == getActivity().RESULT_OK && requestCode == FILTER_REQUEST)
		{
			moFilterList = (ArrayList<Filter>) data.getSerializableExtra("filterTypeList");
			StringBuilder loFilterType = new StringBuilder();
			// Filter state is rebuilt from scratch each time: msbFilterValue and moTags are
			// emptied before the loops refill them.
			msbFilterValue.delete(0, msbFilterValue.length());
			moTags.clear();
			// Types with at least one selection go into the label, and each selected option name
			// goes into both msbFilterValue and moTags. For example, Size with M selected and
			// Color with Red and Blue selected give the label "Size, Color", msFilter "M, Red,
			// Blue" and moTags {M, Red, Blue}.
			for (int liCount = 0; liCount < moFilterList.size(); liCount++)
			{
				if (moFilterList.get(liCount).getCountSelection() > 0)
				{
					if (loFilterType.length() > 0)
					{
						loFilterType.append(", ");
					}
					loFilterType.append(moFilterList.get(liCount).getType());
				}
				ArrayList<FilterOption> loFilterOption = moFilterList.get(liCount).getFilterOptions();
				for (int liCnt = 0; liCnt < loFilterOption.size(); liCnt++)
				{
					if (loFilterOption.get(liCnt).isSelected())
					{
						if (msbFilterValue.length() > 0)
						{
							msbFilterValue.append(", ");
						}
						msbFilterValue.append(loFilterOption.get(liCnt).getName());
						moTags.add(loFilterOption.get(liCnt).getName());
					}
				}
			}
			msFilter = msbFilterValue.toString();
			msFilterText = loFilterType.toString();
			TextView loTvFilterText = (TextView) moView.findViewById(R.id.tvFilterByTxt);
			loTvFilterText.setText(msFilterText);
			loTvFilterText.setVisibility(View.VISIBLE);
			// The label is hidden when no filter type has a selection.
			if (TextUtils.isEmpty(msFilterText))
			{
				loTvFilterText.setVisibility(View.GONE);
			}
			// Reloads from page 1 so the filtered result replaces the old list.
			miPageIndex = 1;
			if (TextUtils.equals(msScreenType, "search"))
			{
				getProductList();
			}
			else
			{
				getProductList(moTags, moSortOrder);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reports a screen view on every resume, including the return from a detail screen.
		MyApplication.getInstance().trackScreenView("Result Product Page");
	}


	/**
	 * Compares products by title, A to Z
	 */
	public class SortByA2Z implements Comparator<com.shopify.buy.model.Product>
	{
		public int compare(com.shopify.buy.model.Product o1, com.shopify.buy.model.Product o2)
		{
			// Case-insensitive title order, so "apple" and "Apple" compare equal and "banana"
			// follows both.
			return o1.getTitle().compareToIgnoreCase(o2.getTitle());
		}
	}

	/**
	 * Swaps the operands of the A-to-Z comparison, giving a case-insensitive Z-to-A title order.
	 */
	public class SortByZ2A implements Comparator<com.shopify.buy.model.Product>
	{
		public int compare(com.shopify.buy.model.Product o1, com.shopify.buy.model.Product o2)
		{
			return o2.getTitle().compareToIgnoreCase(o1.getTitle());
		}
	}


	/**
	 * Orders products by creation time, oldest first. The time of two is compared against one, so
	 * the product created earlier returns -1 and sorts first. A date that fails to parse makes the
	 * pair compare equal and is reported through trackException.
	 */
	public class Old2New implements Comparator<com.shopify.buy.model.Product>
	{

		@Override
		public int compare(com.shopify.buy.model.Product one, com.shopify.buy.model.Product two)
		{
			int liResult = 0;
			try
			{
				// The Z letter reads an RFC 822 offset such as -0800 after the seconds. A string
				// in any other form throws ParseException.
				SimpleDateFormat dateFormatlhs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				Date convertedDatelhs = dateFormatlhs.parse(two.getCreatedAt());
				Calendar calendarlhs = Calendar.getInstance();
				calendarlhs.setTime(convertedDatelhs);

				SimpleDateFormat dateFormatrhs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				Date convertedDaterhs = dateFormatrhs.parse(one.getCreatedAt());
				Calendar calendarrhs = Calendar.getInstance();
				calendarrhs.setTime(convertedDaterhs);
				// Equal times return 0, and Collections.sort is stable, so such products keep
				// their current relative order.
				liResult = calendarlhs.getTimeInMillis() > calendarrhs.getTimeInMillis() ? -1 : (calendarlhs.getTimeInMillis() < calendarrhs.getTimeInMillis() ? 1 : 0);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				MyApplication.getInstance().trackException(e);
			}
			return liResult;
		}
	}

	/**
	 * Uses the same parsing as Old2New with one and two in natural order, so the newer product
	 * returns -1 and sorts first.
	 */
	public class New2Old implements Comparator<com.shopify.buy.model.Product>
	{
		@Override
		public int compare(com.shopify.buy.model.Product one, com.shopify.buy.model.Product two)
		{
			int liResult = 0;
			try
			{
				SimpleDateFormat dateFormatlhs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				Date convertedDatelhs = dateFormatlhs.parse(one.getCreatedAt());
				Calendar calendarlhs = Calendar.getInstance();
				calendarlhs.setTime(convertedDatelhs);

				SimpleDateFormat dateFormatrhs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				Date convertedDaterhs = dateFormatrhs.parse(two.getCreatedAt());
				Calendar calendarrhs = Calendar.getInstance();
				calendarrhs.setTime(convertedDaterhs);
				liResult = calendarlhs.getTimeInMillis() > calendarrhs.getTimeInMillis() ? -1 : (calendarlhs.getTimeInMillis() < calendarrhs.getTimeInMillis() ? 1 : 0);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				MyApplication.getInstance().trackException(e);
			}
			return liResult;
		}
	}

	/**
	 * Orders by minimum price, highest first: one sorts before another when another's price is
	 * lower. Prices are parsed from strings on every comparison, and a value that is not a number
	 * throws NumberFormatException out of the sort.
	 */
	public class PriceH2L implements Comparator<com.shopify.buy.model.Product>
	{

		@Override
		public int compare(com.shopify.buy.model.Product one, com.shopify.buy.model.Product another)
		{
			int returnVal = 0;

			if (Double.parseDouble(another.getMinimumPrice()) < (Double.parseDouble(one.getMinimumPrice())))
			{
				returnVal = -1;
			}
			else if (Double.parseDouble(another.getMinimumPrice()) > Double.parseDouble(one.getMinimumPrice()))
			{
				returnVal = 1;
			}
			else if (Double.parseDouble(another.getMinimumPrice()) == Double.parseDouble(one.getMinimumPrice()))
			{
				returnVal = 0;
			}
			return returnVal;
		}
	}

	/**
	 * Same comparison with the operands swapped, lowest price first. For example, prices 5.0 and
	 * 12.5 compare to -1, which keeps 5.0 first.
	 */
	public class PriceL2H implements Comparator<com.shopify.buy.model.Product>
	{

		@Override
		public int compare(com.shopify.buy.model.Product one, com.shopify.buy.model.Product another)
		{
			int returnVal = 0;

			if (Double.parseDouble(one.getMinimumPrice()) < (Double.parseDouble(another.getMinimumPrice())))
			{
				returnVal = -1;
			}
			else if (Double.parseDouble(one.getMinimumPrice()) > Double.parseDouble(another.getMinimumPrice()))
			{
				returnVal = 1;
			}
			else if (Double.parseDouble(one.getMinimumPrice()) == Double.parseDouble(another.getMinimumPrice()))
			{
				returnVal = 0;
			}
			return returnVal;
		}
	}

}
