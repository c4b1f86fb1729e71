package com.dordato.grand_slam_collectibles.model;

import java.io.Serializable;

/**
 * One value of a filter type and whether the user picked it; Serializable because filters travel
 * in Bundles.
 */
public class FilterOption implements Serializable {

    /**
     * Fixed at 1 so a serialized option still reads back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Defaults to false, so a new option starts unpicked.
     */
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
