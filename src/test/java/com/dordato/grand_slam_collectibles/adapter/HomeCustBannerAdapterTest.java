/*
 * Checks that rebinding one home banner row stops the paging timer from the row's earlier binding
 * and switches the row between its slider and carousel frames. The test opens the demo shop and
 * takes the adapter from the home screen's banner list. It makes a single row holder by hand and
 * binds it to different items. It reads the adapter's `timer` and `moHomeCustBannerList` fields
 * directly.
 */
package com.dordato.grand_slam_collectibles.adapter;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;
import com.dordato.grand_slam_collectibles.model.HomeCustBanner;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeCustBannerAdapterTest {

    /**
     * Runs once for the class, so the server is up before any test opens a shop.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsNewBannerAndStopsTheOldOnesPaging() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.DEMO_SHOP);
        RecyclerView banners = (RecyclerView) waitForScreen(main, NewHomeFragment.class).getView().findViewById(R.id.rvHomeCustBanner);
        // Read through `waitFor` rather than directly, so the test does not rely on the adapter
        // being set the moment the screen appears.
        HomeCustBannerAdapter adapter = waitFor(() -> (HomeCustBannerAdapter) banners.getAdapter());
        // A holder made by hand lets the test choose each binding itself, apart from what the
        // RecyclerView lays out.
        HomeCustBannerAdapter.MyViewHolder row = adapter.onCreateViewHolder(banners, 0);

        // "This season" has two slides, so its slider pages on its own.
        adapter.onBindViewHolder(row, 0);
        // Kept before rebinding, because the next bind may replace this reference.
        Timer paging = adapter.timer;
        adapter.onBindViewHolder(row, 0);
        // `Timer.schedule` throws `IllegalStateException` once the timer is cancelled, so the
        // throw shows the old paging stopped; without it the test reaches `fail`.
        try {
            paging.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the first binding's paging still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled timer takes no more tasks
        }

        // The same slides as a carousel, shown in the row that showed the slider, and back.
        HomeCustBanner carousel = new HomeCustBanner();
        // The assertions below show that this template value puts the row in the carousel frame.
        carousel.setSlider_temp("theme_2");
        // Item 0's slides are reused, so only the template differs between the two items.
        carousel.setSlider_list(adapter.moHomeCustBannerList.get(0).getSlider_list());
        adapter.moHomeCustBannerList.add(carousel);
        adapter.onBindViewHolder(row, adapter.getItemCount() - 1);
        assertEquals(View.VISIBLE, row.moFlCarousel.getVisibility());
        assertEquals(View.GONE, row.moFlSlider.getVisibility());
        // Binding back must show the slider and hide the carousel again, so each bind has to set
        // both frames.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.moFlSlider.getVisibility());
        assertEquals(View.GONE, row.moFlCarousel.getVisibility());
    }
}
