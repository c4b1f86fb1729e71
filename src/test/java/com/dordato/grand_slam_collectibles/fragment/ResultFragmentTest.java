/*
 * These tests drive the product list screen end to end under Robolectric. Each test opens a shop
 * through MainActivity and reaches the list from the navigation drawer, either through "All
 * products" or through a collection entry. It then checks paging, the three view types, sorting
 * and filtering against what the adapters hold. The helpers follow one pattern: act on a view,
 * then poll with waitFor until the screen reflects the action. Filtering needs its steps in a
 * fixed order. openFilter stores the started intent in moFilterRequest, pick and badge act on the
 * FilterActivity it builds, and apply hands that activity's result back to MainActivity under the
 * stored intent.
 */
package com.dordato.grand_slam_collectibles.fragment;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.DEMO_SHOP;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.SHOP;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.openShop;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.FilterActivity;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultFragmentTest {

    /**
     * Holds the intent captured by the latest openFilter. apply passes it to receiveResult so
     * MainActivity gets the result for the request it made. It is only meaningful between an
     * openFilter and the apply that follows it, and it is static so the static helpers can share
     * it.
     */
    private static Intent moFilterRequest;

    @BeforeClass
    public static void startServer() throws Exception {
        // This runs once per class, before any test. Every test here opens a shop through
        // ShopTestSupport and relies on this shared setup.
        ShopTestSupport.startServer();
    }

    /** Frames come as the clock moves, as on a device, so the list's smooth scrolls end. */
    @Before
    public void framesFollowTheClock() {
        // While the choreographer is paused, frame callbacks wait for the main looper's clock to
        // move instead of running at once.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void allProductsPageOnAtTheEndAndShowAsGridListOrSingle() throws Exception {
        View list = allProducts(DEMO_SHOP);
        AbsListView grid = (AbsListView) list.findViewById(R.id.gvProduct);

        // The first load shows 20 rows. Scrolling to the end brings the next page, which for this
        // shop adds one more row, so the count goes from 20 to 21.
        assertEquals(20, grid.getAdapter().getCount());
        // The first and the 21st names pin the order in which the shop's products arrive, across
        // the page boundary.
        assertEquals("Leather Match Ball", shown(grid).get(0));
        scrollToTheEnd(grid);
        waitFor(() -> grid.getAdapter().getCount() == 21);
        assertEquals("Umpire Counter", shown(grid).get(20));

        // Each click on ibViewType moves to the next view, grid then list then single then grid
        // again. After each click assertShows checks that exactly one view is visible and that it
        // shows the same names. shown(grid) still reads all rows while the grid is hidden, because
        // it builds rows from the adapter.
        View viewType = list.findViewById(R.id.ibViewType);
        viewType.performClick();
        assertShows(list, R.id.lvProduct, shown(grid));
        viewType.performClick();
        assertShows(list, R.id.gvSingleItem, shown(grid));
        viewType.performClick();
        assertShows(list, R.id.gvProduct, shown(grid));
    }

    @Test
    public void buySdkShopsAllProductsPageOnAndShowAsGridListOrSingle() throws Exception {
        View list = allProducts(SHOP);
        AbsListView grid = (AbsListView) list.findViewById(R.id.gvProduct);

        // This is the same paging check for SHOP, with its own page of 20 rows and its own 21st
        // product.
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals("Rookie Card Pack", shown(grid).get(0));
        scrollToTheEnd(grid);
        waitFor(() -> grid.getAdapter().getCount() == 21);
        assertEquals("Mini Helmet", shown(grid).get(20));

        View viewType = list.findViewById(R.id.ibViewType);
        viewType.performClick();
        assertShows(list, R.id.lvProduct, shown(grid));
        viewType.performClick();
        assertShows(list, R.id.gvSingleItem, shown(grid));
    }

    @Test
    public void theChosenSortIsTheOrderShownAndPagesOn() throws Exception {
        View list = allProducts(DEMO_SHOP);
        AbsListView grid = (AbsListView) list.findViewById(R.id.gvProduct);
        scrollToTheEnd(grid);
        waitFor(() -> grid.getAdapter().getCount() == 21);

        // A new sort reloads from the first page, so the count falls back from 21 to 20 before the
        // new order is checked.
        sortBy(list, "Price, high to low");
        waitFor(() -> grid.getAdapter().getCount() == 20);
        assertEquals(asList("Sight Screen Net", "Willow Cricket Bat", "Boundary Rope (50 m)"), shown(grid).subList(0, 3));
        // The chosen order's label also appears in tvSortByValue.
        assertEquals("Price, high to low", ((TextView) list.findViewById(R.id.tvSortByValue)).getText().toString());
        // The new order's next page comes too.
        scrollToTheEnd(grid);
        waitFor(() -> grid.getAdapter().getCount() == 21);
        assertEquals("Coaching Whistle", shown(grid).get(20));
    }

    @Test
    public void buySdkShopsCollectionShowsTheChosenSortOrder() throws Exception {
        View list = menuCollection(openShop(SHOP), 0);
        AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.gvProduct);
        // Entry 0 of SHOP's collections holds these four products, in the order they arrive.
        assertEquals(asList("Rookie Card Pack", "Card Binder", "Card Sleeves (100)", "Display Case"), shown(grid));

        // A sort changes the order but not the count. waitFor therefore compares the whole list of
        // names rather than the row count.
        sortBy(list, "Price, low to high");
        waitFor(() -> shown(grid).equals(asList("Card Sleeves (100)", "Rookie Card Pack", "Card Binder", "Display Case")));
        sortBy(list, "Alphabetically, Z-A");
        waitFor(() -> shown(grid).equals(asList("Rookie Card Pack", "Display Case", "Card Sleeves (100)", "Card Binder")));
    }

    @Test
    public void theFilterPickedShowsOnlyMatchingProductsStaysPickedAndClears() throws Exception {
        MainActivity main = openShop(DEMO_SHOP);
        View list = menuCollection(main, 1);
        AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.gvProduct);
        // Entry 1 of DEMO_SHOP's collections holds six products before any filter applies.
        assertEquals(6, grid.getAdapter().getCount());

        FilterActivity filter = openFilter(main, list);
        pick(filter, "Size", "L");
        pick(filter, "Brand", "Gripwell");
        // Each type's badge counts the options picked under it, which is one for each type here.
        assertEquals("1", badge(filter, "Size"));
        assertEquals("1", badge(filter, "Brand"));
        apply(main, filter);
        // Size L together with brand Gripwell leaves two of the six products. tvFilterByTxt then
        // names both filter types in use.
        waitFor(() -> shown(grid).equals(asList("Batting Gloves", "Wicket Keeping Gloves")));
        assertEquals("Size, Brand", ((TextView) list.findViewById(R.id.tvFilterByTxt)).getText().toString());

        // Opened again: what was picked is still picked; Clear all clears it.
        filter = openFilter(main, list);
        assertEquals("1", badge(filter, "Size"));
        assertTrue(option(filter, "Gripwell").isChecked());
        assertFalse(option(filter, "Oakline").isChecked());
        // Clear all is found by its exact text anywhere in the filter window.
        withText(filter.getWindow().getDecorView(), "Clear all").performClick();
        // A null badge means the row's count view is not shown.
        assertEquals(null, badge(filter, "Brand"));
        assertFalse(option(filter, "Gripwell").isChecked());
        apply(main, filter);
        // With nothing picked, all six products return and the filter text is no longer shown.
        waitFor(() -> grid.getAdapter().getCount() == 6);
        assertFalse(list.findViewById(R.id.tvFilterByTxt).isShown());
    }

    @Test
    public void buySdkShopsFilterShowsOnlyMatchingProducts() throws Exception {
        MainActivity main = openShop(SHOP);
        View list = menuCollection(main, 0);
        AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.gvProduct);

        FilterActivity filter = openFilter(main, list);
        // Together, one tag and one category narrow SHOP's first collection to two products.
        pick(filter, "Tag", "accessories");
        pick(filter, "Category", "Storage");
        apply(main, filter);
        waitFor(() -> shown(grid).equals(asList("Card Binder", "Card Sleeves (100)")));
    }

    /** A collection under the drawer's third entry, once its first page shows. */
    private static View menuCollection(MainActivity foMain, int fiEntry) throws Exception {
        // The menu's adapter arrives after loading, so waitFor first gets the adapter and then
        // waits for at least three groups. The entry's row is then built from the adapter rather
        // than found on screen, and its submenu is clicked, so group 2 need not be expanded.
        ExpandableListView menu = (ExpandableListView) foMain.findViewById(R.id.navigationmenu);
        ExpandableListAdapter adapter = waitFor(menu::getExpandableListAdapter);
        waitFor(() -> adapter.getGroupCount() > 2);
        adapter.getChildView(2, fiEntry, false, null, menu).findViewById(R.id.submenu).performClick();
        return shownList(foMain);
    }

    private static FilterActivity openFilter(MainActivity foMain, View foList) throws Exception {
        foList.findViewById(R.id.llFilter).performClick();
        // waitFor polls until MainActivity has started the filter screen. getNextStartedActivity
        // takes the intent off the queue, so it is kept for apply.
        moFilterRequest = waitFor(() -> shadowOf(foMain).getNextStartedActivity());
        // setup runs the activity's lifecycle through to resumed, using the same intent
        // MainActivity started it with.
        return Robolectric.buildActivity(FilterActivity.class, moFilterRequest).setup().get();
    }

    /** Taps the filter type, then the option. */
    private static void pick(FilterActivity foFilter, String fsType, String fsOption) throws Exception {
        ((View) withText(foFilter.findViewById(R.id.llFilterType), fsType).getParent()).performClick();
        // option waits for the value list to show the option, because tapping a type refills that
        // list.
        option(foFilter, fsOption).performClick();
    }

    private static CheckBox option(FilterActivity foFilter, String fsOption) throws Exception {
        // CheckBox is a TextView, so withText finds the checkbox itself by its label, and the cast
        // holds.
        return waitFor(() -> (CheckBox) withText(foFilter.findViewById(R.id.lvFilterValue), fsOption));
    }

    /** The count a filter type's row shows; null when none shows. */
    private static String badge(FilterActivity foFilter, String fsType) {
        // A type's label and its count share a parent row, so the count is looked up within that
        // row.
        View count = ((View) withText(foFilter.findViewById(R.id.llFilterType), fsType).getParent()).findViewById(R.id.tvNumberCount);
        // isShown is false if the view or any of its ancestors is not visible, and that case gives
        // null.
        return count.isShown() ? ((TextView) count).getText().toString() : null;
    }

    /** Apply, and its answer back to the list. */
    private static void apply(MainActivity foMain, FilterActivity foFilter) {
        // Robolectric does not pass results between activities by itself. The test therefore reads
        // FilterActivity's result code and intent and delivers them to MainActivity under the
        // stored request.
        foFilter.findViewById(R.id.btnApply).performClick();
        shadowOf(foMain).receiveResult(moFilterRequest, shadowOf(foFilter).getResultCode(), shadowOf(foFilter).getResultIntent());
    }

    /** The view under foRoot that shows exactly this text; null if none. */
    private static View withText(View foRoot, String fsText) {
        // The text must match exactly, so looking for "Bat" never returns a view that shows "Bat
        // Grip".
        if (foRoot instanceof TextView && fsText.equals(((TextView) foRoot).getText().toString())) {
            return foRoot;
        }
        // The search is depth-first in child order, so the first matching view in that order wins.
        if (foRoot instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) foRoot).getChildCount(); i++) {
                View found = withText(((ViewGroup) foRoot).getChildAt(i), fsText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses the order in the list's sort dialog, scrolling to it. */
    private static void sortBy(View foList, String fsOrder) throws Exception {
        // The click opens the sort dialog, and ShadowDialog.getLatestDialog returns that dialog.
        foList.findViewById(R.id.llSort).performClick();
        ListView orders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSortBy);
        // This is the order's position in the adapter, whether or not its row is on screen.
        int position = asList(items(orders)).indexOf(fsOrder);
        // setSelection scrolls the chosen row into view.
        orders.setSelection(position);
        // getChildAt counts only laid-out rows, so the adapter position is offset by the first
        // visible one. For example, position 5 with first visible 2 is child 3. waitFor polls
        // until that row exists.
        View row = waitFor(() -> orders.getChildAt(position - orders.getFirstVisiblePosition()));
        // The row, its position and a matching id go to the dialog's item listener, just as a tap
        // would send them.
        orders.performItemClick(row, position, position);
    }

    private static String[] items(ListView foList) {
        // Every adapter item is read, not just the visible rows, and each item is expected to be a
        // String.
        String[] items = new String[foList.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) foList.getAdapter().getItem(i);
        }
        return items;
    }

    /** The shop's "All products" of the drawer, once its first page shows. */
    private static View allProducts(String fsShop) throws Exception {
        MainActivity main = openShop(fsShop);
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.navigationmenu);
        ExpandableListAdapter adapter = waitFor(menu::getExpandableListAdapter);
        // Group 1's header is built from the adapter and clicked, so at least two groups must have
        // loaded first.
        waitFor(() -> adapter.getGroupCount() > 1);
        adapter.getGroupView(1, false, null, menu).performClick();
        return shownList(main);
    }

    /** The product list MainActivity shows, once its first page shows. */
    private static View shownList(MainActivity foMain) throws Exception {
        // waitForScreen returns the ResultFragment once MainActivity shows it.
        View list = waitForScreen(foMain, ResultFragment.class).getView();
        AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.gvProduct);
        // The first page counts as shown once the adapter is set and at least one row is laid out.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return list;
    }

    /** Scrolls as a finger does until the last row is in view. */
    private static void scrollToTheEnd(AbsListView foList) throws Exception {
        waitFor(() -> {
            // Each poll scrolls 400 px and stops once the adapter's last position is visible. For
            // example, with 20 rows it stops when position 19 is on screen. The caller then waits
            // for the next page to raise the count.
            foList.scrollListBy(400);
            return foList.getLastVisiblePosition() == foList.getAdapter().getCount() - 1;
        });
    }

    /** The product names the view's rows show, in order. */
    static List<String> shown(AdapterView<?> foView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < foView.getAdapter().getCount(); i++) {
            // Each row is built afresh with no recycled view. This covers every item, including
            // rows off screen or in a hidden view.
            View row = foView.getAdapter().getView(i, null, foView);
            names.add(((TextView) row.findViewById(R.id.tvProductName)).getText().toString());
        }
        return names;
    }

    /** Only the given one of the three product views is shown, and it shows these names. */
    private static void assertShows(View foList, int fiView, List<String> foNames) {
        // For each of the three ids, isShown must be true exactly when the id is fiView.
        for (int id : new int[]{R.id.gvProduct, R.id.lvProduct, R.id.gvSingleItem}) {
            assertEquals(id == fiView, foList.findViewById(id).isShown());
        }
        assertEquals(foNames, shown((AdapterView<?>) foList.findViewById(fiView)));
    }
}
