/*
 * Tests the contact screen, which the account button opens. The first test checks the shop name,
 * the address text and which social controls show. It then checks the view intent a social button
 * starts, and the map marker and camera after the address is geocoded. The second test holds back
 * AsyncTask work, leaves the screen, and then runs the held lookups on another thread. It drains
 * the main looper so the late results reach a fragment that is no longer added.
 */
package com.dordato.grand_slam_collectibles.fragment;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void showsTheShopsAddressAndItsSocialButtonsOpenTheirAddresses() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.DEMO_SHOP);
        main.findViewById(R.id.ibAccount).performClick();
        ContactFragment fragment = waitForScreen(main, ContactFragment.class);
        View contact = fragment.getView();

        assertEquals("DEMO SPORTS STORE", ((TextView) contact.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("14 Brigade Road\nBengaluru-560001\nhello@demo-store.example\n+91 80 4000 1234",
                ((TextView) contact.findViewById(R.id.tvAddress)).getText().toString());
        // With the demo shop's data, one social button shows while the `llSocial2` group stays
        // hidden.
        assertEquals(View.VISIBLE, contact.findViewById(R.id.ibSocial3).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.llSocial2).getVisibility());

        contact.findViewById(R.id.ibSocial3).performClick();
        // Robolectric records the started intent instead of launching anything, so the test can
        // read it here.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The expected address is built from the `storeserver.base` system property rather than a
        // fixed host.
        assertEquals(System.getProperty("storeserver.base") + "/pages/about-us?shop=demo-store.example", opened.getDataString());

        // The shop's address is geocoded: the map looks at Bengaluru and marks it.
        GoogleMap map = ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        // Geocoding finishes asynchronously, so the test waits for a marker before reading the
        // title or the camera.
        waitFor(() -> !map.getMarkers().isEmpty());
        assertEquals("Bengaluru", map.getMarkers().get(0).getTitle());
        // The 0.1 degree tolerance only requires the camera to be near the city, not at an exact
        // point.
        assertEquals(12.97, map.getCameraPosition().target.latitude, 0.1);
        assertEquals(77.59, map.getCameraPosition().target.longitude, 0.1);
    }

    @Test
    public void leavingTheScreenBeforeTheAddressIsFoundIsNoCrash() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.DEMO_SHOP);
        List<Runnable> lookups = new ArrayList<>();
        // Sends every AsyncTask to the `lookups` list, so the geocode runs only when the test runs
        // it.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        ContactFragment fragment;
        try {
            main.findViewById(R.id.ibAccount).performClick();
            fragment = waitForScreen(main, ContactFragment.class);
            main.onBackPressed();
            waitForScreen(main, NewHomeFragment.class);
        } finally {
            ShadowPausedAsyncTask.reset();
        }
        // Confirms the fragment is detached before any lookup runs.
        assertFalse(fragment.isAdded());

        // The geocode answer comes after the screen has gone.
        Thread lookup = new Thread(() -> lookups.forEach(Runnable::run));
        lookup.start();
        lookup.join();
        // Runs the work the finished tasks posted to the main thread against the detached
        // fragment; the test passes if nothing throws.
        ShadowLooper.idleMainLooper();
    }
}
