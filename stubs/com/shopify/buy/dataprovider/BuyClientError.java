/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.dataprovider.BuyClientError: a failed call. */
package com.shopify.buy.dataprovider;

public class BuyClientError extends Exception {
    private final String retrofitErrorBody;

    public BuyClientError(String message, String retrofitErrorBody) {
        super(message);
        this.retrofitErrorBody = retrofitErrorBody;
    }

    /** The storefront's error answer, e.g. {"errors":{"checkout":{…}}}; null when no answer came. */
    public String getRetrofitErrorBody() { return retrofitErrorBody; }
}
