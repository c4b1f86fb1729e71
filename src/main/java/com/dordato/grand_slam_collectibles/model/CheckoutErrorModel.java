package com.dordato.grand_slam_collectibles.model;

import java.util.List;

/**
 * Gson target for the error body of a refused checkout, e.g.
 * {"errors":{"checkout":{"line_items":[{"quantity":[{"code":"not_enough_in_stock"}]}],
 * "shipping_address":{"country":[{"code":"not_supported"}]}}}}. Field names are the JSON keys.
 */
public class CheckoutErrorModel {

    /**
     * Null when the body has no "errors" key. Every nested getter can return null the same way, so
     * check each step.
     */
    private Errors errors;

    public Errors getErrors() {
        return errors;
    }

    public static class Errors {

        private Checkout checkout;

        public Checkout getCheckout() {
            return checkout;
        }
    }

    public static class Checkout {

        /**
         * Names with underscores are the JSON keys themselves; renaming either field stops Gson
         * from filling it.
         */
        private List<LineItem> line_items;
        private ShippingAddress shipping_address;

        public List<LineItem> getLine_items() {
            return line_items;
        }

        public ShippingAddress getShipping_address() {
            return shipping_address;
        }
    }

    /**
     * Errors of one line item, at the same index as the item in the checkout.
     */
    public static class LineItem {

        /**
         * A list because one item can carry more than one error code.
         */
        private List<ErrorCode> quantity;

        public List<ErrorCode> getQuantity() {
            return quantity;
        }
    }

    public static class ShippingAddress {

        private List<ErrorCode> country;

        public List<ErrorCode> getCountry() {
            return country;
        }
    }

    public static class ErrorCode {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
