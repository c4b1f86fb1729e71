/*
 * Opens SplashActivity in three ways and follows it to MainActivity against the in-process store
 * server: with the network down, from a deep-link URI, and from push-style extras. In each case
 * the test waits until MainActivity shows the expected fragment and the server's data has filled
 * it. The private helpers link and open build the incoming intent and drive the splash through to
 * MainActivity. WebService.SHOP is set before each splash is built, because the splash reads the
 * current shop when it loads.
 */
package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;
import com.dordato.grand_slam_collectibles.fragment.ProductDetailFragment;
import com.dordato.grand_slam_collectibles.fragment.ResultFragment;
import com.dordato.grand_slam_collectibles.utils.WebService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void withTheNetworkDownTheConnectionDialogShowsAndReloadOpensTheShop() throws Exception {
        // The current network info is kept so it can be restored; setting it to null makes the
        // connectivity check see no network.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        WebService.SHOP = ShopTestSupport.DEMO_SHOP;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With no network, the splash shows the connection dialog and starts no activity, which
        // the null next-started activity confirms.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.CONNECTION_ERROR_MSG), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The network is restored before the click, so the retry behind the negative button finds
        // a connection and goes on to MainActivity.
        shadowOf(network).setActiveNetworkInfo(up);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainActivity main = follow(splash, MainActivity.class);
        // These values come from the server's shop details, which the splash stored in preferences
        // before it moved on.
        SharedPreferenceManager preferences = new SharedPreferenceManager(main);
        assertEquals("Demo Sports Store", preferences.getStoreName());
        assertEquals("₹", preferences.getCurrSymbol());
        assertEquals("home_temp_1", preferences.getHomeTemplate());
        // The template "home_temp_1" read above leads MainActivity to NewHomeFragment.
        waitForScreen(main, NewHomeFragment.class);
    }

    @Test
    public void aDeepLinkOpensItsProductOrCollectionAfterTheSplash() throws Exception {
        WebService.SHOP = ShopTestSupport.DEMO_SHOP;
        // The URI path carries the product id 1004; the trailing query parameter tests that the id
        // is read from the path and the query is ignored.
        View product = waitForScreen(open(link("grandslamcollectibles://product/1004?x=1")), ProductDetailFragment.class).getView();
        waitFor(() -> hasText(product, "Leather Match Ball"));

        // The collection link has the form collection/<id>/<title>; the title "Cricket%20Bats" is
        // URL-decoded to "Cricket Bats" for the screen's title.
        ResultFragment collection = waitForScreen(open(link("grandslamcollectibles://collection/301/Cricket%20Bats?x=1")), ResultFragment.class);
        // The title check alone passes before the server answers, so the wait that follows
        // confirms that the products themselves loaded.
        assertEquals("Cricket Bats", ((TextView) collection.getView().findViewById(R.id.tvTitle)).getText().toString());
        waitFor(() -> hasText(collection.getView(), "Willow Cricket Bat"));
    }

    @Test
    public void pushExtrasOpenTheirCollectionAfterTheSplash() throws Exception {
        WebService.SHOP = ShopTestSupport.SHOP;
        // The extras type_id, contain_id and collection_title_name take the place of a URI: type
        // "collection" with id 402 opens that collection under the given title.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("type_id", "collection").putExtra("contain_id", "402")
                .putExtra("collection_title_name", "Signed Memorabilia");
        ResultFragment collection = waitForScreen(open(push), ResultFragment.class);
        assertEquals("Signed Memorabilia", ((TextView) collection.getView().findViewById(R.id.tvTitle)).getText().toString());
        waitFor(() -> hasText(collection.getView(), "Signed Team Jersey"));
    }

    private static Intent link(String fsLink) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(fsLink));
    }

    /**
     * setup() runs the splash through create, start and resume; follow then waits for the
     * MainActivity it starts and brings that activity up too.
     */
    private static MainActivity open(Intent foIntent) throws Exception {
        return follow(Robolectric.buildActivity(SplashActivity.class, foIntent).setup().get(), MainActivity.class);
    }
}
