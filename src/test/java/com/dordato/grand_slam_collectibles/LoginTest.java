package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Test
    public void demoOpensTheDemoShopsHome() throws Exception {
        login picker = Robolectric.buildActivity(login.class).setup().get();
        picker.findViewById(R.id.btnDemoLogin).performClick();
        MainActivity main = follow(follow(picker, SplashActivity.class), MainActivity.class);

        assertEquals("Demo Sports Store", new SharedPreferenceManager(main).getStoreName());
        View home = waitForScreen(main, NewHomeFragment.class).getView();
        waitFor(() -> hasText(home.findViewById(R.id.rvTopSell), "Leather Match Ball"));
    }
}
