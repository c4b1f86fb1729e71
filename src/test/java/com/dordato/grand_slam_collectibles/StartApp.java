package com.dordato.grand_slam_collectibles;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.fragment.NewHomeFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README, not one of the tests: the stand-in server, then the launcher
 * taken as a person takes it (Demo, the splash, the shop's home). Each screen reached is written
 * to target/screen-N-NAME.png and the texts it shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int miScreen;

    @Test
    public void start() throws Exception {
        // Started here and not in @BeforeClass, since this is the only test in the class.
        ShopTestSupport.startServer();
        login loPicker = Robolectric.buildActivity(login.class).setup().get();
        show(loPicker);
        // The demo button picks the demo shop and opens its splash.
        loPicker.findViewById(R.id.btnDemoLogin).performClick();
        SplashActivity loSplash = follow(loPicker, SplashActivity.class);
        show(loSplash);
        MainActivity loMain = follow(loSplash, MainActivity.class);
        NewHomeFragment loHome = waitForScreen(loMain, NewHomeFragment.class);
        // The home counts as loaded once its top sellers are visible.
        waitFor(() -> loHome.getView().findViewById(R.id.llTopSell).getVisibility() == View.VISIBLE);
        // A moment more for the pictures, which arrive in the background.
        long llPictures = System.currentTimeMillis() + 3000;
        // A plain sleep would stall the main looper. waitFor keeps idling it for these 3 s, so
        // image callbacks still run.
        waitFor(() -> System.currentTimeMillis() > llPictures);
        show(loMain);
    }

    /** Writes the activity's window to a PNG and prints the texts it shows. */
    private void show(Activity foActivity) throws Exception {
        View loRoot = foActivity.getWindow().getDecorView();
        // Drawing real pixels relies on GraphicsMode NATIVE on the class. The decor view has its
        // size from setup()'s layout.
        Bitmap loBitmap = Bitmap.createBitmap(loRoot.getWidth(), loRoot.getHeight(), Bitmap.Config.ARGB_8888);
        loRoot.draw(new Canvas(loBitmap));
        // The number counts up per run, giving screen-1-login.png, screen-2-SplashActivity.png and
        // screen-3-MainActivity.png. The target directory must already exist, because
        // FileOutputStream does not create it.
        String lsFile = "target/screen-" + (++miScreen) + "-" + foActivity.getClass().getSimpleName() + ".png";
        try (FileOutputStream loOut = new FileOutputStream(lsFile)) {
            // PNG is lossless, so the quality argument is ignored.
            loBitmap.compress(Bitmap.CompressFormat.PNG, 100, loOut);
        }
        System.out.println("== " + foActivity.getClass().getSimpleName() + " (" + lsFile + ")");
        printTexts(loRoot);
    }

    private static void printTexts(View foView) {
        // isShown also checks the ancestors, so a hidden subtree is skipped whole.
        if (!foView.isShown()) {
            return;
        }
        if (foView instanceof TextView && ((TextView) foView).getText().length() > 0) {
            System.out.println("   " + ((TextView) foView).getText());
        }
        if (foView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) foView).getChildCount(); i++) {
                printTexts(((ViewGroup) foView).getChildAt(i));
            }
        }
    }
}
