package com.dordato.grand_slam_collectibles.adapter;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.fail;

import android.support.v7.widget.RecyclerView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeCustBannerAdapterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void aRowBoundAgainStopsTheAutoPagingOfItsOldBanner() throws Exception {
        MainActivity main = ShopTestSupport.openShop(ShopTestSupport.DEMO_SHOP);
        RecyclerView banners = (RecyclerView) waitForScreen(main, NewHomeFragment.class).getView().findViewById(R.id.rvHomeCustBanner);
        HomeCustBannerAdapter adapter = waitFor(() -> (HomeCustBannerAdapter) banners.getAdapter());
        HomeCustBannerAdapter.MyViewHolder row = adapter.onCreateViewHolder(banners, 0);

        // "This season" has two slides, so its slider pages on its own.
        adapter.onBindViewHolder(row, 0);
        Timer paging = adapter.timer;
        adapter.onBindViewHolder(row, 0);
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
    }
}
