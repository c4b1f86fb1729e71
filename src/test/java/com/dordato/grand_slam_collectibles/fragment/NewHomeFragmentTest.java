/*
 * Checks the demo shop's home screen under Robolectric. openHome runs the splash, builds
 * MainActivity from the intent the splash started after storing a recently viewed product and,
 * when asked, a home template, then waits until the top-sellers block is visible. Tests then count
 * the slider, banner and product lists, compare the order of sections inside their shared parent,
 * follow a collection and view-all into ResultFragment and ProductListFragment, and check that the
 * drawers lock on a sub-screen and unlock again back on the home.
 */
package com.dordato.grand_slam_collectibles.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.dordato.grand_slam_collectibles.SplashActivity;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.widget.LoopViewPager;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Before
    public void forgetCaches() {
        // Called before every test, so no test's home depends on one opened earlier.
        ShopTestSupport.forgetHomeCaches();
    }

    @Test
    public void demoShopsHomeShowsItsBannersCollectionsAndProducts() throws Exception {
        View home = openHome(null).getView();

        // Counts come from the adapters, not the child views, so pages and rows not laid out still
        // count.
        assertEquals(3, ((LoopViewPager) home.findViewById(R.id.vpTopSlider)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rvHomeCustBanner)).getAdapter().getItemCount());
        assertTrue(hasText(home.findViewById(R.id.rvHomeCustBanner), "This season"));
        assertTrue(hasText(home.findViewById(R.id.rvCollection), "Cricket Bats"));
        assertEquals("Top sellers", ((TextView) home.findViewById(R.id.tvTopSellHeading)).getText().toString());
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.rvTopSell)).getAdapter().getItemCount());
        assertTrue(hasText(home.findViewById(R.id.rvRecommend), "Leather Match Ball"));
        // The recently viewed product, and "top recommended" puts the recommended first.
        assertTrue(hasText(home.findViewById(R.id.rvRecentView), "Batting Gloves"));
        // Both sections share one parent here, so their child indices give their order on screen.
        ViewGroup products = (ViewGroup) home.findViewById(R.id.llTopSell).getParent();
        assertTrue(products.indexOfChild(home.findViewById(R.id.llRecommend)) < products.indexOfChild(home.findViewById(R.id.llTopSell)));

        // A collection banner opens its collection, "view all" the whole list.
        MainActivity activity = (MainActivity) home.getContext();
        ((RecyclerView) home.findViewById(R.id.rvCollection)).getChildAt(0).performClick();
        // The first collection's link, 301, reaches ResultFragment as its link argument.
        assertEquals("301", waitForScreen(activity, ResultFragment.class).getArguments().getString("link"));
        home.findViewById(R.id.tvTopSellViewAll).performClick();
        waitForScreen(activity, ProductListFragment.class);
    }

    @Test
    public void theDrawersOpenAgainBackOnTheHome() throws Exception {
        NewHomeFragment home = openHome(null);
        MainActivity activity = (MainActivity) home.getActivity();
        View menu = activity.findViewById(R.id.nav_view);
        View pages = activity.findViewById(R.id.nav_view_right);
        ((RecyclerView) home.getView().findViewById(R.id.rvCollection)).getChildAt(0).performClick();
        waitForScreen(activity, ResultFragment.class);
        // On a sub-screen the menu drawer is locked shut.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, MainActivity.moDrawerLayout.getDrawerLockMode(menu));

        // Back returns to the home, where the drawers unlock.
        activity.onBackPressed();
        waitForScreen(activity, NewHomeFragment.class);
        // The demo shop has pages, so the pages drawer opens too.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, MainActivity.moDrawerLayout.getDrawerLockMode(menu));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, MainActivity.moDrawerLayout.getDrawerLockMode(pages));
    }

    @Test
    public void homeTemplateSixShowsLayoutSix() throws Exception {
        NewHomeFragment home = openHome("home_temp_6");

        // Template six swaps in HomeLayoutSixFragment, a kind of NewHomeFragment, which is why
        // openHome's cast still holds.
        assertTrue(home instanceof HomeLayoutSixFragment);
        View view = home.getView();
        assertTrue(hasText(view.findViewById(R.id.rvTopSell), "Leather Match Ball"));
        assertTrue(hasText(view.findViewById(R.id.rvCollection), "Gear & Apparel"));
        // Layout six: the products before the collections.
        ViewGroup parts = (ViewGroup) view.findViewById(R.id.rvCollection).getParent();
        assertTrue(parts.indexOfChild(view.findViewById(R.id.llTopSell)) < parts.indexOfChild(view.findViewById(R.id.rvCollection)));
    }

    /**
     * The demo shop's splash, then MainActivity with the home of the given template (null: the
     * shop's), once it shows its products.
     */
    private NewHomeFragment openHome(String fsHomeTemplate) throws Exception {
        // Static, so it is set before the splash is built for both activities to use the demo
        // shop.
        WebService.SHOP = ShopTestSupport.DEMO_SHOP;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // waitFor hands back the splash's next started intent once there is one; building
        // MainActivity from it gives that activity whatever extras the splash set.
        Intent main = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        SharedPreferenceManager preferences = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        // 1007 is the Batting Gloves the recently viewed row is expected to show.
        preferences.setRecentViewProduct("1007");
        if (fsHomeTemplate != null) {
            // Stored after the splash and before MainActivity is built, so the home sees it when
            // it is created; null keeps the shop's own template.
            preferences.setHomeTemplate(fsHomeTemplate);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Polls the fragment in frame_container and yields it only once llTopSell is visible; null
        // until then keeps waitFor waiting.
        return waitFor(() -> {
            NewHomeFragment home = (NewHomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            return home.getView().findViewById(R.id.llTopSell).getVisibility() == View.VISIBLE ? home : null;
        });
    }
}
