package com.dordato.grand_slam_collectibles.model;

/**
 * A product of the search list, by id and title.
 */
public class Search {

    /**
     * Both fields stay null until set; the id is a String, so compare it with equals, not ==.
     */
    private String productId;
    private String productTitle;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }
}
