/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.Customer: the signed-in customer. */
package com.shopify.buy.model;

public class Customer {
    private Long id;
    private String email;

    public Long getId() { return id; }

    public String getEmail() { return email; }
}
