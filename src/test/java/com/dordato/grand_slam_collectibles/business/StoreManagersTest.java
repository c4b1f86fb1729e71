/*
 * Calls ProductDetailManager and CartProductManager directly from the test thread against the
 * demo-store.example shop on the in-process server. The cart is built through
 * SharedPreferenceManager.setAddToCart with "product:variant" keys, and the managers then read
 * those keys back. The product-detail test shows how variants, options and images tie together by
 * id, and how a stored cart key marks its variant as in the cart. The cart test checks the stored
 * quantities and the stock fields that come back for each line.
 */
package com.dordato.grand_slam_collectibles.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.model.Product;
import com.dordato.grand_slam_collectibles.model.ProductDetailResponse;
import com.dordato.grand_slam_collectibles.model.ProductListResponse;
import com.dordato.grand_slam_collectibles.model.Variant;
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

    /**
     * Base URL returned by startInProcess, used to build the expected image addresses.
     */
    private static String base;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferenceManager prefs = new SharedPreferenceManager(context);

    @BeforeClass
    public static void startServer() throws Exception {
        base = StoreServer.startInProcess();
    }

    @Before
    public void chooseShop() {
        // Set before each test, because the managers build their requests from the current
        // WebService.SHOP.
        WebService.SHOP = "demo-store.example";
    }

    private static List<String> ids(ProductListResponse response) {
        List<String> out = new ArrayList<>();
        // The product ids in the order the response lists them, so one assertion covers both
        // content and order.
        for (Product p : response.getProductList()) out.add(p.getProId());
        return out;
    }

    @Test
    public void productDetailHoldsVariantsOptionsAndImagesLinkedToTheCart() {
        // With only variant 100402 of product 1004 stored in the cart, the detail response must
        // flag that variant and no other.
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
        // A delta of 0 means the price must be exactly 1299.
        assertEquals(1299, white.getPrice(), 0);
        assertEquals(1, white.getEnablePurchase());
        assertTrue(white.isAddToCart());
        assertFalse(ball.getVariantList().get(0).isAddToCart());

        // Each variant points at its own image by id.
        Image whiteImage = ball.getImageList().get(1);
        assertEquals(white.getImageId(), whiteImage.getId());
        assertEquals(base + "/images/ball-white.png?v=1", whiteImage.getSrc());
        // Each image lists the variant ids that use it, as the bracketed text "[100402]".
        assertEquals("[100402]", whiteImage.getVariantId());
        // The product's main image is the first entry in its image list.
        assertEquals(ball.getImageList().get(0).getId(), ball.getImage().getId());

        // An id the server does not know gives code 3.
        assertEquals(3, manager.getProductDetail("999").getResponseCode());
    }

    @Test
    public void cartVariantsComeBackWithTheStoredQuantities() {
        CartProductManager manager = new CartProductManager(context);
        // Nothing has been stored in the cart yet in this test, and an empty cart gives code 3.
        assertEquals(3, manager.getCartListProducts().getResponseCode());

        prefs.setAddToCart("1004:100402", true, 0);
        // The same key stored a second time does not add a second line; the assertion below shows
        // it ends with quantity 2.
        prefs.setAddToCart("1004:100402", true, 1);
        prefs.setAddToCart("1011:101101", true, 0);
        ProductListResponse cart = manager.getCartListProducts();

        assertEquals(1, cart.getResponseCode());
        // One product per stored key, in the order the keys were first stored.
        assertEquals(List.of("1004", "1011"), ids(cart));
        Product ball = cart.getProductList().get(0);
        assertEquals("100402", ball.getVariantId());
        assertEquals("White", ball.getOption1());
        assertEquals(2, ball.getCartQty());
        // This field is 1 for the kit bag, which can be ordered without stock, and 0 here for the
        // ball.
        assertEquals(0, ball.getEnable_fos());
        // The kit bag is out of stock but made to order: it may still be bought.
        Product bag = cart.getProductList().get(1);
        assertEquals(1, bag.getCartQty());
        assertEquals(0, bag.getInventoryQty());
        assertEquals(1, bag.getEnable_fos());
    }

}
