/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.ShippingRate. */
package com.shopify.buy.model;

public class ShippingRate {
    private String id, price;

    public String getId() { return id; }

    public String getPrice() { return price; }
}
