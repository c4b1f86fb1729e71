/*
 * Exercises the cart screen of both shops under Robolectric. Each test opens a shop, seeds cart
 * lines straight into SharedPreferenceManager by product:variant key, and opens the cart from the
 * bottom bar with openCart. Taps on a line's plus, minus, remove and wish-list controls are
 * checked three ways: the line and total texts, the stored cart list (read back as key~quantity in
 * the order added), and the cart badge found by cartBadge.
 */
package com.dordato.grand_slam_collectibles.fragment;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.openShop;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void demoShopsCartShowsItsLinesAndTotalWithinTheStock() throws Exception {
        MainActivity main = openShop(ShopTestSupport.DEMO_SHOP);
        SharedPreferenceManager prefs = new SharedPreferenceManager(main);
        prefs.setAddToCart("1007:100703", true, 0); // Batting Gloves, L: 2 in stock
        // Added second, so this line is row 1 of the list and the gloves row 0.
        prefs.setAddToCart("1004:100402", true, 0);
        View screen = openCart(main);
        RecyclerView lines = (RecyclerView) screen.findViewById(R.id.rvAddToCart);
        View gloves = lines.getChildAt(0), ball = lines.getChildAt(1);
        assertTrue(hasText(gloves, "Batting Gloves") && hasText(gloves, "L") && hasText(gloves, "₹1,499"));
        assertTrue(hasText(ball, "Leather Match Ball") && hasText(ball, "White") && hasText(ball, "1"));
        // The gloves at ₹1,499 plus the ball at ₹1,299 (the total left once only the ball remains)
        // make ₹2,798.
        assertTrue(hasText(screen, "Total: ₹2,798"));

        gloves.findViewById(R.id.ibPlus).performClick();
        // The second tap asks for 3 with only 2 in stock, so it is refused with the toast below
        // and the quantity stays 2.
        gloves.findViewById(R.id.ibPlus).performClick();
        assertEquals("The most you can order is 2", ShadowToast.getTextOfLatestToast());
        // 2 × ₹1,499 = ₹2,998 for the gloves, and ₹2,998 + ₹1,299 = ₹4,297 in all.
        assertTrue(hasText(gloves, "2") && hasText(gloves, "₹2,998") && hasText(screen, "Total: ₹4,297"));
        ball.findViewById(R.id.ibMinus).performClick();
        assertEquals("The least you can order is 1", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1007:100703~2", "1004:100402~1"), prefs.getAddToCart());

        // The ball to the wish list, the gloves out of the cart.
        ball.findViewById(R.id.llWishList).performClick();
        // The wish list keeps the bare key with no quantity, and the ball stays in the cart, as
        // the cart check below shows.
        assertEquals(Arrays.asList("1004:100402"), prefs.getWishListProducts());
        gloves.findViewById(R.id.llRemove).performClick();
        assertEquals(Arrays.asList("1004:100402~1"), prefs.getAddToCart());
        assertTrue(hasText(screen, "Total: ₹1,299"));
        assertEquals("1", cartBadge());
    }

    @Test
    public void buySdkShopsCartKeepsItsTotalAndSaysWhenEmpty() throws Exception {
        MainActivity main = openShop(ShopTestSupport.SHOP);
        SharedPreferenceManager prefs = new SharedPreferenceManager(main);
        prefs.setAddToCart("2002:200202", true, 0);
        prefs.setAddToCart("2005:200501", true, 0);
        View screen = openCart(main);
        RecyclerView lines = (RecyclerView) screen.findViewById(R.id.rvAddToCart);
        assertTrue(hasText(lines, "Card Binder") && hasText(lines, "Green") && hasText(lines, "$24.99"));
        // $24.99 for the binder plus $199.00 for the jersey line.
        assertTrue(hasText(screen, "Total: $223.99"));

        lines.getChildAt(1).findViewById(R.id.ibPlus).performClick();
        // Plus on the jersey (row 1) makes 2 × $199 = $398, and the total $24.99 + $398 = $422.99.
        assertTrue(hasText(lines, "$398") && hasText(screen, "Total: $422.99"));
        lines.getChildAt(0).findViewById(R.id.llRemove).performClick();
        assertEquals(Arrays.asList("2005:200501~2"), prefs.getAddToCart());
        assertTrue(hasText(screen, "Total: $398"));
        // The badge reads 1 while the remaining line holds 2, so it counts lines, not items.
        assertEquals("1", cartBadge());

        // The removed row can linger as a child; waiting for one child makes row 0 the jersey
        // before it is removed too.
        waitFor(() -> lines.getChildCount() == 1);
        lines.getChildAt(0).findViewById(R.id.llRemove).performClick();
        // Leaving for the wish list and coming back opens the cart again over an empty store, so
        // the check below sees how an empty cart shows.
        MainActivity.moIbWishList.performClick();
        waitForScreen(main, WishListFragment.class);
        TextView message = (TextView) openCart(main).findViewById(R.id.tvCartError);
        assertEquals("Your cart is empty.", message.getText().toString());
    }

    /** The bottom bar's cart; the cart once its lines (or its message) show. */
    private static View openCart(MainActivity foMain) throws Exception {
        MainActivity.moIbCart.performClick();
        // Waiting for rows or the visible tvCartError lets this helper serve a full cart and an
        // empty one alike.
        View loScreen = waitForScreen(foMain, CartFragment.class).getView();
        RecyclerView loLines = (RecyclerView) loScreen.findViewById(R.id.rvAddToCart);
        View loMessage = loScreen.findViewById(R.id.tvCartError);
        waitFor(() -> loLines.getChildCount() > 0 || loMessage.getVisibility() == View.VISIBLE);
        return loScreen;
    }

    /** The count the badge on the bottom bar's cart shows, null when none shows. */
    static String cartBadge() {
        // The badge is sought among the cart button's siblings; the first visible BadgeView wins,
        // and a hidden one counts as none.
        ViewGroup loParent = (ViewGroup) MainActivity.moIbCart.getParent();
        for (int i = 0; i < loParent.getChildCount(); i++) {
            View loChild = loParent.getChildAt(i);
            if (loChild instanceof BadgeView && loChild.getVisibility() == View.VISIBLE) {
                return ((TextView) loChild).getText().toString();
            }
        }
        return null;
    }
}
