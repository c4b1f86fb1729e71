package com.dordato.grand_slam_collectibles.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordato.grand_slam_collectibles.model.CheckPinCodeResponse;
import com.dordato.grand_slam_collectibles.model.HandlerDetailResponse;
import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.model.ProductDetailResponse;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.model.SearchResponse;
import com.dordato.grand_slam_collectibles.model.Variant;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storeserver.StoreServer;

/**
 * The managers the fragments and MainActivity call from their AsyncTasks, called here from the
 * test thread against the stand-in server's demo-store.example.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreManagersTest {

    private static String base;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferenceManager prefs = new SharedPreferenceManager(context);

    @BeforeClass
    public static void startServer() throws Exception {
        base = StoreServer.startInProcess();
    }

    @Before
    public void chooseShop() {
        WebService.SHOP = "demo-store.example";
    }

    private static List<String> ids(ProductListResponse response) {
        List<String> out = new ArrayList<>();
        for (Product p : response.getProductList()) out.add(p.getProId());
        return out;
    }

    @Test
    public void collectionProductsComeSortedPagedAndFiltered() {
        prefs.setWishListProduct("1009:100901", true);
        CollectionProductManager manager = new CollectionProductManager(context);

        ProductListResponse gear = manager.getCollectionProducts("303", "price-asc", 1, "");
        assertEquals(1, gear.getResponseCode());
        assertEquals(List.of("1012", "1009", "1010", "1007", "1008", "1011"), ids(gear));
        Product cap = gear.getProductList().get(1);
        assertEquals("100901", cap.getVariantId());
        assertEquals("Navy", cap.getOption1());
        assertEquals(599, cap.getPrice(), 0);
        assertEquals(base + "/images/cap-navy_300x300.png?v=1", cap.getNormalSrc());
        assertTrue(cap.isWishListProduct());
        assertFalse(gear.getProductList().get(0).isWishListProduct());

        assertEquals(List.of("1007", "1008", "1009", "1010", "1011", "1012"), ids(manager.getCollectionProducts("303", "manual", 1, "")));
        // Pages hold 20, so the six fit on the first and the second is empty.
        assertEquals(3, manager.getCollectionProducts("303", "price-asc", 2, "").getResponseCode());
        // Values of two filter types must both match: brand Gripwell and size L.
        assertEquals(List.of("1007", "1008"), ids(manager.getCollectionProducts("303", "price-asc", 1, "Gripwell, L")));

        ProductListResponse all = manager.getAllProducts("best-selling", 1, "");
        assertEquals(20, all.getProductList().size());
        assertEquals("1004", all.getProductList().get(0).getProId());
    }

    @Test
    public void searchListsEveryTitleAndTheKeywordSearchMatchesAllWords() {
        SearchResponse titles = new SearchListManager(context).getSearchList();
        assertEquals(21, titles.getSearchList().size());
        assertEquals("1004", titles.getSearchList().get(3).getProductId());
        assertEquals("Leather Match Ball", titles.getSearchList().get(3).getProductTitle());

        CollectionProductManager manager = new CollectionProductManager(context);
        assertEquals(List.of("1012", "1003", "1007", "1002", "1001"),
                ids(manager.getSearchByKeyword("cricket bat", "price-asc", 1, "")));
        assertEquals(3, manager.getSearchByKeyword("croquet", "price-asc", 1, "").getResponseCode());
    }

    @Test
    public void productDetailHoldsVariantsOptionsAndImagesLinkedToTheCart() {
        prefs.setAddToCart("1004:100402", true, 0);
        ProductDetailManager manager = new ProductDetailManager(context);

        ProductDetailResponse ball = manager.getProductDetail("1004");
        assertEquals(1, ball.getResponseCode());
        assertEquals("Leather Match Ball", ball.getTitle());
        assertEquals("Redseam", ball.getVendor());
        assertEquals("Colour", ball.getOptionList().get(0).getName());
        assertEquals(List.of("Red", "White"), ball.getOptionList().get(0).getValues());

        Variant white = ball.getVariantList().get(1);
        assertEquals("100402", white.getId());
        assertEquals("White", white.getOption1());
        assertEquals(1299, white.getPrice(), 0);
        assertEquals(1, white.getEnablePurchase());
        assertTrue(white.isAddToCart());
        assertFalse(ball.getVariantList().get(0).isAddToCart());

        // Each variant points at its own image by id.
        Image whiteImage = ball.getImageList().get(1);
        assertEquals(white.getImageId(), whiteImage.getId());
        assertEquals(base + "/images/ball-white.png?v=1", whiteImage.getSrc());
        assertEquals("[100402]", whiteImage.getVariantId());
        assertEquals(ball.getImageList().get(0).getId(), ball.getImage().getId());

        assertEquals(3, manager.getProductDetail("999").getResponseCode());
    }

    @Test
    public void cartVariantsComeBackWithTheStoredQuantities() {
        CartProductManager manager = new CartProductManager(context);
        assertEquals(3, manager.getCartListProducts().getResponseCode());

        prefs.setAddToCart("1004:100402", true, 0);
        prefs.setAddToCart("1004:100402", true, 1);
        prefs.setAddToCart("1011:101101", true, 0);
        ProductListResponse cart = manager.getCartListProducts();

        assertEquals(1, cart.getResponseCode());
        assertEquals(List.of("1004", "1011"), ids(cart));
        Product ball = cart.getProductList().get(0);
        assertEquals("100402", ball.getVariantId());
        assertEquals("White", ball.getOption1());
        assertEquals(2, ball.getCartQty());
        assertEquals(0, ball.getEnable_fos());
        // The kit bag is out of stock but made to order: it may still be bought.
        Product bag = cart.getProductList().get(1);
        assertEquals(1, bag.getCartQty());
        assertEquals(0, bag.getInventoryQty());
        assertEquals(1, bag.getEnable_fos());
    }

    @Test
    public void handlesTurnIntoIds() {
        HandleTypeManager manager = new HandleTypeManager(context);

        HandlerDetailResponse bats = manager.getHandlerIdDetails("collection", "cricket-bats");
        assertEquals("true", bats.getStatus());
        assertEquals("301", bats.getHandlerId());
        assertEquals("Cricket Bats", bats.getHandlerTitle());
        assertEquals("1007", manager.getHandlerIdDetails("product", "batting-gloves").getHandlerId());

        HandlerDetailResponse unknown = manager.getHandlerIdDetails("product", "cricket-bats");
        assertEquals("false", unknown.getStatus());
        assertEquals("", unknown.getHandlerId());
    }

    @Test
    public void cashOnDeliveryIsOfferedForKnownPinCodesOnly() {
        ProductDetailManager manager = new ProductDetailManager(context);

        CheckPinCodeResponse known = manager.checkPinCode("560001");
        assertEquals(1, known.getResponseCode());
        assertEquals("COD available", known.getMessage());
        CheckPinCodeResponse unknown = manager.checkPinCode("999999");
        assertEquals(1, unknown.getResponseCode());
        assertEquals("COD is not available for this pin code", unknown.getMessage());
    }

    @Test
    public void aPageHasItsContentAndAnUnknownOneNone() {
        PageDetailManager manager = new PageDetailManager(context);

        assertEquals("<p>We ship across India in 3 to 5 days. Shipping is free on orders above ₹2000.</p>",
                manager.getPageDetail("shipping").getContent());
        assertNull(manager.getPageDetail("careers").getContent());
    }

    @Test
    public void theScriptsRatesAreStoredAndConvertPrices() {
        // As SplashActivity stores the shop's currency and the picker the chosen one.
        prefs.setShopCurrency("INR");
        prefs.setNewCurrency("USD");

        new CurrencyManager(context).getCurrencyRates();
        assertEquals("{\"USD\":1.0,\"EUR\":1.08,\"GBP\":1.27,\"CAD\":0.73,\"INR\":0.012}", prefs.getRatesJson());
        assertEquals(59.988, Common.changeCurrency(context, 4999), 1e-9);
    }

    @Test
    public void aDeviceTokenAndTheNotifySwitchAreKeptOnlyWhenTheBackendTakesThem() {
        // The drawer's switch turned off; MainActivity registers again with empty device fields.
        prefs.setEnableNotify(false);
        NotificationManager manager = new NotificationManager(context);

        WebService.SHOP = "nowhere.example";
        manager.registerDeviceTaken("token-1", "", "", "", "");
        assertNull(prefs.getGcmToken());
        assertTrue(prefs.isNotify());

        WebService.SHOP = "demo-store.example";
        manager.registerDeviceTaken("token-1", "", "", "", "");
        assertEquals("token-1", prefs.getGcmToken());
        assertFalse(prefs.isNotify());
    }
}
