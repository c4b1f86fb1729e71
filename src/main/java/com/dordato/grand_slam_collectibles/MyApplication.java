package com.dordato.grand_slam_collectibles;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.dataprovider.BuyClientBuilder;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Collection;
import com.shopify.buy.model.Customer;
import com.shopify.buy.model.LineItem;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.shopify.buy.model.ShippingRate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The application: the shop's Buy SDK client, the signed-in customer and the checkout in progress,
 * and the screens and exceptions sent to Google Analytics.
 */
public class MyApplication extends AppGlobal {
    /**
     * Tag for this class's log lines.
     */
    public static final String TAG = "MyApplication";

    /**
     * Null until onCreate runs, so getInstance() only returns the application after that.
     */
    private static MyApplication moInstance;

    /**
     * Stays null until initializeBuyClient runs. Every shop call below uses it, so that call must
     * come first.
     */
    private static BuyClient moBuyClient;

    /**
     * Static and shared by every screen. The login screen sets it, and the order list refuses to
     * load while it is null.
     */
    private static Customer moCustomer;

    /**
     * Replaced only by keepCheckout on a successful answer. getShippingRates, setDiscountCode and
     * completeCheckout read its token, so a checkout must have been created first.
     */
    private Checkout moCheckout;

    private MaskedWallet moMaskedWallet;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the trackers start, so anything they call back into already finds the
        // instance.
        moInstance = this;
        AnalyticsTrackers.initialize(this);
    }

    public static MyApplication getInstance() {
        return moInstance;
    }

    public static BuyClient getBuyClient() {
        return moBuyClient;
    }

    public static Customer getCustomer() {
        return moCustomer;
    }

    public static void setCustomer(Customer foCustomer) {
        moCustomer = foCustomer;
    }

    /**
     * Builds the Buy SDK client for the stored shop: its myshopify domain, API key and app id.
     */
    public void initializeBuyClient() {
        SharedPreferenceManager loSharedPreferenceManager = new SharedPreferenceManager(this);
        moBuyClient = new BuyClientBuilder()
                .shopDomain(loSharedPreferenceManager.getShopUrl())
                .apiKey(loSharedPreferenceManager.getShopifyApiKey())
                .appId(loSharedPreferenceManager.getShopifyAppId())
                .applicationName(getString(R.string.app_name))
                .build();
    }

    public void trackScreenView(String fsScreenName) {
        Tracker loTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        loTracker.setScreenName(fsScreenName);
        loTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackException(Exception e) {
        // A null exception sends nothing.
        if (e != null) {
            Tracker loTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            loTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(this, null).getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * A page of the shop's products, or of those carrying the tags, in the given order.
     */
    public void getProducts(int fiPage, Set<String> foTags, Collection.SortOrder foSortOrder, Callback<List<Product>> foCallback) {
        // A null collection id means the whole shop rather than one collection.
        moBuyClient.getProducts(fiPage, null, foTags, foSortOrder, foCallback);
    }

    /**
     * A page of one collection's products, or of those carrying the tags, in the given order.
     */
    public void getProducts(int fiPage, long flCollectionId, Set<String> foTags, Collection.SortOrder foSortOrder, Callback<List<Product>> foCallback) {
        moBuyClient.getProducts(fiPage, flCollectionId, foTags, foSortOrder, foCallback);
    }

    /**
     * Every product of the shop: the pages from fiPage on are added to foProducts, which the
     * callback gets as an ArrayList once a page comes back short.
     */
    public void getAllProducts(final int fiPage, final List<Product> foProducts, final Callback<List<Product>> foCallback) {
        // No tags and no sort order, so every product in the shop's default order.
        moBuyClient.getProducts(fiPage, null, null, null, new Callback<List<Product>>() {
            @Override
            public void success(List<Product> foPage) {
                foProducts.addAll(foPage);
                // A full page asks for the next one. With pages of 25 and 60 products, that is 25,
                // 25, then 10, which ends it. An exact multiple ends on an empty page. A failed
                // page reports the error, and the pages already fetched stay only in foProducts.
                if (foPage.size() < BuyClient.PAGE_SIZE) {
                    // The callback gets a copy, so later changes to foProducts do not reach it.
                    foCallback.success(new ArrayList<>(foProducts));
                } else {
                    getAllProducts(fiPage + 1, foProducts, foCallback);
                }
            }

            @Override
            public void failure(BuyClientError error) {
                foCallback.failure(error);
            }
        });
    }

    /**
     * Creates the checkout of the variants, each in its cart quantity (1 when it is not in the
     * cart, as a Buy now product), shipped to the address.
     */
    public void createCheckout(ArrayList<ProductVariant> foVariants, AddressModel foAddress, final Callback<Checkout> foCallback) {
        List<LineItem> loLineItems = new ArrayList<>();
        for (ProductVariant loVariant : foVariants) {
            // Cart entries are keyed "productId:variantId".
            int liQuantity = Common.checkProductInCart(this, loVariant.getProductId() + ":" + loVariant.getId());
            loLineItems.add(new LineItem(loVariant, liQuantity > 0 ? liQuantity : 1));
        }
        Checkout loCheckout = new Checkout(loLineItems);
        loCheckout.setEmail(foAddress.getEmail());
        loCheckout.setShippingAddress(new Address(foAddress.getFirstName(), foAddress.getLastName(),
                foAddress.getAddressLine1(), foAddress.getAddressLine2(), foAddress.getCity(),
                foAddress.getState(), foAddress.getCountry(), foAddress.getZipCode(),
                foAddress.getContactNumber()));
        // keepCheckout makes the created checkout the one in progress before foCallback hears of
        // it.
        moBuyClient.createCheckout(loCheckout, keepCheckout(foCallback));
    }

    public void getShippingRates(Callback<List<ShippingRate>> foCallback) {
        moBuyClient.getShippingRates(moCheckout.getToken(), foCallback);
    }

    public Checkout getCheckout() {
        return moCheckout;
    }

    /**
     * Sends the checkout with the wallet's e-mail.
     */
    public void updateCheckout(Checkout foCheckout, MaskedWallet foMaskedWallet, Callback<Checkout> foCallback) {
        // Without a wallet e-mail, the checkout keeps the e-mail it already has.
        if (foMaskedWallet != null && foMaskedWallet.getEmail() != null) {
            foCheckout.setEmail(foMaskedWallet.getEmail());
        }
        moBuyClient.updateCheckout(foCheckout, keepCheckout(foCallback));
    }

    public void setDiscountCode(String fsDiscountCode, Callback<Checkout> foCallback) {
        moBuyClient.applyDiscount(moCheckout.getToken(), fsDiscountCode, keepCheckout(foCallback));
    }

    public void completeCheckout(FullWallet foFullWallet, Callback<Checkout> foCallback) {
        moBuyClient.completeCheckout(moCheckout.getToken(), keepCheckout(foCallback));
    }

    public MaskedWallet getMaskedWallet() {
        return moMaskedWallet;
    }

    public void setMaskedWallet(MaskedWallet foMaskedWallet) {
        moMaskedWallet = foMaskedWallet;
    }

    /**
     * Hands the answer on after keeping the checkout it brings as the one in progress.
     */
    private Callback<Checkout> keepCheckout(final Callback<Checkout> foCallback) {
        return new Callback<Checkout>() {
            @Override
            public void success(Checkout foCheckout) {
                // Stored before the caller is told, so the caller can already read it through
                // getCheckout().
                moCheckout = foCheckout;
                foCallback.success(foCheckout);
            }

            @Override
            public void failure(BuyClientError error) {
                foCallback.failure(error);
            }
        };
    }
}
