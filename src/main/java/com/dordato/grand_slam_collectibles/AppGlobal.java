package com.dordato.grand_slam_collectibles;

import android.app.Application;

import com.dordato.grand_slam_collectibles.model.Search;
import com.dordato.grand_slam_collectibles.model.ShopDetailsResponse;
import com.shopify.buy.model.Product;

import java.util.ArrayList;

/**
 * Application subclass whose static fields hold state shared across the whole process: the latest
 * ShopDetailsResponse and two search result lists, one of the app's Search items and one of
 * Shopify Product items. Each setter replaces the stored reference with the one it is given. Both
 * lists start out empty, and the shop details response starts as null until it is set.
 */
public class AppGlobal extends Application {
    public static final String TAG = "AppGlobal";
    public static ShopDetailsResponse moShopDetailsResponse;

    public static ArrayList<Search> moSearchList = new ArrayList<>();

    public static ArrayList<Search> getSearchList() {
        return moSearchList;
    }

    public static void setSearchList(ArrayList<Search> foSearchList) {
        AppGlobal.moSearchList = foSearchList;
    }

    public static ArrayList<Product> moSearchListBuy = new ArrayList<>();

    public static ArrayList<Product> getSearchListBuy() {
        return moSearchListBuy;
    }

    public static void setSearchListBuy(ArrayList<Product> moSearchListBuy) {
        AppGlobal.moSearchListBuy = moSearchListBuy;
    }

    public static ShopDetailsResponse getShopDetailsResponse() {
        return moShopDetailsResponse;
    }

    public static void setShopDetailsResponse(ShopDetailsResponse moShopDetailsResponse) {
        AppGlobal.moShopDetailsResponse = moShopDetailsResponse;
    }



    @Override
    public void onCreate() {
        super.onCreate();
    }
}
