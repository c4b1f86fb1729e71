package com.dordato.grand_slam_collectibles.model;

import java.io.Serializable;

/**
 * A content page of the shop, by title and handle; Serializable because pages travel in Bundles.
 */
public class Pages implements Serializable {

    /**
     * Fixed at 1 so a serialized page still reads back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String page;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
