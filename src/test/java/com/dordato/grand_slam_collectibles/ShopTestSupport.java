package com.dordato.grand_slam_collectibles;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import storeserver.StoreServer;

/**
 * The stand-in store server and its Buy SDK shop, set up as the splash screen leaves them.
 */
public final class ShopTestSupport {

    public static final String SHOP = "collectors-corner.myshopify.com";

    private ShopTestSupport() {
    }

    /** Call from @BeforeClass, before anything loads WebService. */
    public static void startServer() throws Exception {
        StoreServer.startInProcess();
    }

    /** The Buy SDK shop of the stand-in server as the current shop, its client built. */
    public static void useBuySdkShop() {
        WebService.SHOP = SHOP;
        SharedPreferenceManager loPrefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        loPrefs.setShopUrl(SHOP);
        loPrefs.setShopifyApiKey("cc0f3a9e5b7d4e21a8c6f0b2d4e6a8c1");
        loPrefs.setShopifyAppId("8");
        loPrefs.setEnableMobileSdk(true);
        loPrefs.setUseMobileSdk(true);
        MyApplication.getInstance().initializeBuyClient();
    }

    /** Runs the main looper until the condition holds, waiting for background answers (10 s at most). */
    public static void idleUntil(BooleanSupplier foCondition) throws InterruptedException {
        long llEnd = System.currentTimeMillis() + 10_000;
        while (!foCondition.getAsBoolean() && System.currentTimeMillis() < llEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", foCondition.getAsBoolean());
    }
}
