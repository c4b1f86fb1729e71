/*
 * Carries customer data with a response code: names, ID, email, an OTP string and an order
 * creation time, each read and written through getters and setters whose names differ from the
 * field names. Fields for currency, icon, appearance, a pin code flag and three lists are declared
 * alongside them.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

public class CustomerDetailsResponse {
    private int responseCode;


    String otp;

    String first_name;
    String last_name;
    String customer_id;
    String email;
    private String strCustomerOrderCreatedAt;


    private String currency;
    private String appIcon;
    private Appearance loAppearance;


    private boolean isCheckPinCode;


    /**
     * These three lists start as empty ArrayLists, so they are non-null from construction.
     */
    private ArrayList<MenuItem> menuItemList = new ArrayList<>();
    private ArrayList<Pages> pageList = new ArrayList<>();
    private ArrayList<Filter> filterOptionList = new ArrayList<>();


    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getFirstname() {
        return first_name;
    }

    /**
     * The parameter is called email but its value is stored as first_name; setLastname and
     * setCustomerID follow the same pattern for last_name and customer_id.
     */
    public void setFirstname(String email) {
        this.first_name = email;
    }

    public String getLastname() {
        return last_name;
    }

    public void setLastname(String email) {
        this.last_name = email;
    }

    public String getCustomerID() {
        return customer_id;
    }

    public void setCustomerID(String email) {
        this.customer_id = email;
    }

    public String getCustomerOTP() {
        return otp;
    }

    public void setCustomerOTP(String otp) {
        this.otp = otp;
    }


    public String getCustomerEmailID() {
        return email;
    }

    public void setCustomerEmailID(String email) {
        this.email = email;
    }

    public String getCustomerOrderCreatedAt() {
        return strCustomerOrderCreatedAt;
    }

    public void setCustomerOrderCreatedAt(String strCustomerOrderCreatedAt) {
        this.strCustomerOrderCreatedAt = strCustomerOrderCreatedAt;
    }


}
