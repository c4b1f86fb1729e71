/*
 * Shows one product's detail page and keeps the variant, price, stock, image and purchase controls
 * in step with each other. The data comes from one of two sources, chosen by the stored
 * isUseMobileSdk flag: the Buy SDK client, which is given the product id as a long, or a Retrofit
 * endpoint whose JSON ProductDetailManager parses. Each source has its own builder and handler
 * methods, and both fill the same views: image slider, up to three option spinners, price and
 * discount, stock label, description WebView, and the cart, wish list, buy-now and share buttons.
 * Spinner picks and slider swipes update each other through msOption1-3, miSelectedVariantPosition
 * and two flags that stop them from re-triggering one another. Links tapped in the description are
 * resolved into product or collection screens, or handed to an external viewer.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.Spinner;
import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.adapter.DetailSliderAdapter;
import com.dordato.grand_slam_collectibles.adapter.DetailSliderAdapterBuy;
import com.dordato.grand_slam_collectibles.adapter.ProductListAdapter;
import com.dordato.grand_slam_collectibles.business.HandleTypeManager;
import com.dordato.grand_slam_collectibles.business.ProductDetailManager;
import com.dordato.grand_slam_collectibles.business.RecommendProductManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.business.TopSellProductManager;
import com.dordato.grand_slam_collectibles.interfaces.BackgroundColorListener;
import com.dordato.grand_slam_collectibles.model.CheckPinCodeResponse;
import com.dordato.grand_slam_collectibles.model.HandlerDetailResponse;
import com.dordato.grand_slam_collectibles.model.ProductDetailResponse;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.model.Variant;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.utils.WifiDetector;
import com.dordato.grand_slam_collectibles.widget.CirclePageIndicator;
import com.dordato.grand_slam_collectibles.widget.LoopViewPager;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Image;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.shopify.buy.utils.ColorBlender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Needs a "product_id" argument, and optionally "variant_id", before it is shown. The host must be
 * an AppCompatActivity, and collection links from the description further assume MainActivity.
 * Most view references are looked up once in initializeComponent and then reused by the load
 * callbacks and listeners, so those callbacks depend on onViewCreated having run first.
 */
public class ProductDetailFragment extends Fragment {

    /**
     * Returned by getCurrentProductImageIndex while the slider view is not bound. It is below
     * zero, so it can never equal an image position reported to the background colour listener.
     */
    private static final int VIEW_PAGER_POSITION_NOT_AVAILABLE = -1;
    public static final String TAG = ProductDetailFragment.class.getSimpleName();
    public static final int CHECKOUT_REQUEST = 2020;
    private View moView;
    private SharedPreferenceManager moSharedPreferenceManager;
    private LinearLayout loLlProductDetail, moLlTopSellProduct, moLlRecommendedProduct;
    private RecyclerView moRvRecomProds, moRvTopSellProds;
    private Button moBtnBuyNow, moBtnCheckPincode;
    /**
     * Filled from the arguments in onCreate. On the Buy SDK path msProId is passed to
     * Long.parseLong, so a missing or non-numeric id throws NumberFormatException there. msVarId,
     * when set, picks the initially selected variant by id.
     */
    private String msProId = null, msVarId = null;
    /**
     * Variant id kept by the JSON path. It is set to the first variant's id when the page is
     * built, then replaced by the matched variant's id on spinner changes and by the image's
     * variant id on slider changes.
     */
    private String msVariantId;
    /**
     * True while the inline description under the product info label is expanded. That label's
     * click handler flips it in both paths and uses it to choose between the up and down arrow
     * icons.
     */
    private boolean mbIsCollapse = false;
    /**
     * Index into the current response's variant list. It starts at 0 and is set by the initial
     * variant search, by spinner matches and by slider changes. It becomes -1 when the chosen
     * option values match no variant; the cart, wish list, buy and share handlers check it before
     * indexing.
     */
    private int miSelectedVariantPosition = 0;
    /**
     * Option values currently chosen, one per option slot. An empty string stands for a slot the
     * product does not use, which lets TextUtils.equals match variants that have fewer option
     * values. On the JSON path these can also become null from the variant getters.
     */
    private String msOption1 = "", msOption2 = "", msOption3 = "";
    /**
     * Values shown by the three spinners. They are kept as fields so the slider handlers can turn
     * an option value back into a spinner index with indexOf.
     */
    ArrayList<String> moOption1 = new ArrayList<>();
    ArrayList<String> moOption2 = new ArrayList<>();
    ArrayList<String> moOption3 = new ArrayList<>();
    /**
     * Guards that stop the spinner and slider handlers from re-running each other. A spinner
     * listener sets isFromSpinnerChange before calling setCurrentVariant(Buy), which acts only
     * when the slider flag is clear. onPageSelected sets isFromSliderChange before calling
     * changeSliderImage(Buy), which acts only when the spinner flag is clear. Each handler clears
     * its own flag on both branches.
     */
    boolean isFromSpinnerChange = false;
    boolean isFromSliderChange = false;
    /**
     * Assigned when the check button is tapped. The pin-code response handlers read its text again
     * to build the availability message, so it must be set before checkPinCode's callback runs.
     */
    EditText loEtPincode;
    FrameLayout flSlider;

    ImageView loIvSale;
    LoopViewPager loVpTopSlider;
    Spinner loSpinOption1, loSpinOption2, loSpinOption3;
    TextView loTvPrice, loTvComparePrice, loTvStock, loTvPercentage, loTvVendorName;
    ImageButton loIbCart, loIbWishList, loIbShare;
    LinearLayout loLlOptions, loLlOption1, loLlOption2, loLlOption3, loLlStock;
    NestedScrollView parentScrollView;
    /**
     * Background colour for each slider image, indexed by image position. It is allocated on the
     * first colour report and sized by the current response's image count; 0 marks a colour not
     * reported yet.
     */
    private int[] backgroundColors;
    /**
     * Handed to the slider adapters, which report the colour they find for each image position.
     */
    BackgroundColorListener backgroundColorListener = null;
    /**
     * Progress dialog used by getProductDetail and checkPinCode; their callbacks dismiss whatever
     * dialog this field refers to when they run.
     */
    ProgressDialog foDialog;

    /**
     * The loaded product for the JSON path and for the Buy SDK path. Each stays null until its
     * load succeeds; the share buttons, the colour listener and setDynamicHeightOfSlider read
     * them.
     */
    ProductDetailResponse currentPrductResponse;
    Product currentPrductResponseBuy;

    /**
     * Runs before the view exists, so it only sets shared state and reads arguments; views are
     * bound later in initializeComponent.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets a shared static counter in WebService whenever this fragment is created.
        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;

        // Keeps the navigation drawer closed and unswipeable while the detail page is shown. The
        // static reference is null-checked because the activity may not have set it.
        if (MainActivity.moDrawerLayout != null) {
            MainActivity.moDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());

        // Both keys are optional here. Nothing is validated until initializeComponent uses msProId
        // to start the load.
        Bundle loBundle = getArguments();
        if (loBundle != null && loBundle.containsKey("product_id")) {
            msProId = (String) loBundle.get("product_id");
        }
        if (loBundle != null && loBundle.containsKey("variant_id")) {
            msVarId = (String) loBundle.get("variant_id");
        }
    }

    /**
     * The stored template name picks the layout, and an empty or unrecognised name falls back to
     * layout one. Code in this class looks up the same view ids in all four layouts and calls
     * methods on the results without null checks.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View foView;
        String lsProDetailTemplate = moSharedPreferenceManager.getProDetailTemplate();
        Log.d("TTT", "lsProDetailTemplate..." + lsProDetailTemplate);
        if (!TextUtils.isEmpty(lsProDetailTemplate)) {
            switch (lsProDetailTemplate) {
                case "pro_detail_temp_1":
                    foView = inflater.inflate(R.layout.fragment_product_detail_one_layout, container, false);
                    break;
                case "pro_detail_temp_2":
                    foView = inflater.inflate(R.layout.fragment_product_detail_two_layout, container, false);
                    break;
                case "pro_detail_temp_3":
                    foView = inflater.inflate(R.layout.fragment_product_detail_three_layout, container, false);
                    break;
                case "pro_detail_temp_4":
                    foView = inflater.inflate(R.layout.fragment_product_detail_four_layout, container, false);
                    break;
                default:
                    foView = inflater.inflate(R.layout.fragment_product_detail_one_layout, container, false);
                    break;
            }
        } else {
            foView = inflater.inflate(R.layout.fragment_product_detail_one_layout, container, false);
        }
        return foView;
    }

    /**
     * The view is stored before initializeComponent because every later lookup goes through
     * moView.
     */
    @Override
    public void onViewCreated(View foView, Bundle savedInstanceState) {
        super.onViewCreated(foView, savedInstanceState);
        // Kept so later methods and asynchronous callbacks can find views after onViewCreated
        // returns.
        moView = foView;
        Common.hideKeyBoard(getActivity(), moView);
        initializeComponent();
    }

