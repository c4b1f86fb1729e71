/*
 * Exercises the drawer's settings on the demo shop. openSetting opens the left drawer, expands its
 * settings section and taps one setting, returning the AlertDialog it shows. spinAndApply turns
 * that dialog's WheelView by whole rows and presses the positive button. tap sends a touch pair of
 * down and up. Currency and language go through the wheel, while notifications go through a switch
 * whose change reaches the backend only when the drawer closes. The default Locale is saved at
 * class load and put back after each test, so a language chosen in one test does not reach the
 * next.
 */
package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.idleUntil;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.openShop;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;
import com.dordato.grand_slam_collectibles.widget.WheelView;

import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's settings: currency, language and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSettingsTest {

    /**
     * Read once when the class loads, before any test has changed the default.
     */
    private static final Locale START_LOCALE = Locale.getDefault();

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(START_LOCALE);
    }

    @Test
    public void aChosenCurrencyConvertsTheHomesPrices() throws Exception {
        MainActivity main = openShop(ShopTestSupport.DEMO_SHOP);
        View home = waitForScreen(main, NewHomeFragment.class).getView();
        // Waits for the home's best sellers to show a price in the shop's own rupees before
        // anything changes.
        waitFor(() -> hasText(home.findViewById(R.id.rvTopSell), "₹1,299"));

        AlertDialog wheel = openSetting(main, R.id.tvCurrencyValue);
        // The shop's currencies, INR (its own) first; USD is one row down.
        assertEquals("INR", wheelOf(wheel).getSeletedItem());
        // One row down from INR selects USD.
        spinAndApply(wheel, 1);

        assertEquals("USD", ((TextView) main.findViewById(R.id.tvCurrencyValue)).getText().toString());
        assertEquals("$", new SharedPreferenceManager(main).getCurrSymbol());
        // The rebuilt home: ₹1,299 at currencies.js's rates (INR 0.012 USD).
        View rebuilt = waitFor(() -> {
            View shown = waitForScreen(main, NewHomeFragment.class).getView();
            return shown != home && shown != null && hasText(shown.findViewById(R.id.rvTopSell), "$15.59") ? shown : null;
        });
        assertTrue(hasText(rebuilt.findViewById(R.id.rvTopSell), "$5.99"));
    }

    @Test
    public void aChosenLanguageIsStoredAppliedAndTheAppRestartsIntoIt() throws Exception {
        MainActivity main = openShop(ShopTestSupport.DEMO_SHOP);

        AlertDialog wheel = openSetting(main, R.id.tvLanguageValue);
        assertEquals("English", wheelOf(wheel).getSeletedItem());
        spinAndApply(wheel, 1);

        SharedPreferenceManager preferences = new SharedPreferenceManager(main);
        assertEquals("French", preferences.getDLanguage());
        assertEquals("fr", preferences.getDLanguageCode());
        // Choosing a language restarts the app at login on a cleared task.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(login.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        login picker = Robolectric.buildActivity(login.class, restart).setup().get();
        // A login built from that restart Intent runs with French resources.
        assertEquals("fr", picker.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void turningNotificationsOffOrOnTellsTheBackendWhenTheDrawerCloses() throws Exception {
        MainActivity main = openShop(ShopTestSupport.DEMO_SHOP);
        SharedPreferenceManager preferences = new SharedPreferenceManager(main);
        View notify = main.findViewById(R.id.switchNotify);

        // 0 opens the drawer's settings without tapping a setting, which leaves the switch in
        // view.
        openSetting(main, 0);
        assertTrue(preferences.isEnableNotify());
        // The switch is tapped with a touch pair through tap below, not with performClick.
        tap(notify);
        // Only the switch's preference, until the drawer closes.
        assertFalse(preferences.isEnableNotify());
        assertTrue(preferences.isNotify());
        MainActivity.moDrawerLayout.closeDrawer(GravityCompat.START, false);
        // The backend took "flag=false": the stored switch follows its answer.
        assertFalse(preferences.isNotify());

        // Turning it on again is stored as on once the drawer closes.
        openSetting(main, 0);
        tap(notify);
        MainActivity.moDrawerLayout.closeDrawer(GravityCompat.START, false);
        assertTrue(preferences.isNotify());
    }

    /** Opens the drawer and its settings, then taps the given setting (0: none). */
    private static AlertDialog openSetting(MainActivity foMain, int fiSetting) throws Exception {
        MainActivity.moDrawerLayout.openDrawer(GravityCompat.START, false);
        View settings = foMain.findViewById(R.id.llSetting);
        // The section is expanded only while it is hidden, so a call made while the drawer's
        // settings are already open leaves them as they are.
        if (settings.getVisibility() != View.VISIBLE) {
            foMain.findViewById(R.id.tvSettings).performClick();
        }
        // Draining the main looper lets the drawer and the section finish showing before a setting
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        if (fiSetting == 0) {
            return null;
        }
        foMain.findViewById(fiSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each setting shows its wheel as the newest dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static WheelView wheelOf(AlertDialog foDialog) {
        return (WheelView) foDialog.findViewById(R.id.wheel_view_wv);
    }

    /** Turns the wheel down the given rows, lets go, and applies what it settled on. */
    private static void spinAndApply(AlertDialog foDialog, int fiRows) throws Exception {
        WheelView wheel = wheelOf(foDialog);
        // One row's height is that of the first item view inside the wheel's first child, so
        // scrolling by it moves whole rows: 1 row of 40 pixels adds 40 to the scroll.
        int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        wheel.scrollTo(0, wheel.getScrollY() + fiRows * row);
        String before = wheel.getSeletedItem();
        // Letting go with a touch makes the wheel settle; the wait below ends only once the wheel
        // reports a row other than the one it held before.
        tap(wheel);
        idleUntil(() -> !before.equals(wheel.getSeletedItem()));
        // The positive button applies the row the wheel settled on.
        foDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View foView) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart read as a tap; (5, 5) lies just inside the
        // view's top-left corner.
        foView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        foView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
