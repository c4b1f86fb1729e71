package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

/**
 * The shop's search list with a response code; the list stays null when nothing was read.
 */
public class SearchResponse {

    private int responseCode;
    /**
     * No initial list, unlike ProductListResponse, so getSearchList gives null until setSearchList
     * is called; check it before looping.
     */
    private ArrayList<Search> searchList;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public ArrayList<Search> getSearchList() {
        return searchList;
    }

    public void setSearchList(ArrayList<Search> searchList) {
        this.searchList = searchList;
    }
}
