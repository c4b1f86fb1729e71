/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.Discount: a checkout's applied discount code. */
package com.shopify.buy.model;

public class Discount {
    private String amount;

    /** The money taken off the subtotal. */
    public String getAmount() { return amount; }
}
