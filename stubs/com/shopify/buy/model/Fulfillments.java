/* Stand-in for com.shopify.buy.model.Fulfillments (an app-added Buy SDK model): one shipment of an order and its tracking. */
package com.shopify.buy.model;

import java.util.List;

public class Fulfillments {
    private String tracking_number, tracking_company, tracking_url;
    private List<String> tracking_urls;
    private List<LineItem> line_items;

    public String getTracking_number() { return tracking_number; }

    public String getTracking_company() { return tracking_company; }

    public String getTracking_url() { return tracking_url; }

    public List<String> getTracking_urls() { return tracking_urls; }

    /** The lines shipped (product and variant ids). */
    public List<LineItem> getLine_items() { return line_items; }
}
