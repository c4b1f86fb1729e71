/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.Image (fields: the storefront's JSON keys). */
package com.shopify.buy.model;

import java.util.List;

public class Image {
    private String src;
    private List<Long> variant_ids;

    public String getSrc() { return src; }

    /** The variants this image shows. */
    public List<Long> getVariantIds() { return variant_ids; }
}
