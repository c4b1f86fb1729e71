/*
 * Checks the customer order lookup. An e-mail goes to CustomerLogin, which opens
 * VerifyCustomerOTP. The right code there opens MyCustomerOrderPlacedListView, whose rows open
 * CustomerOrderSummary. The helpers chain in that order: sendCode types and submits the e-mail,
 * and codeScreen picks the shop through the static WebService.SHOP before building the login
 * screen. ordersOf enters the code VerifyCustomerOTP received as its "cust_otp" extra, then waits
 * until the list and its images have loaded. Which e-mails each shop knows, and their orders, come
 * from the test server.
 */
package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.DEMO_SHOP;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.SHOP;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.WebService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The order lookup by e-mail and one-time code: from the drawer's Orders of the demo shop's home,
 * and in the other cases started as the system starts CustomerLogin.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrderLookupTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    private static CustomerLogin sendCode(CustomerLogin login, String email) {
        ((EditText) login.findViewById(R.id.txtCustomerEmailAddress)).setText(email);
        login.findViewById(R.id.btnSendOTP).performClick();
        return login;
    }

    private static VerifyCustomerOTP codeScreen(String shop, String email) throws Exception {
        // WebService.SHOP is set before the login screen is built, so the e-mail is checked with
        // this shop.
        WebService.SHOP = shop;
        return follow(sendCode(Robolectric.buildActivity(CustomerLogin.class).setup().get(), email), VerifyCustomerOTP.class);
    }

    private static void enter(VerifyCustomerOTP verify, String otp) {
        ((EditText) verify.findViewById(R.id.txtCustomerOTP)).setText(otp);
        verify.findViewById(R.id.btnVerify).performClick();
    }

    private static MyCustomerOrderPlacedListView orders(String shop, String email) throws Exception {
        return ordersOf(codeScreen(shop, email));
    }

    /** The customer's orders after the right code, once every row shown has its image. */
    private static MyCustomerOrderPlacedListView ordersOf(VerifyCustomerOTP verify) throws Exception {
        // The expected code travels in VerifyCustomerOTP's own Intent, so the test can enter the
        // right one directly.
        enter(verify, verify.getIntent().getStringExtra("cust_otp"));
        MyCustomerOrderPlacedListView screen = follow(verify, MyCustomerOrderPlacedListView.class);
        ListView list = screen.findViewById(R.id.listCustomerOrderPlaced);
        // Waits until the list has rows and each row shown has a drawable in its image, so later
        // assertions read a finished list.
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((ImageView) list.getChildAt(i).findViewById(R.id.imgOrderPlaced)).getDrawable() == null) {
                    return false;
                }
            }
            return list.getChildCount() > 0;
        });
        return screen;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int row) {
        // Clicks as the list itself would, with the row's view, position and id, so the item click
        // listener runs.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    @Test
    public void theDrawersOrdersOpenTheLookupThenTheCustomersOrdersUntilLogout() throws Exception {
        // On the demo shop, the drawer offers Orders and hides Login.
        login picker = Robolectric.buildActivity(login.class).setup().get();
        picker.findViewById(R.id.btnDemoLogin).performClick();
        MainActivity main = follow(follow(picker, SplashActivity.class), MainActivity.class);
        // false opens the drawer without animation, so its items are shown at once.
        MainActivity.moDrawerLayout.openDrawer(GravityCompat.START, false);
        View drawerOrders = main.findViewById(R.id.tvOrder);
        assertTrue(drawerOrders.isShown());
        assertFalse(main.findViewById(R.id.tvLogin).isShown());

        drawerOrders.performClick();
        CustomerLogin login = sendCode(follow(main, CustomerLogin.class), "asha.rao@example.com");
        ListView list = ordersOf(follow(login, VerifyCustomerOTP.class)).findViewById(R.id.listCustomerOrderPlaced);
        assertEquals("  Order ID: 5002", text(list.getChildAt(0), R.id.txtOrderHeader));

        // With the customer stored after the code, Orders skips the lookup and opens customer
        // 7001's orders.
        drawerOrders.performClick();
        MyCustomerOrderPlacedListView screen = follow(main, MyCustomerOrderPlacedListView.class);
        assertEquals("7001", screen.getIntent().getStringExtra("cust_id"));
        screen.findViewById(R.id.ibCustomerAccountLogout).performClick();
        follow(screen, CustomerLogin.class);

        // After logout, Orders asks for the e-mail again.
        drawerOrders.performClick();
        follow(main, CustomerLogin.class);
    }

    @Test
    public void anEmailTheShopKnowsGoesOnToTheCodeScreenAnUnknownOneIsToldSo() throws Exception {
        // This shop does not know asha.rao, though the demo shop does, so the message shows and
        // the screen stays open.
        WebService.SHOP = SHOP;
        CustomerLogin login = sendCode(Robolectric.buildActivity(CustomerLogin.class).setup().get(), "asha.rao@example.com");
        View message = login.findViewById(R.id.txtViewEmailMessage);
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertFalse(login.isFinishing());

        // sam.lee is known to this shop and goes on to the code screen.
        follow(sendCode(login, "sam.lee@example.com"), VerifyCustomerOTP.class);
    }

    @Test
    public void anEmptyOrWrongCodeIsToldSoAndTheRightOneOpensTheCustomersOrders() throws Exception {
        VerifyCustomerOTP verify = codeScreen(DEMO_SHOP, "asha.rao@example.com");
        TextView message = verify.findViewById(R.id.txtViewOtpMessage);
        // An empty code shows the prompt for a valid one.
        enter(verify, "");
        assertEquals(verify.getString(R.string.please_enter_valid_OTP), message.getText().toString());
        String code = verify.getIntent().getStringExtra("cust_otp");
        // Code plus one, wrapped at a million and padded to six digits, always differs from the
        // code: 123456 becomes 123457 and 999999 becomes 000000.
        enter(verify, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        assertEquals(verify.getString(R.string.OTP_is_not_matched_please_try_again), message.getText().toString());
        assertTrue(message.getVisibility() == View.VISIBLE && !verify.isFinishing());

        enter(verify, code);
        // The right code starts the orders for customer 7001 and stores that id as the logged
        // user.
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(MyCustomerOrderPlacedListView.class.getName(), next.getComponent().getClassName());
        assertEquals("7001", next.getStringExtra("cust_id"));
        assertEquals("7001", new SharedPreferenceManager(verify).getLoggedUser());
    }

    @Test
    public void theOrdersShowEachLineWithItsQuantityAndTotalAndATapOpensThatOrder() throws Exception {
        MyCustomerOrderPlacedListView screen = orders(SHOP, "sam.lee@example.com");
        ListView list = screen.findViewById(R.id.listCustomerOrderPlaced);
        // The four rows are order lines, not orders: the first two belong to order 6002, and only
        // the first line of an order shows its header.
        assertEquals(4, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("  Order ID: 6002", text(first, R.id.txtOrderHeader));
        assertEquals("  Tuesday, Apr 02, 2024", text(first, R.id.txtOrderCreatedDateHeader));
        assertEquals("Signed Match Ball", text(first, R.id.txtOrderTitle));
        assertEquals("Quantity: 1 * 149.00", text(first, R.id.txtOrderQuantity));
        assertEquals("Total: 149.0", text(first, R.id.txtOrderTotal));
        View second = list.getChildAt(1);
        assertFalse(second.findViewById(R.id.txtOrderHeader).isShown());
        assertEquals("Display Case", text(second, R.id.txtOrderTitle));
        assertEquals("Quantity: 1 * 39.00", text(second, R.id.txtOrderQuantity));
        assertEquals("Total: 39.0", text(second, R.id.txtOrderTotal));

        // Row 2 is a line of order 6001, so tapping it starts the summary with that order's id.
        tap(list, 2);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerOrderSummary.class.getName(), next.getComponent().getClassName());
        assertEquals("6001", next.getStringExtra("order_id"));
    }

    @Test
    public void theSummaryShowsTheTappedOrdersOwnNameAddressTotalNumberAndDate() throws Exception {
        MyCustomerOrderPlacedListView screen = orders(DEMO_SHOP, "asha.rao@example.com");
        tap(screen.findViewById(R.id.listCustomerOrderPlaced), 0);
        CustomerOrderSummary summary = follow(screen, CustomerOrderSummary.class);
        View shown = summary.getWindow().getDecorView();
        // Waits until the date is filled before reading any field of the summary.
        idleUntil(() -> !text(shown, R.id.txtsummaryorderDate1).isEmpty());

        assertEquals("Meera Rao", text(shown, R.id.txtCustomerName));
        // The delivery address shows one part per line.
        assertEquals("7 Marine Drive\nMumbai\nMaharashtra\n400020", text(shown, R.id.txtdeliveryaddrees1));
        assertEquals("INR 698.00", text(shown, R.id.txtsummaryorderTotal1));
        assertEquals("5002", text(shown, R.id.txtsummaryorderID1));
        assertEquals("Monday, Mar 11, 2024", text(shown, R.id.txtsummaryorderDate1));
    }

    @Test
    public void logoutForgetsTheCustomerAndReturnsToTheEmailScreen() throws Exception {
        MyCustomerOrderPlacedListView screen = orders(DEMO_SHOP, "asha.rao@example.com");
        screen.findViewById(R.id.ibCustomerAccountLogout).performClick();

        follow(screen, CustomerLogin.class);
        assertTrue(screen.isFinishing());
        // Logout leaves an empty string, not null, as the logged user.
        assertEquals("", new SharedPreferenceManager(screen).getLoggedUser());
    }
}
