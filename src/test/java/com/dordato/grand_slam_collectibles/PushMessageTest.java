/*
 * Covers the push side of the app. It tests SplashActivity when Google Play services are missing,
 * and MyGcmListenerService turning a received message into a system notification and a stored
 * NotificationObject. It also tests the drawer's list of stored notifications and
 * NotificationDialogActivity. push builds the Intent the system would deliver and runs it through
 * the service, so each test can then read the NotificationManager, the DatabaseHelper store and
 * the screens those lead to. A message's JSON carries the alert text under aps and the target
 * under type and id, plus a name for collections.
 */
package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.openShop;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.fragment.OldNotificationFragment;
import com.dordato.grand_slam_collectibles.fragment.ProductDetailFragment;
import com.dordato.grand_slam_collectibles.fragment.ResultFragment;
import com.dordato.grand_slam_collectibles.model.NotificationObject;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Device registration, push messages, the stored ones, and the notification dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The Robolectric application, shared by push, the notification manager and the database
     * reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void withoutPlayServicesTheSplashShowsItsDialogListensAndOpensTheShop() throws Exception {
        // The shop is set before the splash is built, so the MainActivity it opens belongs to the
        // demo shop.
        WebService.SHOP = ShopTestSupport.DEMO_SHOP;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog playServices = ShadowDialog.getLatestDialog();
        // Robolectric has no Play services, so the splash shows the error dialog that mentions
        // them.
        assertTrue(playServices.isShowing());
        assertTrue(((TextView) playServices.findViewById(android.R.id.message)).getText().toString().contains("Google Play services"));
        // No Play services, no registration; the splash still listens for one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // sendBroadcast returns true only when a receiver is registered for the action, which
        // shows the splash is listening for registrationComplete.
        assertTrue(LocalBroadcastManager.getInstance(splash).sendBroadcast(new Intent("registrationComplete")));
        follow(splash, MainActivity.class);
    }

    @Test
    public void aPushMessageIsShownStoredAndOpensItsProduct() throws Exception {
        WebService.SHOP = ShopTestSupport.DEMO_SHOP;
        push("{\"aps\":{\"alert\":\"Practice Bat is back\",\"badge\":1,\"sound\":\"default\"},"
                + "\"payload\":\"\",\"type\":\"product\",\"id\":\"1003\"}");

        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Practice Bat is back", shadowOf(shown.get(0)).getContentText().toString());
        // Besides being shown, the message is stored with its target id.
        List<NotificationObject> stored = new DatabaseHelper(context).getAllNotification();
        assertEquals("1003", stored.get(0).getId());

        // The Intent saved behind the notification is what a tap would send: it opens
        // SplashActivity, which moves on to MainActivity and the product.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        MainActivity main = follow(splash, MainActivity.class);
        View product = waitForScreen(main, ProductDetailFragment.class).getView();
        waitFor(() -> hasText(product, "Practice Bat"));
    }

    @Test
    public void oldNotificationsShowTheirTimesCanBeRemovedAndOpenTheirTarget() throws Exception {
        // This test uses the other shop, whose collection 401 holds the Rookie Card Pack.
        MainActivity main = openShop(ShopTestSupport.SHOP);
        push("{\"aps\":{\"alert\":\"New trading cards\",\"badge\":1,\"sound\":\"default\"},"
                + "\"payload\":\"\",\"type\":\"collection\",\"id\":\"401\",\"name\":\"Trading Cards\"}");
        push("{\"aps\":{\"alert\":\"Display Case on sale\",\"badge\":1,\"sound\":\"default\"},"
                + "\"payload\":\"\",\"type\":\"product\",\"id\":\"2006\"}");

        MainActivity.moDrawerLayout.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.tvOldNotification).performClick();
        View screen = waitForScreen(main, OldNotificationFragment.class).getView();
        ListView list = (ListView) screen.findViewById(R.id.lvOldNotification);
        // The main looper is drained so the list has laid out its rows for both pushes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertTrue(hasText(list, "New trading cards"));
        String time = ((TextView) list.getChildAt(0).findViewById(R.id.tvDateTime)).getText().toString();
        // The time reads as a two-digit day, a month word, a four-digit year, a comma, hh:mm and a
        // word such as AM.
        assertTrue(time, time.matches("\\d\\d \\w+ \\d{4}, \\d\\d:\\d\\d \\w+"));

        // Remove the sale, confirming.
        int sale = hasText(list.getChildAt(0), "Display Case on sale") ? 0 : 1;
        list.getChildAt(sale).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the row from the list and from the database.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertFalse(hasText(list, "Display Case on sale"));
        assertEquals(1, new DatabaseHelper(context).getAllNotification().size());

        // Tapping the remaining collection message opens a ResultFragment for collection 401.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ResultFragment collection = waitForScreen(main, ResultFragment.class);
        assertEquals("401", collection.getArguments().getString("link"));
        waitFor(() -> hasText(collection.getView(), "Rookie Card Pack"));
    }

    @Test
    public void theNotificationDialogAcceptsIntoItsTargetOrDeclines() throws Exception {
        WebService.SHOP = ShopTestSupport.DEMO_SHOP;
        Intent message = new Intent(context, NotificationDialogActivity.class)
                .putExtra("message", "Balls restocked").putExtra("type_id", "collection")
                .putExtra("contain_id", "302").putExtra("collection_title_name", "Balls");

        // Decline closes the dialog and starts nothing.
        NotificationDialogActivity declined = Robolectric.buildActivity(NotificationDialogActivity.class, message).setup().get();
        declined.findViewById(R.id.btnDecline).performClick();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());

        // A fresh dialog is built from the same Intent, since the first one is finishing.
        NotificationDialogActivity dialog = Robolectric.buildActivity(NotificationDialogActivity.class, message).setup().get();
        assertEquals("Balls restocked", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // Accept on a collection target closes the dialog and goes through SplashActivity to
        // MainActivity, which shows collection 302 of the demo shop.
        dialog.findViewById(R.id.btnAccept).performClick();
        assertTrue(dialog.isFinishing());
        MainActivity main = follow(follow(dialog, SplashActivity.class), MainActivity.class);
        ResultFragment collection = waitForScreen(main, ResultFragment.class);
        assertEquals("302", collection.getArguments().getString("link"));
        waitFor(() -> hasText(collection.getView(), "Leather Match Ball"));

        // A message with no target: accepting only closes the dialog.
        NotificationDialogActivity plain = Robolectric.buildActivity(NotificationDialogActivity.class,
                new Intent(context, NotificationDialogActivity.class).putExtra("message", "Open all weekend")).setup().get();
        plain.findViewById(R.id.btnAccept).performClick();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    /** A GCM message as the system hands it to the app's listener service. */
    private void push(String fsMessage) {
        // The GCM receive action, addressed to MyGcmListenerService, with the JSON under the
        // message extra.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClass(context, MyGcmListenerService.class)
                .putExtra("from", "YOUR_SENDER_ID").putExtra("message", fsMessage);
        // create and then startCommand, with flags 0 and start id 1, deliver the Intent as the
        // system would; the tests read the notification and stored row as soon as this returns,
        // without waiting.
        Robolectric.buildService(MyGcmListenerService.class, received).create().startCommand(0, 1);
    }
}
