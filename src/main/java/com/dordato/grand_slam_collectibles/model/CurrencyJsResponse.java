package com.dordato.grand_slam_collectibles.model;

/**
 * Result of reading the currency rates script; the rates themselves go to the preferences.
 */
public class CurrencyJsResponse {

    /**
     * Defaults to 0 until set; no getter reads it.
     */
    private int responseCode;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
