/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.LineItem: a line of a checkout, an order or a fulfilment. */
package com.shopify.buy.model;

public class LineItem {
    private Long variant_id, product_id;
    private String title, variant_title, price;
    private long quantity;

    public LineItem(ProductVariant variant, long quantity) {
        variant_id = variant.getId();
        product_id = variant.getProductId();
        title = variant.getProductTitle();
        variant_title = variant.getTitle();
        price = variant.getPrice();
        this.quantity = quantity;
    }

    public Long getProductId() { return product_id; }

    public String getTitle() { return title; }

    public String getVariantTitle() { return variant_title; }

    /** The price of one. */
    public String getPrice() { return price; }

    public long getQuantity() { return quantity; }
}
