/*
 * Describes one banner by image source, heading, link details, background colour and image size.
 * When slider_list is filled, the same type nests, so the children of a slider are HomeCustBanner
 * objects too.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

/**
 * A home banner, or a slider or carousel of banners when the slider list is set.
 */
public class HomeCustBanner {

    private String src;
    private String heading;
    private String link;
    /**
     * Free text stored as given; this class attaches no meaning to particular values.
     */
    private String link_type;
    private String link_name;
    /**
     * The colour is kept as text and is not parsed here.
     */
    private String bg_color;
    /**
     * Both sizes are ints that read 0 until set, so a missing size cannot be told apart from a
     * size of 0.
     */
    private int img_width;
    private int img_height;
    /**
     * A plain string stored as given, read back through getSlider_temp.
     */
    private String slider_temp;
    /**
     * Null for a plain banner; the class sets no depth limit, so each child may carry a list of
     * its own.
     */
    private ArrayList<HomeCustBanner> slider_list;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getLink_name() {
        return link_name;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public String getSlider_temp() {
        return slider_temp;
    }

    public void setSlider_temp(String slider_temp) {
        this.slider_temp = slider_temp;
    }

    public ArrayList<HomeCustBanner> getSlider_list() {
        return slider_list;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setSlider_list(ArrayList<HomeCustBanner> slider_list) {
        this.slider_list = slider_list;
    }
}
