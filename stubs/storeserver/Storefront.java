/*
 * Stand-in store server, part 3 of 4: the Shopify storefront (products, customers, orders,
 * checkouts) that the Shopify Buy SDK stand-in (com.shopify.buy.*) talks to instead of
 * https://<shop domain>. The JSON keys are the snake_case names of the Buy SDK model getters, so
 * Gson parses the answers straight into com.shopify.buy.model classes.
 *
 * Every path takes ?shop=<myshopify domain> (an unknown shop is 404). Bodies are JSON. Money is a
 * string with two decimals; ids are numbers (checkout tokens and shipping rate ids are strings);
 * dates read "yyyy-MM-dd'T'HH:mm:ssZ". Errors come back as {"errors": …} with an HTTP error status.
 *
 * GET  /storefront/products?shop=S&ids=1,2,3 -> [Product] (the ids it holds, in that order)
 * GET  /storefront/products?shop=S&page=1&limit=20&collection_id=C&sort=O&tags=a,b -> [Product],
 *      page from 1; no collection_id: all products. sort: a Collection.SortOrder value. tags: the
 *      filter values the app's filter screen selects (tags, vendor, product type, option values).
 * GET  /storefront/products/{id}?shop=S -> Product, or 404
 *   Product = {product_id, title, handle, vendor, body_html, tags:[..], created_at, minimum_price,
 *     options:[{id, name}], images:[{id, src, variant_ids:[..]}], variants:[{id, product_id,
 *     product_title, title, price, compare_at_price, available, image_url,
 *     option_values:[{option_id, value}]}]}
 * POST /storefront/customers/login?shop=S  {email, password} -> Customer {id, email}, or 401
 *     {"errors":{"customer":[{"code":"unidentified_customer"}]}}
 * GET  /storefront/customers/{id}/orders?shop=S -> [Order {id, processed_at, total_price,
 *     line_items:[Line]}] (tracking: customer_orders.php)
 * POST /storefront/checkouts?shop=S  {email, line_items:[{variant_id, quantity}],
 *     shipping_address:{first_name, last_name, address1, address2, city, province, country, zip,
 *     phone}} -> 201 Checkout, or 422 errors (below)
 * GET  /storefront/checkouts/{token}?shop=S -> Checkout
 * PUT  /storefront/checkouts/{token}?shop=S  {discount_code?, shipping_rate_id?, shipping_address?,
 *     email?} -> Checkout, or 422 errors
 * GET  /storefront/checkouts/{token}/shipping_rates?shop=S -> [ShippingRate {id, price}]
 *   Checkout = {token, email, requires_shipping, line_items:[Line], shipping_address,
 *     shipping_rate?, discount?: {amount}}
 *   Line = {product_id, variant_id, title, variant_title, price, quantity}
 *   422 = {"errors":{"checkout":{"line_items":[one entry per line, in order: {} or
 *     {"quantity":[{"code":"not_enough_in_stock","message"}]} or {"variant_id":[{"code":"invalid"}]}],
 *     "shipping_address":{"country":[{"code":"not_supported","message"}]},
 *     "discount_code":[{"code":"invalid"}]}}} (only the parts that failed)
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import storeserver.Store.Order;
import storeserver.Store.Product;
import storeserver.Store.Shop;
import storeserver.Store.Variant;

final class Storefront {

    /** A checkout: its lines are {variant id, quantity}. */
    private static final class Checkout {
        String msToken;
        String msEmail;
        String msDiscount;
        String msRate;
        JsonObject moAddress;
        List<long[]> moLines = new ArrayList<>();
    }

    private final Store moStore;
    private final Map<String, Checkout> moCheckouts = new ConcurrentHashMap<>();

    Storefront(Store foStore) {
        moStore = foStore;
    }

    JsonElement answer(String fsMethod, String fsPath, Map<String, String> foQuery, JsonObject foBody) {
        Shop loShop = moStore.shop(foQuery.get("shop"));
        String[] loPart = fsPath.substring("/storefront/".length()).split("/");
        if (loShop == null) {
            throw notFound();
        }
        if (loPart[0].equals("products") && loPart.length == 1) {
            return products(loShop, foQuery);
        }
        if (loPart[0].equals("products") && loPart.length == 2 && loShop.product(loPart[1]) != null) {
            return product(loShop.product(loPart[1]));
        }
        if (fsPath.equals("/storefront/customers/login") && fsMethod.equals("POST")) {
            return login(loShop, foBody);
        }
        if (loPart[0].equals("customers") && loPart.length == 3 && loPart[2].equals("orders") && loShop.customer(loPart[1]) != null) {
            JsonArray loOrders = new JsonArray();
            for (Order loOrder : loShop.customer(loPart[1]).orders) {
                loOrders.add(Store.json("id", loOrder.id, "processed_at", loOrder.created_at,
                        "total_price", Store.money(loOrder.total()), "line_items", loOrder.lineList(loShop, false)));
            }
            return loOrders;
        }
        if (loPart[0].equals("checkouts") && loPart.length == 1 && fsMethod.equals("POST")) {
            Checkout loCheckout = new Checkout();
            loCheckout.msToken = UUID.randomUUID().toString().replace("-", "");
            loCheckout.msEmail = text(foBody, "email");
            loCheckout.moAddress = foBody.has("shipping_address") ? foBody.getAsJsonObject("shipping_address") : null;
            JsonArray loLines = foBody.has("line_items") ? foBody.getAsJsonArray("line_items") : new JsonArray();
            for (JsonElement loLine : loLines) {
                JsonObject loJsonLine = loLine.getAsJsonObject();
                long llQuantity = loJsonLine.has("quantity") ? loJsonLine.get("quantity").getAsLong() : 1;
                loCheckout.moLines.add(new long[]{loJsonLine.get("variant_id").getAsLong(), llQuantity});
            }
            check(loShop, loCheckout.moLines, loCheckout.moAddress);
            moCheckouts.put(loCheckout.msToken, loCheckout);
            throw new StoreServer.Reply(201, checkout(loShop, loCheckout));
        }
        Checkout loCheckout = loPart[0].equals("checkouts") && loPart.length >= 2 ? moCheckouts.get(loPart[1]) : null;
        if (loCheckout == null) {
            throw notFound();
        }
        // This answers at most one rate, the one of the zone that holds the address's country,
        // where a Shopify shipping zone can offer several rates to choose from.
        if (loPart.length == 3 && loPart[2].equals("shipping_rates")) {
            JsonArray loRates = new JsonArray();
            JsonObject loRate = rate(loShop, loCheckout);
            if (loRate != null) {
                loRates.add(loRate);
            }
            return loRates;
        }
        if (fsMethod.equals("PUT")) {
            update(loShop, loCheckout, foBody);
        }
        return checkout(loShop, loCheckout);
    }

    /** The products of the ids it holds, or a page of a collection's or of all products. */
    private static JsonArray products(Shop foShop, Map<String, String> foQuery) {
        List<Product> loProducts;
        if (foQuery.containsKey("ids")) {
            loProducts = foShop.productsOf(Store.split(foQuery.get("ids"), ","));
        } else {
            loProducts = foShop.list(foQuery.get("collection_id"), null, foQuery.get("tags"), foQuery.get("sort"));
            loProducts = Store.page(loProducts, StoreServer.number(foQuery.get("page"), 1), StoreServer.number(foQuery.get("limit"), 20));
        }
        JsonArray loAnswer = new JsonArray();
        for (Product loProduct : loProducts) {
            loAnswer.add(product(loProduct));
        }
        return loAnswer;
    }

    private static JsonObject product(Product foProduct) {
        JsonArray loVariants = new JsonArray();
        for (Variant loVariant : foProduct.variants) {
            JsonArray loValues = new JsonArray();
            for (int i = 0; i < loVariant.values().size(); i++) {
                loValues.add(Store.json("option_id", foProduct.id * 10 + i + 1, "value", loVariant.values().get(i)));
            }
            loVariants.add(Store.json("id", loVariant.id, "product_id", foProduct.id, "product_title", foProduct.title,
                    "title", loVariant.title(), "price", Store.money(loVariant.price),
                    "compare_at_price", loVariant.compare > 0 ? Store.money(loVariant.compare) : null,
                    "available", loVariant.available(), "image_url", foProduct.image(loVariant.image, ""),
                    "option_values", loValues));
        }
        return Store.json("product_id", foProduct.id, "title", foProduct.title, "handle", foProduct.handle,
                "vendor", foProduct.vendor, "body_html", foProduct.body_html, "tags", foProduct.tags,
                "created_at", foProduct.created_at, "minimum_price", Store.money(foProduct.minPrice()),
                "options", foProduct.optionList(false), "images", foProduct.imageList(false), "variants", loVariants);
    }

    private static JsonObject login(Shop foShop, JsonObject foBody) {
        Store.Customer loCustomer = foShop.customerOf(text(foBody, "email"));
        if (loCustomer != null && loCustomer.password.equals(text(foBody, "password"))) {
            return Store.json("id", loCustomer.id, "email", loCustomer.email);
        }
        throw new StoreServer.Reply(401, errors("customer", error("unidentified_customer", "Unidentified customer")));
    }

    /** PUT: a discount code (422 if unknown), the email, the shipping address (checked) and rate. */
    private static void update(Shop foShop, Checkout foCheckout, JsonObject foBody) {
        if (foBody.has("discount_code")) {
            String lsCode = text(foBody, "discount_code");
            if (coupon(foShop, lsCode) == null) {
                String lsMessage = "Unable to find a valid discount matching the code entered";
                throw new StoreServer.Reply(422, errors("checkout", Store.json("discount_code", error("invalid", lsMessage))));
            }
            foCheckout.msDiscount = lsCode;
        }
        if (foBody.has("email")) {
            foCheckout.msEmail = text(foBody, "email");
        }
        if (foBody.has("shipping_address")) {
            check(foShop, foCheckout.moLines, foBody.getAsJsonObject("shipping_address"));
            foCheckout.moAddress = foBody.getAsJsonObject("shipping_address");
        }
        if (foBody.has("shipping_rate_id")) {
            foCheckout.msRate = text(foBody, "shipping_rate_id");
        }
    }

    /** Throws the 422 answer if a line asks for more than is in stock or the country is not shipped to. */
    private static void check(Shop foShop, List<long[]> foLines, JsonObject foAddress) {
        JsonArray loLineErrors = new JsonArray();
        boolean lbFailed = false;
        for (long[] loLine : foLines) {
            Variant loVariant = foShop.variant(String.valueOf(loLine[0]));
            JsonObject loError = new JsonObject();
            if (loVariant == null) {
                loError = Store.json("variant_id", error("invalid", "is invalid"));
            } else if (loLine[1] > loVariant.qty && !"continue".equals(loVariant.policy)) {
                String lsMessage = "Not enough items available. Only " + Math.max(0, loVariant.qty) + " left.";
                loError = Store.json("quantity", error("not_enough_in_stock", lsMessage));
            }
            lbFailed |= loError.size() > 0;
            loLineErrors.add(loError);
        }
        JsonObject loErrors = new JsonObject();
        if (lbFailed) {
            loErrors.add("line_items", loLineErrors);
        }
        if (foAddress != null && zone(foShop, text(foAddress, "country")) == null) {
            loErrors.add("shipping_address", Store.json("country", error("not_supported", "is not supported")));
        }
        if (loErrors.size() > 0) {
            throw new StoreServer.Reply(422, errors("checkout", loErrors));
        }
    }

    private static JsonObject checkout(Shop foShop, Checkout foCheckout) {
        JsonArray loItems = new JsonArray();
        for (long[] loLine : foCheckout.moLines) {
            Variant loVariant = foShop.variant(String.valueOf(loLine[0]));
            loItems.add(loVariant.line(loVariant.price, loLine[1], false));
        }
        // requires_shipping is true whenever the checkout has any line, whereas Shopify sets it
        // from whether the line items' variants need shipping.
        JsonObject loAnswer = Store.json("token", foCheckout.msToken, "email", foCheckout.msEmail,
                "requires_shipping", !foCheckout.moLines.isEmpty(), "line_items", loItems,
                "shipping_address", foCheckout.moAddress);
        JsonObject loRate = rate(foShop, foCheckout);
        if (loRate != null && loRate.get("id").getAsString().equals(foCheckout.msRate)) {
            loAnswer.add("shipping_rate", loRate);
        }
        Store.Coupon loCoupon = coupon(foShop, foCheckout.msDiscount);
        if (loCoupon != null) {
            double ldSubtotal = subtotal(foShop, foCheckout);
            double ldDiscount = Math.min(ldSubtotal, loCoupon.amount + ldSubtotal * loCoupon.percent / 100);
            loAnswer.add("discount", Store.json("amount", Store.money(ldDiscount)));
        }
        return loAnswer;
    }

    /** The rate of the shipping zone of the checkout's country, free above the zone's threshold; null if none. */
    private static JsonObject rate(Shop foShop, Checkout foCheckout) {
        Store.Zone loZone = foCheckout.moAddress == null ? null : zone(foShop, text(foCheckout.moAddress, "country"));
        if (loZone == null) {
            return null;
        }
        boolean lbFree = loZone.free_above != null && subtotal(foShop, foCheckout) >= loZone.free_above;
        return Store.json("id", loZone.title.toLowerCase().replace(' ', '-'), "price", Store.money(lbFree ? 0 : loZone.price));
    }

    private static double subtotal(Shop foShop, Checkout foCheckout) {
        double ldSubtotal = 0;
        for (long[] loLine : foCheckout.moLines) {
            ldSubtotal += foShop.variant(String.valueOf(loLine[0])).price * loLine[1];
        }
        return ldSubtotal;
    }

    private static Store.Zone zone(Shop foShop, String fsCountry) {
        return Store.find(foShop.shipping, foZone -> foZone.countries.stream().anyMatch(fsCountry.trim()::equalsIgnoreCase));
    }

    private static Store.Coupon coupon(Shop foShop, String fsCode) {
        String lsCode = fsCode == null ? "" : fsCode.trim();
        return Store.find(foShop.coupons, foCoupon -> foCoupon.code.equalsIgnoreCase(lsCode));
    }

    private static List<JsonObject> error(String fsCode, String fsMessage) {
        return List.of(Store.json("code", fsCode, "message", fsMessage));
    }

    private static JsonObject errors(String fsKey, Object foValue) {
        return Store.json("errors", Store.json(fsKey, foValue));
    }

    private static StoreServer.Reply notFound() {
        return new StoreServer.Reply(404, Store.json("errors", "Not Found"));
    }

    private static String text(JsonObject foJson, String fsKey) {
        return foJson != null && foJson.has(fsKey) && !foJson.get(fsKey).isJsonNull() ? foJson.get(fsKey).getAsString() : "";
    }
}
