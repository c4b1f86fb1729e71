/*
 * Square banner settings: an enable flag and a list of SquareBannerImage entries that starts
 * empty.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

public class SquareBanner {

    private boolean isEnable;

    private ArrayList<SquareBannerImage> loImage = new ArrayList<>();

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * The setter is named setIsEnable while the getter is isEnable, which matters for any tool
     * that pairs accessors by name.
     */
    public void setIsEnable(boolean enable) {
        this.isEnable = enable;
    }

    public ArrayList<SquareBannerImage> getLoImage() {
        return loImage;
    }

    public void setLoImage(ArrayList<SquareBannerImage> loImage) {
        this.loImage = loImage;
    }
}
