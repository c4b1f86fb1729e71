/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.model.OptionValue: a variant's value of one Option. */
package com.shopify.buy.model;

public class OptionValue {
    private Long option_id;
    private String value;

    /** The id of the Option this value belongs to. */
    public Long getOptionId() { return option_id; }

    public String getValue() { return value; }
}
