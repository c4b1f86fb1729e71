/*
 * Holds a category name together with its list of ProductS items, read and replaced through plain
 * getters and setters.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

public class Category {
   String categoryName;
    ArrayList<ProductS> productList;


    /**
     * Stores the given list by reference, so later changes the caller makes to it show up through
     * getProductList; a null list stays null.
     */
    public Category(String fsCategoryName, ArrayList<ProductS> foProductList){
        categoryName = fsCategoryName;
        productList = foProductList;

    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<ProductS> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductS> productList) {
        this.productList = productList;
    }
}
