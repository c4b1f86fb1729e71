/*
 * Holds the look settings as plain strings plus a list of HomeCustBanner entries, with a getter
 * and setter for each field. No field has a default, so every one is null until its setter is
 * called.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

/**
 * The shop's look from the "appearance" object: theme colour, background, font, templates and the
 * home banners.
 */
public class Appearance {

    /**
     * Stored as text; this class does not parse or check the colour value.
     */
    private String themeColor;
    private String backgroundImage;
    private String fontType;
    private String homeTemplate;
    private String productTemplate;
    private String proDetailTemplate;
    /**
     * Each entry may carry its own nested slider list, so this one field can describe a tree of
     * banners rather than a flat row.
     */
    private ArrayList<HomeCustBanner> homeCustBanner;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public String getHomeTemplate() {
        return homeTemplate;
    }

    public void setHomeTemplate(String homeTemplate) {
        this.homeTemplate = homeTemplate;
    }

    public String getProductTemplate() {
        return productTemplate;
    }

    public void setProductTemplate(String productTemplate) {
        this.productTemplate = productTemplate;
    }

    public String getProDetailTemplate() {
        return proDetailTemplate;
    }

    public void setProDetailTemplate(String proDetailTemplate) {
        this.proDetailTemplate = proDetailTemplate;
    }

    /**
     * Returns the stored list object itself, so changes made through it change this Appearance.
     */
    public ArrayList<HomeCustBanner> getHomeCustBanner() {
        return homeCustBanner;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * here.
     */
    public void setHomeCustBanner(ArrayList<HomeCustBanner> homeCustBanner) {
        this.homeCustBanner = homeCustBanner;
    }
}
