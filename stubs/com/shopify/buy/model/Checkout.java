/*
 * Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.Checkout: built by the app from
 * line items, then as the storefront answers it (fields: its JSON keys; money as strings).
 */
package com.shopify.buy.model;

import java.util.List;

public class Checkout {
    private String token, email;
    private boolean requires_shipping;
    private List<LineItem> line_items;
    private Address shipping_address;
    private ShippingRate shipping_rate;
    private Discount discount;

    public Checkout(List<LineItem> lineItems) { line_items = lineItems; }

    /** Null until the storefront has created the checkout. */
    public String getToken() { return token; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public boolean isRequiresShipping() { return requires_shipping; }

    public Address getShippingAddress() { return shipping_address; }

    public void setShippingAddress(Address shippingAddress) { shipping_address = shippingAddress; }

    /** The chosen rate; null until one is set and sent with BuyClient.updateCheckout. */
    public ShippingRate getShippingRate() { return shipping_rate; }

    public void setShippingRate(ShippingRate shippingRate) { shipping_rate = shippingRate; }

    /** Null until a discount code is applied. */
    public Discount getDiscount() { return discount; }
}
