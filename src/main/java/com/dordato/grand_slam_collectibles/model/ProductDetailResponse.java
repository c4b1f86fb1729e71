/*
 * Carries one product's detail data as plain fields; every method only stores or returns one
 * field, with no checks, copying or conversion. No method reads another field, so the order of
 * setter calls does not matter. Unlike the lists of ProductListResponse and ShopDetailsResponse,
 * the three lists here start null.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

/**
 * A product's details with its variants, options and images, and a response code.
 */
public class ProductDetailResponse {

    /**
     * Stays 0 until setResponseCode is called, since an int field defaults to zero.
     */
    private int responseCode;
    private String proId;
    private String title;
    private String bodyHtml;
    private String vendor;
    private String productType;
    private String handle;
    private String tags;
    /**
     * The setter keeps the very list passed, so a later change to that list, or to the one a
     * getter returns, shows here as well; a reader must test for null before iterating, as nothing
     * sets a list by default.
     */
    private ArrayList<Variant> variantList;
    private ArrayList<Option> optionList;
    private ArrayList<Image> imageList;
    private Image image;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public ArrayList<Variant> getVariantList() {
        return variantList;
    }

    public void setVariantList(ArrayList<Variant> variantList) {
        this.variantList = variantList;
    }

    public ArrayList<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<Option> optionList) {
        this.optionList = optionList;
    }

    public ArrayList<Image> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<Image> imageList) {
        this.imageList = imageList;
    }

    /**
     * The main image; only its id and variant ids are known.
     */
    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