    /**
     * Binds views, hides the sections that need data, builds the colour listener and then starts
     * the load. The views and the listener are set up before fetchProduct or getProductDetail is
     * called, because the load callbacks write into those fields.
     */
    private void initializeComponent() {
        setToolBatTitle(getString(R.string.detail));

        // These three sections start hidden. llProductDetail is made visible by setDetailPage(Buy)
        // once a product arrives, and the recommended section by its list task when that task
        // returns products.
        moLlTopSellProduct = (LinearLayout) moView.findViewById(R.id.llTopSellingProduct);
        moLlTopSellProduct.setVisibility(View.GONE);

        moLlRecommendedProduct = (LinearLayout) moView.findViewById(R.id.llRecommendedProduct);
        moLlRecommendedProduct.setVisibility(View.GONE);

        loLlProductDetail = (LinearLayout) moView.findViewById(R.id.llProductDetail);
        loLlProductDetail.setVisibility(View.GONE);

        loIvSale = (ImageView) moView.findViewById(R.id.ivSale);

        loVpTopSlider = (LoopViewPager) moView.findViewById(R.id.view_pager);
        loSpinOption1 = (Spinner) moView.findViewById(R.id.spinOption1);
        loSpinOption2 = (Spinner) moView.findViewById(R.id.spinOption2);
        loSpinOption3 = (Spinner) moView.findViewById(R.id.spinOption3);

        loTvPrice = (TextView) moView.findViewById(R.id.tvPrice);
        loTvVendorName = (TextView) moView.findViewById(R.id.tvProductVendor);

        loTvStock = (TextView) moView.findViewById(R.id.tvStock);
        loTvComparePrice = (TextView) moView.findViewById(R.id.tvComparePrice);
        loLlStock = (LinearLayout) moView.findViewById(R.id.lLayoutStock);
        loTvPercentage = (TextView) moView.findViewById(R.id.tvPercentage);
        Common.setTextColor(loTvPercentage);

        loIbCart = (ImageButton) moView.findViewById(R.id.ibCart);
        loIbWishList = (ImageButton) moView.findViewById(R.id.ibWishList);
        loIbShare = (ImageButton) moView.findViewById(R.id.ibShare);

        loLlOptions = (LinearLayout) moView.findViewById(R.id.llOptions);
        loLlOption1 = (LinearLayout) moView.findViewById(R.id.llOption1);
        loLlOption2 = (LinearLayout) moView.findViewById(R.id.llOption2);
        loLlOption3 = (LinearLayout) moView.findViewById(R.id.llOption3);

        moBtnBuyNow = (Button) moView.findViewById(R.id.btnBuyNow);
        Common.setBackgroundColor(moBtnBuyNow);
        moBtnCheckPincode = (Button) moView.findViewById(R.id.btnCheck);
        Common.setBackgroundColor(moBtnCheckPincode);

        parentScrollView = (NestedScrollView) moView.findViewById(R.id.parent_scrollView);
        flSlider = (FrameLayout) moView.findViewById(R.id.flSlider);

        // Records the colour each slider page reports, and paints the slider frame when the
        // reported page is the one on screen. Example: with 3 images, a report of colour c for
        // position 2 leaves backgroundColors as [0, 0, c], and the frame turns c only if the
        // pager's current item is 2.
        backgroundColorListener = new BackgroundColorListener() {
            @Override
            public boolean shouldShowBackgroundColor() {
                return true;
            }

            @Override
            public void onBackgroundColorFound(int fiColor, int fiPosition) {
                // Sized lazily because the image count is known only after a product loads.
                // setDetailPage(Buy) stores the response before creating the adapter, so the
                // response is already set when reports arrive. A position at or beyond the image
                // count would throw ArrayIndexOutOfBoundsException.
                if (backgroundColors == null) {
                    if (moSharedPreferenceManager.isUseMobileSdk()) {
                        backgroundColors = new int[currentPrductResponseBuy.getImages().size()];
                    } else {
                        backgroundColors = new int[currentPrductResponse.getImageList().size()];
                    }
                    // Zero is the "unknown" marker that onPageScrolled tests before blending.
                    Arrays.fill(backgroundColors, 0);
                }
                backgroundColors[fiPosition] = fiColor;

                // Colours for pages that are not on screen are only stored here, and are used
                // later while scrolling.
                if (getCurrentProductImageIndex() == fiPosition) {
                    flSlider.setBackgroundColor(backgroundColors[fiPosition]);
                }
            }
        };

        View loView2 = moView.findViewById(R.id.view2);
        Common.setBackgroundColor(loView2);

        // The stored flag decides the data source; msProId must be numeric for the Buy SDK path.
        if (moSharedPreferenceManager.isUseMobileSdk()) {
            fetchProduct(Long.parseLong(msProId));
        } else {
            getProductDetail(msProId);
        }

        // The pin-code row is hidden when the shop has pin-code checks turned off. The click
        // listener below is still attached.
        if (!moSharedPreferenceManager.isCheckPinCode()) {
            LinearLayout loLlCheckPinCode = (LinearLayout) moView.findViewById(R.id.llPinCode);
            loLlCheckPinCode.setVisibility(View.GONE);
        }

        // Reads the pin only at tap time. Any non-empty text, including spaces, is sent to
        // checkPinCode; empty text shows a toast instead.
        moBtnCheckPincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.hideKeyBoard(getActivity(), v);
                loEtPincode = (EditText) moView.findViewById(R.id.etPincode);
                String lsPinCode = loEtPincode.getText().toString();
                if (lsPinCode.length() > 0) {
                    checkPinCode(lsPinCode);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_pincode), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Installs the fragment's own toolbar as the host's support action bar, which requires the
     * host to be an AppCompatActivity. It then sets the title, the back button and the top share
     * button.
     */
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the back route from the text of the newest back stack entry. This requires
                // at least one entry, because getBackStackEntryAt(temp - 1) is called with -1
                // otherwise. Only the last two characters are compared, so any entry text ending
                // in "0}" sets BACK_CALLING_MAIN to "true" before going back; both branches then
                // call onBackPressed.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                int temp = fm.getBackStackEntryCount();
                String tem1 = fm.getBackStackEntryAt(temp - 1).toString();
                String tem = tem1.substring(tem1.length() - 2);
                if (tem.equals("0}")) {
                    WebService.BACK_CALLING_MAIN = "true";
                    getActivity().onBackPressed();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);

        // The header background image is set through Common and is independent of the loaded
        // product.
        ImageView loIvBackground = (ImageView) moView.findViewById(R.id.ivBackground);
        Common.setBackgroundImage(loIvBackground);

        // Local share button in the toolbar, separate from the loIbShare field bound in
        // initializeComponent.
        ImageButton loIbShare = (ImageButton) loToolbar.findViewById(R.id.ibShareTop);
        loIbShare.setVisibility(View.VISIBLE);
        loIbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the page's web address, built from WebService.SHOP and the product handle
                // and chosen by the same data-source flag. A tap does nothing before a product
                // loads, or after an option combination matched no variant and set the position to
                // -1.
                if (miSelectedVariantPosition > -1 && (moSharedPreferenceManager.isUseMobileSdk() ? currentPrductResponseBuy != null : currentPrductResponse != null)) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    if (moSharedPreferenceManager.isUseMobileSdk()) {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://" + WebService.SHOP + "/products/" + currentPrductResponseBuy.getHandle());
                    } else {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://" + WebService.SHOP + "/products/" + currentPrductResponse.getHandle());
                    }
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            }
        });
        Common.setButtonDrawable(loIbShare, R.mipmap.ic_share_theme);
    }

    /**
     * Resolves the theme's actionBarSize to pixels for the current display, or returns 0 when the
     * theme does not define it. setDynamicHeightOfSlider uses it as the slider height when the
     * product has no image.
     */
    private int getActionBarHeightPixels() {
        TypedValue tv = new TypedValue();
        return getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                ? TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()) : 0;
    }

    /**
     * Loads the product through the Buy SDK client behind a transparent, non-cancelable progress
     * dialog, which is dismissed at the start of every callback branch. A non-null product builds
     * the page. A null product, or a failure while online, shows the invalid-response error; a
     * failure while offline shows the network error.
     */
    private void fetchProduct(Long productId) {
        final ProgressDialog loDialog = new ProgressDialog(getActivity());
        loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loDialog.setCancelable(false);
        loDialog.show();
        // The custom layout is applied after show(), because ProgressDialog sets up its own
        // content when it is first shown.
        loDialog.setContentView(R.layout.progressbar);
        Common.setProgressBackgroundColor(getActivity(), loDialog);

        MyApplication.getBuyClient().getProduct(productId, new Callback<Product>() {
            @Override
            public void success(Product product) {
                Common.dismissProgressDialog(loDialog);
                if (product != null) {
                    setDetailPageBuy(product);
                } else {
                    Common.invalidResponseError(getActivity());
                }
            }

            @Override
            public void failure(BuyClientError error) {
                Common.dismissProgressDialog(loDialog);
                if (!new ConnectionDetector(getActivity()).isNetworkAvailable()) {
                    Common.networkError(getActivity());
                } else {
                    Common.invalidResponseError(getActivity());
                }
            }
        });
    }

    /**
     * Loads the product through the app's Retrofit API with the shop, the literal "product" and
     * the id. The body is parsed with ProductDetailManager, then handled by its response code: 0
     * shows the network error, 1 builds the page, 2 shows the invalid-response error, and other
     * codes do nothing. The dialog is dismissed on every path.
     */
    public void getProductDetail(String fsProductId) {
        // If building or showing the dialog throws, the error is only logged and the request still
        // goes out.
        try {
            foDialog = new ProgressDialog(getActivity());
            foDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            foDialog.setCancelable(false);
            foDialog.show();
            foDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(getActivity(), foDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline: no request is made; the dialog is dismissed and the network error shown.
        if (new WifiDetector(getContext()).isNetworkAvailable()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.getProductDetail(WebService.SHOP, "product", fsProductId);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Any exception while reading or parsing the body, including an absent
                        // body, lands in the catch below. The catch dismisses the dialog without
                        // showing a message.
                        String json = response.body().string();

                        ProductDetailResponse loProductDetailResponse = new ProductDetailManager(getActivity()).parseGetProductDetail(json);
                        Common.dismissProgressDialog(foDialog);
                        switch (loProductDetailResponse.getResponseCode()) {
                            case 0:
                                Common.networkError(getActivity());
                                break;
                            case 1:
                                setDetailPage(loProductDetailResponse);
                                break;
                            case 2:
                                Common.invalidResponseError(getActivity());
                                break;

                            default:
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
                    Common.networkError(getActivity());
                }
            });
        } else {
            Common.dismissProgressDialog(foDialog);
            Common.networkError(getActivity());
        }
    }

    /**
     * Returns true on the first call for this activity and false afterwards. The flag lives in the
     * activity's private preferences file (Activity.getPreferences). commit writes it
     * synchronously, so a second call right after already sees it. ProductDetailAsync uses the
     * result to delay hiding its dialog.
     */
    private boolean isFirstTime() {
        boolean ranBefore = false;
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setDetailPageBuy(final Product foResponse) {

        // Picks the first variant whose id string equals msVarId, or, without msVarId, the first
        // available variant. If nothing matches, miSelectedVariantPosition keeps its previous
        // value (0 on a fresh fragment). Example: variants [A sold out, B available] and no
        // msVarId give position 1.
        if (!TextUtils.isEmpty(msVarId)) {
            for (int i = 0; i < foResponse.getVariants().size(); i++) {
                if (foResponse.getVariants().get(i).getId().toString().equals(msVarId)) {
                    miSelectedVariantPosition = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < foResponse.getVariants().size(); i++) {
                if (foResponse.getVariants().get(i).isAvailable()) {
                    miSelectedVariantPosition = i;
                    break;
                }
            }
        }
        // Stored before the slider adapter is created, because the colour listener sizes its array
        // from this response.
        currentPrductResponseBuy = foResponse;
        moSharedPreferenceManager.setRecentViewProduct(String.valueOf(foResponse.getProductId()));

        loLlProductDetail.setVisibility(View.VISIBLE);

        // Sets the cart and wish list icons from the stored cart and wish list entries for the
        // selected variant's key.
        setCartAndWishListIconBuy(foResponse);

        try {
            // This is the body share button bound in initializeComponent; it is tinted grey.
            if (loIbShare != null) {
                loIbShare.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title text view also gets the theme colour as its background when one is stored.
        TextView loTvProductName = (TextView) moView.findViewById(R.id.tvProductName);
        // Set Product name
        loTvProductName.setText(foResponse.getTitle());
        loTvProductName.setTextColor(Color.WHITE);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so a stored
        // theme colour must be in a format it accepts.
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
            loTvProductName.setBackgroundColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
        }

        // The vendor is shown only when this preference parses to 1 and the product has a vendor.
        // A non-numeric preference throws NumberFormatException.
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailVendor())) {
            int vendor = Integer.parseInt(moSharedPreferenceManager.getProAvailVendor());
            if (vendor == 1 && !TextUtils.isEmpty(foResponse.getVendor())) {
                loTvVendorName.setText(getResources().getString(R.string.vendor) + " " + foResponse.getVendor());
            } else {
                loTvVendorName.setVisibility(View.GONE);
            }
        } else {
            loTvVendorName.setVisibility(View.GONE);
        }

        // Requires at least one variant; an empty list throws here.
        final ProductVariant loVariant = foResponse.getVariants().get(miSelectedVariantPosition);

        final ArrayList<String> loSliderImageUrls;
        // Add top slider
        if (foResponse.getImages().size() > 0) {
            // The URL list is built in the same order as the images, so adapter position i uses
            // image i and URL i. The cast below requires the SDK's list to be an ArrayList at
            // runtime.
            loSliderImageUrls = new ArrayList<>();
            for (int i = 0; i < foResponse.getImages().size(); i++) {
                loSliderImageUrls.add(foResponse.getImages().get(i).getSrc());
            }

            DetailSliderAdapterBuy loSliderAdapter = new DetailSliderAdapterBuy(getActivity(), (ArrayList<Image>) foResponse.getImages(), loSliderImageUrls, backgroundColorListener, getActivity().getResources().getColor(R.color.light_background));
            loVpTopSlider.setAdapter(loSliderAdapter);
        }

        // The indicator and swiping are enabled only for two or more images; with one image the
        // pager is locked.
        if (foResponse.getImages().size() > 1) {
            CirclePageIndicator circleIndicator = (CirclePageIndicator) moView.findViewById(R.id.indicator);
            circleIndicator.setViewPager(loVpTopSlider);
            circleIndicator.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                circleIndicator.setFillColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
            loVpTopSlider.setPagingEnabled(true);
        } else {
            loVpTopSlider.setPagingEnabled(false);
        }
        // Moves the slider to an image linked to the selected variant. The break leaves only the
        // inner loop, so the scan continues over later images and the last linked image wins.
        // Example: if images 0 and 2 both list the variant id, the pager ends on 2. Exceptions are
        // logged and the slider stays where it is.
        try {
            for (int i = 0; i < foResponse.getImages().size(); i++) {
                for (int j = 0; j < foResponse.getImages().get(i).getVariantIds().size(); j++) {
                    if (loVariant.getId().equals(foResponse.getImages().get(i).getVariantIds().get(j))) {
                        loVpTopSlider.setCurrentItem(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        loVpTopSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Blends the frame colour between page i and page i + 1 by the scroll offset v,
                // which runs from 0 to 1. Example: with red at i and blue at i + 1, v = 0.5 gives
                // the midpoint colour. Nothing happens until both colours are known, or when i + 1
                // is past the end of the array.
                if (backgroundColors != null && backgroundColors.length > i + 1) {
                    int colorFrom = backgroundColors[i];
                    int colorTo = backgroundColors[i + 1];
                    if (colorFrom != 0 && colorTo != 0) {
                        flSlider.setBackgroundColor(ColorBlender.getBlendedColor(colorFrom, colorTo, v));
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                // The indexes are shifted by one because the looping pager pads its pages. Any
                // index above the image count wraps to 1, and 0 or below wraps to count. For
                // example, with 3 images, position 4 maps to 1 and position 0 maps to 3.
                if (i > foResponse.getImages().size()) {
                    i = 1;
                } else if (i <= 0) {
                    i = foResponse.getImages().size();
                }
                // Marks the change as slider-driven before calling changeSliderImageBuy, which
                // ignores calls without this flag.
                isFromSliderChange = true;
                if (i == 0) {
                    changeSliderImageBuy(i, foResponse);
                } else {
                    changeSliderImageBuy(i - 1, foResponse);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Template 4 keeps its layout's slider height; other templates size the slider from the
        // screen.
        if (!moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_4")) {
            setDynamicHeightOfSlider(true);
        }

        // The buy button reflects the selected variant's availability.
        setBuyButtonBuy(loVariant);
        String lsPrice;
        // Builds the price text. Common.changeCurrency returns -1.0 when it does not convert; the
        // shop's own currency symbol is then used with the unconverted price. Before shop details
        // are loaded, the stored symbol with "0.0" is used instead. Example: price 20, no
        // conversion and shop symbol "$" give "$" plus getDecimalValue(20.0).
        double ldPrice = Common.changeCurrency(getActivity(), Common.setDoubleValue(foResponse.getVariants().get(miSelectedVariantPosition).getPrice()));
        if (ldPrice == -1.0) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(Common.setDoubleValue(foResponse.getVariants().get(miSelectedVariantPosition).getPrice()))).toString();
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldPrice);
        }
        String lsCompareAtPrice;
        // The compare-at price follows the same three-way rule as the price above.
        double ldComparePrice = Common.changeCurrency(getActivity(), Common.setDoubleValue(foResponse.getVariants().get(miSelectedVariantPosition).getCompareAtPrice()));
        if (ldComparePrice == -1.0) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsCompareAtPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(Common.setDoubleValue(foResponse.getVariants().get(miSelectedVariantPosition).getCompareAtPrice()))).toString();
            } else {
                lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }
        } else {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldComparePrice);
        }

        // The SDK model only tells whether the variant is available, so the stock label here reads
        // either in stock or out of stock. It is shown only when the stock preference parses to 1.
        boolean ldEnablePurchase = foResponse.getVariants().get(miSelectedVariantPosition).isAvailable();

        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailStock()) && Integer.parseInt(moSharedPreferenceManager.getProAvailStock()) == 1) {
            if (!ldEnablePurchase) {
                loTvStock.setTextColor(Color.RED);
                loTvStock.setText(getResources().getString(R.string.Out_of_stock));
            } else {
                loTvStock.setTextColor(getResources().getColor(R.color.green));
                loTvStock.setText(getResources().getString(R.string.In_stock));
            }
        } else {
            // With the stock label hidden, the vendor name is left-aligned to take its place.
            loTvVendorName.setGravity(Gravity.LEFT);
            loTvStock.setVisibility(View.GONE);
        }

        loTvPrice.setText(lsPrice);

        loTvComparePrice.setText(lsCompareAtPrice);
        // The bitwise OR keeps the view's existing paint flags while adding the strike-through.
        loTvComparePrice.setPaintFlags(loTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Set percentage
        int liPercentage = Common.calculateDiscount(Common.setDoubleValue(foResponse.getVariants().get(miSelectedVariantPosition).getPrice()), Common.setDoubleValue(foResponse.getVariants().get(miSelectedVariantPosition).getCompareAtPrice()));
        // The text is set before the check, so it is already in place if the label is made
        // visible. A discount of 0 or less hides the percentage and the compare price with
        // INVISIBLE, which keeps their space in the layout. This branch only turns the sale image
        // on.
        loTvPercentage.setText(liPercentage + "% " + getResources().getString(R.string.off));
        if (liPercentage <= 0) {
            loTvPercentage.setVisibility(View.INVISIBLE);
            loTvComparePrice.setVisibility(View.INVISIBLE);
        } else {
            loTvPercentage.setVisibility(View.VISIBLE);
            loTvComparePrice.setVisibility(View.VISIBLE);
            loIvSale.setVisibility(View.VISIBLE);
        }

        // Down arrow for the collapsible label, tinted with the theme colour when one is stored.
        final ImageView loIvProductInfo = (ImageView) moView.findViewById(R.id.ivProductInfo);
        Drawable drawable = ContextCompat.getDrawable(getActivity(),
                R.drawable.down_arrow_theme);
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
            drawable.setColorFilter(Color.parseColor(moSharedPreferenceManager.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        }

        // The WebView is held in a field so webViewClient can stop its loading. It starts hidden
        // and is drawn in software.
        webProductDetail = (WebView) moView.findViewById(R.id.webProductDetail);
        webProductDetail.setVisibility(View.GONE);
        try {
            webProductDetail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webProductDetail.setWebViewClient(webViewClient);


        // Template 1 starts without the close button; the button appears only when the overlay is
        // opened from the info icon.
        final ImageView ivClose = (ImageView) moView.findViewById(R.id.ivClose);
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_1")) {
            ivClose.setVisibility(View.GONE);
        }
        final NestedScrollView nestedScrollView = (NestedScrollView) moView.findViewById(R.id.childNestedScrollView);
        nestedScrollView.setVisibility(View.GONE);
        String lsProductDetail = foResponse.getBodyHtml();

        // Chooses between two description modes. A non-empty template other than template 1 gets
        // an inline section toggled by the product info label, with grey text in a single column.
        // Template 1, or an empty template name, gets an overlay with white text on a
        // half-transparent theme background and a close button.
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && !moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_1")) {
            final TextView loTvProductInfo = (TextView) moView.findViewById(R.id.tvProductInfo);
            loTvProductInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            loTvProductInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing restores the tinted down arrow and hides the WebView; expanding
                    // shows the up arrow and the WebView.
                    if (mbIsCollapse) {
                        mbIsCollapse = false;
                        Drawable drawable = ContextCompat.getDrawable(getActivity(),
                                R.drawable.down_arrow_theme);
                        if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                            drawable.setColorFilter(Color.parseColor(moSharedPreferenceManager.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
                        }
                        loTvProductInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        webProductDetail.setVisibility(View.GONE);
                    } else {
                        mbIsCollapse = true;
                        Drawable drawable = ContextCompat.getDrawable(getActivity(),
                                R.drawable.arrow_up);
                        loTvProductInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        webProductDetail.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Wraps the description HTML in a page that sets the text colour. Links inside it go
            // through webViewClient.
            lsProductDetail = "<html><head><style type=\"text/css\">body{color: #b4b3b3;}</style></head><body>" + lsProductDetail + "</body></html>";
            webProductDetail.getSettings().setJavaScriptEnabled(true);
            webProductDetail.getSettings().setDefaultTextEncodingName("utf-8");
            webProductDetail.loadDataWithBaseURL(null, lsProductDetail, "text/html; charset=utf-8", "UTF-8", null);
            webProductDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            lsProductDetail = "<html><head><style type=\"text/css\">body{color: #fff;}</style></head><body>" + lsProductDetail + "</body></html>";
            webProductDetail.getSettings().setJavaScriptEnabled(true);
            webProductDetail.getSettings().setLoadWithOverviewMode(true);
            webProductDetail.getSettings().setDefaultTextEncodingName("utf-8");
            webProductDetail.loadDataWithBaseURL(null, lsProductDetail, "text/html; charset=utf-8", "UTF-8", null);
            int color;
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                // The "#80" prefix puts an alpha of 0x80, about half opacity, in front of the
                // theme colour. Example: "#1A2B3C" becomes "#801A2B3C". This assumes a six-digit
                // colour; a colour that already has an alpha would give ten digits, and parseColor
                // would throw.
                color = Color.parseColor("#80" + moSharedPreferenceManager.getThemeColor().replace("#", ""));
            } else {
                color = getActivity().getResources().getColor(R.color.colorPrimaryTransparent);
            }
            webProductDetail.setBackgroundColor(color);
            // Closing the overlay hides the WebView, the close button and its scroll container
            // together.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webProductDetail.setVisibility(View.GONE);
                    ivClose.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.GONE);
                }
            });
        }


        // Opens the overlay by showing the scroll container, the WebView and the close button. It
        // then scrolls the page back to y = 0 so the overlay is seen from its start.
        loIvProductInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nestedScrollView.setVisibility(View.VISIBLE);
                webProductDetail.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                parentScrollView.scrollTo(parentScrollView.getTop(), 0);
            }
        });

        // Without a description there is no info icon; the WebView is still loaded with an empty
        // body.
        if (TextUtils.isEmpty(foResponse.getBodyHtml())) {
            loIvProductInfo.setVisibility(View.GONE);
        }

        TextView loTvLabelOption1 = (TextView) moView.findViewById(R.id.tvLabelOption1);
        TextView loTvLabelOption2 = (TextView) moView.findViewById(R.id.tvLabelOption2);
        TextView loTvLabelOption3 = (TextView) moView.findViewById(R.id.tvLabelOption3);

        Common.setTextColor(loTvLabelOption1);
        Common.setTextColor(loTvLabelOption2);
        Common.setTextColor(loTvLabelOption3);

        // Fresh lists for each load; the matching fields moOption1-3 are replaced below.
        ArrayList<String> loOption1 = new ArrayList<>();
        ArrayList<String> loOption2 = new ArrayList<>();
        ArrayList<String> loOption3 = new ArrayList<>();

        // Each option slot collects the distinct values that variants hold for that option's id,
        // in variant order. Example: variants (Red, S), (Red, M), (Blue, S) give [Red, Blue] for
        // the first slot and [S, M] for the second. A row is hidden when it has no values, or a
        // single value containing the localised "Default" text. The chosen value comes from the
        // selected variant's option value at the same index.
        if (foResponse.getOptions().size() > 0) {
            loLlOption1.setVisibility(View.VISIBLE);
            if (loVariant.getOptionValues().size() > 0) {
                msOption1 = loVariant.getOptionValues().get(0).getValue();
            }
            loTvLabelOption1.setText(foResponse.getOptions().get(0).getName());
            for (int i = 0; i < foResponse.getVariants().size(); i++) {
                for (int j = 0; j < foResponse.getVariants().get(i).getOptionValues().size(); j++) {
                    if (foResponse.getOptions().get(0).getId().equals(foResponse.getVariants().get(i).getOptionValues().get(j).getOptionId())) {
                        if (!loOption1.contains(foResponse.getVariants().get(i).getOptionValues().get(j).getValue()))
                            loOption1.add(foResponse.getVariants().get(i).getOptionValues().get(j).getValue());
                    }
                }
            }
            moOption1 = loOption1;
            if (loOption1.size() < 1 || (loOption1.size() == 1 && (loOption1.get(0)).contains(getResources().getString(R.string.Default)))) {
                loLlOption1.setVisibility(View.GONE);
            }
            ArrayAdapter<String> loAdapterSpin1 = new ArrayAdapter<>(getActivity(), R.layout.row_spn, loOption1);
            loAdapterSpin1.setDropDownViewResource(R.layout.row_spn_dropdown);
            loSpinOption1.setAdapter(loAdapterSpin1);


            // Slots are nested: a second option is read only when a first exists, and a third only
            // when a second exists.
            if (foResponse.getOptions().size() > 1) {
                if (loVariant.getOptionValues().size() > 1) {
                    msOption2 = loVariant.getOptionValues().get(1).getValue();
                }
                loLlOption2.setVisibility(View.VISIBLE);
                loTvLabelOption2.setText(foResponse.getOptions().get(1).getName());
                for (int i = 0; i < foResponse.getVariants().size(); i++) {
                    for (int j = 0; j < foResponse.getVariants().get(i).getOptionValues().size(); j++) {
                        if (foResponse.getOptions().get(1).getId().equals(foResponse.getVariants().get(i).getOptionValues().get(j).getOptionId())) {
                            if (!loOption2.contains(foResponse.getVariants().get(i).getOptionValues().get(j).getValue()))
                                loOption2.add(foResponse.getVariants().get(i).getOptionValues().get(j).getValue());
                        }
                    }
                }
                moOption2 = loOption2;
                if (loOption2.size() < 1 || (loOption2.size() == 1 && loOption2.get(0).contains(getResources().getString(R.string.Default)))) {
                    loLlOption2.setVisibility(View.GONE);
                }
                ArrayAdapter<String> loAdapterSpin2 = new ArrayAdapter<>(getActivity(), R.layout.row_spn, loOption2);
                loAdapterSpin2.setDropDownViewResource(R.layout.row_spn_dropdown);
                loSpinOption2.setAdapter(loAdapterSpin2);

                if (foResponse.getOptions().size() > 2) {
                    if (loVariant.getOptionValues().size() > 2) {
                        msOption3 = loVariant.getOptionValues().get(2).getValue();
                    }
                    loLlOption3.setVisibility(View.VISIBLE);
                    loTvLabelOption3.setText(foResponse.getOptions().get(2).getName());
                    for (int i = 0; i < foResponse.getVariants().size(); i++) {
                        for (int j = 0; j < foResponse.getVariants().get(i).getOptionValues().size(); j++) {
                            if (foResponse.getOptions().get(2).getId().equals(foResponse.getVariants().get(i).getOptionValues().get(j).getOptionId())) {
                                if (!loOption3.contains(foResponse.getVariants().get(i).getOptionValues().get(j).getValue()))
                                    loOption3.add(foResponse.getVariants().get(i).getOptionValues().get(j).getValue());
                            }
                        }
                    }
                    moOption3 = loOption3;
                    if (loOption3.size() < 1 || (loOption3.size() == 1 && loOption3.get(0).contains(getResources().getString(R.string.Default)))) {
                        loLlOption3.setVisibility(View.GONE);
                    }
                    ArrayAdapter<String> loAdapterSpin3 = new ArrayAdapter<>(getActivity(), R.layout.row_spn, loOption3);
                    loAdapterSpin3.setDropDownViewResource(R.layout.row_spn_dropdown);
                    loSpinOption3.setAdapter(loAdapterSpin3);
                }
            }
        } else {
            // A product without options hides the whole options block.
            loLlOptions.setVisibility(View.GONE);
        }
        // Puts each spinner on the selected variant's value. indexOf gives -1 for a missing value;
        // any resulting exception is logged and reported. The isFromSliderChange reset inside this
        // try is skipped in that case.
        try {
            if (!TextUtils.isEmpty(msOption1)) {
                loSpinOption1.setSelection(loOption1.indexOf(msOption1));
            }
            if (!TextUtils.isEmpty(msOption2)) {
                loSpinOption2.setSelection(loOption2.indexOf(msOption2));
            }
            if (!TextUtils.isEmpty(msOption3)) {
                loSpinOption3.setSelection(loOption3.indexOf(msOption3));
            }
            isFromSliderChange = false;
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
        // Cleared before the listeners are attached, so the first user pick is treated as a
        // spinner change.
        isFromSpinnerChange = false;
        // Each listener records its slot's value, then matches the whole combination in
        // setCurrentVariantBuy. The position argument is passed along, but matching uses
        // msOption1-3.
        loSpinOption1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                msOption1 = parent.getAdapter().getItem(position).toString();
                isFromSpinnerChange = true;
                setCurrentVariantBuy(foResponse, position);
            }
        });

        loSpinOption2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                msOption2 = parent.getAdapter().getItem(position).toString();
                isFromSpinnerChange = true;
                setCurrentVariantBuy(foResponse, position);
            }
        });

        loSpinOption3.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                msOption3 = parent.getAdapter().getItem(position).toString();
                isFromSpinnerChange = true;
                setCurrentVariantBuy(foResponse, position);
            }
        });


        // Toggles the selected variant in the stored wish list under the key
        // "productId:variantId", for example "123:456", and swaps the icon and toast to match.
        // MainActivity's shared wish list icon is then set from whether the stored list still
        // holds any entry. With a position of -1 the tap is ignored.
        loIbWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miSelectedVariantPosition > -1) {
                    int liSelectedId = miSelectedVariantPosition;
                    ProductVariant loVariant = foResponse.getVariants().get(liSelectedId);
                    if (Common.isExistInWishList(getActivity(), (foResponse.getProductId().toString()) + ":" + loVariant.getId().toString())) {
                        Common.setDefaultButtonDrawableColor(loIbWishList, R.mipmap.ic_wishlist_border_grey);
                        moSharedPreferenceManager.setWishListProduct(foResponse.getProductId().toString() + ":" + loVariant.getId(), false);
                        Common.showCustomToast(getActivity(), getResources().getString(R.string.removed_from_wishList));
                    } else {
                        Common.setButtonDrawable(loIbWishList, R.mipmap.ic_wishlist_black);
                        moSharedPreferenceManager.setWishListProduct(foResponse.getProductId().toString() + ":" + loVariant.getId(), true);
                        Common.showCustomToast(getActivity(), getResources().getString(R.string.added_to_wishList));
                    }
                    if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                        Common.setDefaultDrawableColor(MainActivity.moIbWishList, R.mipmap.ic_wishlist_black);
                    } else {
                        Common.setDefaultDrawableColor(MainActivity.moIbWishList, R.mipmap.ic_wishlist_border_grey);
                    }
                }
            }
        });

        // Add to cart
        loIbCart.setOnClickListener(new View.OnClickListener() {
            // Adds the selected variant to the stored cart once. An unavailable variant gets the
            // out-of-stock toast; a variant already counted by Common.checkProductInCart gets the
            // already-added toast. After an add, MainActivity's cart badge shows the number of
            // stored cart entries.
            @Override
            public void onClick(View v) {
                if (miSelectedVariantPosition > -1) {
                    if (foResponse.getVariants().get(miSelectedVariantPosition).isAvailable()) {
                        int liCountProduct = Common.checkProductInCart(v.getContext(), foResponse.getProductId().toString() + ":" + foResponse.getVariants().get(miSelectedVariantPosition).getId().toString());
                        if (liCountProduct == 0) {
                            if (!foResponse.getVariants().get(miSelectedVariantPosition).isAvailable()) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.Out_of_stock), Toast.LENGTH_SHORT).show();
                            } else {
                                Common.setImageDrawable(loIbCart, R.mipmap.ic_shopping_cart_black);
                                moSharedPreferenceManager.setAddToCart(foResponse.getProductId().toString() + ":" + foResponse.getVariants().get(miSelectedVariantPosition).getId().toString(), true, liCountProduct);
                                Common.showCustomToast(getActivity(), getResources().getString(R.string.added_to_Cart));
                            }
                            if (moSharedPreferenceManager.getAddToCart() != null) {
                                Common.showBadgeView(MainActivity.moIbCart, String.valueOf(moSharedPreferenceManager.getAddToCart().size()));
                            }
                        } else {
                            Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.already_added_in_cart), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.Out_of_stock), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Go to note dialog
        moBtnBuyNow.setOnClickListener(new View.OnClickListener() {
            // Opens the note dialog for the selected variant. The button text doubles as state:
            // "sold out" text, a position below 0 or an unavailable variant makes the tap do
            // nothing. The quantity is the stored cart quantity when the variant is in the cart,
            // else 1. Exceptions are logged and reported.
            @Override
            public void onClick(View v) {
                try {
                    if (!moBtnBuyNow.getText().toString().equals(getString(R.string.sold_out))
                            && miSelectedVariantPosition >= 0
                            && foResponse.getVariants().get(miSelectedVariantPosition).isAvailable()) {

                        int liProductQty;

                        String lsProductId = foResponse.getProductId() + ":" + foResponse.getVariants().get(miSelectedVariantPosition).getId();
                        String lsVariantId = String.valueOf(foResponse.getVariants().get(miSelectedVariantPosition).getId());
                        if (Common.isExistInCart(getActivity(), lsProductId)) {

                            liProductQty = Common.getQtyExistInCart(getActivity(), lsProductId);
                        } else {
                            liProductQty = 1;
                        }

                        FragmentManager manager = getFragmentManager();
                        // A note dialog left under the same tag is removed first, so two are not
                        // shown at once.
                        Fragment frag = manager.findFragmentByTag("fragment_note_dialog");
                        if (frag != null) {
                            manager.beginTransaction().remove(frag).commit();
                        }

                        NoteDialogFragment noteDialog = new NoteDialogFragment();

                        // Arguments read by NoteDialogFragment: a not-from-cart flag, the product
                        // id, the variant id under "product_data" and the quantity.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_from_cart", false);
                        bundle.putString("product_id", foResponse.getProductId().toString());
                        bundle.putString("product_data", lsVariantId);
                        bundle.putInt("productQty", liProductQty);
                        noteDialog.setArguments(bundle);
                        noteDialog.show(manager, "fragment_note_dialog");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }
            }
        });

        // Templates 2 and 3 also share from the body share button, using the Buy SDK product's
        // handle.
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && (moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_2") || moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_3"))) {
            loIbShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (miSelectedVariantPosition > -1) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        String s = "https://" + WebService.SHOP + "/products/" + currentPrductResponseBuy.getHandle();
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://" + WebService.SHOP + "/products/" + currentPrductResponseBuy.getHandle());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    }
                }
            });
        }
    }

    /**
     * Builds the page from the app's JSON model, following setDetailPageBuy step for step. The
     * differences: ids are compared as strings, and availability is getEnablePurchase() > 0. The
     * slider picks an image by the variant's image id, and the stock label can show the inventory
     * count. Option values come straight from the response's option list, and cart and wish list
     * state come from flags on each Variant.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setDetailPage(final ProductDetailResponse foResponse) {
        // Same selection rule as the Buy path, with an enabled purchase meaning available.
        // Example: enable-purchase values [0, 1, 1] and no msVarId give position 1.
        if (!TextUtils.isEmpty(msVarId)) {
            for (int i = 0; i < foResponse.getVariantList().size(); i++) {
                if (foResponse.getVariantList().get(i).getId().equals(msVarId)) {
                    miSelectedVariantPosition = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < foResponse.getVariantList().size(); i++) {
                if (foResponse.getVariantList().get(i).getEnablePurchase() > 0) {
                    miSelectedVariantPosition = i;
                    break;
                }
            }
        }
        currentPrductResponse = foResponse;
        // Records this product's id as recently viewed.
        moSharedPreferenceManager.setRecentViewProduct(foResponse.getProId());

        loLlProductDetail.setVisibility(View.VISIBLE);

        // The icons come from the isAddToCart and isWishListProduct flags on the variant.
        setCartAndWishListIcon(foResponse);

        try {
            if (loIbShare != null) {
                loIbShare.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        TextView loTvProductName = (TextView) moView.findViewById(R.id.tvProductName);
        // Set Product name
        loTvProductName.setText(foResponse.getTitle());
        loTvProductName.setTextColor(Color.WHITE);
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
            loTvProductName.setBackgroundColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
        }

        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailVendor())) {
            int vendor = Integer.parseInt(moSharedPreferenceManager.getProAvailVendor());
            if (vendor == 1 && !TextUtils.isEmpty(foResponse.getVendor())) {
                loTvVendorName.setText(getResources().getString(R.string.vendor) + " " + foResponse.getVendor());
            } else {
                loTvVendorName.setVisibility(View.GONE);
            }
        } else {
            loTvVendorName.setVisibility(View.GONE);
        }

        final Variant loVariant = foResponse.getVariantList().get(miSelectedVariantPosition);

        // Add top slider
        if (foResponse.getImageList().size() > 0) {
            // The adapter is given the model's image list directly.
            DetailSliderAdapter loSliderAdapter = new DetailSliderAdapter(getActivity(), foResponse.getImageList(), backgroundColorListener, getActivity().getResources().getColor(R.color.light_background));
            loVpTopSlider.setAdapter(loSliderAdapter);
        }

        if (foResponse.getImageList().size() > 1) {
            CirclePageIndicator circleIndicator = (CirclePageIndicator) moView.findViewById(R.id.indicator);
            circleIndicator.setViewPager(loVpTopSlider);
            circleIndicator.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                circleIndicator.setFillColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
            loVpTopSlider.setPagingEnabled(true);
        } else {
            loVpTopSlider.setPagingEnabled(false);
        }
        // A single loop, so the first image whose id equals the variant's image id is chosen.
        try {
            for (int i = 0; i < foResponse.getImageList().size(); i++) {
                if (TextUtils.equals(loVariant.getImageId(), foResponse.getImageList().get(i).getId())) {
                    loVpTopSlider.setCurrentItem(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same listener as the Buy path; changeSliderImage maps the page back to a variant by
        // image id.
        loVpTopSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (backgroundColors != null && backgroundColors.length > i + 1) {
                    int colorFrom = backgroundColors[i];
                    int colorTo = backgroundColors[i + 1];
                    if (colorFrom != 0 && colorTo != 0) {
                        flSlider.setBackgroundColor(ColorBlender.getBlendedColor(colorFrom, colorTo, v));
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Same wrap and off-by-one mapping as the Buy SDK listener: with N images,
                // positions above N become 1, positions of 0 or below become N, and the result
                // is then lowered by one, except for 0.
                if (i > foResponse.getImageList().size()) {
                    i = 1;
                } else if (i <= 0) {
                    i = foResponse.getImageList().size();
                }
                isFromSliderChange = true;
                if (i == 0) {
                    changeSliderImage(i, foResponse);
                } else {
                    changeSliderImage(i - 1, foResponse);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // false tells setDynamicHeightOfSlider to check the JSON response for an image.
        if (!moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_4")) {
            setDynamicHeightOfSlider(false);
        }

        setBuyButton(loVariant);
        String lsPrice;
        // Same three-way price rule as the Buy path; here the price is already a double.
        double ldPrice = Common.changeCurrency(getActivity(), foResponse.getVariantList().get(miSelectedVariantPosition).getPrice());
        if (ldPrice == -1.0) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(foResponse.getVariantList().get(miSelectedVariantPosition).getPrice())).toString();
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldPrice);
        }

        // The inventory count drives the stock label below; 0 or less counts as none.
        final int ldStock = foResponse.getVariantList().get(miSelectedVariantPosition).getInventoryQty();
        final String lsStock = String.valueOf(ldStock);
        String lsCompareAtPrice;
        double ldComparePrice = Common.changeCurrency(getActivity(), foResponse.getVariantList().get(miSelectedVariantPosition).getCompareAtPrice());
        if (ldComparePrice == -1.0) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsCompareAtPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(foResponse.getVariantList().get(miSelectedVariantPosition).getCompareAtPrice())).toString();
            } else {
                lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }
        } else {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldComparePrice);
        }

        // Stock label when the preference parses to 1. Stock of 0 or less with display-stock 0
        // gives a red "out of stock"; stock above 0 with display-stock 0 gives "in stock". A
        // non-zero display-stock shows the count, e.g. 3 becomes "3 " plus the item-left text, or
        // "in stock" when the count is 0 or less. The inner test re-reads the preference the outer
        // test already required to be 1.
        final int ldEnablePurchase = foResponse.getVariantList().get(miSelectedVariantPosition).getEnablePurchase();
        final int ldDisplayPurchase = foResponse.getVariantList().get(miSelectedVariantPosition).getDisplayStock();
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailStock()) && Integer.parseInt(moSharedPreferenceManager.getProAvailStock()) == 1) {
            if (ldStock <= 0 && ldDisplayPurchase == 0) {
                loTvStock.setTextColor(Color.RED);
                loTvStock.setText(getResources().getString(R.string.Out_of_stock));
            } else if (ldStock > 0 && ldDisplayPurchase == 0) {
                loTvStock.setTextColor(getResources().getColor(R.color.green));
                loTvStock.setText(getResources().getString(R.string.In_stock));
            } else {
                if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailStock())) {
                    int stock = Integer.parseInt(moSharedPreferenceManager.getProAvailStock());
                    if (ldStock > 0 && stock == 1) {
                        loTvStock.setTextColor(getResources().getColor(R.color.green));
                        loTvStock.setText(ldStock + " " + getResources().getString(R.string.item_left));
                    } else {
                        loTvStock.setTextColor(getResources().getColor(R.color.green));
                        loTvStock.setText(getResources().getString(R.string.In_stock));
                    }
                }
            }
        } else {
            loTvStock.setVisibility(View.GONE);
            loTvVendorName.setGravity(Gravity.LEFT);
        }

        loTvPrice.setText(lsPrice);

        loTvComparePrice.setText(lsCompareAtPrice);
        loTvComparePrice.setPaintFlags(loTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Set percentage
        int liPercentage = Common.calculateDiscount(foResponse.getVariantList().get(miSelectedVariantPosition).getPrice(), foResponse.getVariantList().get(miSelectedVariantPosition).getCompareAtPrice());
        loTvPercentage.setText(liPercentage + "% " + getResources().getString(R.string.off));
        if (liPercentage <= 0) {
            loTvPercentage.setVisibility(View.INVISIBLE);
            loTvComparePrice.setVisibility(View.INVISIBLE);
        } else {
            loTvPercentage.setVisibility(View.VISIBLE);
            loTvComparePrice.setVisibility(View.VISIBLE);
            loIvSale.setVisibility(View.VISIBLE);
        }

        // Same info icon, WebView and description modes as in setDetailPageBuy.
        final ImageView loIvProductInfo = (ImageView) moView.findViewById(R.id.ivProductInfo);
        Drawable drawable = ContextCompat.getDrawable(getActivity(),
                R.drawable.down_arrow_theme);
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
            drawable.setColorFilter(Color.parseColor(moSharedPreferenceManager.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        }

        String lsProductDetail = foResponse.getBodyHtml();

        // Rebound on each build, so webViewClient acts on the WebView of the page built last.
        webProductDetail = (WebView) moView.findViewById(R.id.webProductDetail);
        webProductDetail.setVisibility(View.GONE);
        try {
            webProductDetail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webProductDetail.setWebViewClient(webViewClient);
        final ImageView ivClose = (ImageView) moView.findViewById(R.id.ivClose);
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_1")) {
            ivClose.setVisibility(View.GONE);
        }
        final NestedScrollView nestedScrollView = (NestedScrollView) moView.findViewById(R.id.childNestedScrollView);
        nestedScrollView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && !moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_1")) {
            final TextView loTvProductInfo = (TextView) moView.findViewById(R.id.tvProductInfo);
            loTvProductInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            loTvProductInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mbIsCollapse) {
                        mbIsCollapse = false;
                        Drawable drawable = ContextCompat.getDrawable(getActivity(),
                                R.drawable.down_arrow_theme);
                        if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                            drawable.setColorFilter(Color.parseColor(moSharedPreferenceManager.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
                        }
                        loTvProductInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        webProductDetail.setVisibility(View.GONE);
                    } else {
                        mbIsCollapse = true;
                        Drawable drawable = ContextCompat.getDrawable(getActivity(),
                                R.drawable.arrow_up);
                        loTvProductInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        webProductDetail.setVisibility(View.VISIBLE);
                    }
                }
            });
            lsProductDetail = "<html><head><style type=\"text/css\">body{color: #b4b3b3;}</style></head><body>" + lsProductDetail + "</body></html>";
            webProductDetail.getSettings().setJavaScriptEnabled(true);
            webProductDetail.getSettings().setDefaultTextEncodingName("utf-8");
            webProductDetail.loadDataWithBaseURL(null, lsProductDetail, "text/html; charset=utf-8", "UTF-8", null);
            webProductDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            // The overlay style here also adds 5px of right padding to the body.
            lsProductDetail = "<html><head><style type=\"text/css\">body{color: #fff; padding-right: 5px;}</style></head><body>" + lsProductDetail + "</body></html>";

            webProductDetail.getSettings().setJavaScriptEnabled(true);
            webProductDetail.getSettings().setLoadWithOverviewMode(true);
            webProductDetail.getSettings().setDefaultTextEncodingName("utf-8");
            webProductDetail.loadDataWithBaseURL(null, lsProductDetail, "text/html; charset=utf-8", "UTF-8", null);
            int color;
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                color = Color.parseColor("#80" + moSharedPreferenceManager.getThemeColor().replace("#", ""));
            } else {
                color = getActivity().getResources().getColor(R.color.colorPrimaryTransparent);
            }
            webProductDetail.setBackgroundColor(color);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webProductDetail.setVisibility(View.GONE);
                    ivClose.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.GONE);
                }
            });
        }


        loIvProductInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nestedScrollView.setVisibility(View.VISIBLE);
                webProductDetail.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                parentScrollView.scrollTo(parentScrollView.getTop(), 0);
            }
        });

        if (TextUtils.isEmpty(foResponse.getBodyHtml())) {
            loIvProductInfo.setVisibility(View.GONE);
        }

        TextView loTvLabelOption1 = (TextView) moView.findViewById(R.id.tvLabelOption1);
        TextView loTvLabelOption2 = (TextView) moView.findViewById(R.id.tvLabelOption2);
        TextView loTvLabelOption3 = (TextView) moView.findViewById(R.id.tvLabelOption3);

        Common.setTextColor(loTvLabelOption1);
        Common.setTextColor(loTvLabelOption2);
        Common.setTextColor(loTvLabelOption3);

        ArrayList<String> loOption1 = new ArrayList<>();
        ArrayList<String> loOption2 = new ArrayList<>();
        ArrayList<String> loOption3 = new ArrayList<>();

        // Set from the first variant regardless of the selected position; spinner and slider
        // changes replace it later.
        msVariantId = foResponse.getVariantList().get(0).getId();
        // Option values come ready-made from the response's option list. The first row is hidden
        // when its list is empty, or when the product has one option whose only value contains the
        // localised "Default" text.
        if (foResponse.getOptionList().size() > 0) {
            loLlOption1.setVisibility(View.VISIBLE);
            msOption1 = loVariant.getOption1();
            if (foResponse.getOptionList().get(0).getValues().size() < 1 || (foResponse.getOptionList().size() == 1 && foResponse.getOptionList().get(0).getValues().size() == 1 && (foResponse.getOptionList().get(0).getValues().get(0)).contains(getResources().getString(R.string.Default)))) {
                loLlOption1.setVisibility(View.GONE);
            }
            loTvLabelOption1.setText(foResponse.getOptionList().get(0).getName());
            // The response's own list becomes the spinner's data and moOption1, so both refer to
            // the same list object.
            loOption1 = foResponse.getOptionList().get(0).getValues();
            ArrayAdapter<String> loAdapterSpin1 = new ArrayAdapter<>(getActivity(), R.layout.row_spn, loOption1);
            loAdapterSpin1.setDropDownViewResource(R.layout.row_spn_dropdown);
            loSpinOption1.setAdapter(loAdapterSpin1);
            moOption1 = loOption1;

            if (foResponse.getOptionList().size() > 1) {
                msOption2 = loVariant.getOption2();
                loLlOption2.setVisibility(View.VISIBLE);
                if (foResponse.getOptionList().get(1).getValues().size() < 1 || (foResponse.getOptionList().size() == 1 && foResponse.getOptionList().get(1).getValues().size() == 1 && (foResponse.getOptionList().get(1).getValues().get(0)).contains(getResources().getString(R.string.Default)))) {
                    loLlOption2.setVisibility(View.GONE);
                }
                loTvLabelOption2.setText(foResponse.getOptionList().get(1).getName());
                loOption2 = foResponse.getOptionList().get(1).getValues();
                ArrayAdapter<String> loAdapterSpin2 = new ArrayAdapter<>(getActivity(), R.layout.row_spn, loOption2);
                loAdapterSpin2.setDropDownViewResource(R.layout.row_spn_dropdown);
                loSpinOption2.setAdapter(loAdapterSpin2);
                moOption2 = loOption2;

                if (foResponse.getOptionList().size() > 2) {
                    msOption3 = loVariant.getOption3();
                    loLlOption3.setVisibility(View.VISIBLE);
                    if (foResponse.getOptionList().get(2).getValues().size() < 1 || (foResponse.getOptionList().size() == 1 && foResponse.getOptionList().get(2).getValues().size() == 1 && (foResponse.getOptionList().get(2).getValues().get(0)).contains(getResources().getString(R.string.Default)))) {
                        loLlOption3.setVisibility(View.GONE);
                    }
                    loTvLabelOption3.setText(foResponse.getOptionList().get(2).getName());
                    loOption3 = foResponse.getOptionList().get(2).getValues();
                    ArrayAdapter<String> loAdapterSpin3 = new ArrayAdapter<>(getActivity(), R.layout.row_spn, loOption3);
                    loAdapterSpin3.setDropDownViewResource(R.layout.row_spn_dropdown);
                    loSpinOption3.setAdapter(loAdapterSpin3);
                    moOption3 = loOption3;
                }
            }
        } else {
            loLlOptions.setVisibility(View.GONE);
        }
        // Same spinner positioning as the Buy path. Null option values from the variant count as
        // empty and are skipped.
        try {
            if (!TextUtils.isEmpty(msOption1)) {
                loSpinOption1.setSelection(loOption1.indexOf(msOption1));
            }
            if (!TextUtils.isEmpty(msOption2)) {
                loSpinOption2.setSelection(loOption2.indexOf(msOption2));
            }
            if (!TextUtils.isEmpty(msOption3)) {
                loSpinOption3.setSelection(loOption3.indexOf(msOption3));
            }
            isFromSliderChange = false;
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
        isFromSpinnerChange = false;
        // Same listeners as in the Buy path, calling setCurrentVariant instead.
        loSpinOption1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                msOption1 = parent.getAdapter().getItem(position).toString();
                isFromSpinnerChange = true;
                setCurrentVariant(foResponse, position);
            }
        });

        loSpinOption2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                msOption2 = parent.getAdapter().getItem(position).toString();
                isFromSpinnerChange = true;
                setCurrentVariant(foResponse, position);
            }
        });

        loSpinOption3.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                msOption3 = parent.getAdapter().getItem(position).toString();
                isFromSpinnerChange = true;
                setCurrentVariant(foResponse, position);
            }
        });


        // Toggles the variant's in-memory wish list flag and the stored wish list entry
        // "productId:variantId" together. The icon follows the flag, which is held on the loaded
        // response.
        loIbWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miSelectedVariantPosition > -1) {
                    int liSelectedId = miSelectedVariantPosition;
                    Variant loVariant = foResponse.getVariantList().get(liSelectedId);
                    if (loVariant.isWishListProduct()) {
                        loVariant.setWishListProduct(false);
                        Common.setDefaultButtonDrawableColor(loIbWishList, R.mipmap.ic_wishlist_border_grey);
                        moSharedPreferenceManager.setWishListProduct(foResponse.getProId() + ":" + loVariant.getId(), false);
                        Common.showCustomToast(getActivity(), getResources().getString(R.string.removed_from_wishList));
                    } else {
                        loVariant.setWishListProduct(true);
                        Common.setButtonDrawable(loIbWishList, R.mipmap.ic_wishlist_black);
                        moSharedPreferenceManager.setWishListProduct(foResponse.getProId() + ":" + loVariant.getId(), true);
                        Common.showCustomToast(getActivity(), getResources().getString(R.string.added_to_wishList));
                    }
                    if (moSharedPreferenceManager.getWishListProducts() != null && moSharedPreferenceManager.getWishListProducts().size() > 0) {
                        Common.setDefaultDrawableColor(MainActivity.moIbWishList, R.mipmap.ic_wishlist_black);
                    } else {
                        Common.setDefaultDrawableColor(MainActivity.moIbWishList, R.mipmap.ic_wishlist_border_grey);
                    }
                }
            }
        });

        // Add to cart
        loIbCart.setOnClickListener(new View.OnClickListener() {
            // Uses the variant's isAddToCart flag to tell whether it is already in the cart. It
            // sets that flag on add, and stores the entry with the count from
            // Common.checkProductInCart.
            @Override
            public void onClick(View v) {
                if (miSelectedVariantPosition > -1) {
                    if (foResponse.getVariantList().get(miSelectedVariantPosition).getEnablePurchase() > 0) {
                        int liCountProduct = Common.checkProductInCart(v.getContext(), foResponse.getProId() + ":" + foResponse.getVariantList().get(miSelectedVariantPosition).getId());
                        if (!foResponse.getVariantList().get(miSelectedVariantPosition).isAddToCart()) {
                            if (foResponse.getVariantList().get(miSelectedVariantPosition).getEnablePurchase() == 0) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.Out_of_stock), Toast.LENGTH_SHORT).show();
                            } else {
                                foResponse.getVariantList().get(miSelectedVariantPosition).setAddToCart(true);
                                Common.setImageDrawable(loIbCart, R.mipmap.ic_shopping_cart_black);
                                moSharedPreferenceManager.setAddToCart(foResponse.getProId() + ":" + foResponse.getVariantList().get(miSelectedVariantPosition).getId(), true, liCountProduct);
                                Common.showCustomToast(getActivity(), getResources().getString(R.string.added_to_Cart));
                            }
                            if (moSharedPreferenceManager.getAddToCart() != null) {
                                Common.showBadgeView(MainActivity.moIbCart, String.valueOf(moSharedPreferenceManager.getAddToCart().size()));
                            }
                        } else {
                            Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.already_added_in_cart), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.Out_of_stock), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Go to note dialog
        moBtnBuyNow.setOnClickListener(new View.OnClickListener() {
            // Same note-dialog flow as the Buy path, with the JSON variant id as "product_data".
            @Override
            public void onClick(View v) {
                try {
                    if (!moBtnBuyNow.getText().toString().equals(getString(R.string.sold_out))
                            && miSelectedVariantPosition >= 0
                            && foResponse.getVariantList().get(miSelectedVariantPosition).getEnablePurchase() > 0) {

                        int liProductQty;

                        String lsProductId = foResponse.getProId() + ":" + foResponse.getVariantList().get(miSelectedVariantPosition).getId();
                        String lsVariantId = foResponse.getVariantList().get(miSelectedVariantPosition).getId();
                        if (Common.isExistInCart(getActivity(), lsProductId)) {

                            liProductQty = Common.getQtyExistInCart(getActivity(), lsProductId);
                        } else {
                            liProductQty = 1;
                        }

                        FragmentManager manager = getFragmentManager();
                        Fragment frag = manager.findFragmentByTag("fragment_note_dialog");
                        if (frag != null) {
                            manager.beginTransaction().remove(frag).commit();
                        }

                        NoteDialogFragment noteDialog = new NoteDialogFragment();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_from_cart", false);
                        bundle.putString("product_id", foResponse.getProId());
                        bundle.putString("product_data", lsVariantId);
                        bundle.putInt("productQty", liProductQty);
                        noteDialog.setArguments(bundle);
                        noteDialog.show(manager, "fragment_note_dialog");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }
            }
        });

        // Templates 2 and 3 share from the body share button using the JSON product's handle.
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && (moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_2") || moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_3"))) {
            loIbShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (miSelectedVariantPosition > -1) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        String s = "https://" + WebService.SHOP + "/products/" + currentPrductResponse.getHandle();
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://" + WebService.SHOP + "/products/" + currentPrductResponse.getHandle());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    }
                }
            });
        }
    }

    /**
     * Sets the slider height to min(screen width, remaining height). With an image, the remaining
     * height is the screen height minus round(0.4 × height); without one, it is the action bar
     * height. Example: 1080 × 1920 gives 1920 − 768 = 1152, and min(1080, 1152) = 1080, a square
     * slider. The height is written into the existing LayoutParams object, so flSlider must
     * already have them.
     */
    private void setDynamicHeightOfSlider(boolean isBuySdk) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        final int minDetailsHeightInPx = Math.round(screenHeight * 0.4f);
        boolean hasImage;
        if (isBuySdk) {
            hasImage = currentPrductResponseBuy != null &&
                    currentPrductResponseBuy.hasImage();
        } else {
            hasImage = currentPrductResponse != null &&
                    currentPrductResponse.getImage() != null;
        }
        final int imageAreaHeight = Math.min(screenWidth, hasImage ?
                (screenHeight - minDetailsHeightInPx) : getActionBarHeightPixels());
        ViewGroup.LayoutParams lp = flSlider.getLayoutParams();
        lp.height = imageAreaHeight;
    }

    /**
     * Runs only for a spinner-driven change. It finds the first variant whose first three option
     * values equal msOption1-3, refreshes the position, buy button, prices, discount and stock
     * from it, then moves the slider to its image. If none matches, the buy button shows sold out
     * and the position becomes -1, which turns the cart, wish list, buy and share taps into
     * no-ops. Example: "Red" and "L" with no (Red, L) variant give sold out.
     */
    private void setCurrentVariantBuy(Product foResponse, int position) {
        if (isFromSpinnerChange && !isFromSliderChange) {
            boolean ldEnablePurchase;
            // Holds the matched variant's id, which is later searched for in each image's
            // variant-id list; 0L means no match yet.
            Long lsImageId = 0L;
            boolean lbIsVariantAvailable = false;
            String lsPrice;
            for (int i = 0; i < foResponse.getVariants().size(); i++) {
                ProductVariant loVariant = foResponse.getVariants().get(i);
                // Missing values stay empty, so they equal the empty msOption fields of unused
                // slots.
                String option1 = "", option2 = "", option3 = "";
                if (loVariant.getOptionValues().size() > 0) {
                    option1 = loVariant.getOptionValues().get(0).getValue();
                }
                if (loVariant.getOptionValues().size() > 1) {
                    option2 = loVariant.getOptionValues().get(1).getValue();
                }
                if (loVariant.getOptionValues().size() > 2) {
                    option3 = loVariant.getOptionValues().get(2).getValue();
                }
                if (TextUtils.equals(msOption1, option1)
                        && TextUtils.equals(msOption2, option2)
                        && TextUtils.equals(msOption3, option3)) {
                    miSelectedVariantPosition = i;
                    lsImageId = loVariant.getId();
                    setBuyButtonBuy(loVariant);
                    ldEnablePurchase = loVariant.isAvailable();

                    double ldPrice = Common.changeCurrency(getActivity(), Common.setDoubleValue(loVariant.getPrice()));
                    if (ldPrice == -1.0) {
                        if (AppGlobal.getShopDetailsResponse() != null) {
                            lsPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(Common.setDoubleValue(loVariant.getPrice()))).toString();
                        } else {
                            lsPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
                        }
                    } else {
                        lsPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldPrice);
                    }
                    loTvPrice.setText(lsPrice);
                    // getComparePrice applies the same conversion and fallback as the price above.
                    loTvComparePrice.setText(getComparePrice(Common.setDoubleValue(loVariant.getCompareAtPrice())));
                    loTvComparePrice.setPaintFlags(loTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);



                    int liPercentage = Common.calculateDiscount(Common.setDoubleValue(loVariant.getPrice()), Common.setDoubleValue(loVariant.getCompareAtPrice()));
                    loTvPercentage.setText(liPercentage + "% " + getResources().getString(R.string.off));
                    if (liPercentage <= 0) {
                        loTvPercentage.setVisibility(View.INVISIBLE);
                        loTvComparePrice.setVisibility(View.INVISIBLE);
                    } else {
                        loTvPercentage.setVisibility(View.VISIBLE);
                        loTvComparePrice.setVisibility(View.VISIBLE);
                        loIvSale.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailStock()) && Integer.parseInt(moSharedPreferenceManager.getProAvailStock()) == 1) {
                        if (!ldEnablePurchase) {
                            loTvStock.setTextColor(Color.RED);
                            loTvStock.setText(getResources().getString(R.string.Out_of_stock));
                        } else {
                            loTvStock.setTextColor(getResources().getColor(R.color.green));
                            loTvStock.setText(getResources().getString(R.string.In_stock));
                        }
                    } else {
                        loTvStock.setVisibility(View.GONE);
                        loTvVendorName.setGravity(Gravity.LEFT);
                    }
                    lbIsVariantAvailable = true;
                    break;
                }
            }
            if (lbIsVariantAvailable) {
                // isFromSpinnerChange is cleared only after the slider moves. If the pager reports
                // the page change during setCurrentItem, onPageSelected finds the spinner flag
                // still set, so changeSliderImageBuy does not re-pick a variant. The inner break
                // means the last linked image wins.
                for (int i = 0; i < foResponse.getImages().size(); i++) {
                    for (int j = 0; j < foResponse.getImages().get(i).getVariantIds().size(); j++) {
                        if (lsImageId.equals(foResponse.getImages().get(i).getVariantIds().get(j))) {
                            loVpTopSlider.setCurrentItem(i);
                            break;
                        }
                    }
                }
                isFromSpinnerChange = false;
                final ProductVariant loVariant = foResponse.getVariants().get(miSelectedVariantPosition);
                setBuyButtonBuy(loVariant);
            } else {
                // No variant has this combination. Only the buy button changes; the price and
                // stock labels keep the last matched variant's values.
                moBtnBuyNow.setText(getString(R.string.sold_out));
                moBtnBuyNow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.price_color));
                isFromSpinnerChange = false;
                miSelectedVariantPosition = -1;
            }

            // With a position of -1 this refresh does nothing, so the icons keep the previous
            // variant's state.
            setCartAndWishListIconBuy(foResponse);
        } else {
            isFromSpinnerChange = false;
        }
    }

    /**
     * JSON version of setCurrentVariantBuy. Options are compared with TextUtils.equals, which
     * treats two nulls as equal. The slider moves to the first image whose id equals the variant's
     * image id, and msVariantId is updated too.
     */
    private void setCurrentVariant(ProductDetailResponse foResponse, int position) {
        if (isFromSpinnerChange && !isFromSliderChange) {
            String lsImageId = "";
            int ldStock;
            int ldDisplayPurchase;
            boolean lbIsVariantAvailable = false;
            String lsPrice;
            for (int i = 0; i < foResponse.getVariantList().size(); i++) {
                Variant loVariant = foResponse.getVariantList().get(i);

                if (TextUtils.equals(msOption1, loVariant.getOption1())
                        && TextUtils.equals(msOption2, loVariant.getOption2())
                        && TextUtils.equals(msOption3, loVariant.getOption3())) {
                    miSelectedVariantPosition = i;
                    msVariantId = loVariant.getId();
                    lsImageId = loVariant.getImageId();

                    setBuyButton(loVariant);
                    ldStock = loVariant.getInventoryQty();
                    int ldEnablePurchase = loVariant.getEnablePurchase();
                    ldDisplayPurchase = loVariant.getDisplayStock();

                    double ldPrice = Common.changeCurrency(getActivity(), loVariant.getPrice());
                    if (ldPrice == -1.0) {
                        if (AppGlobal.getShopDetailsResponse() != null) {
                            lsPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(loVariant.getPrice())).toString();
                        } else {
                            lsPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
                        }
                    } else {
                        lsPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldPrice);
                    }
                    final String lsStock = String.valueOf(ldStock);
                    // This text is replaced below when the stock preference is 1; otherwise the
                    // label is hidden.
                    if (ldStock > 0)
                        loTvStock.setText(lsStock + " " + getResources().getString(R.string.in_stock));

                    loTvPrice.setText(lsPrice);
                    loTvComparePrice.setText(getComparePrice(loVariant.getCompareAtPrice()));
                    loTvComparePrice.setPaintFlags(loTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    int liPercentage = Common.calculateDiscount(loVariant.getPrice(), loVariant.getCompareAtPrice());
                    loTvPercentage.setText(liPercentage + "% " + getResources().getString(R.string.off));
                    if (liPercentage <= 0) {
                        loTvPercentage.setVisibility(View.INVISIBLE);
                        loTvComparePrice.setVisibility(View.INVISIBLE);
                    } else {
                        loTvPercentage.setVisibility(View.VISIBLE);
                        loTvComparePrice.setVisibility(View.VISIBLE);
                        loIvSale.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailStock()) && Integer.parseInt(moSharedPreferenceManager.getProAvailStock()) == 1) {
                        if (ldStock <= 0 && ldDisplayPurchase == 0) {
                            loTvStock.setTextColor(Color.RED);
                            loTvStock.setText(getResources().getString(R.string.Out_of_stock));
                        } else if (ldStock > 0 && ldDisplayPurchase == 0) {
                            loTvStock.setTextColor(getResources().getColor(R.color.green));
                            loTvStock.setText(getResources().getString(R.string.In_stock));
                        } else {
                            if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailStock())) {
                                int stock = Integer.parseInt(moSharedPreferenceManager.getProAvailStock());
                                if (ldStock > 0 && stock == 1) {
                                    loTvStock.setTextColor(getResources().getColor(R.color.green));
                                    loTvStock.setText(ldStock + " " + getResources().getString(R.string.item_left));
                                } else {
                                    loTvStock.setTextColor(getResources().getColor(R.color.green));
                                    loTvStock.setText(getResources().getString(R.string.In_stock));
                                }
                            }
                        }
                    } else {
                        loTvVendorName.setGravity(Gravity.LEFT);
                        loTvStock.setVisibility(View.GONE);
                    }
                    lbIsVariantAvailable = true;
                    break;
                }
            }
            if (lbIsVariantAvailable) {
                // Same ordering reason as the Buy path: the spinner flag is cleared only after the
                // slider moves.
                for (int i = 0; i < foResponse.getImageList().size(); i++) {
                    if (TextUtils.equals(lsImageId, foResponse.getImageList().get(i).getId())) {
                        loVpTopSlider.setCurrentItem(i);
                        break;
                    }
                }
                isFromSpinnerChange = false;

                final Variant loVariant = foResponse.getVariantList().get(miSelectedVariantPosition);
                setBuyButton(loVariant);
            } else {
                moBtnBuyNow.setText(getString(R.string.sold_out));
                moBtnBuyNow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.price_color));
                isFromSpinnerChange = false;
                miSelectedVariantPosition = -1;
            }
            setCartAndWishListIcon(foResponse);
        } else {
            isFromSpinnerChange = false;
        }
    }

    /**
     * The compare-at price as the page first shows it: converted into the chosen currency with
     * its symbol, else in the shop's currency.
     */
    private String getComparePrice(double fdCompareAtPrice) {
        double ldComparePrice = Common.changeCurrency(getActivity(), fdCompareAtPrice);
        if (ldComparePrice != -1.0) {
            return moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldComparePrice);
        }
        if (AppGlobal.getShopDetailsResponse() != null) {
            return AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(fdCompareAtPrice);
        }
        // Before shop details are loaded, the compare price reads as the stored symbol with "0.0",
        // whatever its real value.
        return moSharedPreferenceManager.getCurrSymbol() + "0.0";
    }

    /**
     * Runs only for a slider-driven change; fiPosition is the 0-based image index from
     * onPageSelected (with 3 images, pager position 2 gives 1). For each variant id the image
     * lists, the matching variant's option values go into msOption1-3, the spinners move and the
     * price refreshes. When an image lists several variants, the last one listed ends up selected.
     * An image with no linked variant leaves the selection unchanged.
     */
    private void changeSliderImageBuy(int fiPosition, final Product foResponse) {
        if (isFromSliderChange && !isFromSpinnerChange) {
            List<Long> lsImageId = foResponse.getImages().get(fiPosition).getVariantIds();

            for (int i = 0; i < lsImageId.size(); i++) {
                for (int j = 0; j < foResponse.getVariants().size(); j++) {
                    ProductVariant loVariant = foResponse.getVariants().get(j);
                    if (lsImageId.get(i).equals(loVariant.getId())) {
                        if (loVariant.getOptionValues().size() > 0) {
                            msOption1 = loVariant.getOptionValues().get(0).getValue();
                        }
                        if (loVariant.getOptionValues().size() > 1) {
                            msOption2 = loVariant.getOptionValues().get(1).getValue();
                        }
                        if (loVariant.getOptionValues().size() > 2) {
                            msOption3 = loVariant.getOptionValues().get(2).getValue();
                        }
                        // isFromSliderChange is still true here. If setSelection fires a spinner
                        // listener, setCurrentVariantBuy sees the slider flag and only clears the
                        // spinner flag instead of re-matching. Exceptions from setSelection, such
                        // as for an index of -1, are logged and reported.
                        try {
                            if (!TextUtils.isEmpty(msOption1)) {
                                loSpinOption1.setSelection(moOption1.indexOf(msOption1));
                            }
                            if (!TextUtils.isEmpty(msOption2)) {
                                loSpinOption2.setSelection(moOption2.indexOf(msOption2));
                            }
                            if (!TextUtils.isEmpty(msOption3)) {
                                loSpinOption3.setSelection(moOption3.indexOf(msOption3));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyApplication.getInstance().trackException(e);
                        }
                        miSelectedVariantPosition = j;
                        setPriceTextBuy(foResponse);
                        break;
                    }
                }
            }
            isFromSliderChange = false;
            setCartAndWishListIconBuy(foResponse);
        } else {
            isFromSliderChange = false;
        }
    }

    /**
     * JSON version of changeSliderImageBuy. The image carries one variant id, stored in
     * msVariantId, and an image id. The first variant whose image id equals it supplies the option
     * values, spinner positions and price. Null option values are skipped by TextUtils.isEmpty.
     */
    private void changeSliderImage(int fiPosition, final ProductDetailResponse foResponse) {
        if (isFromSliderChange && !isFromSpinnerChange) {
            msVariantId = foResponse.getImageList().get(fiPosition).getVariantId();
            String lsImageId = foResponse.getImageList().get(fiPosition).getId();

            for (int i = 0; i < foResponse.getVariantList().size(); i++) {
                Variant loVariant = foResponse.getVariantList().get(i);
                if (TextUtils.equals(lsImageId, loVariant.getImageId())) {
                    msOption1 = loVariant.getOption1();
                    msOption2 = loVariant.getOption2();
                    msOption3 = loVariant.getOption3();
                    try {
                        if (!TextUtils.isEmpty(msOption1)) {
                            loSpinOption1.setSelection(moOption1.indexOf(msOption1));
                        }
                        if (!TextUtils.isEmpty(msOption2)) {
                            loSpinOption2.setSelection(moOption2.indexOf(msOption2));
                        }
                        if (!TextUtils.isEmpty(msOption3)) {
                            loSpinOption3.setSelection(moOption3.indexOf(msOption3));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyApplication.getInstance().trackException(e);
                    }
                    miSelectedVariantPosition = i;
                    setPriceText(foResponse);
                    break;
                }
            }
            isFromSliderChange = false;
            setCartAndWishListIcon(foResponse);
        } else {
            isFromSliderChange = false;
        }
    }

    /**
     * Refreshes the price, compare price, discount, stock and buy button for
     * miSelectedVariantPosition, with the same rules as setDetailPageBuy; the position must be 0
     * or more.
     */
    private void setPriceTextBuy(Product foResponse) {
        final ProductVariant loVariant = foResponse.getVariants().get(miSelectedVariantPosition);
        String lsPrice;
        double ldPrice = Common.changeCurrency(getActivity(), Common.setDoubleValue(loVariant.getPrice()));
        if (ldPrice == -1.0) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(Common.setDoubleValue(loVariant.getPrice()))).toString();
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldPrice);
        }
        String lsCompareAtPrice;
        double ldComparePrice = Common.changeCurrency(getActivity(), Common.setDoubleValue(loVariant.getCompareAtPrice()));
        if (ldComparePrice == -1.0) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsCompareAtPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(Common.setDoubleValue(loVariant.getCompareAtPrice()))).toString();
            } else {
                lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }
        } else {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldComparePrice);
        }
        loTvPrice.setText(lsPrice);
        loTvComparePrice.setText(lsCompareAtPrice);
        loTvComparePrice.setPaintFlags(loTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        int liPercentage = Common.calculateDiscount(Common.setDoubleValue(loVariant.getPrice()), Common.setDoubleValue(loVariant.getCompareAtPrice()));
        loTvPercentage.setText(liPercentage + "% " + getResources().getString(R.string.off));
        if (liPercentage <= 0) {
            loTvPercentage.setVisibility(View.INVISIBLE);
            loTvComparePrice.setVisibility(View.INVISIBLE);
        } else {
            loTvPercentage.setVisibility(View.VISIBLE);
            loTvComparePrice.setVisibility(View.VISIBLE);
            loIvSale.setVisibility(View.VISIBLE);
        }

        boolean ldEnablePurchase = foResponse.getVariants().get(miSelectedVariantPosition).isAvailable();
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailStock()) && Integer.parseInt(moSharedPreferenceManager.getProAvailStock()) == 1) {
            if (!ldEnablePurchase) {
                loTvStock.setTextColor(Color.RED);
                loTvStock.setText(getResources().getString(R.string.Out_of_stock));
            } else {
                loTvStock.setTextColor(getResources().getColor(R.color.green));
                loTvStock.setText(getResources().getString(R.string.In_stock));
            }
        } else {
            loTvStock.setVisibility(View.GONE);
            loTvVendorName.setGravity(Gravity.LEFT);
        }
        setBuyButtonBuy(loVariant);
    }

    /**
     * JSON counterpart of setPriceTextBuy, including the inventory-count stock label.
     */
    private void setPriceText(ProductDetailResponse foResponse) {
        final Variant loVariant = foResponse.getVariantList().get(miSelectedVariantPosition);
        String lsPrice;
        double ldPrice = Common.changeCurrency(getActivity(), loVariant.getPrice());
        if (ldPrice == -1.0) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(loVariant.getPrice())).toString();
            } else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldPrice);
        }
        String lsCompareAtPrice;
        double ldComparePrice = Common.changeCurrency(getActivity(), loVariant.getCompareAtPrice());
        if (ldComparePrice == -1.0) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsCompareAtPrice = (AppGlobal.getShopDetailsResponse().getCurrSymbol() + Common.getDecimalValue(loVariant.getCompareAtPrice())).toString();
            } else {
                lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }
        } else {
            lsCompareAtPrice = moSharedPreferenceManager.getCurrSymbol() + Common.getDecimalValue(ldComparePrice);
        }
        loTvPrice.setText(lsPrice);
        loTvComparePrice.setText(lsCompareAtPrice);
        loTvComparePrice.setPaintFlags(loTvComparePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        int liPercentage = Common.calculateDiscount(loVariant.getPrice(), loVariant.getCompareAtPrice());
        loTvPercentage.setText(liPercentage + "% " + getResources().getString(R.string.off));
        if (liPercentage <= 0) {
            loTvPercentage.setVisibility(View.INVISIBLE);
            loTvComparePrice.setVisibility(View.INVISIBLE);
        } else {
            loTvPercentage.setVisibility(View.VISIBLE);
            loTvComparePrice.setVisibility(View.VISIBLE);
            loIvSale.setVisibility(View.VISIBLE);
        }

        final int ldStock = foResponse.getVariantList().get(miSelectedVariantPosition).getInventoryQty();
        final String lsStock = String.valueOf(ldStock);
        final int ldEnablePurchase = foResponse.getVariantList().get(miSelectedVariantPosition).getEnablePurchase();
        final int ldDisplayPurchase = foResponse.getVariantList().get(miSelectedVariantPosition).getDisplayStock();
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailStock()) && Integer.parseInt(moSharedPreferenceManager.getProAvailStock()) == 1) {
            if (ldStock <= 0 && ldDisplayPurchase == 0) {
                loTvStock.setTextColor(Color.RED);
                loTvStock.setText(getResources().getString(R.string.Out_of_stock));
            } else if (ldStock > 0 && ldDisplayPurchase == 0) {
                loTvStock.setTextColor(getResources().getColor(R.color.green));
                loTvStock.setText(getResources().getString(R.string.In_stock));
            } else {
                if (!TextUtils.isEmpty(moSharedPreferenceManager.getProAvailStock())) {
                    int stock = Integer.parseInt(moSharedPreferenceManager.getProAvailStock());
                    if (ldStock > 0 && stock == 1) {
                        loTvStock.setTextColor(getResources().getColor(R.color.green));
                        loTvStock.setText(ldStock + " " + getResources().getString(R.string.item_left));
                    } else {
                        loTvStock.setTextColor(getResources().getColor(R.color.green));
                        loTvStock.setText(getResources().getString(R.string.In_stock));
                    }
                }
            }
        } else {
            loTvStock.setVisibility(View.GONE);
            loTvVendorName.setGravity(Gravity.LEFT);
        }
        setBuyButton(loVariant);
    }

    /**
     * Selects in each spinner the value matching msOption1-3 from the response's option list. The
     * loops do not stop at a match, so with repeated values the last index is selected; with no
     * match the spinner is left unchanged.
     */
    private void setSpinnerItems(ProductDetailResponse foReponse) {
        if (foReponse.getOptionList().size() > 0) {
            for (int i = 0; i < foReponse.getOptionList().get(0).getValues().size(); i++) {
                if (TextUtils.equals(msOption1, foReponse.getOptionList().get(0).getValues().get(i).toString())) {
                    loSpinOption1.setSelection(i);
                }
            }
        }

        if (foReponse.getOptionList().size() > 1) {
            for (int i = 0; i < foReponse.getOptionList().get(1).getValues().size(); i++) {
                if (TextUtils.equals(msOption2, foReponse.getOptionList().get(1).getValues().get(i).toString())) {
                    loSpinOption2.setSelection(i);
                }
            }
        }

        if (foReponse.getOptionList().size() > 2) {
            for (int i = 0; i < foReponse.getOptionList().get(2).getValues().size(); i++) {
                if (TextUtils.equals(msOption3, foReponse.getOptionList().get(2).getValues().get(i).toString())) {
                    loSpinOption3.setSelection(i);
                }
            }
        }
    }

    /**
     * Reads the stored cart and wish list for the key "productId:variantId" and sets the icons.
     * Does nothing while the position is below 0.
     */
    private void setCartAndWishListIconBuy(Product foResponse) {
        if (miSelectedVariantPosition >= 0) {
            ProductVariant loVariant = foResponse.getVariants().get(miSelectedVariantPosition);
            if (Common.isExistInCart(getActivity(), (foResponse.getProductId().toString() + ":" + loVariant.getId().toString()))) {
                Common.setImageDrawable(loIbCart, R.mipmap.ic_shopping_cart_black);
            } else {
                Common.setDefaultDrawableColor(loIbCart, R.mipmap.ic_shopping_cart_grey);
            }
            if (Common.isExistInWishList(getActivity(), (foResponse.getProductId().toString() + ":" + loVariant.getId().toString()))) {
                Common.setButtonDrawable(loIbWishList, R.mipmap.ic_wishlist_black);
            } else {
                Common.setDefaultButtonDrawableColor(loIbWishList, R.mipmap.ic_wishlist_border_grey);
            }
        }
    }

    /**
     * The icons come from the in-memory flags on the variant rather than from stored lists. No
     * change while the position is below 0.
     */
    private void setCartAndWishListIcon(ProductDetailResponse foResponse) {
        if (miSelectedVariantPosition >= 0) {
            Variant loVariant = foResponse.getVariantList().get(miSelectedVariantPosition);
            if (loVariant.isAddToCart()) {
                Common.setImageDrawable(loIbCart, R.mipmap.ic_shopping_cart_black);
            } else {
                Common.setDefaultDrawableColor(loIbCart, R.mipmap.ic_shopping_cart_grey);
            }
            if (loVariant.isWishListProduct()) {
                Common.setButtonDrawable(loIbWishList, R.mipmap.ic_wishlist_black);
            } else {
                Common.setDefaultButtonDrawableColor(loIbWishList, R.mipmap.ic_wishlist_border_grey);
            }
        }
    }

    /**
     * Starts the top-selling and recommended list tasks when their settings are enabled, and hides
     * those sections otherwise. Each RecyclerView is looked up before its task starts, because
     * onPostExecute uses the field.
     */
    private void checkLayoutVisibility(String fsProductId) {
        if (!moSharedPreferenceManager.isEnableTopSellPro()) {
            moLlTopSellProduct.setVisibility(View.GONE);
        } else {
            moRvTopSellProds = (RecyclerView) moView.findViewById(R.id.rvTopSellProduct);
            new TopSellProductsAsync().execute();
        }

        if (!moSharedPreferenceManager.isEnableRecomPros()) {
            moLlRecommendedProduct.setVisibility(View.GONE);
        } else {
            moRvRecomProds = (RecyclerView) moView.findViewById(R.id.rvRecommendedProduct);
            new RecommendProductsAsync(fsProductId).execute();
        }
    }

    /**
     * Adds the list screen on top of frame_container with a back-stack entry, passing the list
     * type and the response heading. Using add keeps this fragment underneath.
     */
    private void viewAllProducts(Fragment foFragment, ProductListResponse foResponse, String fsType) {
        Bundle loBundle = new Bundle();
        loBundle.putString("type", fsType);
        loBundle.putString("title", foResponse.getHeading());
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        foFragment.setArguments(loBundle);
        fragmentTransaction.add(R.id.frame_container, foFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * An available variant gets the themed buy-now button; otherwise the button shows "sold out"
     * in the price colour. Buy-now clicks compare against that text, so it acts as the button's
     * state.
     */
    public void setBuyButtonBuy(ProductVariant foVariant) {
        if (foVariant.isAvailable()) {
            Common.setBackgroundColor(moBtnBuyNow);
            moBtnBuyNow.setText(getString(R.string.buy_now));
        } else {
            moBtnBuyNow.setText(getString(R.string.sold_out));
            moBtnBuyNow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.price_color));
        }
    }

    /**
     * Same as setBuyButtonBuy, with an enabled purchase meaning getEnablePurchase() > 0.
     */
    public void setBuyButton(Variant foVariant) {
        if (foVariant.getEnablePurchase() > 0) {
            Common.setBackgroundColor(moBtnBuyNow);
            moBtnBuyNow.setText(getString(R.string.buy_now));
        } else {
            moBtnBuyNow.setText(getString(R.string.sold_out));
            moBtnBuyNow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.price_color));
        }
    }

    /**
     * Sends the pin through the app's API with the "check_cod" action and the shop. Code 1 shows
     * the returned message, except that the exact message "COD available" is replaced by one
     * repeating the entered pin; for example, "12345" gives "COD is available for your area (
     * 12345 )". Codes 0 and 2 show the network and invalid-response errors; failures and offline
     * state show the network error.
     */
    public void checkPinCode(String fsPinCode) {
        try {
            foDialog = new ProgressDialog(getActivity());
            foDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            foDialog.setCancelable(false);
            foDialog.show();
            foDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(getActivity(), foDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (new WifiDetector(getContext()).isNetworkAvailable()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.checkPinCode(fsPinCode, "check_cod", WebService.SHOP);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String json = response.body().string();
                        CheckPinCodeResponse loCheckPinCodeResponse = new ProductDetailManager(getActivity()).parseCheckPinCodeResponse(json);
                        Common.dismissProgressDialog(foDialog);
                        switch (loCheckPinCodeResponse.getResponseCode()) {
                            case 0:
                                Common.networkError(getActivity());
                                break;
                            case 1:
                                TextView loTvPincodeMessage = (TextView) moView.findViewById(R.id.tvPincodeMessage);
                                // loEtPincode is read again here, so the text shown is the field's
                                // content at response time, which may differ from the pin that was
                                // sent.
                                if (loCheckPinCodeResponse.getMessage().equals("COD available")) {
                                    String DeliveryMessage = "COD is available for your area ( " + loEtPincode.getText().toString() + " )";
                                    loTvPincodeMessage.setText(DeliveryMessage);
                                } else {
                                    loTvPincodeMessage.setText(loCheckPinCodeResponse.getMessage());
                                }
                                loTvPincodeMessage.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                Common.invalidResponseError(getActivity());
                                break;

                            default:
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
                    Common.networkError(getActivity());
                }
            });
        } else {
            Common.dismissProgressDialog(foDialog);
            Common.networkError(getActivity());
        }
    }

    /**
     * AsyncTask form of the pin-code check. It shows the dialog first, calls
     * ProductDetailManager.checkPinCode on a background thread, and handles the response code on
     * the main thread as checkPinCode does.
     */
    private class CheckPinCodeAsync extends AsyncTask<String, Void, CheckPinCodeResponse> {
        private ProgressDialog loDialog;
        String lsPinCode;

        private CheckPinCodeAsync(String fsPincode) {
            lsPinCode = fsPincode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loDialog = new ProgressDialog(getActivity());
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(getActivity(), loDialog);
        }

        @Override
        protected CheckPinCodeResponse doInBackground(String... params) {
            return new ProductDetailManager(getActivity()).checkPinCode(lsPinCode);
        }

        @Override
        protected void onPostExecute(CheckPinCodeResponse foResponse) {
            super.onPostExecute(foResponse);
            Common.dismissProgressDialog(loDialog);
            switch (foResponse.getResponseCode()) {
                case 0:
                    Common.networkError(getActivity());
                    break;
                case 1:
                    TextView loTvPincodeMessage = (TextView) moView.findViewById(R.id.tvPincodeMessage);
                    if (foResponse.getMessage().equals("COD available")) {
                        String DeliveryMessage = "COD is available for your area ( " + loEtPincode.getText().toString() + " )";
                        loTvPincodeMessage.setText(DeliveryMessage);
                    } else {
                        loTvPincodeMessage.setText(foResponse.getMessage());
                    }
                    loTvPincodeMessage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Common.invalidResponseError(getActivity());
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Fetches recommended products for a product id in the background. On return, a non-empty list
     * shows the "view all" link and the section, and the products appear in a horizontal
     * RecyclerView. "View all" opens ProductListFragment with type "recommendProd".
     */
    private class RecommendProductsAsync extends AsyncTask<String, Void, ProductListResponse> {
        private String lsProductId;

        public RecommendProductsAsync(String fsProductId) {
            lsProductId = fsProductId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ProductListResponse doInBackground(String... params) {
            return new RecommendProductManager(getActivity()).getProductRecommended(lsProductId);
        }

        @Override
        protected void onPostExecute(final ProductListResponse foResponse) {
            super.onPostExecute(foResponse);
            // The response's product list must be non-null; a null list throws here.
            int count = foResponse.getProductList().size();
            TextView loTvViewAll = (TextView) moView.findViewById(R.id.tvViewAllRecomProd);
            if (count > 0) {
                loTvViewAll.setVisibility(View.VISIBLE);
            }
            loTvViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment loFragment = new ProductListFragment();
                    viewAllProducts(loFragment, foResponse, "recommendProd");
                }
            });
            LinearLayoutManager loLayoutManager = new LinearLayoutManager(getActivity());
            loLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            moRvRecomProds.setLayoutManager(loLayoutManager);

            ProductListAdapter loAdapter = new ProductListAdapter(getContext(), foResponse.getProductList());
            if (foResponse.getProductList().size() > 0) {
                moLlRecommendedProduct.setVisibility(View.VISIBLE);
            }
            moRvRecomProds.setAdapter(loAdapter);
        }
    }

    /**
     * Top-selling counterpart of RecommendProductsAsync; its "view all" link opens the list with
     * type "topSell".
     */
    private class TopSellProductsAsync extends AsyncTask<String, Void, ProductListResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ProductListResponse doInBackground(String... params) {
            return new TopSellProductManager(getActivity()).getTopSellProducts();
        }

        @Override
        protected void onPostExecute(final ProductListResponse foResponse) {
            super.onPostExecute(foResponse);
            int count = foResponse.getProductList().size();
            TextView loTvViewAll = (TextView) moView.findViewById(R.id.tvViewAllTSP);
            if (count > 0) {
                loTvViewAll.setVisibility(View.VISIBLE);
            }
            loTvViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment loFragment = new ProductListFragment();
                    viewAllProducts(loFragment, foResponse, "topSell");
                }
            });
            LinearLayoutManager loLayoutManager = new LinearLayoutManager(getActivity());
            loLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            moRvTopSellProds.setLayoutManager(loLayoutManager);

            ProductListAdapter loAdapter = new ProductListAdapter(getContext(), foResponse.getProductList());
            moRvTopSellProds.setAdapter(loAdapter);
        }
    }

    /**
     * AsyncTask route to setDetailPage, with the same response-code handling as getProductDetail.
     * The dialog is dismissed only after the page is built: 2000 ms later on the activity's first
     * run according to isFirstTime, and at once otherwise.
     */
    private class ProductDetailAsync extends
            AsyncTask<String, Void, ProductDetailResponse> {
        private ProgressDialog loDialog;
        String lsProductId;

        private ProductDetailAsync(String fsProductId) {
            lsProductId = fsProductId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loDialog = new ProgressDialog(getActivity());
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(getActivity(), loDialog);
        }

        @Override
        protected ProductDetailResponse doInBackground(String... params) {
            return new ProductDetailManager(getActivity()).getProductDetail(lsProductId);
        }


        @Override
        protected void onPostExecute(ProductDetailResponse foResponse) {
            super.onPostExecute(foResponse);

            switch (foResponse.getResponseCode()) {
                case 0:
                    Common.networkError(getActivity());
                    break;
                case 1:
                    setDetailPage(foResponse);
                    break;
                case 2:
                    Common.invalidResponseError(getActivity());
                    break;

                default:
                    break;
            }
            if (isFirstTime()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Common.dismissProgressDialog(loDialog);
                    }
                }, 2000);
            } else {
                Common.dismissProgressDialog(loDialog);
            }

        }
    }

    /**
     * doInBackground does no work, so everything happens on the main thread in onPostExecute. It
     * rebuilds the slider for the given images, keeps all pages alive with an offscreen limit
     * equal to the image count, sets up the indicator and paging, and moves to the first image
     * whose id equals the variant's image id. Exceptions are logged.
     */
    private class LoadSliderAsync extends AsyncTask<String, Void, String> {
        private ProgressDialog loDialog;
        Variant variant;
        ArrayList<com.dordato.grand_slam_collectibles.model.Image> images;

        private LoadSliderAsync(Variant foVariant, ArrayList<com.dordato.grand_slam_collectibles.model.Image> foImages) {
            variant = foVariant;
            images = foImages;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loDialog = new ProgressDialog(getActivity());
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(getActivity(), loDialog);
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String foResponse) {
            super.onPostExecute(foResponse);

            Common.dismissProgressDialog(loDialog);
            try {
                if (images.size() > 0) {
                    DetailSliderAdapter loSliderAdapter = new DetailSliderAdapter(getActivity(), images, backgroundColorListener, getActivity().getResources().getColor(R.color.light_background));
                    loVpTopSlider.setAdapter(loSliderAdapter);
                    loVpTopSlider.setOffscreenPageLimit(images.size());
                }
                if (images.size() > 1) {
                    CirclePageIndicator circleIndicator = (CirclePageIndicator) moView.findViewById(R.id.indicator);
                    circleIndicator.setViewPager(loVpTopSlider);
                    circleIndicator.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                        circleIndicator.setFillColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                    }
                    loVpTopSlider.setPagingEnabled(true);
                } else {
                    loVpTopSlider.setPagingEnabled(false);
                }
                for (int i = 0; i < images.size(); i++) {
                    if (TextUtils.equals(variant.getImageId(), images.get(i).getId())) {
                        loVpTopSlider.setCurrentItem(i);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Buy SDK counterpart of LoadSliderAsync. The image is chosen from each image's variant-id
     * list, and the inner break means the last linked image wins.
     */
    private class LoadSliderBuyAsync extends AsyncTask<String, Void, String> {
        private ProgressDialog loDialog;
        ProductVariant productVariant;
        List<Image> images;

        private LoadSliderBuyAsync(ProductVariant foVariant, List<Image> foImages) {
            productVariant = foVariant;
            images = foImages;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loDialog = new ProgressDialog(getActivity());
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(getActivity(), loDialog);
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String foResponse) {
            super.onPostExecute(foResponse);

            Common.dismissProgressDialog(loDialog);
            try {
                if (images.size() > 0) {
                    ArrayList<String> loSliderImageUrls = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        loSliderImageUrls.add(images.get(i).getSrc());
                    }

                    DetailSliderAdapterBuy loSliderAdapter = new DetailSliderAdapterBuy(getActivity(), (ArrayList<Image>) images, loSliderImageUrls, backgroundColorListener, getActivity().getResources().getColor(R.color.light_background));
                    loVpTopSlider.setAdapter(loSliderAdapter);
                    loVpTopSlider.setOffscreenPageLimit(images.size());
                }
                if (images.size() > 1) {
                    CirclePageIndicator circleIndicator = (CirclePageIndicator) moView.findViewById(R.id.indicator);
                    circleIndicator.setViewPager(loVpTopSlider);
                    circleIndicator.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                        circleIndicator.setFillColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
                    }
                    loVpTopSlider.setPagingEnabled(true);
                } else {
                    loVpTopSlider.setPagingEnabled(false);
                }
                for (int i = 0; i < images.size(); i++) {
                    for (int j = 0; j < images.get(i).getVariantIds().size(); j++) {
                        if (productVariant.getId().equals(images.get(i).getVariantIds().get(j))) {
                            loVpTopSlider.setCurrentItem(i);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a "Product Detail" screen view to the app's analytics on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("Product Detail");
    }

    /**
     * Set in setDetailPage(Buy); webViewClient calls stopLoading on it.
     */
    WebView webProductDetail;

    private WebViewClient webViewClient = new WebViewClient() {
                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                String[] arrayType = url.split("/");
                                                // A URL counts as the store's own when it contains
                                                // either stored domain anywhere in its text. Its
                                                // "collections" or "products" segment is turned into
                                                // the singular type the handle lookup expects. Other
                                                // store URLs, and foreign URLs starting with "http"
                                                // or "www", open in an external viewer; anything
                                                // else, such as a mail or phone link, is ignored.
                                                if (url.contains(moSharedPreferenceManager.getDomain()) || url.contains(moSharedPreferenceManager.getMyShopifyDomain())) {
                                                    if (arrayType.length > 4 && arrayType[3].equals("collections")) {
                                                        arrayType[3] = "collection";
                                                        final ProgressDialog loDialog = new ProgressDialog(getActivity());
                                                        loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                        loDialog.setCancelable(false);
                                                        loDialog.show();
                                                        loDialog.setContentView(R.layout.progressbar);
                                                        Common.setProgressBackgroundColor(getActivity(), loDialog);

                                                        // Stops any load the WebView began before the handle
                                                        // is looked up.
                                                        webProductDetail.stopLoading();
                                                        getHandlerIdDetails(arrayType[3], arrayType[4], loDialog, url);
                                                    } else if (arrayType.length > 4 && arrayType[3].equals("products")) {
                                                        arrayType[3] = "product";
                                                        final ProgressDialog loDialog = new ProgressDialog(getActivity());
                                                        loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                        loDialog.setCancelable(false);
                                                        loDialog.show();
                                                        loDialog.setContentView(R.layout.progressbar);
                                                        Common.setProgressBackgroundColor(getActivity(), loDialog);

                                                        webProductDetail.stopLoading();
                                                        getHandlerIdDetails(arrayType[3], arrayType[4], loDialog, url);
                                                    } else {
                                                        if (url.startsWith("http") || url.startsWith("www")) {
                                                            Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                                                            httpIntent.setData(Uri.parse(url));
                                                            startActivity(httpIntent);
                                                        }
                                                    }
                                                } else {
                                                    if (url.startsWith("http") || url.startsWith("www")) {
                                                        Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                                                        httpIntent.setData(Uri.parse(url));
                                                        startActivity(httpIntent);
                                                    }
                                                }
                                                return true;
                                            }
                                        }
    ;

    /**
     * The pager's current item, or -1 while the slider view is not bound.
     */
    public int getCurrentProductImageIndex() {
        return loVpTopSlider != null ? loVpTopSlider.getCurrentItem()
                : VIEW_PAGER_POSITION_NOT_AVAILABLE;
    }

    /**
     * Turns a handle into an id through the API's "handleToID" action. When the status is "true"
     * in any letter case, a product opens a new detail screen with that id, using
     * ProductDetailBuySdkFragment only when the mobile SDK is enabled and the template is 5. A
     * collection opens ResultFragment with the title, screen type "menu" and the id as link; other
     * types, or a false status, open the URL externally. The dialog is dismissed after handling,
     * on exceptions, on failure and when offline, with no error message.
     */
    public void getHandlerIdDetails(final String fsHandlerType, final String fsHandlerName, final ProgressDialog foDialog, final String url) {
        if (new WifiDetector(getActivity().getApplicationContext()).isNetworkAvailable()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.getHandlerIdDetails(WebService.SHOP, "handleToID", fsHandlerName, fsHandlerType);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String json = response.body().string();
                        HandlerDetailResponse loHandlerDetailResponse = new HandleTypeManager(getActivity()).parseGetHandlerIdDetails(json);
                        if (loHandlerDetailResponse.getStatus().equalsIgnoreCase("true")) {
                            if (fsHandlerType.equals("product")) {
                                Bundle bundle = new Bundle();
                                // No "variant_id" is passed, so the opened page selects its first
                                // available variant.
                                bundle.putString("product_id", loHandlerDetailResponse.getHandlerId());
                                Fragment loFragment = null;
                                if (moSharedPreferenceManager.isEnableMobileSdk()) {
                                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5")) {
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
                                fragmentTransaction.add(R.id.frame_container, loFragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else if (fsHandlerType.equals("collection")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", loHandlerDetailResponse.getHandlerTitle());
                                bundle.putString("screenType", "menu");
                                bundle.putString("link", loHandlerDetailResponse.getHandlerId());
                                Fragment loFragment = new ResultFragment();
                                loFragment.setArguments(bundle);
                                // Requires the host context to be MainActivity; another host would
                                // throw ClassCastException, which the catch below handles by
                                // dismissing the dialog.
                                FragmentManager fragmentManager = ((MainActivity) getContext()).getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(R.id.frame_container, loFragment, "collection");
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else {
                                if (url.startsWith("http") || url.startsWith("www")) {
                                    Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                                    httpIntent.setData(Uri.parse(url));
                                    startActivity(httpIntent);
                                }
                            }
                        } else {
                            if (url.startsWith("http") || url.startsWith("www")) {
                                Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                                httpIntent.setData(Uri.parse(url));
                                startActivity(httpIntent);
                            }
                        }
                        foDialog.dismiss();
                    } catch (Exception e) {
                        foDialog.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    foDialog.dismiss();
                }
            });
        } else {
            foDialog.dismiss();
        }
    }
}
