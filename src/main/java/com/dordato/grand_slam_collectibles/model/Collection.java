/*
 * One class fills two roles. It holds a single collection's fields, and it also acts as a wrapper
 * whose collectionList holds the parsed Collection entries and whose responseCode carries the
 * result code. Nothing is checked or defaulted, so the ints start at 0 and the references at null.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

/**
 * A shop collection; the same class also holds the parsed list of collections and its response
 * code.
 */
public class Collection {

    /**
     * On a wrapper this carries the result code; on an entry inside collectionList it stays 0
     * unless something sets it.
     */
    private int responseCode;
    private String collId;
    private String handle;
    private String title;
    private String bodyHtml;
    private String sortOrder;
    /**
     * An int count that reads 0 until set, so an unset count looks the same as an empty
     * collection.
     */
    private int totalProducts;
    private String image;
    /**
     * Entries are Collection objects too; null until set, and the getter hands back the same list
     * object.
     */
    private ArrayList<Collection> collectionList;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getCollId() {
        return collId;
    }

    public void setCollId(String collId) {
        this.collId = collId;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTotalProducts(int totalProducts) {
        this.totalProducts = totalProducts;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<Collection> getCollectionList() {
        return collectionList;
    }

    public void setCollectionList(ArrayList<Collection> collectionList) {
        this.collectionList = collectionList;
    }
}
