/*
 * Keeps one variant's catalogue fields as they arrive, plus two values set on the device,
 * isWishListProduct and cartQty. Prices and weight are doubles and the counts are ints, all 0
 * until set, while every string starts as null. A number of fields, such as sku, grams, weight and
 * the timestamps, have setters but no getters here. Nothing is validated, so any value a setter
 * receives is kept as it is.
 */
package com.dordato.grand_slam_collectibles.model;

/**
 * One variant of a product as the backend's product lists send it, with the wish-list flag and
 * the quantity in the cart kept on the device.
 */
public class Product {

    /**
     * Set-only here; it records which collection the variant came from.
     */
    private String collId;
    private String proId;
    private String productTitle;
    private String variantId;
    private String title;
    /**
     * A double that reads 0 until set, so an unset price looks the same as a price of 0.
     */
    private double price;
    /**
     * Reads 0 when unset, so a check such as compareAtPrice > price is false for a variant without
     * a compare price, for example 0 > 19.99.
     */
    private double compareAtPrice;
    private String sku;
    private int grams;
    private String inventoryPolicy;
    /**
     * Kept separately from oldInventoryQty; setting one never changes the other.
     */
    private int inventoryQty;
    /**
     * Set-only here; no getter exposes it.
     */
    private int oldInventoryQty;
    /**
     * Of the two image sources, only normalSrc has a getter; largeSrc can only be set.
     */
    private String normalSrc;
    private String largeSrc;
    private double weight;
    private String weightUnit;
    /**
     * Three fixed option slots; a slot that is never set stays null.
     */
    private String option1;
    private String option2;
    private String option3;
    /**
     * Both timestamps are kept as text and not parsed.
     */
    private String createdAt;
    private String updatedAt;
    private String tag;
    /**
     * Kept as an int, so a value other than 1, including the default 0, does not carry the meaning
     * given on its getter.
     */
    private int enable_fos;
    /**
     * Set on the device, not taken from the variant data; false until setWishListProduct(true) is
     * called.
     */
    private boolean isWishListProduct;
    /**
     * Reads 0 until set; the setter takes any int, including negative values.
     */
    private int cartQty;

    public void setCollId(String collId) {
        this.collId = collId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setGrams(int grams) {
        this.grams = grams;
    }

    public void setInventoryPolicy(String inventoryPolicy) {
        this.inventoryPolicy = inventoryPolicy;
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

    public String getNormalSrc() {
        return normalSrc;
    }

    public void setNormalSrc(String normalSrc) {
        this.normalSrc = normalSrc;
    }

    public void setLargeSrc(String largeSrc) {
        this.largeSrc = largeSrc;
    }

    public void setWeight(double weight) {
        this.weight = weight;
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

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * The product's "tags" text.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 1 when the variant may be bought beyond its stock ("enable_ofs_purchase").
     */
    public int getEnable_fos() {
        return enable_fos;
    }

    public void setEnable_fos(int enable_fos) {
        this.enable_fos = enable_fos;
    }

    /**
     * The getter uses the boolean is-prefix name, so it shares its name with the field.
     */
    public boolean isWishListProduct() {
        return isWishListProduct;
    }

    public void setWishListProduct(boolean wishListProduct) {
        this.isWishListProduct = wishListProduct;
    }

    public int getCartQty() {
        return cartQty;
    }

    public void setCartQty(int cartQty) {
        this.cartQty = cartQty;
    }
}
