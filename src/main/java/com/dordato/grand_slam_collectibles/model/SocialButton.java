package com.dordato.grand_slam_collectibles.model;

/**
 * A social network link of the shop: its type (which icon) and URL.
 */
public class SocialButton {

    /**
     * Common.setSocialIcon matches the type ignoring case; a null or unknown type gets the
     * launcher icon.
     */
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
