/* Stand-in for the Shopify Mobile Buy SDK's builder of a BuyClient (com.shopify.buy.dataprovider). */
package com.shopify.buy.dataprovider;

public class BuyClientBuilder {
    private String shopDomain, apiKey, appId, applicationName;

    public BuyClientBuilder shopDomain(String shopDomain) { this.shopDomain = shopDomain; return this; }

    public BuyClientBuilder apiKey(String apiKey) { this.apiKey = apiKey; return this; }

    public BuyClientBuilder appId(String appId) { this.appId = appId; return this; }

    public BuyClientBuilder applicationName(String applicationName) { this.applicationName = applicationName; return this; }

    public BuyClient build() {
        if (shopDomain == null || shopDomain.isEmpty() || apiKey == null || apiKey.isEmpty() || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("shop domain, API key and app id are required");
        }
        return new BuyClient(shopDomain, apiKey, appId, applicationName == null ? "" : applicationName);
    }
}
