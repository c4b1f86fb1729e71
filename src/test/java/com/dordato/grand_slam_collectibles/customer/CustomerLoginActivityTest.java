package com.dordato.grand_slam_collectibles.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.dordato.grand_slam_collectibles.CheckoutAsGuestActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerLoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Before
    public void signedOut() {
        ShopTestSupport.useBuySdkShop();
        MyApplication.setCustomer(null);
    }

    /** The login screen as MainActivity opens it from "My orders". */
    private Activity signIn(String email, String password) throws InterruptedException {
        Intent orders = new Intent(context, CustomerOrderListActivity.class);
        Intent intent = new Intent(context, CustomerLoginActivity.class)
                .putExtra("is_checkout_login", false)
                .putExtra("pending_activity_intent", PendingIntent.getActivity(context, 0, orders, PendingIntent.FLAG_IMMUTABLE));
        Activity activity = Robolectric.buildActivity(CustomerLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void theCustomerIsSignedInAndTheirOrdersOpen() throws Exception {
        Activity activity = signIn("sam.lee@example.com", "cards2024");
        ShopTestSupport.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("sam.lee@example.com", MyApplication.getCustomer().getEmail());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomerOrderListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndSaidSo() throws Exception {
        Activity activity = signIn("sam.lee@example.com", "cards2023");
        TextInputLayout password = activity.findViewById(R.id.txtPassword);
        ShopTestSupport.idleUntil(() -> password.getError() != null);

        assertEquals(context.getString(R.string.customer_login_error), password.getError().toString());
        assertFalse(activity.isFinishing());
        assertNull(MyApplication.getCustomer());
    }

    @Test
    public void atCheckoutEmptyFieldsAreRefusedAndAGuestMayGoOn() {
        Intent intent = new Intent(context, CustomerLoginActivity.class).putExtra("is_checkout_login", true)
                .putExtra("checkoutProduct", "9101:91011").putExtra("note", "gift");
        Activity activity = Robolectric.buildActivity(CustomerLoginActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnLogin).performClick();

        assertEquals(context.getString(R.string.add_address_email_error_hint),
                ((TextInputLayout) activity.findViewById(R.id.txtEmail)).getError().toString());

        activity.findViewById(R.id.btnCheckoutAsGuest).performClick();
        Intent guest = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckoutAsGuestActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals("9101:91011", guest.getStringExtra("checkoutProduct"));
        assertEquals("gift", guest.getStringExtra("note"));
    }
}
