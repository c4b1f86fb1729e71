/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.dataprovider.Callback: how BuyClient answers, on the main thread. */
package com.shopify.buy.dataprovider;

public interface Callback<T> {
    void success(T body);

    void failure(BuyClientError error);
}
