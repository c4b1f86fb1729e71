/*
 * Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.dataprovider.BuyClient: a small client
 * of the stand-in store server's storefront (protocol at the top of stubs/storeserver/Storefront.java)
 * at System.getProperty("shopify.host", "https://" + shop domain). okhttp fetches, Gson parses, and
 * every answer reaches its Callback on the main thread; an HTTP error answer comes back as a
 * BuyClientError carrying the error body. Payment is a billing stand-in: completeCheckout never
 * charges and always answers failure.
 */
package com.shopify.buy.dataprovider;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Collection;
import com.shopify.buy.model.Customer;
import com.shopify.buy.model.Order;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ShippingRate;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BuyClient {

    /** Products per page of getProducts(page, …). */
    public static final int PAGE_SIZE = 20;

    private static final Type PRODUCTS = new TypeToken<ArrayList<Product>>() {}.getType();

    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
    private final OkHttpClient http = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String shopDomain, apiKey, appId, applicationName, host;
    private Customer customer;

    BuyClient(String shopDomain, String apiKey, String appId, String applicationName) {
        this.shopDomain = shopDomain;
        this.apiKey = apiKey;
        this.appId = appId;
        this.applicationName = applicationName;
        host = System.getProperty("shopify.host", "https://" + shopDomain);
    }

    /** The products of these ids that the shop holds, in that order. */
    public void getProducts(List<Long> productIds, Callback<List<Product>> callback) {
        StringBuilder ids = new StringBuilder();
        for (Long id : productIds) ids.append(ids.length() > 0 ? "," : "").append(id);
        send("GET", url("products").addQueryParameter("ids", ids.toString()), null, PRODUCTS, callback);
    }

    public void getProduct(Long productId, Callback<Product> callback) {
        send("GET", url("products/" + productId), null, Product.class, callback);
    }

    /**
     * Page (from 1) of PAGE_SIZE products of a collection, or of the whole shop when collectionId
     * is null, that carry the tags (filter values; none: all), in sortOrder (null: the shop's order).
     */
    public void getProducts(int page, Long collectionId, Set<String> tags, Collection.SortOrder sortOrder, Callback<List<Product>> callback) {
        HttpUrl.Builder url = url("products").addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("limit", String.valueOf(PAGE_SIZE));
        if (collectionId != null) url.addQueryParameter("collection_id", String.valueOf(collectionId));
        if (tags != null && !tags.isEmpty()) url.addQueryParameter("tags", String.join(",", tags));
        if (sortOrder != null) url.addQueryParameter("sort", sortOrder.toString());
        send("GET", url, null, PRODUCTS, callback);
    }

    /** Signs the customer in; the client keeps them for getOrders until logoutCustomer. */
    public void loginCustomer(String email, String password, final Callback<Customer> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        send("POST", url("customers/login"), body, Customer.class, new Callback<Customer>() {
            @Override
            public void success(Customer signedIn) {
                customer = signedIn;
                callback.success(signedIn);
            }

            @Override
            public void failure(BuyClientError error) { callback.failure(error); }
        });
    }

    public void logoutCustomer(Callback<Void> callback) {
        customer = null;
        main.post(() -> callback.success(null));
    }

    /** The signed-in customer's orders; a failure when nobody is signed in. */
    public void getOrders(Callback<List<Order>> callback) {
        if (customer == null) {
            fail(callback, new BuyClientError("No customer is signed in", null));
            return;
        }
        send("GET", url("customers/" + customer.getId() + "/orders"), null, new TypeToken<ArrayList<Order>>() {}.getType(), callback);
    }

    /** Opens a checkout of the checkout's line items, email and shipping address. */
    public void createCheckout(Checkout checkout, Callback<Checkout> callback) {
        send("POST", url("checkouts"), gson.toJsonTree(checkout).getAsJsonObject(), Checkout.class, callback);
    }

    public void getCheckout(String checkoutToken, Callback<Checkout> callback) {
        send("GET", url("checkouts/" + checkoutToken), null, Checkout.class, callback);
    }

    /** Sends the checkout's email, shipping address and chosen shipping rate. */
    public void updateCheckout(Checkout checkout, Callback<Checkout> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("email", checkout.getEmail());
        body.add("shipping_address", gson.toJsonTree(checkout.getShippingAddress()));
        if (checkout.getShippingRate() != null) body.addProperty("shipping_rate_id", checkout.getShippingRate().getId());
        send("PUT", url("checkouts/" + checkout.getToken()), body, Checkout.class, callback);
    }

    public void applyDiscount(String checkoutToken, String discountCode, Callback<Checkout> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("discount_code", discountCode);
        send("PUT", url("checkouts/" + checkoutToken), body, Checkout.class, callback);
    }

    public void getShippingRates(String checkoutToken, Callback<List<ShippingRate>> callback) {
        send("GET", url("checkouts/" + checkoutToken + "/shipping_rates"), null, new TypeToken<ArrayList<ShippingRate>>() {}.getType(), callback);
    }

    /** Pays the checkout: always declined (failure). */
    public void completeCheckout(String checkoutToken, Callback<Checkout> callback) {
        fail(callback, new BuyClientError("Payment not accepted", null));
    }

    private HttpUrl.Builder url(String path) {
        return HttpUrl.get(host).newBuilder().addPathSegment("storefront").addPathSegments(path)
                .addQueryParameter("shop", shopDomain);
    }

    private <T> void send(String method, HttpUrl.Builder url, JsonObject body, final Type type, final Callback<T> callback) {
        Request request = new Request.Builder().url(url.build())
                .header("User-Agent", applicationName).header("X-Api-Key", apiKey).header("X-App-Id", appId)
                .method(method, body == null ? null : RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()))
                .build();
        http.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) { fail(callback, new BuyClientError(e.getMessage(), null)); }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        fail(callback, new BuyClientError("HTTP " + response.code(), text));
                        return;
                    }
                    final T value = gson.fromJson(text, type);
                    main.post(() -> callback.success(value));
                } catch (IOException | RuntimeException e) {
                    fail(callback, new BuyClientError(e.getMessage(), null));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final Callback<?> callback, final BuyClientError error) {
        main.post(() -> callback.failure(error));
    }
}
