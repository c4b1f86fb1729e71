/*
 * Holds one variant's fields as plain values, each stored and returned as given, with no range
 * checks or links between fields. Prices and quantities default to 0 and the text fields to null
 * until set; the two flags at the end are set by callers and do not follow the stored cart or wish
 * list by themselves.
 */
package com.dordato.grand_slam_collectibles.model;

/**
 * One variant of a product's details, with the wish-list and cart flags kept on the device.
 */
public class Variant {

    /**
     * Common's cart and wish-list lookups take keys of the form "productId:variantId", where a
     * variant id such as this one fills the second half.
     */
    private String id;
    private String title;
    private String sku;
    private String inventoryPolicy;
    /**
     * Common.calculateDiscount turns the two prices into a percentage: 15 against 20 gives (20 -
     * 15) * 100 / 20 = 25, and a compare-at price of 0, or one not above the price, gives 0.
     */
    private double price;
    private double compareAtPrice;
    private int inventoryQty;
    /**
     * Set on its own; nothing here copies inventoryQty into it or the other way round.
     */
    private int oldInventoryQty;
    private int grams;
    private double weight;
    private String imageId;
    private String weightUnit;
    /**
     * Three fixed slots; any not set stay null.
     */
    private String option1;
    private String option2;
    private String option3;
    /**
     * Ints, not booleans; any number is stored as given, and this class gives their values no
     * meaning.
     */
    private int enablePurchase;
    private int displayStock;
    /**
     * For the current state, Common.isExistInCart and isExistInWishList read the stored lists
     * instead of these fields.
     */
    private boolean isWishListProduct;
    private boolean isAddToCart;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setInventoryPolicy(String inventoryPolicy) {
        this.inventoryPolicy = inventoryPolicy;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCompareAtPrice() {
        return compareAtPrice;
    }

    public void setCompareAtPrice(double compareAtPrice) {
        this.compareAtPrice = compareAtPrice;
    }

    public int getInventoryQty() {
        return inventoryQty;
    }

    public void setInventoryQty(int inventoryQty) {
        this.inventoryQty = inventoryQty;
    }

    public void setOldInventoryQty(int oldInventoryQty) {
        this.oldInventoryQty = oldInventoryQty;
    }

    public void setGrams(int grams) {
        this.grams = grams;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public int getEnablePurchase() {
        return enablePurchase;
    }

    public void setEnablePurchase(int enablePurchase) {
        this.enablePurchase = enablePurchase;
    }

    public int getDisplayStock() {
        return displayStock;
    }

    public void setDisplayStock(int displayStock) {
        this.displayStock = displayStock;
    }

    public boolean isWishListProduct() {
        return isWishListProduct;
    }

    public void setWishListProduct(boolean wishListProduct) {
        this.isWishListProduct = wishListProduct;
    }

    public boolean isAddToCart() {
        return isAddToCart;
    }

    public void setAddToCart(boolean addToCart) {
        this.isAddToCart = addToCart;
    }
}
