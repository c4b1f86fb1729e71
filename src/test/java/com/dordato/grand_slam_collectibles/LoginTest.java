/*
 * Covers the login screen's two ways into a shop: Demo, and a store name typed into the domain
 * field and checked with the backend. A success passes through SplashActivity to MainActivity,
 * whose home is waited on until it shows a product of the chosen shop. A failure stays on the
 * login screen.
 */
package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;
import com.dordato.grand_slam_collectibles.utils.WebService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void demoOpensTheDemoShopsHome() throws Exception {
        login picker = Robolectric.buildActivity(login.class).setup().get();
        picker.findViewById(R.id.btnDemoLogin).performClick();
        // Demo goes through SplashActivity, which then opens MainActivity.
        MainActivity main = follow(follow(picker, SplashActivity.class), MainActivity.class);

        // The demo shop's name is stored in preferences by the time MainActivity starts.
        assertEquals("Demo Sports Store", new SharedPreferenceManager(main).getStoreName());
        View home = waitForScreen(main, NewHomeFragment.class).getView();
        waitFor(() -> hasText(home.findViewById(R.id.rvTopSell), "Leather Match Ball"));
    }

    @Test
    public void aStoreNameTheBackendKnowsOpensThatShop() throws Exception {
        login picker = Robolectric.buildActivity(login.class).setup().get();
        // Pressed once before the name is typed and again after it; the second press sends the
        // name.
        picker.findViewById(R.id.btnDomainLogin).performClick();
        ((EditText) picker.findViewById(R.id.txtDomainName)).setText("collectors-corner");
        picker.findViewById(R.id.btnDomainLogin).performClick();
        MainActivity main = follow(follow(picker, SplashActivity.class), MainActivity.class);

        // The known name switches the static WebService.SHOP to that shop.
        assertEquals(ShopTestSupport.SHOP, WebService.SHOP);
        SharedPreferenceManager preferences = new SharedPreferenceManager(main);
        assertEquals("Collectors Corner", preferences.getStoreName());
        assertTrue(preferences.isUseMobileSdk());
        View home = waitForScreen(main, NewHomeFragment.class).getView();
        waitFor(() -> hasText(home.findViewById(R.id.rvTopSell), "Rookie Card Pack"));
    }

    @Test
    public void anEmptyNameOpensNothingAndAnUnknownOneSaysSo() throws Exception {
        login picker = Robolectric.buildActivity(login.class).setup().get();
        View loginButton = picker.findViewById(R.id.btnDomainLogin);
        loginButton.performClick();
        ((EditText) picker.findViewById(R.id.txtDomainName)).setText("  ");
        loginButton.performClick();
        // idleMainLooper runs any posted work first, so a dialog shown late would still be seen.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) picker.findViewById(R.id.txtDomainName)).setText("no-such-shop");
        loginButton.performClick();
        // A progress dialog shows while the backend is asked; the wait skips it and returns the
        // alert shown after it.
        AlertDialog dialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog ? null
                : ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(picker.getString(R.string.ERROR_INVALID_DOMAIN), shadowOf(dialog).getMessage().toString());
        // An unknown name starts no activity.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
