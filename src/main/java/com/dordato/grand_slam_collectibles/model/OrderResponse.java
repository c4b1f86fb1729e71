package com.dordato.grand_slam_collectibles.model;

import com.shopify.buy.model.Fulfillments;

import java.util.List;

/**
 * Gson target for the backend's customer orders, e.g. {"orders":[{"order_id":"1",
 * "fulfillment_status":"fulfilled","fulfillments":[…]}]}. Field names are the JSON keys.
 */
public class OrderResponse {

    /**
     * Null when the body has no "orders" key; an empty array gives an empty list.
     */
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }

    public static class Order {

        private String order_id;
        private String fulfillment_status;
        /**
         * Elements are the Shopify SDK's Fulfillments type, which Gson fills by that class's own
         * field names.
         */
        private List<Fulfillments> fulfillments;

        public String getOrder_id() {
            return order_id;
        }

        public String getFulfillment_status() {
            return fulfillment_status;
        }

        public List<Fulfillments> getFulfillments() {
            return fulfillments;
        }
    }
}
