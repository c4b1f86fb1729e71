/*
 * Runs the customer sign-in flows on the Buy SDK shop of the in-process server: from the drawer's
 * login and orders entries, from checking out the cart, and from Buy now with a guest email.
 * Before each test the shop is set up through ShopTestSupport.useBuySdkShop and the signed-in
 * customer on MyApplication is cleared, so every test starts signed out. The helpers signIn and
 * leaveNote fill in and submit the login form and the note dialog. follow then picks up each
 * activity the previous one starts, which is how every flow is checked through to
 * MyAddressesActivity or the order list.
 */
package com.dordato.grand_slam_collectibles.customer;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.returnResult;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.CheckoutAsGuestActivity;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyAddressesActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.CartFragment;
import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;
import com.dordato.grand_slam_collectibles.fragment.ProductDetailFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CustomerLoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server must be running before WebService is loaded, which is why the class starts it
        // before any test.
        ShopTestSupport.startServer();
    }

    @Before
    public void signedOut() {
        // The Buy SDK client is rebuilt here, after the shop and its keys are stored, so each test
        // starts with a client set up for that shop.
        ShopTestSupport.useBuySdkShop();
        // The customer is held on MyApplication and lives across tests, so it is cleared here.
        MyApplication.setCustomer(null);
    }

    /**
     * Fills in both fields and taps Login; the result arrives asynchronously, so callers wait for
     * the screen to change.
     */
    private static void signIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The note dialog's Skip or Continue, as the checkout or Buy now button opened it. */
    private static void leaveNote(MainActivity main, String note) throws Exception {
        // The dialog is found by its tag and may not exist yet; waitFor retries while the cast
        // yields null.
        DialogFragment dialog = waitFor(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_note_dialog"));
        ((EditText) dialog.getDialog().findViewById(R.id.edtNote)).setText(note);
        // An empty note takes Skip and any other note takes Continue, which lets one helper cover
        // both buttons.
        dialog.getDialog().findViewById(note.isEmpty() ? R.id.btnSkip : R.id.btnContinue).performClick();
    }

    @Test
    public void theDrawersLoginSignsInAndLogoutSignsOut() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.SHOP);
        // Signed out, the drawer shows the login entry.
        assertEquals(View.VISIBLE, main.moTvLogin.getVisibility());
        main.moTvLogin.performClick();
        CustomerLoginActivity login = follow(main, CustomerLoginActivity.class);
        signIn(login, "sam.lee@example.com", "cards2024");
        // Login finishes itself once sign-in succeeds; waiting for isFinishing makes sure its
        // result is set before it is handed back.
        ShopTestSupport.idleUntil(login::isFinishing);
        // Robolectric does not pass the finished activity's result to its caller by itself, so
        // returnResult delivers it and MainActivity updates the drawer.
        returnResult(main, login);

        assertEquals("Logout", main.moTvLogin.getText().toString());
        main.moTvLogin.performClick();
        // Logout is asynchronous, so the label is polled until it reads "Login" again.
        waitFor(() -> main.moTvLogin.getText().toString().equals("Login"));
        assertNull(MyApplication.getCustomer());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void theDrawersOrdersSignInFirstAndListTheOrdersWithTheirTracking() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.SHOP);
        main.findViewById(R.id.tvOrder).performClick();
        CustomerLoginActivity login = follow(main, CustomerLoginActivity.class);
        signIn(login, "sam.lee@example.com", "cards2024");
        // Coming from the orders entry, a successful sign-in goes straight on to the order list,
        // with no result passed back to MainActivity.
        CustomerOrderListActivity orders = follow(login, CustomerOrderListActivity.class);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.order_list);
        waitFor(() -> hasText(list, "Tracking number: PL20021"));

        assertEquals("sam.lee@example.com", MyApplication.getCustomer().getEmail());
        // #2002 went in two parcels (per line), #2001 in one whose carrier has a tracking page.
        for (String text : new String[]{"Total: $188.00", "Signed Match Ball", "Carrier: Parcel Lane",
                "Tracking number: PL20022", "Total: $26.95", "Rookie Card Pack", "x3", "$4.99"}) {
            assertTrue(text, hasText(list, text));
        }
        // The second laid-out row holds the order whose carrier has a tracking page; its links
        // container holds one TextView per link.
        ViewGroup links = list.getChildAt(1).findViewById(R.id.layoutTrackUrls);
        TextView link = (TextView) links.getChildAt(0);
        assertEquals("Track order", link.getText().toString());
        // The link text is a Spanned carrying a URLSpan, and the span's target ends with the
        // tracking number.
        URLSpan[] url = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertTrue(url[0].getURL().endsWith("/track/PL20011"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndSaidSo() throws Exception {
        // Built straight from the activity class with no caller, which is enough to check the
        // error path.
        Activity activity = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
        signIn(activity, "sam.lee@example.com", "cards2023");
        TextInputLayout password = activity.findViewById(R.id.txtPassword);
        // The error is set only after the server refuses the password, so the test idles until it
        // appears.
        ShopTestSupport.idleUntil(() -> password.getError() != null);

        assertEquals(context.getString(R.string.customer_login_error), password.getError().toString());
        // A refused login keeps the screen open and leaves no customer behind.
        assertFalse(activity.isFinishing());
        assertNull(MyApplication.getCustomer());
    }

    @Test
    public void checkingOutTheCartSignsInAndGoesOnToTheAddresses() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.SHOP);
        SharedPreferenceManager prefs = new SharedPreferenceManager(main);
        // Two cart lines stored before the cart opens, each with quantity 1.
        prefs.setAddToCart("2001:200101", true, 0);
        prefs.setAddToCart("2006:200601", true, 0);
        main.findViewById(R.id.ibCart).performClick();
        View cart = waitForScreen(main, CartFragment.class).getView();
        // "Display Case" shows once the cart has loaded its products, so Checkout acts on the full
        // cart.
        waitFor(() -> hasText(cart, "Display Case"));
        cart.findViewById(R.id.btnCheckout).performClick();
        // Checkout first opens the note dialog; skipping it with an empty note leads to login.
        leaveNote(main, "");
        CustomerLoginActivity login = follow(main, CustomerLoginActivity.class);
        signIn(login, "sam.lee@example.com", "cards2024");
        MyAddressesActivity addresses = follow(login, MyAddressesActivity.class);

        // The checkout extra pairs each variant id with its quantity, joined by commas in the
        // order the lines were stored.
        assertEquals("200101:1,200601:1", addresses.getIntent().getStringExtra("checkoutProduct"));
        assertEquals("sam.lee@example.com", MyApplication.getCustomer().getEmail());
    }

    @Test
    public void buyingNowAGuestWithAValidEmailOrTheCustomerGoesOnToTheAddresses() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.SHOP);
        RecyclerView topSellers = waitForScreen(main, NewHomeFragment.class).getView().findViewById(R.id.rvTopSell);
        waitFor(() -> hasText(topSellers, "Rookie Card Pack"));
        // The second top-seller row leads to product 2001, as the product_id extra below confirms.
        topSellers.getChildAt(1).performClick();
        View product = waitForScreen(main, ProductDetailFragment.class).getView();
        // The Buy now button can only be pressed once the detail layout is visible, which means
        // the product has loaded.
        waitFor(() -> product.findViewById(R.id.llProductDetail).getVisibility() == View.VISIBLE);
        product.findViewById(R.id.btnBuyNow).performClick();
        leaveNote(main, "gift");
        Activity login = follow(main, CustomerLoginActivity.class);
        // With both fields empty, Login sets the email error and sends nothing.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(context.getString(R.string.add_address_email_error_hint),
                ((TextInputLayout) login.findViewById(R.id.txtEmail)).getError().toString());

        // The login activity stays open under the guest screen, which lets the last step sign in
        // from it.
        login.findViewById(R.id.btnCheckoutAsGuest).performClick();
        CheckoutAsGuestActivity guest = follow(login, CheckoutAsGuestActivity.class);
        TextInputLayout email = (TextInputLayout) guest.findViewById(R.id.txtEmail);
        guest.findViewById(R.id.btnProceed).performClick();
        // An empty email and one without a dot in its domain are each refused with their own
        // message, and the screen stays open.
        assertEquals("Enter your e-mail address.", email.getError().toString());
        ((EditText) guest.findViewById(R.id.edtEmail)).setText("pat.doe@example");
        guest.findViewById(R.id.btnProceed).performClick();
        assertEquals("Enter a valid e-mail address.", email.getError().toString());
        assertFalse(guest.isFinishing());

        ((EditText) guest.findViewById(R.id.edtEmail)).setText("pat.doe@example.com");
        guest.findViewById(R.id.btnProceed).performClick();
        // The guest path keeps the single variant with quantity 1, the product id and the note
        // "gift" from the dialog.
        Intent addresses = follow(guest, MyAddressesActivity.class).getIntent();
        assertEquals("200101:1", addresses.getStringExtra("checkoutProduct"));
        assertEquals(2001L, addresses.getLongExtra("product_id", 0));
        assertEquals("gift", addresses.getStringExtra("note"));
        // The accepted guest email is stored in preferences.
        assertEquals("pat.doe@example.com", new SharedPreferenceManager(guest).getGuestEmail());

        // Signing in instead goes on with the product too.
        signIn(login, "sam.lee@example.com", "cards2024");
        assertEquals(2001L, follow(login, MyAddressesActivity.class).getIntent().getLongExtra("product_id", 0));
    }
}
