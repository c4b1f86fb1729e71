/*
 * Holds one option's id, product id, name, position and values. Only the name and the values have
 * getters here; the other fields can only be set.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

/**
 * A product option (such as size) with its values as text.
 */
public class Option {

    private String id;
    private String productId;
    private String name;
    /**
     * An int that reads 0 until set.
     */
    private int position;
    /**
     * Values are text only, for example ["S", "M", "L"]; the list is stored as passed, not copied.
     */
    private ArrayList<String> values;

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
