/*
 * Lets the user search the shop's products by title. The full product list is fetched once from
 * the search API, or reused from AppGlobal, and is then filtered locally on every keystroke to
 * drive the result list and the no-results message. Tapping a row opens a product detail fragment
 * chosen from shared preference settings. Pressing the keyboard's search action opens
 * ResultFragment with the typed text. getSearchList fills moSearchList and moSearchListAdapter,
 * and TextChangeListener needs both before it can filter anything.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.adapter.SearchListAdapter;
import com.dordato.grand_slam_collectibles.adapter.SearchListAdapterBuy;
import com.dordato.grand_slam_collectibles.business.SearchListManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.Search;
import com.dordato.grand_slam_collectibles.model.SearchResponse;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.model.Product;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements View.OnClickListener {

    public final static String TAG = "SearchFragment";
    /**
     * Root of the inflated layout; every findViewById in this fragment and its listeners goes
     * through it, so none of them may run before onCreateView.
     */
    private View moView;
    private EditText moEtSearch;
    private ListView moLvSearch;
    /**
     * Latest text of the search box, written by onTextChanged and read by the keyboard search
     * action; it stays null until the first edit.
     */
    private String msSearch;
    /**
     * Full unfiltered list; each filter pass starts again from it, while the adapter only shows
     * the matching subset.
     */
    private ArrayList<Search> moSearchList;
    private SearchListAdapter moSearchListAdapter;
    private SearchListAdapterBuy moSearchListAdapterBuy;
    /**
     * Product list filled only by getSearchListBuy and shown through moSearchListAdapterBuy.
     */
    private ArrayList<com.shopify.buy.model.Product> moSearchListBuy;

    TextView loTxtNoRecordFound;
    SharedPreferenceManager moSharedPreferenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        moView = inflater.inflate(R.layout.fragment_search, container, false);
        // Created before initializeComponent because getSearchList and openProductDetailScreen
        // both read it.
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());
        initializeComponent();

        // Resets this shared static counter each time the search view is created.
        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;
        return moView;
    }

    /**
     * Initialize the Component of layout, adding click listener, etc
     */
    private void initializeComponent() {
        setToolBatTitle(getString(R.string.search));

        moEtSearch = (EditText) moView.findViewById(R.id.etSearch);
        Common.hideKeyBoard(getActivity(), moView);
        moEtSearch.setOnEditorActionListener(new DoneOnEditorActionListener());
        moEtSearch.addTextChangedListener(new TextChangeListener(moEtSearch));

        Common.setCursorColor(getContext(), moEtSearch);

        ImageView loIvClear = (ImageView) moView.findViewById(R.id.ivClear);
        loIvClear.setOnClickListener(this);
        moLvSearch = (ListView) moView.findViewById(R.id.lvSearchResult);
        loTxtNoRecordFound = (TextView) moView.findViewById(R.id.tvNoRecordsFound);


        // A non-empty list already held in AppGlobal is reused without a network call; a null or
        // empty list triggers a fresh fetch.
        if (AppGlobal.getSearchList() != null && AppGlobal.getSearchList().size() > 0) {
            moSearchList = AppGlobal.getSearchList();
            moSearchListAdapter = new SearchListAdapter(getActivity(), moSearchList);
            moLvSearch.setAdapter(moSearchListAdapter);
        }else {

            getSearchList();
        }

        moLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view, int fiPosition, long l) {

                Common.hideKeyBoard(getActivity(),view);

                // The row is read from the adapter rather than moSearchList, so a position in the
                // filtered list maps to the right Search.
                Search loSearchInfo = (Search) parent.getAdapter().getItem(fiPosition);
                openProductDetailScreen(loSearchInfo.getProductId());
            }
        });

        // Both views start hidden and stay hidden until afterTextChanged sees text, so an empty
        // box shows neither results nor a message.
        moLvSearch.setVisibility(View.GONE);
        loTxtNoRecordFound.setVisibility(View.GONE);
    }

    private void openProductDetailScreen(String foProductId) {
        Bundle loBundle;
        Fragment loFragment;
        loBundle = new Bundle();
        loBundle.putString("product_id", foProductId);
        // ProductDetailBuySdkFragment is used only when the mobile SDK is enabled and the template
        // is exactly "pro_detail_temp_5"; every other case, including a blank template, falls back
        // to ProductDetailFragment.
        if(moSharedPreferenceManager.isEnableMobileSdk())
        {
            if(!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5"))
                loFragment = new ProductDetailBuySdkFragment();
            else
                loFragment = new ProductDetailFragment();

        }else {
            loFragment = new ProductDetailFragment();
        }

        loFragment.setArguments(loBundle);
        FragmentManager loFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction loFragmentTransaction = loFragmentManager.beginTransaction();
        // add rather than replace keeps this fragment underneath, and the back stack entry lets
        // Back return to the search screen.
        loFragmentTransaction.add(R.id.frame_container, loFragment);
        loFragmentTransaction.addToBackStack(null);
        loFragmentTransaction.commit();
    }

    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_home_black);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button simulates a tap on MainActivity's static home button, so
                // it goes home instead of going back.
                MainActivity.moIbHome.performClick();
            }
        });
    }

    /**
     * Click listener of Button
     *
     * @param foView View
     */
    @Override
    public void onClick(View foView) {
        switch (foView.getId()) {

            case R.id.ivClear:
                // Clearing the text fires TextChangeListener, which hides the clear icon, the list
                // and the no-results message.
                moEtSearch.setText("");
                break;
        }
    }


    /**
     * Applies the same matching rules as filterSingleChoiceList, but to the titles of buy-SDK
     * products.
     */
    private static List<com.shopify.buy.model.Product> filterSingleChoiceListBuy(List<com.shopify.buy.model.Product> list, String query) {
        query = query.toLowerCase();

        final List<com.shopify.buy.model.Product> loResult = new ArrayList<com.shopify.buy.model.Product>();


        // A query with no space is matched as one case-insensitive substring of the title.
        if (!query.contains(" ")) { // Single word search
            for (com.shopify.buy.model.Product loSearch : list) {
                if (loSearch.getTitle().toLowerCase().contains(query))
                    loResult.add(loSearch);
            }
        } else { // Multi word search
            final String[] lasWords = query.split(" ");
            for (int i = 0; i < lasWords.length; i++) {
                for (com.shopify.buy.model.Product loSearch : list) {
                    if (lasWords.length > 0) {
                        if (!loSearch.getTitle().toLowerCase().contains(lasWords[i])) {
                            continue;
                        }
                    }
                    // Without this check a title that contains several of the query words would be
                    // added once for each word.
                    if (loResult.contains(loSearch)) {
                        continue;
                    }
                    loResult.add(loSearch);

                }
            }
        }

        return loResult;
    }


    /**
     * Returns the items whose product title contains the query, ignoring case; when the query
     * contains spaces, a title that contains any one of the words is enough.
     */
    private static List<Search> filterSingleChoiceList(List<Search> list, String query) {
        query = query.toLowerCase();

        final List<Search> loResult = new ArrayList<Search>();
        if (!query.contains(" ")) { // Single word search
            for (Search loSearch : list) {
                if (loSearch.getProductTitle().toLowerCase().contains(query))
                    loResult.add(loSearch);
            }
        } else { // Multi word search
            // Words are handled one at a time, so results are grouped by word. For example, "red
            // cap" against "Red Hat", "Blue Cap" and "Red Cap" first adds Red Hat and Red Cap,
            // then adds Blue Cap. Consecutive spaces produce an empty word, and that word is
            // contained in every title.
            final String[] lasWords = query.split(" ");
            for (int i = 0; i < lasWords.length; i++) {
                for (Search loSearch : list) {
                    if (lasWords.length > 0) {
                        if (!loSearch.getProductTitle().toLowerCase().contains(lasWords[i])) {
                            continue;
                        }
                    }
                    if (loResult.contains(loSearch)) {
                        continue;
                    }
                    loResult.add(loSearch);

                }
            }
        }

        return loResult;
    }
    /**
     * Search Text text change listener
     */
    public class TextChangeListener implements TextWatcher {

        EditText loEtSearch;

        public TextChangeListener(EditText foEtSearch) {
            loEtSearch = foEtSearch;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence foSequence, int fiStart, int fiBefore, int fiCountText) {
            // Stored for DoneOnEditorActionListener, which sends this text to ResultFragment.
            msSearch = foSequence.toString();

            ImageView loIvClear = (ImageView) moView.findViewById(R.id.ivClear);
            if (msSearch.length() > 0) {
                loEtSearch.setError(null);
                loIvClear.setVisibility(View.VISIBLE);
            } else {
                loIvClear.setVisibility(View.GONE);
            }

            // Keeps focus in the box after programmatic changes such as the clear button.
            loEtSearch.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable foEditable) {

            try {
                // Filtering waits until the list has loaded; until then typing only updates
                // msSearch and the clear icon.
                if (moSearchListAdapter != null) {
                    final List list = filterSingleChoiceList(moSearchList, foEditable.toString());

                        // The adapter receives the filtered subset while moSearchList stays
                        // complete, so deleting characters can widen the results again.
                        moSearchListAdapter.setFilter(list);


                    // An empty box hides both views rather than showing the whole list.
                    if (foEditable.length() > 0) {
                        if (moSearchListAdapter.getCount() > 0) {
                            moLvSearch.setVisibility(View.VISIBLE);
                            loTxtNoRecordFound.setVisibility(View.GONE);
                        } else {
                            moLvSearch.setVisibility(View.GONE);
                            loTxtNoRecordFound.setVisibility(View.VISIBLE);
                            // Builds the message from the no_result_found string followed by the
                            // query in quotes, so typing bat ends with "bat" in quotes.
                            loTxtNoRecordFound.setText(getString(R.string.no_result_found) + "\"" + foEditable.toString() + "\"");
                        }
                    } else {
                        moLvSearch.setVisibility(View.GONE);
                        loTxtNoRecordFound.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Done editor action listener
     */
    public class DoneOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView foTextView, int fiActionId, KeyEvent foEvent) {
            boolean lbHandled = false;
            // Only the keyboard's search action is handled; returning false for other actions
            // leaves them to the default handling.
            if (fiActionId == EditorInfo.IME_ACTION_SEARCH) {
                Common.hideKeyBoard(getActivity(), moView);
                Bundle loBundle = new Bundle();
                loBundle.putString("screenType", "search");
                // The raw typed text goes to ResultFragment under "key", and it is null if nothing
                // has been typed yet.
                loBundle.putString("key", msSearch);
                Fragment loFragment = new ResultFragment();
                loFragment.setArguments(loBundle);

                FragmentManager loFragmentManager = ((MainActivity) getActivity()).getSupportFragmentManager();
                FragmentTransaction loFragmentTransaction = loFragmentManager
                        .beginTransaction();
                loFragmentTransaction.add(R.id.frame_container, loFragment);
                loFragmentTransaction.addToBackStack(null);
                loFragmentTransaction.commit();

                // Returning true consumes the action, so the keyboard does not also run its
                // default behaviour.
                lbHandled = true;
            }
            return lbHandled;
        }
    }


    public void getSearchList() {
        WifiDetector loWifi = new WifiDetector(getActivity());
        // Without a network connection nothing is requested, and the list and adapter keep
        // whatever they already held.
        if (loWifi.isNetworkAvailable()) {
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            // Retrofit's enqueue runs the request off the main thread and, on Android, delivers
            // the callback on the main thread, so the views can be updated there.
            Call<ResponseBody> call = apiService.getSearchList("search_json", WebService.SHOP);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // The response body can be read only once, so the same string is used
                            // for both parsing and persisting.
                            String json = response.body().string();
                            SearchResponse loSearchResponse = new SearchListManager(getActivity()).parseGetSearchList(json);

                            // A null or empty parsed list leaves the global list, the stored
                            // preference and the adapter unchanged.
                            if (loSearchResponse.getSearchList() != null && loSearchResponse.getSearchList().size() > 0) {

                                AppGlobal.setSearchList(loSearchResponse.getSearchList());
                                // The raw JSON is also stored in shared preferences, alongside the
                                // parsed copy in AppGlobal.
                                moSharedPreferenceManager.setSearchList(json);
                                moSearchList = AppGlobal.getSearchList();

                                // Assigning a new adapter here lets afterTextChanged start
                                // filtering, because it checks moSearchListAdapter for null.
                                moSearchListAdapter = new SearchListAdapter(getActivity(), moSearchList);
                                moLvSearch.setAdapter(moSearchListAdapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while reading or parsing the response is reported through
                        // Common.invalidResponseError.
                        Common.invalidResponseError(getActivity());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        }
    }

    public void getSearchListBuy() {
        WifiDetector loWifi = new WifiDetector(getActivity());
        if (loWifi.isNetworkAvailable()) {

            // An empty list, passed to getAllProducts along with the starting value 1.
            List<com.shopify.buy.model.Product> allProducts = new ArrayList<>();

            MyApplication.getInstance().getAllProducts(1, allProducts, new com.shopify.buy.dataprovider.Callback<List<com.shopify.buy.model.Product>>() {
                @Override
                public void success(List<com.shopify.buy.model.Product> response) {
                    // The cast needs the SDK callback to supply an ArrayList; any other List type
                    // would throw here.
                    AppGlobal.setSearchListBuy((ArrayList<Product>)response);
                    Gson gson = new Gson();
                    String json = gson.toJson(response);
                    moSharedPreferenceManager.setSearchListBuy(json);
                    moSearchListBuy = AppGlobal.getSearchListBuy();
                    moSearchListAdapterBuy = new SearchListAdapterBuy(getActivity(), moSearchListBuy);
                    // The list view now shows buy-SDK products through the second adapter.
                    moLvSearch.setAdapter(moSearchListAdapterBuy);
                }

                @Override
                public void failure(BuyClientError error) {

                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view on every resume, including when the user returns from a detail or
        // result fragment.
        MyApplication.getInstance().trackScreenView("Search Product Page " );
    }
}
