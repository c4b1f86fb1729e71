/*
 * Robolectric tests that drive the checkout screens against a test server started once for the
 * class. Each screen is built from the intent extras the checkout passes between screens:
 * "checkoutProduct" holds variant:quantity pairs separated by commas, with "address_id" and
 * "product_id". Addresses are put in the local database first, and each test then follows the
 * activities as they start. Server and checkout work runs asynchronously, so assertions wait with
 * waitFor until the expected text or state appears.
 */
package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.returnResult;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Buy SDK shop's checkout after the sign-in: addresses, order summary, payment. */
@RunWith(RobolectricTestRunner.class)
public class BuySdkCheckoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class.
        ShopTestSupport.startServer();
    }

    private int savedAddress(String country) {
        // Only the country varies between saved addresses. The name, e-mail and street are the
        // values the payment test later finds in the summary and the checkout URL. The row id is
        // narrowed to int to match the int "address_id" extra.
        return (int) new DatabaseHelper(context).addAddress(new AddressModel("Sam", "Lee", "sam.lee@example.com", null,
                "", "", "88 Pine Street", "", country, "Washington", "Seattle", "98101"));
    }

    /** The addresses as the checkout opens them for the Buy now product 2006 (Display Case). */
    private MyAddressesActivity addressesForBuyNow() {
        // setup() takes the activity through create, start and resume, so it has loaded when
        // returned.
        return Robolectric.buildActivity(MyAddressesActivity.class, new Intent(context, MyAddressesActivity.class)
                .putExtra("checkoutProduct", "200601:1").putExtra("product_id", 2006L)).setup().get();
    }

    private OrderSummaryActivity summary(String products, int addressId, long productId) {
        return Robolectric.buildActivity(OrderSummaryActivity.class, new Intent(context, OrderSummaryActivity.class)
                .putExtra("checkoutProduct", products).putExtra("address_id", addressId).putExtra("product_id", productId)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean saidSo(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matches any alert shown so far by substring; String.valueOf turns a missing message
            // into "null" rather than failing.
            if (dialog instanceof AlertDialog && String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage()).contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addressesAreAddedEditedRemovedAndPicked() throws Exception {
        ShopTestSupport.useBuySdkShop();
        savedAddress("United States");
        new SharedPreferenceManager(context).setGuestEmail("pat.doe@example.com");
        MyAddressesActivity addresses = addressesForBuyNow();
        ListView list = (ListView) addresses.findViewById(R.id.lvAddress);

        // Add: each required field that is still empty is named, in the form's order.
        addresses.findViewById(R.id.layoutAddNewAddress).performClick();
        AddAddressActivity add = follow(addresses, AddAddressActivity.class);
        int[][] required = {{R.id.edtFirstName, R.id.txtFirstName}, {R.id.edtLastName, R.id.txtLastName},
                {R.id.edtAddressLine1, R.id.txtAddressLine1}, {R.id.edtCountry, R.id.txtCountry},
                {R.id.edtState, R.id.txtState}, {R.id.edtCity, R.id.txtCity}, {R.id.edtZipCode, R.id.txtZipCode}};
        String[] errors = {"Enter the first name.", "Enter the last name.", "Enter the address.", "Enter the country.",
                "Enter the state.", "Enter the city.", "Enter the zip code."};
        String[] values = {"Pat", "Doe", "1 Harbor Street", "Canada", "Ontario", "Toronto", "M5V 2T6"};
        // Each save stops at the first empty required field, so pass i sees the i-th error and
        // then fills that field. With nothing filled, the first pass expects "Enter the first
        // name.", and after the seventh fill the save at 539 succeeds.
        for (int i = 0; i < required.length; i++) {
            add.findViewById(R.id.btnSave).performClick();
            assertEquals(errors[i], ((TextInputLayout) add.findViewById(required[i][1])).getError().toString());
            ((EditText) add.findViewById(required[i][0])).setText(values[i]);
        }
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        // Hands the form's result back to the list screen, which reloads; the new address is the
        // second row, after the saved Sam Lee.
        returnResult(addresses, add);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(hasText(list.getChildAt(1), "Pat Doe"));

        // Edit: the address is shown, changed and keeps its e-mail.
        list.getChildAt(1).findViewById(R.id.llEdit).performClick();
        AddAddressActivity edit = follow(addresses, AddAddressActivity.class);
        assertEquals("Toronto", ((EditText) edit.findViewById(R.id.edtCity)).getText().toString());
        ((EditText) edit.findViewById(R.id.edtCity)).setText("Ottawa");
        edit.findViewById(R.id.btnSave).performClick();
        returnResult(addresses, edit);
        waitFor(() -> hasText(list, "Ottawa - M5V 2T6"));
        int patsId = ((AddressModel) list.getItemAtPosition(1)).getId();
        // Pat's stored e-mail is the guest e-mail set at 521, and editing the city keeps it.
        assertEquals("pat.doe@example.com", new DatabaseHelper(context).getAddress(patsId).getEmail());

        // Remove the first, then pick the one left.
        list.getChildAt(0).findViewById(R.id.llRemove).performClick();
        // Accepts the confirmation dialog that removal shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, new DatabaseHelper(context).getAllAddresses().size());
        list.performItemClick(list.getChildAt(0), 0, 0);
        addresses.findViewById(R.id.btnConfirm).performClick();
        Intent next = shadowOf(addresses).getNextStartedActivity();
        assertEquals(OrderSummaryActivity.class.getName(), next.getComponent().getClassName());
        // The summary gets the database id of the address that was picked.
        assertEquals(patsId, next.getIntExtra("address_id", 0));
    }

    @Test
    public void removingAnAddressAboveThePickedOneKeepsThatOnePicked() throws Exception {
        ShopTestSupport.useBuySdkShop();
        savedAddress("United States");
        int canadaId = savedAddress("Canada");
        savedAddress("Mexico");
        MyAddressesActivity addresses = addressesForBuyNow();
        ListView list = (ListView) addresses.findViewById(R.id.lvAddress);
        waitFor(() -> list.getChildCount() > 1);
        // Picks the second address, Canada; removing the first shifts Canada up a position, so the
        // confirm must still send Canada's id, not the address now at position 1.
        list.performItemClick(list.getChildAt(1), 1, 0);

        list.getChildAt(0).findViewById(R.id.llRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 2);
        addresses.findViewById(R.id.btnConfirm).performClick();
        assertEquals(canadaId, shadowOf(addresses).getNextStartedActivity().getIntExtra("address_id", 0));
    }

    @Test
    public void confirmingTheAddressShowsTheCheckoutsItemsShippingAndTotals() throws Exception {
        ShopTestSupport.openShop(ShopTestSupport.SHOP);
        int addressId = savedAddress("United States");
        MyAddressesActivity addresses = addressesForBuyNow();
        addresses.findViewById(R.id.btnConfirm).performClick();
        OrderSummaryActivity summary = follow(addresses, OrderSummaryActivity.class);
        // Waits for the checkout to be created; $44 is the $39 order plus $5 shipping.
        waitFor(() -> text(summary, R.id.tvTotalPayable).equals("$44"));

        assertEquals(addressId, summary.getIntent().getIntExtra("address_id", 0));
        assertEquals(2006L, summary.getIntent().getLongExtra("product_id", 0));
        assertTrue(hasText(summary.findViewById(R.id.lvYourItems), "Display Case"));
        assertEquals("1 item", text(summary, R.id.tvTotalItem));
        assertEquals("$39", text(summary, R.id.tvOrderTotal));
        assertEquals("$5", text(summary, R.id.tvShippingCharges));
        // A token exists only once the checkout has been created through the shop.
        assertNotNull(MyApplication.getInstance().getCheckout().getToken());
        assertTrue(summary.findViewById(R.id.btnContinue).isEnabled());
    }

    @Test
    public void inAChosenCurrencyThePayableTotalConvertsTheShippingToo() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.SHOP);
        SharedPreferenceManager prefs = new SharedPreferenceManager(main);
        // The rates arrive asynchronously after the shop opens and must be in place before the
        // currency is chosen.
        waitFor(() -> prefs.getRatesJson() != null);
        prefs.setNewCurrency("CAD");
        prefs.setCurrSymbol("CA$");
        OrderSummaryActivity summary = summary("200601:1", savedAddress("United States"), 2006);

        // $39 and $5 shipping, at currencies.js's rates (CAD 0.73 USD): CA$53.42, CA$60.27 in all.
        waitFor(() -> text(summary, R.id.tvOrderTotal).equals("CA$53.42"));
        assertEquals("CA$60.27", text(summary, R.id.tvTotalPayable));
    }

    @Test
    public void aLineShortOfStockOrAnAddressNotShippedToIsSaidAndStopsContinue() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.SHOP);
        SharedPreferenceManager prefs = new SharedPreferenceManager(main);
        // Puts two cart entries in the preferences; the product string at 626 then asks for 1 of
        // 200101 and 2 of 200501.
        prefs.setAddToCart("2001:200101", true, 0);
        prefs.setAddToCart("2005:200501", true, 0);
        prefs.setAddToCart("2005:200501", true, 1);
        OrderSummaryActivity cart = summary("200101:1,200501:2", savedAddress("United States"), 0);
        waitFor(() -> !cart.findViewById(R.id.btnContinue).isEnabled());
        // The out-of-stock alert lists only the line that cannot be filled, and Continue is
        // disabled.
        assertTrue(saidSo(context.getString(R.string.ERROR_OUT_OF_STOCK) + "\n\n - Signed Team Jersey\n"));

        // The same product sent to a German address is refused, with its own alert.
        OrderSummaryActivity germany = summary("200601:1", savedAddress("Germany"), 2006);
        waitFor(() -> !germany.findViewById(R.id.btnContinue).isEnabled());
        assertTrue(saidSo(context.getString(R.string.ERROR_INVALID_ADDRESS)));
    }

    @Test
    public void paymentShowsTheDiscountedTotalsAndOpensTheWebCheckout() throws Exception {
        ShopTestSupport.openShop(ShopTestSupport.SHOP);
        int addressId = savedAddress("United States");
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, new Intent(context, OrderSummaryActivity.class)
                .putExtra("checkoutProduct", "200601:1").putExtra("address_id", addressId).putExtra("product_id", 2006L)
                .putExtra("note", "Ring twice")).setup().get();
        waitFor(() -> text(summary, R.id.tvTotalPayable).equals("$44"));
        summary.findViewById(R.id.btnContinue).performClick();
        PaymentModeActivity payment = follow(summary, PaymentModeActivity.class);
        // The coupon's $5 discount appears once the payment screen has loaded its data.
        waitFor(() -> text(payment, R.id.tvDiscount).equals("- $5"));

        assertEquals("Coupon code: CARDS5", text(payment, R.id.tvCouponCode));
        assertEquals("$39", text(payment, R.id.tvOrderTotal));
        assertEquals("$5", text(payment, R.id.tvShippingCharges));
        // Payable is $39 + $5 shipping - $5 discount.
        assertEquals("$39", text(payment, R.id.tvTotalPayable));
        assertEquals("Sam Lee", text(payment, R.id.tvCustomerName));
        // Android Pay being unavailable is shown as a toast, and web checkout is preselected.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.android_Pay_was_not_available)));
        assertTrue(((RadioButton) payment.findViewById(R.id.rbtnWebCheckout)).isChecked());

        payment.findViewById(R.id.btnConfirmOrder).performClick();
        CheckoutActivity checkout = follow(payment, CheckoutActivity.class);
        String url = shadowOf((WebView) checkout.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL carries the cart line, the coupon and the URL-encoded e-mail ('@' as %40) and
        // street, and ends with the note from the intent.
        assertTrue(url, url.contains("/cart/200601:1?checkout[reduction_code]=CARDS5&checkout[email]=sam.lee%40example.com&"));
        assertTrue(url, url.contains("[address1]=88%20Pine%20Street"));
        assertTrue(url, url.endsWith("&note=Ring%20twice"));
    }

    @Test
    public void checkoutLoginLetsAGuestGoOnWithTheProducts() throws Exception {
        Activity login = Robolectric.buildActivity(CheckoutLoginActivity.class,
                new Intent(context, CheckoutLoginActivity.class).putExtra("checkoutProduct", "200101:2")).setup().get();
        login.findViewById(R.id.btnCheckoutAsGuest).performClick();

        assertEquals("200101:2", follow(login, CheckoutAsGuestActivity.class).getIntent().getStringExtra("checkoutProduct"));
    }
}
