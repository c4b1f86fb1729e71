/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.ProductVariant (fields: the storefront's JSON keys). */
package com.shopify.buy.model;

import java.util.List;

public class ProductVariant {
    private Long id, product_id;
    private String product_title, title, price, compare_at_price, image_url;
    private boolean available;
    private List<OptionValue> option_values;

    public Long getId() { return id; }

    public Long getProductId() { return product_id; }

    public String getProductTitle() { return product_title; }

    /** The option values joined, e.g. "Red / L". */
    public String getTitle() { return title; }

    public String getPrice() { return price; }

    /** Null when the variant is not on sale. */
    public String getCompareAtPrice() { return compare_at_price; }

    public String getImageUrl() { return image_url; }

    public boolean isAvailable() { return available; }

    public List<OptionValue> getOptionValues() { return option_values; }
}
