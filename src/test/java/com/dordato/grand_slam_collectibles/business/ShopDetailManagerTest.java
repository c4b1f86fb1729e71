/*
 * Fetches shop details from the in-process store server through the app's Retrofit client and
 * passes the raw JSON to ShopDetailManager.parseGetShopDetails. The tests check the result code
 * the parser sets and the menu tree it builds. They also check the raw JSON the parser stores in
 * SharedPreferenceManager. The codes seen here are 1 for a full parse, 2 when "menu" is missing, 3
 * for a shop the server does not know, and 4 for an empty body.
 */
package com.dordato.grand_slam_collectibles.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordato.grand_slam_collectibles.model.MenuSubItem;
import com.dordato.grand_slam_collectibles.model.ShopDetailsResponse;
import com.dordato.grand_slam_collectibles.retro.ApiClient;
import com.dordato.grand_slam_collectibles.retro.ApiInterface;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storeserver.StoreServer;

/** The shop's details as SplashActivity fetches them (Retrofit) and hands them to the parser. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StoreServer.startInProcess();
    }

    private static String fetchShop(String shop) throws Exception {
        // execute() makes the request synchronously on the test thread, and the body is read as a
        // raw string so the parser receives exactly what the server sent.
        return ApiClient.getClient().create(ApiInterface.class).getShopDetails("shop", shop).execute().body().string();
    }

    @Test
    public void theShopIsStoredAndItsMenuParsedIntoNestedLevels() throws Exception {
        String json = fetchShop("demo-store.example");
        ShopDetailsResponse shop = new ShopDetailManager(context).parseGetShopDetails(json);

        assertEquals(1, shop.getResponseCode());
        // The stored shop detail equals the fetched string, so the parser keeps the JSON as it
        // arrived.
        assertEquals(json, new SharedPreferenceManager(context).getShopDetail());

        // Menu: Shop > Cricket > Cricket Bats, Balls; the leaves keep their collection ids.
        assertEquals(4, shop.getMenuItemList().size());
        // Path to Cricket: the top-level item at index 2, then its first sub-item.
        MenuSubItem cricket = shop.getMenuItemList().get(2).getMenuSubItemList().get(0);
        assertEquals("Cricket", cricket.getName());
        // A sub-item carries its own nested MenuItem; Balls is the second entry there. Counting
        // from the top level as 0 and Cricket as 1 gives Balls level 2.
        MenuSubItem balls = cricket.getMenuItem().getMenuSubItemList().get(1);
        assertEquals("Balls", balls.getName());
        assertEquals("collection", balls.getLinkType());
        assertEquals("302", balls.getId());
        assertEquals(2, balls.getLevel());
        // The first top-level item has an empty sub-item list, not null.
        assertTrue(shop.getMenuItemList().get(0).getMenuSubItemList().isEmpty());
    }

    @Test
    public void anUnknownShopAnEmptyBodyOrAShopWithoutMenuGiveTheirCodes() throws Exception {
        ShopDetailManager manager = new ShopDetailManager(context);
        // The server's answer for an unknown shop parses to code 3.
        assertEquals(3, manager.parseGetShopDetails(fetchShop("nowhere.example")).getResponseCode());
        // An empty string cannot be read as JSON and gives code 4.
        assertEquals(4, manager.parseGetShopDetails("").getResponseCode());

        // Without "menu" the parse stops with code 2; what was read before stays, and a
        // symbol in letters gets its trailing space.
        JSONObject json = new JSONObject(fetchShop("demo-store.example"));
        json.remove("menu");
        // A currency symbol made of letters, such as "CHF", lets the check below show the trailing
        // space the parser adds.
        json.put("curr_symbol", "CHF");
        ShopDetailsResponse shop = manager.parseGetShopDetails(json.toString());
        assertEquals(2, shop.getResponseCode());
        assertEquals("CHF ", shop.getCurrSymbol());
        // The JSON is stored even when the parse stops early with code 2.
        assertEquals(json.toString(), new SharedPreferenceManager(context).getShopDetail());
    }
}
