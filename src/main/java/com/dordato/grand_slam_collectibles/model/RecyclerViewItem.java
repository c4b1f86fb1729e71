/*
 * Row data for a product list: title, subtitle, image string, order quantity and order total, with
 * quantity and total held as int. The constructor passes every value through its setter.
 */
package com.dordato.grand_slam_collectibles.model;

public class RecyclerViewItem {
    private String strProductTitle, strProductSubtitle, strProductImage;
    private int intProductOrderQuantity, intProductOrderTotal;

    /**
     * The argument order is title, subtitle, quantity, image, total, which differs from the field
     * order; for example, new RecyclerViewItem("Cap", "Red", 2, "img", 40) gives a quantity of 2
     * and a total of 40.
     */
    public RecyclerViewItem(String strProductTitle, String strProductSubtitle, int intProductOrderQuantity, String strProductImage, int intProductOrderTotal) {
        setStrProductTitle(strProductTitle);
        setStrProductSubtitle(strProductSubtitle);
        setStrProductImage(strProductImage);
        setIntProductOrderQuantity(intProductOrderQuantity);
        setIntProductOrderTotal(intProductOrderTotal);
    }

    public String getStrProductImage() {
        return strProductImage;
    }

    public void setStrProductImage(String strProductImage) {
        this.strProductImage = strProductImage;
    }

    public int getIntProductOrderTotal() {
        return intProductOrderTotal;
    }

    public void setIntProductOrderTotal(int intProductOrderTotal) {
        this.intProductOrderTotal = intProductOrderTotal;
    }

    public int getIntProductOrderQuantity() {
        return intProductOrderQuantity;
    }

    public void setIntProductOrderQuantity(int intProductOrderQuantity) {
        this.intProductOrderQuantity = intProductOrderQuantity;
    }

    public String getStrProductSubtitle() {
        return strProductSubtitle;
    }

    public void setStrProductSubtitle(String strProductSubtitle) {
        this.strProductSubtitle = strProductSubtitle;
    }

    public String getStrProductTitle() {
        return strProductTitle;
    }

    public void setStrProductTitle(String strProductTitle) {
        this.strProductTitle = strProductTitle;
    }

}
