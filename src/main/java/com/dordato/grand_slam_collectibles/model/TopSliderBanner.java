/*
 * Top slider banner data: an enable flag, a response code and a list of Image entries that starts
 * empty, read and replaced through getImageList and setImageList.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

public class TopSliderBanner {

    private boolean isEnable;
    private int responseCode;

    private ArrayList<Image> images = new ArrayList<>();

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public ArrayList<Image> getImageList() {
        return images;
    }

    /**
     * Replaces the list reference; passing null makes getImageList return null.
     */
    public void setImageList(ArrayList<Image> images) {
        this.images = images;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
