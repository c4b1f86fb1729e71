/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.Address: a checkout's shipping address. */
package com.shopify.buy.model;

public class Address {
    private final String first_name, last_name, address1, address2, city, province, country, zip, phone;

    public Address(String firstName, String lastName, String address1, String address2, String city,
                   String province, String country, String zip, String phone) {
        first_name = firstName;
        last_name = lastName;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.province = province;
        this.country = country;
        this.zip = zip;
        this.phone = phone;
    }
}
