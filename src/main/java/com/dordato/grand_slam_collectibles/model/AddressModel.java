/*
 * Holds one address as plain fields with getters and setters and no checks, so any field may be
 * null or empty. Three constructors cover the cases: the no-argument one lets the fields be filled
 * one by one, the twelve-argument one takes all address fields and leaves the id at 0, and the
 * id-taking one delegates to the twelve-argument one and then sets the id. None of them fills
 * createdAt, which only its setter changes.
 */
package com.dordato.grand_slam_collectibles.model;

/**
 * One saved address row of the local database; the id is 0 until the row is stored.
 */
public class AddressModel {

    /**
     * A primitive int, so it reads 0 rather than null until setId or the id-taking constructor
     * gives it a value.
     */
    private int id;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Kept exactly as passed; this class does no hashing, trimming or checking of it.
     */
    private String password;
    private String company;
    private String contactNumber;
    private String addressLine1;
    private String addressLine2;
    private String country;
    private String state;
    private String city;
    private String zipCode;
    /**
     * Stays null after every constructor; only setCreatedAt changes it.
     */
    private String createdAt;

    public AddressModel() {
    }

    /**
     * Stores each argument as given, nulls included, and leaves id at 0 and createdAt at null.
     */
    public AddressModel(String firstName, String lastName, String email, String password, String company,
                        String contactNumber, String addressLine1, String addressLine2, String country,
                        String state, String city, String zipCode) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.company = company;
        this.contactNumber = contactNumber;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.country = country;
        this.state = state;
        this.city = city;
        this.zipCode = zipCode;
    }

    /**
     * The this(...) call must come first in a Java constructor, so the id is assigned afterwards;
     * for id 5, every other field is set as passed and the id ends as 5.
     */
    public AddressModel(int id, String firstName, String lastName, String email, String password, String company,
                        String contactNumber, String addressLine1, String addressLine2, String country,
                        String state, String city, String zipCode) {
        this(firstName, lastName, email, password, company, contactNumber, addressLine1, addressLine2,
                country, state, city, zipCode);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Lets an address built without an id take one later, for example from 0 to 7.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
