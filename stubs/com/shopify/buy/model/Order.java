/*
 * Stand-in for the (app-modified) Shopify Mobile Buy SDK's com.shopify.buy.model.Order: a
 * customer's order from the storefront; fulfilment status and tracking are merged in by the app.
 */
package com.shopify.buy.model;

import java.util.Date;
import java.util.List;

public class Order {
    private Long id;
    private Date processed_at;
    private String total_price, fulfillment_status;
    private List<LineItem> line_items;
    private List<Fulfillments> fulfillments;

    public Long getId() { return id; }

    public Date getProcessedAt() { return processed_at; }

    public String getTotalPrice() { return total_price; }

    public List<LineItem> getLineItems() { return line_items; }

    public String getFulfillment_status() { return fulfillment_status; }

    public void setFulfillment_status(String fulfillment_status) { this.fulfillment_status = fulfillment_status; }

    public List<Fulfillments> getFulfillments() { return fulfillments; }

    public void setFulfillments(List<Fulfillments> fulfillments) { this.fulfillments = fulfillments; }
}
