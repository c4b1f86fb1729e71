/*
 * Runs RegistrationIntentService once under Robolectric against the in-process store server. It
 * then checks three things the run leaves behind: the stored token, the "sentTokenToServer" flag
 * in the default shared preferences, and how many "registrationComplete" local broadcasts arrived.
 * Each test sets WebService.SHOP first, because the shop decides whether the backend accepts the
 * token, and then calls runService.
 */
package com.dordato.grand_slam_collectibles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test method, so this counter starts at 0 every
     * time and the final assertEquals(1, ...) counts only that test's broadcasts.
     */
    private final AtomicInteger broadcasts = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    /**
     * The receiver has to be registered before the service runs, or a broadcast sent during
     * handleIntent would reach no listener and the count would stay 0.
     */
    private void runService() {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("registrationComplete"));
        // create().handleIntent() drives onHandleIntent directly on the test thread, so the work
        // is done when the call returns.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(context, RegistrationIntentService.class))
                .create().handleIntent();
        // LocalBroadcastManager delivers through the main looper, so the counter only moves once
        // the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theShopsBackendTakesTheTokenAndTheSplashHearsOfIt() {
        // A shop the server knows, so the backend accepts the token.
        WebService.SHOP = ShopTestSupport.SHOP;

        runService();

        assertNotNull(new SharedPreferenceManager(context).getGcmToken());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false));
        assertEquals(1, broadcasts.get());
    }

    @Test
    public void aTokenTheBackendRefusesIsNotSent() {
        // The server knows no such shop, so the backend refuses the token.
        WebService.SHOP = "no-such-shop.myshopify.com";

        runService();

        // When the backend refuses, no token is stored at all.
        assertEquals(null, new SharedPreferenceManager(context).getGcmToken());
        // The default of true makes this fail if the flag is missing; only an explicit false
        // written by the service passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", true));
        // The broadcast still arrives exactly once on failure, so a listener waiting for it is
        // released either way.
        assertEquals(1, broadcasts.get());
    }
}
