/*
 * These tests check the search screen that opens from the bottom bar. As letters are typed, the
 * suggestions narrow, and tapping a suggestion opens its product detail. Submitting the search
 * opens ResultFragment with the matching products. Each opened product is identified by the
 * "product_id" argument on ProductDetailFragment.
 */
package com.dordato.grand_slam_collectibles.fragment;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.DEMO_SHOP;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.SHOP;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.openShop;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // This runs once per class, before any test. Each test opens a shop through
        // ShopTestSupport.
        ShopTestSupport.startServer();
    }

    /** As on a fresh start of the app: no shop's product names loaded yet. */
    @Before
    public void freshStart() {
        // Both lists are set through AppGlobal's static setters. Each test therefore starts with
        // no names, whatever ran before it.
        AppGlobal.setSearchList(new ArrayList<>());
        AppGlobal.setSearchListBuy(new ArrayList<>());
    }

    @Test
    public void typedLettersNarrowTheSuggestionsAndOneOpensItsProduct() throws Exception {
        MainActivity main = openShop(DEMO_SHOP);
        View search = openSearch(main);
        EditText text = (EditText) search.findViewById(R.id.etSearch);
        ListView suggestions = (ListView) search.findViewById(R.id.lvSearchResult);
        // The suggestion list's adapter must exist before typing, because its count is read after
        // each letter.
        waitFor(suggestions::getAdapter);

        text.append("b");
        int afterB = suggestions.getCount();
        // Each appended letter refilters the names, so "ba" has to match fewer names than "b".
        text.append("a");
        assertTrue(suggestions.getCount() < afterB);
        text.append("t");
        // The lowercase letters match "Bat" at the start, the middle or the end of a name, so the
        // match ignores case. The names come in the order listed here.
        assertEquals(asList("Willow Cricket Bat", "Poplar Junior Bat", "Practice Bat", "Batting Gloves", "Bat Grip"), titles(suggestions));
        assertTrue(suggestions.isShown());

        // Row 3 is "Batting Gloves", and its detail screen receives product id 1007.
        suggestions.performItemClick(waitFor(() -> suggestions.getChildAt(3)), 3, 3);
        assertEquals("1007", waitForScreen(main, ProductDetailFragment.class).getArguments().getString("product_id"));
    }

    @Test
    public void buySdkShopsSubmittedSearchShowsTheResultsList() throws Exception {
        MainActivity main = openShop(SHOP);
        EditText text = (EditText) openSearch(main).findViewById(R.id.etSearch);
        text.append("card");
        // IME_ACTION_SEARCH stands in for the keyboard's search key.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ResultFragment results = waitForScreen(main, ResultFragment.class);
        AdapterView<?> grid = (AdapterView<?>) results.getView().findViewById(R.id.gvProduct);
        waitFor(() -> grid.getAdapter() != null);
        // Three of SHOP's products contain "card", and they appear in this order.
        assertEquals(asList("Card Sleeves (100)", "Rookie Card Pack", "Card Binder"), ResultFragmentTest.shown(grid));

        // Grid row 1 is "Rookie Card Pack", which opens product id 2001.
        grid.performItemClick(waitFor(() -> grid.getChildAt(1)), 1, 1);
        assertEquals("2001", waitForScreen(main, ProductDetailFragment.class).getArguments().getString("product_id"));
    }

    /** The bottom bar's search. */
    private static View openSearch(MainActivity foMain) throws Exception {
        foMain.findViewById(R.id.ibSearch).performClick();
        return waitForScreen(foMain, SearchFragment.class).getView();
    }

    private static List<String> titles(ListView foList) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < foList.getCount(); i++) {
            // The suggestion rows carry their text in tvFilterType. Each row is built from the
            // adapter, so rows off screen count as well.
            titles.add(((TextView) foList.getAdapter().getView(i, null, foList).findViewById(R.id.tvFilterType)).getText().toString());
        }
        return titles;
    }
}
