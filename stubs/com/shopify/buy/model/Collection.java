/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.Collection, with its sort orders. */
package com.shopify.buy.model;

public class Collection {
    private String title, image_url;

    public String getTitle() { return title; }

    public String getImageUrl() { return image_url; }

    /** How a page of products is sorted; toString() is the storefront's sort value. */
    public enum SortOrder {
        COLLECTION_DEFAULT("manual"), BEST_SELLING("best-selling"), TITLE_ASCENDING("alpha-asc"),
        TITLE_DESCENDING("alpha-desc"), CREATED_ASCENDING("created"), CREATED_DESCENDING("created-desc"),
        PRICE_ASCENDING("price-asc"), PRICE_DESCENDING("price-desc");

        private final String value;

        SortOrder(String value) { this.value = value; }

        @Override
        public String toString() { return value; }
    }
}
