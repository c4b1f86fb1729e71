/*
 * Gathers the shop's settings into one object: text fields for contact data, domains, logo and
 * icon addresses, currency data and SDK keys, boolean switches for home sections and features, the
 * appearance, a loaded logo drawable and four lists. Every accessor only stores or returns its
 * field, with no checks and no copy, so the order of setter calls does not matter and a list
 * returned by a getter is the live one. Other fields never set keep Java defaults: null for text
 * and objects, false for switches, 0 for the numbers.
 */
package com.dordato.grand_slam_collectibles.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The shop's details: contact data, currency, feature switches, menu, pages, filters, appearance,
 * social buttons and the Mobile SDK keys, with a response code. The menu, page, filter and social
 * lists start empty, so reading them never returns null unless they are replaced.
 */
public class ShopDetailsResponse {

    /**
     * 0 until setResponseCode is called; this class gives the number no meaning of its own.
     */
    private int responseCode;
    private String name;
    private String email;
    private String province;
    private String country;
    private String address1;
    private String zip;
    private String city;
    private String phone;
    /**
     * Kept apart from email; setting one leaves the other as it was.
     */
    private String customerEmail;
    private String shopCurrency;
    private String currSymbol;
    private String shopOwner;
    /**
     * Kept apart from domain; the class neither derives one from the other nor checks either as a
     * host name.
     */
    private String myShopifyDomain;
    private String domain;
    private String appLogo;
    private String appIcon;
    /**
     * Text, not a boolean like the isEnable switches; it is stored as given, with no parsing here.
     */
    private String proAvailStock;
    private String proAvailVendor;
    private String googleAnalytics;
    /**
     * Common.getCurrencyKey and Common.getCurrencySymbol read this as a JSON object of code to
     * symbol: with {"USD":"$"} the symbol for "USD" is "$", while "CAD", absent, gives "CAD " with
     * a trailing space; null or unreadable text gives no codes and the same fallback to the code.
     */
    private String currency;
    private String couponCode;
    /**
     * Stored apart from sdkAppId and isEnableMobileSdk; nothing here clears the key or the id when
     * the flag is false.
     */
    private String sdkApiKey;
    private String dLanguage;
    /**
     * Each switch is false until its setter runs, so an object filled without them shows every
     * such feature off.
     */
    private boolean isEnableTopBanner;
    private boolean isEnableSBanner;
    private boolean isEnableTopSellPro;
    private boolean isEnableRecomProducts;
    private boolean isEnableRecentProducts;
    private boolean isEnableLogo;
    private boolean isEnableTopRecomProducts;
    private boolean isEnableAppIcon;
    private boolean isCheckPinCode;
    private boolean isEnableSocialButton;
    private boolean isEnableCouponCode;
    private boolean isEnableMobileSdk;
    /**
     * An int, not text like sdkApiKey; 0 until set.
     */
    private int sdkAppId;
    /**
     * Null until setAppearance is called; a reader must test it before use.
     */
    private Appearance appearance;
    /**
     * A loaded image kept beside the appLogo address; setting one does not change the other, so
     * the two can disagree.
     */
    private Drawable appLogoDrawable;

    /**
     * The list setters below swap in the list passed, null included, after which the matching
     * getter returns null.
     */
    private ArrayList<MenuItem> menuItemList = new ArrayList<>();
    private ArrayList<Pages> pageList = new ArrayList<>();
    private ArrayList<Filter> filterOptionList = new ArrayList<>();
    private ArrayList<SocialButton> socialButtonList = new ArrayList<>();

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getShopCurrency() {
        return shopCurrency;
    }

    public void setShopCurrency(String shopCurrency) {
        this.shopCurrency = shopCurrency;
    }

    public String getCurrSymbol() {
        return currSymbol;
    }

    public void setCurrSymbol(String currSymbol) {
        this.currSymbol = currSymbol;
    }

    public String getShopOwner() {
        return shopOwner;
    }

    public void setShopOwner(String shopOwner) {
        this.shopOwner = shopOwner;
    }

    public String getMyShopifyDomain() {
        return myShopifyDomain;
    }

