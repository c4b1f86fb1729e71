package com.dordato.grand_slam_collectibles.model;

import java.io.Serializable;

/**
 * An image of a product (src, zoom src, id, variant ids) or of the top slider (name, src, type,
 * link, link name); Serializable because images travel in Bundles.
 */
public class Image implements Serializable {

    /**
     * Fixed at 1 so a serialized image still reads back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One class serves two uses, so fields the chosen use never sets stay null.
     */
    private String id;
    private String name;
    private String src;
    private String zoomSrc;
    private String variantId;
    private String type;
    private String link;
    private String linkName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getZoomSrc() {
        return zoomSrc;
    }

    public void setZoomSrc(String zoomSrc) {
        this.zoomSrc = zoomSrc;
    }

    /**
     * The "variant_ids" value as one string.
     */
    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }
}
