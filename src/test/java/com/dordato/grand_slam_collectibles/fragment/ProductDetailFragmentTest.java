/*
 * Opens one product page per test the way a push message does, through openProduct, and drives it
 * like a user: reading price, compare price, stock and description, picking variants with the
 * option spinner, and tapping wish list, cart, share, Buy now and the pin code check, then
 * checking texts, stored wish-list and cart keys, toasts and started intents. A tapped picture
 * leads to ZoomImageActivity, whose pager is swiped and whose indicator is read back from drawn
 * pixels. Native graphics mode makes that drawing and the loaded bitmaps real, and a stored
 * template picks the layout.
 */
package com.dordato.grand_slam_collectibles.fragment;

import static com.dordato.grand_slam_collectibles.ShopTestSupport.DEMO_SHOP;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.SHOP;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.follow;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.hasText;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitFor;
import static com.dordato.grand_slam_collectibles.ShopTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ShopTestSupport;
import com.dordato.grand_slam_collectibles.SplashActivity;
import com.dordato.grand_slam_collectibles.ZoomImageActivity;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.widget.LoopViewPager;
import com.rey.material.widget.Spinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The product page in both shops, and the zoom screen its pictures open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ShopTestSupport.startServer();
    }

    @Before
    public void forgetCaches() {
        ShopTestSupport.forgetHomeCaches();
    }

    @Test
    public void demoShopsProductPage() throws Exception {
        ProductDetailFragment page = openProduct(DEMO_SHOP, "1001", null);
        View view = page.getView();
        SharedPreferenceManager preferences = new SharedPreferenceManager(page.getActivity());

        assertEquals("Willow Cricket Bat", text(view, R.id.tvProductName));
        assertEquals("Vendor: Oakline", text(view, R.id.tvProductVendor));
        assertEquals("₹4999.00", text(view, R.id.tvPrice));
        assertEquals("₹5999.00", text(view, R.id.tvComparePrice));
        assertEquals("8 left", text(view, R.id.tvStock));
        // The description goes to the WebView through loadDataWithBaseURL, whose last data the
        // shadow keeps.
        assertTrue(shadowOf((WebView) view.findViewById(R.id.webProductDetail)).getLastLoadDataWithBaseURL().data.contains("Hand-finished willow bat"));
        // The slider shows the server's picture (96 px), not the error banner.
        assertEquals(96, ((BitmapDrawable) waitFor(() -> shownPicture(view)).getDrawable()).getBitmap().getWidth());

        ((Spinner) view.findViewById(R.id.spinOption1)).setSelection(1);
        assertEquals("₹5199.00", text(view, R.id.tvPrice));
        assertEquals("₹5999.00", text(view, R.id.tvComparePrice));
        assertEquals("3 left", text(view, R.id.tvStock));

        // The wish-list button toggles: the first tap stores product:variant for the selected
        // variant, the second removes it.
        view.findViewById(R.id.ibWishList).performClick();
        assertTrue(preferences.getWishListProducts().contains("1001:100102"));
        view.findViewById(R.id.ibWishList).performClick();
        assertFalse(preferences.getWishListProducts().contains("1001:100102"));

        // The first tap adds the line and the badge beside the cart button shows 1.
        view.findViewById(R.id.ibCart).performClick();
        assertTrue(hasText((View) MainActivity.moIbCart.getParent(), "1"));
        // A second tap for the same variant is refused with a toast, and the store keeps one
        // entry.
        view.findViewById(R.id.ibCart).performClick();
        assertEquals("This item is already in your cart.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, preferences.getAddToCart().size());

        view.findViewById(R.id.ibShareTop).performClick();
        // The share tap starts an intent whose text is the product's web address.
        Intent share = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("https://demo-store.example/products/willow-cricket-bat", share.getStringExtra(Intent.EXTRA_TEXT));

        view.findViewById(R.id.btnBuyNow).performClick();
        // Buy now opens the note dialog, found by the same tag NoteDialogFragmentTest uses.
        DialogFragment note = waitFor(() -> (DialogFragment) page.getFragmentManager().findFragmentByTag("fragment_note_dialog"));
        assertTrue(note instanceof NoteDialogFragment && note.getDialog().isShowing());
    }

    @Test
    public void codCheckOfAPinCode() throws Exception {
        View view = openProduct(DEMO_SHOP, "1003", null).getView();
        TextView message = (TextView) view.findViewById(R.id.tvPincodeMessage);

        ((EditText) view.findViewById(R.id.etPincode)).setText("560034");
        // The answer arrives after the click, so each message is awaited rather than read at once.
        view.findViewById(R.id.btnCheck).performClick();
        waitFor(() -> message.getText().toString().equals("COD is available for your area ( 560034 )"));
        ((EditText) view.findViewById(R.id.etPincode)).setText("999999");
        view.findViewById(R.id.btnCheck).performClick();
        waitFor(() -> message.getText().toString().equals("COD is not available for this pin code"));
        ((EditText) view.findViewById(R.id.etPincode)).setText("");
        // An empty field is answered on the click itself with a toast, so it is read without
        // waiting.
        view.findViewById(R.id.btnCheck).performClick();
        assertEquals("Please enter a pin code.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buySdkShopsProductPage() throws Exception {
        ProductDetailFragment page = openProduct(SHOP, "2005", null);
        View view = page.getView();
        Spinner size = (Spinner) view.findViewById(R.id.spinOption1);

        assertEquals("Signed Team Jersey", text(view, R.id.tvProductName));
        assertEquals("Vendor: Legends Desk", text(view, R.id.tvProductVendor));
        assertEquals("$199.00", text(view, R.id.tvPrice));
        assertEquals("$249.00", text(view, R.id.tvComparePrice));
        // The shop does not show stock.
        assertFalse(view.findViewById(R.id.tvStock).isShown());
        assertTrue(shadowOf((WebView) view.findViewById(R.id.webProductDetail)).getLastLoadDataWithBaseURL().data.contains("Home jersey signed"));
        assertEquals(96, ((BitmapDrawable) waitFor(() -> shownPicture(view)).getDrawable()).getBitmap().getWidth());

        // Size L is sold out.
        size.setSelection(1);
        // A sold-out variant relabels Buy now; the cart and Buy now then refuse, and no note
        // dialog is added.
        assertEquals("Sold out", text(view, R.id.btnBuyNow));
        view.findViewById(R.id.ibCart).performClick();
        assertEquals("Out of stock", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.btnBuyNow).performClick();
        assertNull(page.getFragmentManager().findFragmentByTag("fragment_note_dialog"));

        // Index 2 is variant 200503, whose key the wish list stores below.
        size.setSelection(2);
        assertEquals("$209.00", text(view, R.id.tvPrice));
        assertEquals("$259.00", text(view, R.id.tvComparePrice));
        view.findViewById(R.id.ibWishList).performClick();
        assertTrue(new SharedPreferenceManager(page.getActivity()).getWishListProducts().contains("2005:200503"));
        view.findViewById(R.id.ibCart).performClick();
        assertTrue(hasText((View) MainActivity.moIbCart.getParent(), "1"));
        view.findViewById(R.id.ibCart).performClick();
        assertEquals("This item is already in your cart.", ShadowToast.getTextOfLatestToast());

        // Template two has its own share button.
        view.findViewById(R.id.ibShare).performClick();
        Intent share = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("https://collectors-corner.myshopify.com/products/signed-team-jersey", share.getStringExtra(Intent.EXTRA_TEXT));

        view.findViewById(R.id.btnBuyNow).performClick();
        // Buy now works again once an in-stock size is chosen.
        waitFor(() -> page.getFragmentManager().findFragmentByTag("fragment_note_dialog") instanceof NoteDialogFragment);
    }

    @Test
    public void zoomOpensOnTheTappedPictureAndPagesWithTheIndicator() throws Exception {
        View view = openProduct(DEMO_SHOP, "1004", null).getView();
        // Choosing White shows its picture, the second.
        ((Spinner) view.findViewById(R.id.spinOption1)).setSelection(1);
        assertEquals(1, ((LoopViewPager) view.findViewById(R.id.view_pager)).getCurrentItem());

        // The zoom screen opens on the page that was showing, among the product's 2 pictures, with
        // dot 1 filled.
        ZoomImageActivity zoom = tapPicture(view);
        LoopViewPager pager = (LoopViewPager) zoom.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, filledDot(zoom));

        // From page 1 of 2, the next page wraps round to 0 in the looping pager, and the filled
        // dot follows.
        swipeLeft(pager);
        waitFor(() -> pager.getCurrentItem() == 0 && filledDot(zoom) == 0);
    }

    @Test
    public void templateFiveInBuySdkModeIsTheBuySdkPageAndZooms() throws Exception {
        ProductDetailFragment page = openProduct(SHOP, "2002", "pro_detail_temp_5");
        View view = page.getView();
        // Template five on this shop gives ProductDetailBuySdkFragment, a kind of
        // ProductDetailFragment.
        assertTrue(page instanceof ProductDetailBuySdkFragment);
        assertEquals("Card Binder", text(view, R.id.tvProductName));
        // Choosing Green shows its picture, the second.
        ((Spinner) view.findViewById(R.id.spinOption1)).setSelection(1);
        assertEquals(1, ((LoopViewPager) view.findViewById(R.id.view_pager)).getCurrentItem());

        ZoomImageActivity zoom = tapPicture(view);
        LoopViewPager pager = (LoopViewPager) zoom.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, filledDot(zoom));
        swipeLeft(pager);
        waitFor(() -> pager.getCurrentItem() == 0 && filledDot(zoom) == 0);
    }

    @Test
    public void theStoredTemplateChoosesTheLayout() throws Exception {
        // Template three has the name above the pictures, template four a slider of fixed height.
        View three = openProduct(DEMO_SHOP, "1009", "pro_detail_temp_3").getView();
        // Name above the slider: its bottom edge no lower than the slider's top.
        assertTrue(three.findViewById(R.id.tvProductName).getBottom() <= three.findViewById(R.id.flSlider).getTop());
        // Reset again between the two opens, as before each test.
        forgetCaches();
        View four = openProduct(DEMO_SHOP, "1009", "pro_detail_temp_4").getView();
        // 260 dp in pixels is 260 × density, e.g. 520 px at density 2, with 1 px of slack for
        // rounding.
        assertEquals(260 * four.getResources().getDisplayMetrics().density, four.findViewById(R.id.flSlider).getHeight(), 1);
    }

    /**
     * The product page as a push message opens it: the shop's splash, then MainActivity with the
     * product on top of the home. fsTemplate (null: the shop's own) is the stored detail template.
     */
    private static ProductDetailFragment openProduct(String fsShop, String fsProductId, String fsTemplate) throws Exception {
        // Static fields are set before the activities are built: the shop before the splash, the
        // notification pair before MainActivity.
        WebService.SHOP = fsShop;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        // Only when a template is given; stored through the splash's context before MainActivity
        // is built.
        if (fsTemplate != null) {
            new SharedPreferenceManager(splash).setProDetailTemplate(fsTemplate);
        }
        WebService.NOTIFICATION_NAME = "product";
        WebService.NOTIFICATION_TYPE_ID = fsProductId;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ProductDetailFragment page = waitForScreen(activity, ProductDetailFragment.class);
        // The page is found first, then awaited until its content block is shown, so callers read
        // a filled page.
        waitFor(() -> page.getView().findViewById(R.id.llProductDetail).isShown());
        return page;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The slider's picture on show once it has loaded, else null. */
    private static ImageView shownPicture(View view) {
        // The pager holds neighbouring pages as children too, so the child tagged with the current
        // item's position is the one on show; a hidden loading indicator marks its picture as
        // loaded.
        LoopViewPager slider = (LoopViewPager) view.findViewById(R.id.view_pager);
        for (int i = 0; i < slider.getChildCount(); i++) {
            View child = slider.getChildAt(i);
            if (child.getTag().equals(slider.getCurrentItem()) && child.findViewById(R.id.image_loading_indicator).getVisibility() != View.VISIBLE) {
                return (ImageView) child.findViewById(R.id.image);
            }
        }
        // Null lets waitFor keep polling.
        return null;
    }

    /** Taps the slider's picture on show and follows to the zoom screen. */
    private static ZoomImageActivity tapPicture(View view) throws Exception {
        waitFor(() -> shownPicture(view)).performClick();
        // follow returns the ZoomImageActivity the tap started.
        return follow((MainActivity) view.getContext(), ZoomImageActivity.class);
    }

    /** A finger drawn from right to left across the pager: the next picture. */
    private static void swipeLeft(View pager) {
        // For a width w: down at 0.9w, eight moves 10 ms apart each 0.1w further left (the last at
        // 0.1w), and up at 0.9w − 0.8w = 0.1w after 90 ms, all at mid-height; 80% of the width in
        // 90 ms turns the page.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.1f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
    }

    /** Which of the zoom screen's indicator dots is drawn in the fill colour. */
    private static int filledDot(ZoomImageActivity zoom) {
        View indicator = zoom.findViewById(R.id.indicator);
        // The indicator is drawn into a bitmap so its dot colours can be read as pixels, which
        // needs the native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // Dots are taken as 3 dp in radius with centres 3r apart, the pair centred: with w = 40
        // and r = 3, dot 0 is sampled at round(15.5) = 16 and dot 1 at round(24.5) = 25, both at
        // half height.
        float radius = 3 * indicator.getResources().getDisplayMetrics().density;
        // The filled dot is drawn in the stored theme colour.
        int fill = Color.parseColor(new SharedPreferenceManager(zoom).getThemeColor());
        // Only the first two dots are checked; -1 means neither is in the fill colour.
        for (int dot = 0; dot < 2; dot++) {
            int x = Math.round((indicator.getWidth() - 3 * radius) / 2 + dot * 3 * radius);
            if (bitmap.getPixel(x, indicator.getHeight() / 2) == fill) {
                return dot;
            }
        }
        return -1;
    }
}
