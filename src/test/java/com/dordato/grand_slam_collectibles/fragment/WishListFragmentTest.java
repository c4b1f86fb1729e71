/*
 * These tests check the wish list screen against entries stored through SharedPreferenceManager.
 * Each test marks two products by colon-joined keys and opens the list from the bottom bar's
 * heart. It then removes one entry with a row's heart and adds the rest to the cart with
 * ibAddToCart. The stored lists are checked right after each tap, and the cart badge is read
 * through CartFragmentTest.cartBadge.
 */
package com.dordato.grand_slam_collectibles.fragment;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.openShop;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // This runs once per class, before any test. Both tests open a shop through
        // ShopTestSupport.
        ShopTestSupport.startServer();
    }

    @Test
    public void demoShopsWishListShowsTheMarkedProductsAndTakesThemToTheCart() throws Exception {
        MainActivity main = openShop(ShopTestSupport.DEMO_SHOP);
        SharedPreferenceManager prefs = new SharedPreferenceManager(main);
        // Entries are stored before the wish list opens, so the screen loads them on its first
        // showing.
        prefs.setWishListProduct("1004:100401", true);
        prefs.setWishListProduct("1011:101101", true);
        View screen = openWishList(main);
        AbsListView grid = (AbsListView) screen.findViewById(R.id.gvProduct);
        // The grid shows both names along with the ball's price in the shop's format.
        waitFor(() -> hasText(grid, "Leather Match Ball") && hasText(grid, "₹1,299") && hasText(grid, "Wheeled Kit Bag"));

        // The list view; its heart takes the ball off the wish list.
        screen.findViewById(R.id.ibViewType).performClick();
        AbsListView list = (AbsListView) screen.findViewById(R.id.lvProduct);
        // Switching to the list view removes the grid from the layout entirely, as GONE rather
        // than INVISIBLE.
        assertEquals(View.GONE, grid.getVisibility());
        waitFor(() -> list.getChildCount() == 2);
        // Row 0 is the ball, 1004, so its heart removes that entry and only 1011's entry is left
        // stored.
        list.getChildAt(0).findViewById(R.id.ibWishList).performClick();
        assertEquals(Arrays.asList("1011:101101"), prefs.getWishListProducts());
        waitFor(() -> list.getChildCount() == 1 && hasText(list, "Wheeled Kit Bag"));

        // The kit bag, sold when out of stock, goes to the cart and the badge counts it.
        screen.findViewById(R.id.ibAddToCart).performClick();
        // A cart entry is the wish list key followed by "~" and a quantity, which is 1 here.
        assertEquals(Arrays.asList("1011:101101~1"), prefs.getAddToCart());
        assertEquals("1", CartFragmentTest.cartBadge());

        // Emptied, the wish list says so when it is opened again.
        list.getChildAt(0).findViewById(R.id.ibWishList).performClick();
        // The cart is shown in between, so openWishList reaches the now empty wish list from
        // another screen.
        MainActivity.moIbCart.performClick();
        waitForScreen(main, CartFragment.class);
        TextView message = (TextView) openWishList(main).findViewById(R.id.tvDisplayMessage);
        assertEquals("Your wish list is empty.", message.getText().toString());
    }

    @Test
    public void buySdkShopsWishListShowsTheMarkedVariants() throws Exception {
        MainActivity main = openShop(ShopTestSupport.SHOP);
        SharedPreferenceManager prefs = new SharedPreferenceManager(main);
        prefs.setWishListProduct("2002:200202", true);
        prefs.setWishListProduct("2005:200501", true);
        View screen = openWishList(main);

        // The single item view, one product a row.
        screen.findViewById(R.id.ibViewType).performClick();
        // Two clicks move from the grid through the list to the single item view.
        screen.findViewById(R.id.ibViewType).performClick();
        AbsListView single = (AbsListView) screen.findViewById(R.id.gvSingleItem);
        assertEquals(View.VISIBLE, single.getVisibility());
        waitFor(() -> hasText(single, "Card Binder") && hasText(single, "$24.99") && hasText(single, "Signed Team Jersey"));
        // Row 0 is Card Binder, 2002, and its heart leaves only 2005's entry stored.
        single.getChildAt(0).findViewById(R.id.ibWishList).performClick();
        assertEquals(Arrays.asList("2005:200501"), prefs.getWishListProducts());
        waitFor(() -> single.getChildCount() == 1);

        screen.findViewById(R.id.ibAddToCart).performClick();
        // The remaining product is stored in the cart with quantity 1.
        assertEquals(Arrays.asList("2005:200501~1"), prefs.getAddToCart());
        assertEquals("1", CartFragmentTest.cartBadge());
    }

    /** The bottom bar's heart; the wish list once it has loaded. */
    private static View openWishList(MainActivity foMain) throws Exception {
        // moIbWishList is a static field on MainActivity, so the bottom bar's heart is reached
        // without looking it up.
        MainActivity.moIbWishList.performClick();
        return waitForScreen(foMain, WishListFragment.class).getView();
    }
}
