/*
 * Serializable filter group: a type string, a selection count and a list of FilterOption values,
 * each set one by one after the no-argument constructor.
 */
package com.dordato.grand_slam_collectibles.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Filter implements Serializable {

    private static long serialVersionUID = 1L;

    public Filter() {
    }

    private int countSelection;
    private String type;
    /**
     * Has no initializer, so this is null until setFilterOptions is called, unlike the lists in
     * SquareBanner and TopSliderBanner, which start empty.
     */
    private ArrayList<FilterOption> filterOptions;

    public int getCountSelection() {
        return countSelection;
    }

    public void setCountSelection(int countSelection) {
        this.countSelection = countSelection;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<FilterOption> getFilterOptions() {
        return filterOptions;
    }

    public void setFilterOptions(ArrayList<FilterOption> filterOptions) {
        this.filterOptions = filterOptions;
    }

}
