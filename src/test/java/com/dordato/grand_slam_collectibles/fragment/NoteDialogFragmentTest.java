/*
 * Checks where Buy now leads after the note dialog. buyNow reaches a product page through the wish
 * list and taps Buy now; noteDialog waits for the dialog by its fragment tag and returns its
 * window's views. On the demo shop Continue starts CheckoutActivity with the product and the typed
 * note; on the other shop, with no customer signed in, Skip starts CustomerLoginActivity carrying
 * a PendingIntent for MyAddressesActivity.
 */
package com.dordato.grand_slam_collectibles.fragment;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.openShop;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.CheckoutActivity;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyAddressesActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.customer.CustomerLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteDialogFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void buyNowTakesTheNoteToTheWebCheckout() throws Exception {
        MainActivity main = openShop(ShopTestSupport.DEMO_SHOP);
        buyNow(main, "1004:100402", "Leather Match Ball");
        View dialog = noteDialog(main);
        ((EditText) dialog.findViewById(R.id.edtNote)).setText("Gift wrap, please");
        dialog.findViewById(R.id.btnContinue).performClick();

        Intent checkout = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The variant id from the key 1004:100402, then :1.
        assertEquals("100402:1", checkout.getStringExtra("checkoutProduct"));
        assertEquals("Gift wrap, please", checkout.getStringExtra("note"));
    }

    @Test
    public void buySdkShopsBuyNowAsksASignInThenOpensTheAddresses() throws Exception {
        // No signed-in customer, so checkout must pass through the login screen.
        MyApplication.setCustomer(null);
        MainActivity main = openShop(ShopTestSupport.SHOP);
        buyNow(main, "2002:200202", "Card Binder");
        noteDialog(main).findViewById(R.id.btnSkip).performClick();

        Intent login = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(CustomerLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_checkout_login", false));
        assertEquals("200202:1", login.getStringExtra("checkoutProduct"));
        // The addresses screen travels as a PendingIntent extra; the shadow exposes the Intent it
        // was made from.
        Intent addresses = shadowOf((PendingIntent) login.getParcelableExtra("pending_activity_intent")).getSavedIntent();
        assertEquals(MyAddressesActivity.class.getName(), addresses.getComponent().getClassName());
        assertEquals("200202:1", addresses.getStringExtra("checkoutProduct"));
        // The product id is the part of the key before the colon, as a long.
        assertEquals(2002L, addresses.getLongExtra("product_id", 0));
        // Skip leaves no note.
        assertNull(addresses.getStringExtra("note"));
    }

    /** The product, marked, opened from the wish list; its Buy now tapped once it shows. */
    private static void buyNow(MainActivity foMain, String fsProduct, String fsTitle) throws Exception {
        // Marked in the wish list so the product appears in the wish-list grid, from which its
        // page is opened.
        new SharedPreferenceManager(foMain).setWishListProduct(fsProduct, true);
        MainActivity.moIbWishList.performClick();
        AbsListView loGrid = (AbsListView) waitForScreen(foMain, WishListFragment.class).getView().findViewById(R.id.gvProduct);
        waitFor(() -> loGrid.getChildCount() > 0);
        loGrid.performItemClick(loGrid.getChildAt(0), 0, 0);
        View loProduct = waitForScreen(foMain, ProductDetailFragment.class).getView();
        TextView loBuyNow = (TextView) loProduct.findViewById(R.id.btnBuyNow);
        // Buy now is tapped only once the page shows the title and the button has a label, so the
        // tap lands on a loaded product.
        waitFor(() -> hasText(loProduct, fsTitle) && loBuyNow.getText().length() > 0);
        loBuyNow.performClick();
    }

    /** The note dialog once it shows: its window's views. */
    public static View noteDialog(MainActivity foMain) throws Exception {
        // The fragment may be added after the tap returns, so it is awaited by tag before its
        // dialog.
        NoteDialogFragment loNote = waitFor(() -> (NoteDialogFragment) foMain.getSupportFragmentManager().findFragmentByTag("fragment_note_dialog"));
        waitFor(() -> loNote.getDialog() != null && loNote.getDialog().isShowing());
        // The dialog's views live in its own window, not the activity's, so they are reached
        // through its decor view.
        return loNote.getDialog().getWindow().getDecorView();
    }
}
