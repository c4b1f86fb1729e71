/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.Option: a product's option, e.g. Size. */
package com.shopify.buy.model;

public class Option {
    private Long id;
    private String name;

    public Long getId() { return id; }

    public String getName() { return name; }
}
