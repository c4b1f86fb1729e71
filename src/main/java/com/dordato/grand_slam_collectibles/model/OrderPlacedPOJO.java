/*
 * Holds one placed order entry for display: date, ID, image string, title, subtitle, quantity,
 * subtotal and total, plus an Android Context. The long constructor fills every field, and the
 * short one sets date and ID to empty strings. Every value passes through its setter, so any check
 * added to a setter also applies during construction.
 */
package com.dordato.grand_slam_collectibles.model;

import android.content.Context;

public class OrderPlacedPOJO {
    private String strOrderCreatedDate, strOrderID, strOrderPlacedImage, strOrderTitle, strOrderSubtitle, strOrderTotal,strSubTotal;
    private int intOrderQuantity;
    /**
     * A Context reference kept with the data; it stays reachable for as long as this object is.
     */
    private Context strContext;

    /**
     * The String parameter named context is the value stored as the order image, and mContext is
     * the Context kept in strContext; callers must pass them in that order.
     */
    public OrderPlacedPOJO(Context mContext, String orderCreatedDate, String orderID, String context, String orderTitle, String orderSubtitle, int orderQuantity, String orderSubTotal, String orderTotal) {
        setStrOrderCreatedDate(orderCreatedDate);
        setStrOrderID(orderID);
        setStrOrderTotal(orderTotal);
        setIntOrderQuantity(orderQuantity);
        setStrOrderSubtitle(orderSubtitle);
        setStrOrderTitle(orderTitle);
        setStrOrderPlacedImage(context);
        setStrContext(mContext);
        setStrSubTotal(orderSubTotal);

    }
    /**
     * Matches the long constructor without date and ID, which become empty strings rather than
     * null, so their getters return "" for objects built this way.
     */
    public OrderPlacedPOJO(Context mContext, String context, String orderTitle, String orderSubtitle, int orderQuantity, String orderSubTotal, String orderTotal) {
        setStrOrderCreatedDate("");
        setStrOrderID("");
        setStrOrderTotal(orderTotal);
        setIntOrderQuantity(orderQuantity);
        setStrOrderSubtitle(orderSubtitle);
        setStrOrderTitle(orderTitle);
        setStrOrderPlacedImage(context);
        setStrContext(mContext);
        setStrSubTotal(orderSubTotal);

    }

    public String getStrSubTotal() {
        return strSubTotal;
    }

    public void setStrSubTotal(String strSubTotal) {
        this.strSubTotal = strSubTotal;
    }

    public Context getStrContext() {
        return strContext;
    }

    public void setStrContext(Context strContext) {
        this.strContext = strContext;
    }

    public String getStrOrderPlacedImage() {
        return strOrderPlacedImage;
    }

    public void setStrOrderPlacedImage(String strOrderPlacedImage) {
        this.strOrderPlacedImage = strOrderPlacedImage;
    }

    public String getStrOrderCreatedDate() {
        return strOrderCreatedDate;
    }

    public void setStrOrderCreatedDate(String strOrderCreatedDate) {
        this.strOrderCreatedDate = strOrderCreatedDate;
    }

    /**
     * Despite the Int prefix, this returns the String total stored by setStrOrderTotal; the getter
     * and setter have different prefixes, so search for both when renaming.
     */
    public String getIntOrderTotal() {
        return strOrderTotal;
    }

    public void setStrOrderTotal(String intOrderTotal) {
        this.strOrderTotal = intOrderTotal;
    }

    public int getIntOrderQuantity() {
        return intOrderQuantity;
    }

    public void setIntOrderQuantity(int intOrderQuantity) {
        this.intOrderQuantity = intOrderQuantity;
    }

    public String getStrOrderID() {
        return strOrderID;
    }

    public void setStrOrderID(String strOrderID) {
        this.strOrderID = strOrderID;
    }

    public String getStrOrderSubtitle() {
        return strOrderSubtitle;
    }

    public void setStrOrderSubtitle(String strOrderSubtitle) {
        this.strOrderSubtitle = strOrderSubtitle;
    }

    public String getStrOrderTitle() {
        return strOrderTitle;
    }

    public void setStrOrderTitle(String strOrderTitle) {
        this.strOrderTitle = strOrderTitle;
    }

}
