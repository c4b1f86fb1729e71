/*
 * Opens the demo shop and the right-hand drawer of pages, then taps the second page. The test
 * checks that PageActivity shows that page's title and the HTML content it loads into its WebView
 * with a base URL.
 */
package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void aPageFromTheDrawerShowsItsTitleAndContent() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.DEMO_SHOP);
        MainActivity.moDrawerLayout.openDrawer(GravityCompat.END, false);
        ListView pages = (ListView) main.findViewById(R.id.lvPagesNavigation);
        // The page list fills from the server, so the test waits for both of the demo shop's
        // pages.
        waitFor(() -> pages.getChildCount() == 2);
        ((ViewGroup) pages.getChildAt(1)).getChildAt(0).performClick();

        // The row's first child takes the click, not the list item, and that click starts
        // PageActivity.
        PageActivity page = follow(main, PageActivity.class);
        assertEquals("Shipping", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        WebView content = (WebView) page.findViewById(R.id.wvPage);
        // The HTML is read from the last loadDataWithBaseURL call and waited on, because the page
        // loads after the activity starts.
        assertEquals("<html><body><p>We ship across India in 3 to 5 days. Shipping is free on orders above ₹2000.</p></body></html>",
                waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL()).data);
    }
}
