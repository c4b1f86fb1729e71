package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

/**
 * A list of products with a response code, and for home sections an enable flag and heading; the
 * product list starts empty, not null.
 */
public class ProductListResponse {

    private int responseCode;
    private boolean isEnable;
    private String heading;
    /**
     * Starts empty, so a caller can loop over or add to it before any set; only
     * setProductList(null) makes it null.
     */
    private ArrayList<Product> productList = new ArrayList<>();

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Writes isEnable; the boolean setter drops the is prefix.
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public ArrayList<Product> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<Product> productList) {
        this.productList = productList;
    }
}
