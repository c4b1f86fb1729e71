package com.dordato.grand_slam_collectibles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import storeserver.StoreServer;

/**
 * The stand-in store server, its shops, and a person's way through the app: waiting for answers,
 * following the screens that open, reading what a screen shows.
 */
public final class ShopTestSupport {

    public static final String SHOP = "collectors-corner.myshopify.com";

    public static final String DEMO_SHOP = "demo-store.example";

    private ShopTestSupport() {
    }

    /** Call from @BeforeClass, before anything loads WebService. */
    public static void startServer() throws Exception {
        StoreServer.startInProcess();
    }

    /** The Buy SDK shop of the stand-in server as the current shop, its client built. */
    public static void useBuySdkShop() {
        // The shop and its settings are stored before the Buy client is built.
        WebService.SHOP = SHOP;
        SharedPreferenceManager loPrefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        loPrefs.setShopUrl(SHOP);
        loPrefs.setShopifyApiKey("cc0ddd6af6c3bb6e80266a52aa087fe5");
        loPrefs.setShopifyAppId("8");
        loPrefs.setEnableMobileSdk(true);
        loPrefs.setUseMobileSdk(true);
        MyApplication.getInstance().initializeBuyClient();
    }

    /** Runs the main looper until the condition holds, waiting for background answers. */
    public static void idleUntil(BooleanSupplier foCondition) throws Exception {
        waitFor(foCondition::getAsBoolean);
    }

    /**
     * Idles the main looper (and lets a frame pass) until the answer is there (not null, not
     * false), for up to 20 s.
     */
    public static <T> T waitFor(Callable<T> foAnswer) throws Exception {
        // Tries until a 20000 ms deadline, sleeping 50 ms between tries so background threads can
        // answer. That is at most about 400 tries.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            // Advances the clock 16 ms, about one frame at 60 Hz, so delayed posts and frame
            // callbacks run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            T result = foAnswer.call();
            // Boolean.FALSE counts as not ready, so boolean conditions poll. Any other non-null
            // value, TRUE included, is returned.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
        }
        // Thrown as an AssertionError, so a timeout fails the test rather than erroring it.
        throw new AssertionError("timed out");
    }

    /** The activity that the given one starts next, created, started and resumed. */
    public static <T extends Activity> T follow(Activity foFrom, Class<T> foScreen) throws Exception {
        // Polls because the start may follow a background answer. Each started intent is taken off
        // the queue, so it is seen only once.
        Intent loIntent = waitFor(() -> shadowOf(foFrom).getNextStartedActivity());
        // Only the next started screen is checked. A different one fails and names the class that
        // opened.
        if (!loIntent.getComponent().getClassName().equals(foScreen.getName())) {
            throw new AssertionError("opened " + loIntent.getComponent().getClassName());
        }
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(foScreen, loIntent).setup().get();
    }

    /** The shop opened as the store picker opens it: its splash, then MainActivity. */
    public static MainActivity openShop(String fsShop) throws Exception {
        // The caches are static and would carry the previous shop's home across, so they are
        // cleared before the shop changes.
        forgetHomeCaches();
        WebService.SHOP = fsShop;
        SplashActivity loSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return follow(loSplash, MainActivity.class);
    }

    /** The home's cached answers forgotten, as the store picker does on a change of shop. */
    public static void forgetHomeCaches() {
        MainActivity.moTopSliderBanner = null;
        MainActivity.moTopSellResponse = null;
        MainActivity.moRecommendResponse = null;
        MainActivity.moRecentViewResponse = null;
    }

    /** The fragment of the given type once it is the one MainActivity shows. */
    public static <T extends Fragment> T waitForScreen(MainActivity foActivity, Class<T> foScreen) throws Exception {
        return waitFor(() -> {
            Fragment loShown = foActivity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            // null keeps waitFor polling until the frame_container fragment is of the wanted type.
            return foScreen.isInstance(loShown) ? foScreen.cast(loShown) : null;
        });
    }

    /** Whether the view or one of its children shows exactly this text. */
    public static boolean hasText(View foView, String fsText) {
        if (foView instanceof TextView) {
            // Whole-text match. EditText and Button are TextViews too.
            return fsText.equals(((TextView) foView).getText().toString());
        }
        if (foView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) foView).getChildCount(); i++) {
                if (hasText(((ViewGroup) foView).getChildAt(i), fsText)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    public static void returnResult(Activity foCaller, Activity foFinished) {
        // The finished activity's own intent tells which startActivityForResult call of foCaller
        // this answers.
        shadowOf(foCaller).receiveResult(foFinished.getIntent(), shadowOf(foFinished).getResultCode(),
                shadowOf(foFinished).getResultIntent());
    }
}
