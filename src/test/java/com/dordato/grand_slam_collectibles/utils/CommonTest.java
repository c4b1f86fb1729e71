/*
 * These tests check Common's helpers against real preferences and resources under Robolectric. One
 * test covers cart and wish list lookups by key. Another maps the language picker's names to codes
 * and switches the resources' locale. A third reads JSON values, with defaults for missing or null
 * keys.
 */
package com.dordato.grand_slam_collectibles.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Common and the SharedPreferenceManager below use the same application context, so what one
     * writes the other reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferenceManager prefs = new SharedPreferenceManager(context);

    @Test
    public void cartAndWishListAreLookedUpByProductAndVariant() {
        // After two adds of 12:34, both cart lookups give 2.
        prefs.setAddToCart("12:34", true, 0);
        prefs.setAddToCart("12:34", true, 1);
        prefs.setAddToCart("5:6", true, 0);

        assertEquals(2, Common.checkProductInCart(context, "12:34"));
        assertEquals(2, Common.getQtyExistInCart(context, "12:34"));
        assertTrue(Common.isExistInCart(context, "5:6"));
        // Keys match only whole. "12:3" is a prefix of a stored key and "2:34" a suffix of one,
        // yet neither is found.
        assertEquals(0, Common.checkProductInCart(context, "12:3"));
        assertFalse(Common.isExistInCart(context, "2:34"));

        prefs.setWishListProduct("12:34", true);
        assertTrue(Common.isExistInWishList(context, "12:34"));
        assertFalse(Common.isExistInWishList(context, "12:3"));
        // Setting an entry to false takes it off the wish list.
        prefs.setWishListProduct("12:34", false);
        assertFalse(Common.isExistInWishList(context, "12:34"));
    }

    @Test
    public void theLanguagesOfThePickerHaveCodesThatChangeTheResources() {
        // The picker's names map in order to four codes, so the array holds exactly four names.
        String[] names = context.getResources().getStringArray(R.array.language);
        String[] codes = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            codes[i] = Common.getLanguageCode(context, names[i]);
        }
        assertArrayEquals(new String[]{"en", "fr", "es", "de"}, codes);

        // After changeLanguage, the context's own resource configuration carries the new locale.
        Common.changeLanguage(context, "fr");
        assertEquals("fr", context.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void missingJsonValuesGiveDefaultsSoParsingGoesOn() throws Exception {
        // The JSON mixes a null, numbers written as strings, and booleans given as a boolean, as
        // "1" and as 0.
        JSONObject json = new JSONObject("{\"name\":\"Demo\",\"note\":null,\"price\":\"19.99\",\"grams\":\"250\","
                + "\"enable_logo\":true,\"check_pincode\":\"1\",\"enable_sbanner\":0}");
        assertEquals("Demo", Common.setStringValue(json, "name"));
        // An explicit null and a missing key both read as "".
        assertEquals("", Common.setStringValue(json, "note"));
        assertEquals("", Common.setStringValue(json, "content"));
        // Numbers written as strings still parse, and a missing number reads as 0.
        assertEquals(19.99, Common.setDoubleValue(json, "price"), 1e-9);
        assertEquals(0, Common.setDoubleValue(json, "weight"), 0);
        assertEquals(250, Common.setIntValue(json, "grams"));
        assertEquals(0, Common.setIntValue(json, "sdk_app_id"));
        assertTrue(Common.setBooleanValue(json, "enable_logo"));
        // The string "1" reads as true, while 0 and a missing key read as false.
        assertTrue(Common.setBooleanValue(json, "check_pincode"));
        assertFalse(Common.setBooleanValue(json, "enable_sbanner"));
        assertFalse(Common.setBooleanValue(json, "enable_app_icon"));
    }
}
