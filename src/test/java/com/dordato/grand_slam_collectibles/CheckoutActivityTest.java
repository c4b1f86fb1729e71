/*
 * Drives checkout end to end under Robolectric against the shared test server. A shop is opened
 * and items are put in the cart through SharedPreferenceManager. checkoutFromCart then presses the
 * cart's Checkout and the note dialog, and captures the Intent MainActivity starts. Each
 * CheckoutActivity is built from that Intent, and open plays a link through its WebViewClient the
 * way a real WebView would, so the tests can read what was loaded, started or finished.
 * freshProcess clears static state before each test, because Robolectric keeps statics between
 * tests in one run.
 */
package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.openShop;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.CartFragment;
import com.dordato.grand_slam_collectibles.fragment.NoteDialogFragmentTest;
import com.dordato.grand_slam_collectibles.fragment.ProductDetailFragment;
import com.dordato.grand_slam_collectibles.fragment.ResultFragment;
import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;
import com.dordato.grand_slam_collectibles.utils.WebService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every test here talks to this server.
        ShopTestSupport.startServer();
    }

    @Before
    public void freshProcess() {
        // Both are statics that outlive each test's application, so resetting them keeps one
        // test's counter and customer from reaching the next.
        WebService.TEMP_GLOBAL_COUNT = 0;
        MyApplication.setCustomer(null);
    }

    @Test
    public void theCartOpensTheShopsWebCartWithItsCouponAndTheNote() throws Exception {
        MainActivity main = openShop(ShopTestSupport.DEMO_SHOP);
        SharedPreferenceManager prefs = new SharedPreferenceManager(main);
        // Key 1004:100401 is added twice and 1012:101203 once, which the expected URL below lists
        // as quantities 2 and 1.
        prefs.setAddToCart("1004:100401", true, 0);
        prefs.setAddToCart("1004:100401", true, 1);
        prefs.setAddToCart("1012:101203", true, 0);
        // Building from the Intent the cart started is what loads the web cart; setup runs the
        // activity through create, start and resume.
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, checkoutFromCart(main, "Leave at the gate")).setup().get();

        // The coupon and the note ride as query parameters, with the note's spaces encoded as %20.
        assertEquals("https://demo-store.example/cart/100401:2,101203:1?checkout[reduction_code]=WELCOME10&note=Leave%20at%20the%20gate",
                shadowOf((WebView) checkout.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theShopsLinksLeadBackIntoTheAppAndItsThankYouEmptiesTheCart() throws Exception {
        MainActivity main = openShop(ShopTestSupport.DEMO_SHOP);
        SharedPreferenceManager prefs = new SharedPreferenceManager(main);
        prefs.setAddToCart("1012:101203", true, 0);
        Intent toCheckout = checkoutFromCart(main, "");

        // A collection link goes back into MainActivity, opening a ResultFragment for that
        // collection's id.
        CheckoutActivity checkout = open(toCheckout, "https://demo-store.example/collections/balls");
        assertEquals("302", waitForScreen(follow(checkout, MainActivity.class), ResultFragment.class).getArguments().getString("link"));
        checkout = open(toCheckout, "https://demo-store.example/products/bat-grip");
        // A product link restarts through SplashActivity before MainActivity shows that product's
        // detail.
        MainActivity product = follow(follow(checkout, SplashActivity.class), MainActivity.class);
        assertEquals("1012", waitForScreen(product, ProductDetailFragment.class).getArguments().getString("product_id"));
        // The shop's root and its web cart both close the checkout, and the root also starts
        // MainActivity.
        checkout = open(toCheckout, "https://demo-store.example/");
        assertTrue(checkout.isFinishing());
        follow(checkout, MainActivity.class);
        assertTrue(open(toCheckout, "https://demo-store.example/cart").isFinishing());

        // None of the links above touched the stored cart; the thank-you page is what empties it.
        assertEquals(1, prefs.getAddToCart().size());
        open(toCheckout, "https://demo-store.example/5003/checkouts/c7f1/thank_you");
        assertTrue(prefs.getAddToCart().isEmpty());
    }

    /** The cart's Checkout, the note typed and Continue (or Skip for none): what opens next. */
    private static Intent checkoutFromCart(MainActivity foMain, String fsNote) throws Exception {
        // moIbCart is a static field of MainActivity, so this presses the cart of whichever
        // MainActivity set it last.
        MainActivity.moIbCart.performClick();
        View loCart = waitForScreen(foMain, CartFragment.class).getView();
        // Checkout is pressed only once the cart's list has rows, after its items have loaded.
        waitFor(() -> ((RecyclerView) loCart.findViewById(R.id.rvAddToCart)).getChildCount() > 0);
        loCart.findViewById(R.id.btnCheckout).performClick();
        View loDialog = NoteDialogFragmentTest.noteDialog(foMain);
        ((EditText) loDialog.findViewById(R.id.edtNote)).setText(fsNote);
        // An empty note means Skip, so both dialog buttons are covered by this one helper.
        loDialog.findViewById(fsNote.isEmpty() ? R.id.btnSkip : R.id.btnContinue).performClick();
        // The Intent MainActivity starts next is returned unstarted, and callers build
        // CheckoutActivity from it themselves.
        return waitFor(() -> shadowOf(foMain).getNextStartedActivity());
    }

    /**
     * The checkout opened again and shown a link as its WebView would: asked whether to load it,
     * then told the page started when the app loaded it.
     */
    private static CheckoutActivity open(Intent foCheckout, String fsUrl) {
        CheckoutActivity loCheckout = Robolectric.buildActivity(CheckoutActivity.class, foCheckout).setup().get();
        WebView loWeb = (WebView) loCheckout.findViewById(R.id.webview);
        WebViewClient loClient = shadowOf(loWeb).getWebViewClient();
        // Robolectric's WebView fires no callbacks of its own, so the client is asked directly. It
        // either loads the URL into this WebView or acts on it, for example by starting another
        // screen or finishing.
        loClient.shouldOverrideUrlLoading(loWeb, fsUrl);
        // Only a URL the client chose to load here gets onPageStarted, as in a real WebView.
        if (fsUrl.equals(shadowOf(loWeb).getLastLoadedUrl())) {
            loClient.onPageStarted(loWeb, fsUrl, null);
        }
        return loCheckout;
    }
}
