package com.dordato.grand_slam_collectibles.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.ShopDetailsResponse;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rey.material.widget.Switch;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Static helpers shared by the screens, adapters and managers: JSON value readers, cart and wish
 * list lookups, currency and language, sizes, dialogs and the shop's theme colour on views.
 */
public class Common {

    // JSON values: a missing or null key gives "", 0, 0.0 or false, so a parse goes on with the
    // model's defaults.

    public static String setStringValue(JSONObject foJson, String fsKey) {
        // isNull is true for a missing key and for JSON null; the check keeps JSON null from
        // reading as the text "null".
        return foJson.isNull(fsKey) ? "" : foJson.optString(fsKey, "");
    }

    /**
     * Numbers sent as strings ("12") are read too.
     */
    public static int setIntValue(JSONObject foJson, String fsKey) {
        // A decimal is cut: 12.7 or "12.7" gives 12; other text gives 0.
        return foJson.optInt(fsKey, 0);
    }

    public static double setDoubleValue(JSONObject foJson, String fsKey) {
        return foJson.optDouble(fsKey, 0);
    }

    /**
     * A price string of the Buy SDK ("19.99"); empty or unreadable gives 0.
     */
    public static double setDoubleValue(String fsValue) {
        if (TextUtils.isEmpty(fsValue))
            return 0;
        try {
            // trim lets " 19.99 " read as 19.99.
            return Double.parseDouble(fsValue.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * true, "true", "1" and non-zero numbers read as true.
     */
    public static boolean setBooleanValue(JSONObject foJson, String fsKey) {
        // opt gives JSONObject.NULL for JSON null, which matches no branch and reads as false.
        Object loValue = foJson.opt(fsKey);
        if (loValue instanceof Boolean)
            return (Boolean) loValue;
        if (loValue instanceof Number)
            return ((Number) loValue).doubleValue() != 0;
        if (loValue instanceof String)
            return ((String) loValue).equalsIgnoreCase("true") || loValue.equals("1");
        return false;
    }

    /**
     * True for a non-empty text of letters only, e.g. "USD" but not "$" or "CA$".
     */
    public static boolean isAlpha(String fsText) {
        if (TextUtils.isEmpty(fsText))
            return false;
        for (int liCount = 0; liCount < fsText.length(); liCount++) {
            // isLetter is Unicode-wide, so non-Latin letters count too; digits, spaces and signs
            // do not.
            if (!Character.isLetter(fsText.charAt(liCount)))
                return false;
        }
        return true;
    }

    // Cart and wish list: keys are "productId:variantId"; the cart stores "productId:variantId~qty".

    /**
     * The quantity of the key in the stored cart, 0 when it is not there.
     */
    public static int checkProductInCart(Context foContext, String fsKey) {
        ArrayList<String> loCart = new SharedPreferenceManager(foContext).getAddToCart();
        for (String lsEntry : loCart) {
            if (lsEntry == null)
                continue;
            // lastIndexOf, so a '~' inside the key still splits off the quantity; entries with no
            // '~' or starting with one are skipped.
            int liTilde = lsEntry.lastIndexOf('~');
            if (liTilde > 0 && lsEntry.substring(0, liTilde).equals(fsKey)) {
                try {
                    // First matching entry wins: "12:34~3" gives 3 for key "12:34"; an unreadable
                    // quantity gives 0 without looking further.
                    return Integer.parseInt(lsEntry.substring(liTilde + 1));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    public static int getQtyExistInCart(Context foContext, String fsKey) {
        return checkProductInCart(foContext, fsKey);
    }

    public static boolean isExistInCart(Context foContext, String fsKey) {
        return checkProductInCart(foContext, fsKey) > 0;
    }

    public static boolean isExistInWishList(Context foContext, String fsKey) {
        // Entries must equal the key exactly, with no "~qty" part as in the cart.
        return new SharedPreferenceManager(foContext).getWishListProducts().contains(fsKey);
    }

    // Currency

    /**
     * The amount, in the shop's currency, converted into the currency the user chose, with the
     * rates of currencies.js (each the value of one unit in USD). -1 when no conversion applies:
     * no chosen currency, the shop's own one, or no stored rate for either; callers then show the
     * amount as it is.
     */
    public static double changeCurrency(Context foContext, double fdAmount) {
        SharedPreferenceManager loSharedPreferenceManager = new SharedPreferenceManager(foContext);
        String lsFrom = loSharedPreferenceManager.getShopCurrency();
        String lsTo = loSharedPreferenceManager.getNewCurrency();
        String lsRates = loSharedPreferenceManager.getRatesJson();
        // -1 marks no conversion; callers must test it before showing the amount.
        if (TextUtils.isEmpty(lsFrom) || TextUtils.isEmpty(lsTo) || TextUtils.isEmpty(lsRates) || lsFrom.equals(lsTo))
            return -1;
        try {
            JSONObject loRates = new JSONObject(lsRates);
            double ldFrom = loRates.optDouble(lsFrom, 0);
            double ldTo = loRates.optDouble(lsTo, 0);
            // Both rates must be positive: a missing one reads 0, and a zero ldTo would divide by
            // zero.
            if (ldFrom <= 0 || ldTo <= 0)
                return -1;
            // Through USD: with EUR 1.1 and INR 0.012, 10 EUR gives 10 × 1.1 / 0.012 = 916.67 INR.
            return fdAmount * ldFrom / ldTo;
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * The codes of the shop's currencies (its "currency" object, code to symbol), in their order.
     */
    public static String[] getCurrencyKey(ShopDetailsResponse foShopDetailsResponse) {
        ArrayList<String> loKeys = new ArrayList<>();
        try {
            // A null or unreadable currency text is caught and gives an empty array.
            Iterator<String> loIterator = new JSONObject(foShopDetailsResponse.getCurrency()).keys();
            while (loIterator.hasNext())
                loKeys.add(loIterator.next());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loKeys.toArray(new String[0]);
    }

    /**
     * The shop's symbol for the code; a symbol of letters, or the code itself when the shop has
     * no symbol for it, gets a trailing space as ShopDetailManager does ("USD 10").
     */
    public static String getCurrencySymbol(Context foContext, String fsCurrency, ShopDetailsResponse foShopDetailsResponse) {
        String lsSymbol = "";
        try {
            lsSymbol = new JSONObject(foShopDetailsResponse.getCurrency()).optString(fsCurrency, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No symbol, or unreadable text: the code itself is used.
        if (TextUtils.isEmpty(lsSymbol))
            lsSymbol = fsCurrency;
        // "$" stays "$"; "USD" becomes "USD ".
        return isAlpha(lsSymbol) ? lsSymbol + " " : lsSymbol;
    }

    public static String getDecimalValue(double fdValue) {
        // Rounds half to even with the default locale's separator: 0.125 gives "0.12", and 12.5
        // gives "12,50" in German after changeLanguage.
        return new DecimalFormat("0.00").format(fdValue);
    }

    /**
     * The percentage saved on the compare-at price, 0 when there is none.
     */
    public static int calculateDiscount(double fdPrice, double fdCompareAtPrice) {
        // No compare-at price, or one not above the price, gives 0 rather than a negative.
        if (fdCompareAtPrice <= 0 || fdPrice >= fdCompareAtPrice)
            return 0;
        // Rounded: price 10 and compare-at 30 give 66.67, so 67.
        return (int) Math.round((fdCompareAtPrice - fdPrice) * 100 / fdCompareAtPrice);
    }

    // Language

    /**
     * The ISO code of a language named in English (R.array.language: "French" gives "fr"); the
     * current one when the name is not known.
     */
    public static String getLanguageCode(Context foContext, String fsLanguage) {
        // Walks every ISO language code, building a Locale each time; the name must match the
        // English display name, ignoring case.
        for (String lsCode : Locale.getISOLanguages()) {
            if (new Locale(lsCode).getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(fsLanguage))
                return lsCode;
        }
        return foContext.getResources().getConfiguration().locale.getLanguage();
    }

    public static void changeLanguage(Context foContext, String fsLanguageCode) {
        if (TextUtils.isEmpty(fsLanguageCode))
            return;
        Locale loLocale = new Locale(fsLanguageCode);
        // Also changes the default locale for all later formatting, including getDecimalValue and
        // convertDateTimeFormat.
        Locale.setDefault(loLocale);
        Resources loResources = foContext.getResources();
        // A copy, so the live configuration is only changed through updateConfiguration.
        Configuration loConfiguration = new Configuration(loResources.getConfiguration());
        loConfiguration.locale = loLocale;
        // Only this context's resources change; views already shown keep their text until inflated
        // again.
        loResources.updateConfiguration(loConfiguration, loResources.getDisplayMetrics());
    }

    // Sizes

    public static int convertDpToPx(Context foContext, int fiDp) {
        // Rounded: 3 dp at density 1.5 is 4.5, giving 5 px.
        return Math.round(fiDp * foContext.getResources().getDisplayMetrics().density);
    }

    /**
     * { width, height } of the screen in pixels.
     */
    public static int[] getDeviceSize(Context foContext) {
        DisplayMetrics loMetrics = foContext.getResources().getDisplayMetrics();
        return new int[]{loMetrics.widthPixels, loMetrics.heightPixels};
    }

    public static int getDeviceWidth(Context foContext) {
        return getDeviceSize(foContext)[0];
    }

    public static int getDeviceHalfSize(Context foContext) {
        return getDeviceWidth(foContext) / 2;
    }

    // Images

    /**
     * A Shopify image address at another size: "a.png?v=1" with "300x300" gives
     * "a_300x300.png?v=1". An address without an extension is returned as it is.
     */
    public static String getNormalSizedUrl(String fsUrl, String fsSize) {
        if (TextUtils.isEmpty(fsUrl))
            return fsUrl;
        // The query is split off first so a '.' in it is not taken for the extension.
        int liQuery = fsUrl.indexOf('?');
        String lsPath = liQuery < 0 ? fsUrl : fsUrl.substring(0, liQuery);
        String lsQuery = liQuery < 0 ? "" : fsUrl.substring(liQuery);
        int liDot = lsPath.lastIndexOf('.');
        // No dot after the last '/', including no dot at all: a dot only in the host does not
        // count.
        if (liDot <= lsPath.lastIndexOf('/'))
            return fsUrl;
        return lsPath.substring(0, liDot) + "_" + fsSize + lsPath.substring(liDot) + lsQuery;
    }

    /**
     * Replaces the last occurrence of fsWord only.
     */
    public static String replaceLastWord(String fsText, String fsWord, String fsReplacement) {
        if (fsText == null)
            return null;
        // An empty fsWord matches at the end, so the replacement is appended; a null fsWord
        // throws.
        int liIndex = fsText.lastIndexOf(fsWord);
        if (liIndex < 0)
            return fsText;
        return fsText.substring(0, liIndex) + fsReplacement + fsText.substring(liIndex + fsWord.length());
    }

    /**
     * The drawable scaled to fit a square of fiSize dp, keeping its shape; null for null.
     */
    public static Drawable resizeDrawable(Context foContext, int fiSize, Drawable foDrawable) {
        if (foDrawable == null)
            return null;
        Bitmap loBitmap = toBitmap(foDrawable);
        int liSize = convertDpToPx(foContext, fiSize);
        // Fits the longer side: 200 x 100 into 50 dp at density 2 (100 px) scales by 0.5 to 100 x
        // 50.
        float lfScale = Math.min((float) liSize / loBitmap.getWidth(), (float) liSize / loBitmap.getHeight());
        // At least 1 px each way, since createScaledBitmap rejects a zero size.
        return new BitmapDrawable(foContext.getResources(), Bitmap.createScaledBitmap(loBitmap,
                Math.max(1, Math.round(loBitmap.getWidth() * lfScale)), Math.max(1, Math.round(loBitmap.getHeight() * lfScale)), true));
    }

    /**
     * The drawable scaled to fiWidth x fiHeight dp; null for null.
     */
    public static Drawable resizeImage(Context foContext, Drawable foDrawable, int fiWidth, int fiHeight) {
        if (foDrawable == null)
            return null;
        // Shape is not kept: both sides are forced to the given sizes.
        return new BitmapDrawable(foContext.getResources(), Bitmap.createScaledBitmap(toBitmap(foDrawable),
                convertDpToPx(foContext, fiWidth), convertDpToPx(foContext, fiHeight), true));
    }

    private static Bitmap toBitmap(Drawable foDrawable) {
        // The drawable's own bitmap comes back, not a copy; recycling or changing the result
        // affects the drawable.
        if (foDrawable instanceof BitmapDrawable && ((BitmapDrawable) foDrawable).getBitmap() != null)
            return ((BitmapDrawable) foDrawable).getBitmap();
        // Intrinsic sizes are -1 for drawables without one, such as colours; those draw into 1 x
        // 1.
        int liWidth = Math.max(1, foDrawable.getIntrinsicWidth());
        int liHeight = Math.max(1, foDrawable.getIntrinsicHeight());
        Bitmap loBitmap = Bitmap.createBitmap(liWidth, liHeight, Bitmap.Config.ARGB_8888);
        Canvas loCanvas = new Canvas(loBitmap);
        foDrawable.setBounds(0, 0, liWidth, liHeight);
        foDrawable.draw(loCanvas);
        return loBitmap;
    }

    /**
     * The image at the address, read on the calling thread. On the main thread, where network is
     * not allowed, and for an empty address it gives null: callers then use their placeholders.
     */
    public static Drawable drawableFromUrl(Context foContext, String fsUrl) throws IOException {
        // The main-thread check keeps network off the UI thread, which Android would refuse with
        // NetworkOnMainThreadException.
        if (TextUtils.isEmpty(fsUrl) || Looper.myLooper() == Looper.getMainLooper())
            return null;
        HttpURLConnection loConnection = (HttpURLConnection) new URL(fsUrl).openConnection();
        try {
            // HTTP error codes make getInputStream throw an IOException, passed on to the caller.
            Bitmap loBitmap = BitmapFactory.decodeStream(loConnection.getInputStream());
            if (loBitmap == null)
                throw new IOException("No image at " + fsUrl);
            return new BitmapDrawable(foContext.getResources(), loBitmap);
        } finally {
            // Runs on every path, including the thrown IOException.
            loConnection.disconnect();
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", as DatabaseHelper stores it, shown as "05 Mar 2017, 04:30 PM".
     */
    public static String convertDateTimeFormat(String fsDateTime) {
        try {
            // Parsing with Locale.US keeps the stored digits readable whatever the user's
            // language; output uses the default locale for month and AM/PM.
            Date loDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(fsDateTime);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(loDate);
        } catch (ParseException | NullPointerException e) {
            // Null or unreadable text is returned as it came; null stays null.
            return fsDateTime;
        }
    }

    // Dialogs and messages

    public static void dismissProgressDialog(ProgressDialog foDialog) {
        try {
            if (foDialog != null && foDialog.isShowing())
                foDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // its window is already gone with the activity
            e.printStackTrace();
        }
    }

    /**
     * The dialog's spinner (R.layout.progressbar) in the theme colour.
     */
    public static void setProgressBackgroundColor(Context foContext, ProgressDialog foDialog) {
        if (foDialog == null || foDialog.getWindow() == null)
            return;
        // Walks the dialog's views; the first ProgressBar found depth-first is coloured.
        ProgressBar loProgressBar = findProgressBar(foDialog.getWindow().getDecorView());
        if (loProgressBar != null && loProgressBar.getIndeterminateDrawable() != null)
            loProgressBar.getIndeterminateDrawable().mutate().setColorFilter(getThemeColor(foContext), PorterDuff.Mode.SRC_IN);
    }

    private static ProgressBar findProgressBar(View foView) {
        if (foView instanceof ProgressBar)
            return (ProgressBar) foView;
        if (foView instanceof ViewGroup) {
            for (int liCount = 0; liCount < ((ViewGroup) foView).getChildCount(); liCount++) {
                ProgressBar loProgressBar = findProgressBar(((ViewGroup) foView).getChildAt(liCount));
                if (loProgressBar != null)
                    return loProgressBar;
            }
        }
        return null;
    }

    public static void networkError(Context foContext) {
        customResponseErrorMsg(foContext, foContext.getString(R.string.CONNECTION_ERROR_MSG));
    }

    public static void invalidResponseError(Context foContext) {
        customResponseErrorMsg(foContext, foContext.getString(R.string.ERROR_INVALID_RESPONSE));
    }

    public static void blankResponseError(Context foContext) {
        customResponseErrorMsg(foContext, foContext.getString(R.string.ERROR_BLANK_RESPONSE));
    }

    /**
     * The message in a dialog with OK; nothing when the activity is finishing.
     */
    public static void customResponseErrorMsg(Context foContext, String fsMessage) {
        // Showing a dialog on a finishing activity fails with a BadTokenException.
        if (foContext instanceof Activity && ((Activity) foContext).isFinishing())
            return;
        new AlertDialog.Builder(foContext)
                .setMessage(fsMessage)
                .setNeutralButton(foContext.getString(R.string.ok), null)
                .show();
    }

    /**
     * A short toast, white on the theme colour.
     */
    public static void showCustomToast(Context foContext, String fsMessage) {
        TextView loTvMessage = new TextView(foContext);
        // 12 dp sides, 6 dp top and bottom, 12 dp corners: at density 2 that is 24, 12 and 24 px.
        int liPadding = convertDpToPx(foContext, 12);
        loTvMessage.setPadding(liPadding, liPadding / 2, liPadding, liPadding / 2);
        loTvMessage.setTextColor(Color.WHITE);
        loTvMessage.setText(fsMessage);
        GradientDrawable loBackground = new GradientDrawable();
        loBackground.setCornerRadius(liPadding);
        loBackground.setColor(getThemeColor(foContext));
        loTvMessage.setBackground(loBackground);
        // From Android 11 a toast with a custom view shows only while the app is in the
        // foreground.
        Toast loToast = new Toast(foContext);
        loToast.setDuration(Toast.LENGTH_SHORT);
        loToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, convertDpToPx(foContext, 64));
        loToast.setView(loTvMessage);
        loToast.show();
    }

    /**
     * The count over the target (the cart button); hidden for "0".
     */
    public static void showBadgeView(View foTarget, String fsCount) {
        if (foTarget == null)
            return;
        // An earlier badge for the same target is reused from the target's siblings, so repeated
        // calls do not stack badges.
        BadgeView loBadgeView = findBadgeView(foTarget);
        if (loBadgeView == null)
            loBadgeView = new BadgeView(foTarget.getContext(), foTarget);
        loBadgeView.setText(fsCount);
        // Null and "" hide it as well; the text is set first, so a later show displays the last
        // count.
        if (TextUtils.isEmpty(fsCount) || fsCount.equals("0"))
            loBadgeView.hide();
        else
            loBadgeView.show();
    }

    private static BadgeView findBadgeView(View foTarget) {
        if (foTarget.getParent() instanceof ViewGroup) {
            ViewGroup loParent = (ViewGroup) foTarget.getParent();
            for (int liCount = 0; liCount < loParent.getChildCount(); liCount++) {
                View loChild = loParent.getChildAt(liCount);
                if (loChild instanceof BadgeView && ((BadgeView) loChild).getTarget() == foTarget)
                    return (BadgeView) loChild;
            }
        }
        return null;
    }

    public static void hideKeyBoard(Context foContext, View foView) {
        if (foView == null)
            return;
        InputMethodManager loInputMethodManager = (InputMethodManager) foContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (loInputMethodManager != null)
            loInputMethodManager.hideSoftInputFromWindow(foView.getWindowToken(), 0);
    }

    // The shop's theme colour

    /**
     * The stored appearance's theme colour ("#RRGGBB"), or R.color.colorPrimary without a valid one.
     */
    private static int getThemeColor(Context foContext) {
        // Read from SharedPreferenceManager on every call, so a changed theme colour shows on the
        // next view coloured.
        String lsColor = new SharedPreferenceManager(foContext).getThemeColor();
        if (!TextUtils.isEmpty(lsColor)) {
            try {
                // parseColor takes "#RRGGBB", "#AARRGGBB" and some colour names; anything else
                // throws and falls back.
                return Color.parseColor(lsColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return ContextCompat.getColor(foContext, R.color.colorPrimary);
    }

    public static void setTextColor(TextView foTextView) {
        foTextView.setTextColor(getThemeColor(foTextView.getContext()));
    }

    public static void setButtonTextColor(Button foButton) {
        setTextColor(foButton);
    }

    public static void setBackgroundColor(View foView) {
        foView.setBackgroundColor(getThemeColor(foView.getContext()));
    }

    public static void setLineColor(Context foContext, View foView) {
        foView.setBackgroundColor(getThemeColor(foContext));
    }

    /**
     * A transparent button with a thin border in the theme colour.
     */
    public static void setButtonBorderColor(Context foContext, Button foButton) {
        foButton.setBackground(getBorder(foContext));
    }

    public static void setSquareBorderColor(Context foContext, EditText foEditText) {
        foEditText.setBackground(getBorder(foContext));
    }

    private static GradientDrawable getBorder(Context foContext) {
        GradientDrawable loBorder = new GradientDrawable();
        loBorder.setColor(Color.TRANSPARENT);
        loBorder.setStroke(convertDpToPx(foContext, 1), getThemeColor(foContext));
        return loBorder;
    }

    /**
     * The text cursor in the theme colour (Android 10 and later; older ones keep theirs).
     */
    public static void setCursorColor(Context foContext, EditText foEditText) {
        // setTextCursorDrawable exists from API 29 only.
        if (Build.VERSION.SDK_INT >= 29) {
            GradientDrawable loCursor = new GradientDrawable();
            loCursor.setColor(getThemeColor(foContext));
            // 2 dp wide; height 0 lets the cursor take the line height.
            loCursor.setSize(convertDpToPx(foContext, 2), 0);
            foEditText.setTextCursorDrawable(loCursor);
        }
    }

    /**
     * The underline and the cursor in the theme colour.
     */
    public static void setAppCompatEditTextTheme(Context foContext, AppCompatEditText foEditText) {
        ViewCompat.setBackgroundTintList(foEditText, ColorStateList.valueOf(getThemeColor(foContext)));
        setCursorColor(foContext, foEditText);
    }

    public static void setRadioButtonColor(Context foContext, AppCompatRadioButton foRadioButton) {
        CompoundButtonCompat.setButtonTintList(foRadioButton, ColorStateList.valueOf(getThemeColor(foContext)));
    }

    /**
     * The rey Switch takes its colours from its style only, so its colour lists are replaced:
     * the theme colour when on, greys when off.
     */
    public static void setSwitchColors(Context foContext, Switch foSwitch) {
        int liColor = getThemeColor(foContext);
        // The first state set that matches wins; {} matches every state, so it must stay last.
        int[][] laStates = {{android.R.attr.state_checked}, {}};
        try {
            setField(foSwitch, "mThumbColors", new ColorStateList(laStates, new int[]{liColor, 0xFFFAFAFA}));
            // Track on: theme colour at half alpha, so 0xFF2196F3 gives 0x802196F3; off: black at
            // alpha 0x42.
            setField(foSwitch, "mTrackColors", new ColorStateList(laStates, new int[]{(liColor & 0xFFFFFF) | 0x80000000, 0x42000000}));
            foSwitch.invalidate();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private static void setField(Object foObject, String fsName, Object foValue) throws ReflectiveOperationException {
        // Looked up on Switch itself, so a subclass instance still finds the private fields.
        Field loField = Switch.class.getDeclaredField(fsName);
        loField.setAccessible(true);
        loField.set(foObject, foValue);
    }

    /**
     * The shop's background image (appearance "theme_bg_image"), when it has one.
     */
    public static void setBackgroundImage(ImageView foImageView) {
        String lsUrl = new SharedPreferenceManager(foImageView.getContext()).getThemeBackground();
        if (!TextUtils.isEmpty(lsUrl))
            Picasso.with(foImageView.getContext()).load(lsUrl).fit().centerCrop().into(foImageView);
    }

    /**
     * The icon in the theme colour (ImageViews and ImageButtons).
     */
    public static void setImageDrawable(ImageView foImageView, int fiResId) {
        // mutate keeps the colour filter off other uses of the same resource.
        Drawable loDrawable = ContextCompat.getDrawable(foImageView.getContext(), fiResId).mutate();
        loDrawable.setColorFilter(getThemeColor(foImageView.getContext()), PorterDuff.Mode.SRC_IN);
        foImageView.setImageDrawable(loDrawable);
    }

    public static void setButtonDrawable(ImageButton foImageButton, int fiResId) {
        setImageDrawable(foImageButton, fiResId);
    }

    /**
     * The icon in its own colour (the grey "not chosen" icons).
     */
    public static void setDefaultButtonDrawableColor(ImageButton foImageButton, int fiResId) {
        foImageButton.setImageDrawable(ContextCompat.getDrawable(foImageButton.getContext(), fiResId));
    }

    public static void setDefaultDrawableColor(ImageButton foImageButton, int fiResId) {
        setDefaultButtonDrawableColor(foImageButton, fiResId);
    }

    /**
     * The icon for a social button type (facebook, twitter, instagram, pinterest); another type
     * gets the app's icon.
     */
    public static void setSocialIcon(ImageButton foImageButton, String fsType) {
        int liResId;
        // Locale.US lower-casing: under Turkish rules "INSTAGRAM" would give a dotless ı and match
        // nothing.
        switch (fsType == null ? "" : fsType.toLowerCase(Locale.US)) {
            case "facebook":
                liResId = R.mipmap.ic_social_facebook;
                break;
            case "twitter":
                liResId = R.mipmap.ic_social_twitter;
                break;
            case "instagram":
                liResId = R.mipmap.ic_social_instagram;
                break;
            case "pinterest":
                liResId = R.mipmap.ic_social_pinterest;
                break;
            default:
                liResId = R.mipmap.ic_launcher;
        }
        foImageButton.setImageDrawable(ContextCompat.getDrawable(foImageButton.getContext(), liResId));
    }
}
