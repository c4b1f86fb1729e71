/*
 * Drives the navigation drawer's expandable menu on the demo shop the way a person does: open the
 * drawer, tap a group row to expand it, then tap a child to open its collection. tapRow locates a
 * row by its visible text and clicks it through the ExpandableListView's own item-click path.
 * shown and find search the view tree for a visible TextView with exactly that text, retrying
 * until the menu has been drawn.
 */
package com.dordato.grand_slam_collectibles.adapter;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.dordato.grand_slam_collectibles.fragment.ResultFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuAdapterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void aCategoryOpensItsProductsAndOneWithSubMenusOpensThem() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.DEMO_SHOP);
        // Opening the drawer without animation lets its rows be laid out and shown straight away.
        MainActivity.moDrawerLayout.openDrawer(GravityCompat.START, false);
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.navigationmenu);
        tapRow(menu, "Shop");

        shown(menu, "Gear & Apparel").performClick();
        ResultFragment gear = waitForScreen(main, ResultFragment.class);
        // The fragment's "link" argument carries the collection id the menu item points at, here
        // 303 for "Gear & Apparel".
        assertEquals("303", gear.getArguments().getString("link"));
        waitFor(() -> hasText(gear.getView(), "Wheeled Kit Bag"));

        // Going back returns to the screen the drawer was opened from, with the menu still
        // available for the next group.
        main.onBackPressed();
        tapRow(menu, "Cricket");
        shown(menu, "Balls").performClick();
        ResultFragment balls = waitForScreen(main, ResultFragment.class);
        waitFor(() -> hasText(balls.getView(), "Soft Training Ball"));
    }

    /** Taps the menu's row that shows the text, as a person taps a group to open it. */
    private static void tapRow(View foMenu, String fsText) throws Exception {
        // A performClick on a group row's TextView would not expand the group, so the search walks
        // up the parents to the ExpandableListView that owns the row.
        View row = shown(foMenu, fsText);
        ViewParent list = row.getParent();
        while (!(list instanceof ExpandableListView)) {
            list = list.getParent();
        }
        ExpandableListView loList = (ExpandableListView) list;
        // getPositionForView and getItemIdAtPosition give the flat position and id that
        // performItemClick needs to expand the group under that row.
        int position = loList.getPositionForView(row);
        loList.performItemClick(row, position, loList.getItemIdAtPosition(position));
        // Idling lets the list lay out the newly expanded child rows before the next search for
        // their text.
        ShadowLooper.idleMainLooper();
    }

    /** The text view under the given one that shows the text, once the screen shows it. */
    private static View shown(View foView, String fsText) throws Exception {
        return waitFor(() -> find(foView, fsText));
    }

    private static View find(View foView, String fsText) {
        // Only shown views count, so a collapsed group's children, or text hidden behind the
        // closed drawer, are never matched.
        if (foView instanceof TextView && foView.isShown() && fsText.equals(((TextView) foView).getText().toString())) {
            return foView;
        }
        if (foView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) foView).getChildCount(); i++) {
                View found = find(((ViewGroup) foView).getChildAt(i), fsText);
                if (found != null) {
                    return found;
                }
            }
        }
        // A null result makes waitFor try again on its next pass, until the text appears or the 20
        // s limit runs out.
        return null;
    }
}