    public void setMyShopifyDomain(String myShopifyDomain) {
        this.myShopifyDomain = myShopifyDomain;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getProAvailStock() {
        return proAvailStock;
    }

    public void setProAvailStock(String proAvailStock) {
        this.proAvailStock = proAvailStock;
    }

    public String getProAvailVendor() {
        return proAvailVendor;
    }

    public void setProAvailVendor(String proAvailVendor) {
        this.proAvailVendor = proAvailVendor;
    }

    public String getGoogleAnalytics() {
        return googleAnalytics;
    }

    public void setGoogleAnalytics(String googleAnalytics) {
        this.googleAnalytics = googleAnalytics;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getSdkApiKey() {
        return sdkApiKey;
    }

    public void setSdkApiKey(String sdkApiKey) {
        this.sdkApiKey = sdkApiKey;
    }

    /**
     * The accessors of dLanguage are named getdLanguage and setdLanguage, with a lower-case d
     * after get and set.
     */
    public String getdLanguage() {
        return dLanguage;
    }

    public void setdLanguage(String dLanguage) {
        this.dLanguage = dLanguage;
    }

    public boolean isEnableTopBanner() {
        return isEnableTopBanner;
    }

    /**
     * The top-banner setter keeps the Is of the field name, unlike the other switch setters.
     */
    public void setIsEnableTopBanner(boolean enable) {
        this.isEnableTopBanner = enable;
    }

    public boolean isEnableSBanner() {
        return isEnableSBanner;
    }

    public void setEnableSBanner(boolean enable) {
        this.isEnableSBanner = enable;
    }

    public boolean isEnableTopSellPro() {
        return isEnableTopSellPro;
    }

    public void setEnableTopSellPro(boolean enable) {
        this.isEnableTopSellPro = enable;
    }

    public boolean isEnableRecomProducts() {
        return isEnableRecomProducts;
    }

    public void setEnableRecomProducts(boolean enable) {
        this.isEnableRecomProducts = enable;
    }

    public boolean isEnableRecentProducts() {
        return isEnableRecentProducts;
    }

    public void setEnableRecentProducts(boolean enable) {
        this.isEnableRecentProducts = enable;
    }

    public boolean isEnableLogo() {
        return isEnableLogo;
    }

    public void setEnableLogo(boolean enable) {
        this.isEnableLogo = enable;
    }

    public boolean isEnableTopRecomProducts() {
        return isEnableTopRecomProducts;
    }

    public void setEnableTopRecomProducts(boolean enable) {
        this.isEnableTopRecomProducts = enable;
    }

    public boolean isEnableAppIcon() {
        return isEnableAppIcon;
    }

    public void setEnableAppIcon(boolean enable) {
        this.isEnableAppIcon = enable;
    }

    public boolean isCheckPinCode() {
        return isCheckPinCode;
    }

    public void setCheckPinCode(boolean enable) {
        this.isCheckPinCode = enable;
    }

    public boolean isEnableSocialButton() {
        return isEnableSocialButton;
    }

    public void setEnableSocialButton(boolean enable) {
        this.isEnableSocialButton = enable;
    }

    /**
     * The coupon switch isEnableCouponCode is read and written through getEnableCoupleCode and
     * setEnableCoupleCode, so a search for a coupon accessor by the field's name misses them.
     */
    public boolean getEnableCoupleCode() {
        return isEnableCouponCode;
    }

    public void setEnableCoupleCode(boolean enable) {
        this.isEnableCouponCode = enable;
    }

    public boolean isEnableMobileSdk() {
        return isEnableMobileSdk;
    }

    public void setEnableMobileSdk(boolean enable) {
        this.isEnableMobileSdk = enable;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    /**
     * Returns whatever Drawable was set, null by default; the object holds the reference, so the
     * image stays in memory as long as this response does.
     */
    public Drawable getAppLogoDrawable() {
        return appLogoDrawable;
    }

    public void setAppLogoDrawable(Drawable appLogoDrawable) {
        this.appLogoDrawable = appLogoDrawable;
    }

    public ArrayList<MenuItem> getMenuItemList() {
        return menuItemList;
    }

    public void setMenuItemList(ArrayList<MenuItem> menuItemList) {
        this.menuItemList = menuItemList;
    }

    public ArrayList<Pages> getPageList() {
        return pageList;
    }

    public void setPageList(ArrayList<Pages> pageList) {
        this.pageList = pageList;
    }

    public ArrayList<Filter> getFilterOptionList() {
        return filterOptionList;
    }

    public void setFilterOptionList(ArrayList<Filter> filterOptionList) {
        this.filterOptionList = filterOptionList;
    }

    public ArrayList<SocialButton> getSocialButtonList() {
        return socialButtonList;
    }

    /**
     * Like the other list setters, keeps the passed list itself rather than copying its items.
     */
    public void setSocialButtonList(ArrayList<SocialButton> socialButtonList) {
        this.socialButtonList = socialButtonList;
    }
}
