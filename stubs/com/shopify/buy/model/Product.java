/*
 * Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.Product. Field names are the
 * storefront's JSON keys, so a plain Gson reads and writes it (the app stores product lists as JSON).
 */
package com.shopify.buy.model;

import java.util.List;

public class Product {
    private Long product_id;
    private String title, handle, vendor, body_html, created_at, minimum_price;
    private List<String> tags;
    private List<Option> options;
    private List<Image> images;
    private List<ProductVariant> variants;

    public Long getProductId() { return product_id; }

    public String getTitle() { return title; }

    public String getHandle() { return handle; }

    public String getVendor() { return vendor; }

    public String getBodyHtml() { return body_html; }

    /** "yyyy-MM-dd'T'HH:mm:ssZ" */
    public String getCreatedAt() { return created_at; }

    /** The lowest variant price. */
    public String getMinimumPrice() { return minimum_price; }

    public List<String> getTags() { return tags; }

    public List<Option> getOptions() { return options; }

    public List<Image> getImages() { return images; }

    public List<ProductVariant> getVariants() { return variants; }

    public boolean hasImage() { return images != null && !images.isEmpty(); }

    /** The variant's own image, else the product's first image; null when it has none. */
    public Image getImage(ProductVariant variant) {
        if (!hasImage()) return null;
        for (Image image : images) {
            if (variant != null && image.getVariantIds() != null && image.getVariantIds().contains(variant.getId())) return image;
        }
        return images.get(0);
    }
}
