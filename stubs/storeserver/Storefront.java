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
 * GET  /storefront/products?shop=S&ids=1,2,3           -> [Product] (ids it holds, in that order)
 * GET  /storefront/products?shop=S&page=1&limit=20&collection_id=C&sort=O&tags=a,b
 *                                                      -> [Product], page from 1; no collection_id:
 *      all products. sort: manual (COLLECTION_DEFAULT), best-selling, alpha-asc (TITLE_ASCENDING),
 *      alpha-desc, created (CREATED_ASCENDING), created-desc, price-desc, price-asc. tags: the
 *      filter values the app's filter screen selects (tags, vendor, product type, option values).
 * GET  /storefront/products/{id}?shop=S                -> Product, or 404
 *   Product = {product_id, title, handle, vendor, body_html, tags:[..], created_at, minimum_price,
 *     options:[{id, name}], images:[{id, src, variant_ids:[..]}], variants:[{id, product_id,
 *     product_title, title, price, compare_at_price, available, image_url,
 *     option_values:[{option_id, value}]}]}
 * POST /storefront/customers/login?shop=S  {email, password} -> Customer {id, email}, or 401
 *     {"errors":{"customer":[{"code":"unidentified_customer"}]}}
 * GET  /storefront/customers/{id}/orders?shop=S        -> [Order {id, processed_at, total_price,
 *     line_items:[{product_id, variant_id, title, variant_title, price, quantity}]}]
 *     (tracking: customer_orders.php)
 * POST /storefront/checkouts?shop=S  {email, line_items:[{variant_id, quantity}],
 *     shipping_address:{first_name, last_name, address1, address2, city, province, country, zip,
 *     phone}}                                          -> 201 Checkout, or 422 errors (below)
 * GET  /storefront/checkouts/{token}?shop=S            -> Checkout
 * PUT  /storefront/checkouts/{token}?shop=S  {discount_code?, shipping_rate_id?, shipping_address?,
 *     email?}                                          -> Checkout, or 422 errors
 * GET  /storefront/checkouts/{token}/shipping_rates?shop=S -> [ShippingRate {id, price}]
 *   Checkout = {token, email, currency, requires_shipping, line_items:[{variant_id, product_id,
 *     title, variant_title, quantity, price}], shipping_address, shipping_rate?,
 *     discount?: {amount}, total_price}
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

final class Storefront {

    private static final class Checkout {
        String token, email, discount, rate;
        JsonObject address;
        List<long[]> lines = new ArrayList<>();
    }

    private final Store store;
    private final Map<String, Checkout> checkouts = new ConcurrentHashMap<>();

    Storefront(Store store) { this.store = store; }

    JsonElement answer(String method, String path, Map<String, String> q, JsonObject body) {
        Store.Shop s = store.shop(q.get("shop"));
        String[] part = path.substring("/storefront/".length()).split("/");
        if (s == null) throw notFound();
        JsonArray out = new JsonArray();
        if (part[0].equals("products") && part.length == 1) {
            List<Store.Product> products = new ArrayList<>();
            if (q.containsKey("ids")) {
                for (String id : Store.split(q.get("ids"), ",")) if (s.product(id) != null) products.add(s.product(id));
            } else {
                String cid = q.getOrDefault("collection_id", "");
                products = Store.page(s.list(cid, null, q.get("tags"), q.getOrDefault("sort", "manual")),
                        StoreServer.number(q.get("page"), 1), StoreServer.number(q.get("limit"), 20));
            }
            for (Store.Product p : products) out.add(product(p));
            return out;
        }
        if (part[0].equals("products") && part.length == 2 && s.product(part[1]) != null) return product(s.product(part[1]));
        if (path.equals("/storefront/customers/login") && method.equals("POST")) {
            for (Store.Customer c : s.customers) {
                if (c.email.equalsIgnoreCase(text(body, "email")) && c.password.equals(text(body, "password"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.id);
                    o.addProperty("email", c.email);
                    return o;
                }
            }
            throw new StoreServer.Reply(401, errors("customer", error("unidentified_customer", "Unidentified customer")));
        }
        if (part[0].equals("customers") && part.length == 3 && part[2].equals("orders") && s.customer(part[1]) != null) {
            for (Store.Order o : s.customer(part[1]).orders) out.add(order(s, o));
            return out;
        }
        if (part[0].equals("checkouts") && part.length == 1 && method.equals("POST")) {
            Checkout c = new Checkout();
            c.token = UUID.randomUUID().toString().replace("-", "");
            c.email = text(body, "email");
            c.address = body.has("shipping_address") ? body.getAsJsonObject("shipping_address") : null;
            JsonArray lines = body.has("line_items") ? body.getAsJsonArray("line_items") : new JsonArray();
            for (JsonElement l : lines) {
                JsonObject line = l.getAsJsonObject();
                c.lines.add(new long[]{line.get("variant_id").getAsLong(), line.has("quantity") ? line.get("quantity").getAsLong() : 1});
            }
            check(s, c);
            checkouts.put(c.token, c);
            throw new StoreServer.Reply(201, checkout(s, c));
        }
        Checkout c = part[0].equals("checkouts") && part.length >= 2 ? checkouts.get(part[1]) : null;
        if (c == null) throw notFound();
        if (part.length == 3 && part[2].equals("shipping_rates")) {
            for (JsonObject rate : rates(s, c)) out.add(rate);
            return out;
        }
        if (method.equals("PUT")) {
            if (body.has("discount_code")) {
                String code = text(body, "discount_code");
                if (coupon(s, code) == null) {
                    JsonObject e = new JsonObject();
                    e.add("discount_code", error("invalid", "Unable to find a valid discount matching the code entered"));
                    throw new StoreServer.Reply(422, errors("checkout", e));
                }
                c.discount = code;
            }
            if (body.has("email")) c.email = text(body, "email");
            if (body.has("shipping_address")) {
                Checkout next = new Checkout();
                next.lines = c.lines;
                next.address = body.getAsJsonObject("shipping_address");
                check(s, next);
                c.address = next.address;
            }
            if (body.has("shipping_rate_id")) c.rate = text(body, "shipping_rate_id");
        }
        return checkout(s, c);
    }

    private JsonObject product(Store.Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("handle", p.handle);
        o.addProperty("vendor", p.vendor);
        o.addProperty("body_html", p.body_html);
        o.add("tags", StoreServer.GSON.toJsonTree(p.tags));
        o.addProperty("created_at", p.created_at);
        o.addProperty("minimum_price", Store.money(p.minPrice()));
        JsonArray variants = new JsonArray();
        for (Store.Variant v : p.variants) {
            JsonObject j = new JsonObject();
            j.addProperty("id", v.id);
            j.addProperty("product_id", p.id);
            j.addProperty("product_title", p.title);
            j.addProperty("title", v.title());
            j.addProperty("price", Store.money(v.price));
            j.addProperty("compare_at_price", v.compare > 0 ? Store.money(v.compare) : null);
            j.addProperty("available", v.available());
            j.addProperty("image_url", p.image(v.image, ""));
            JsonArray values = new JsonArray();
            for (int i = 0; i < v.values().size(); i++) {
                JsonObject ov = new JsonObject();
                ov.addProperty("option_id", p.id * 10 + i + 1);
                ov.addProperty("value", v.values().get(i));
                values.add(ov);
            }
            j.add("option_values", values);
            variants.add(j);
        }
        o.add("options", p.optionList(false));
        o.add("images", p.imageList(false));
        o.add("variants", variants);
        return o;
    }

    private static JsonObject order(Store.Shop s, Store.Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("processed_at", o.created_at);
        j.addProperty("total_price", Store.money(o.total()));
        j.add("line_items", o.lineList(s, false));
        return j;
    }

    /** Throws the 422 answer if a line asks for more than is in stock or the country is not shipped to. */
    private void check(Store.Shop s, Checkout c) {
        JsonArray lines = new JsonArray();
        boolean failed = false;
        for (long[] l : c.lines) {
            Store.Variant v = s.variant(String.valueOf(l[0]));
            JsonObject e = new JsonObject();
            if (v == null) e.add("variant_id", error("invalid", "is invalid"));
            else if (l[1] > v.qty && !"continue".equals(v.policy)) e.add("quantity", error("not_enough_in_stock", "Not enough items available. Only " + Math.max(0, v.qty) + " left."));
            failed |= e.size() > 0;
            lines.add(e);
        }
        JsonObject errors = new JsonObject();
        if (failed) errors.add("line_items", lines);
        if (c.address != null && zone(s, text(c.address, "country")) == null) {
            JsonObject e = new JsonObject();
            e.add("country", error("not_supported", "is not supported"));
            errors.add("shipping_address", e);
        }
        if (errors.size() > 0) throw new StoreServer.Reply(422, errors("checkout", errors));
    }

    private JsonObject checkout(Store.Shop s, Checkout c) {
        JsonObject o = new JsonObject();
        JsonArray items = new JsonArray();
        double subtotal = subtotal(s, c), discount = 0, shipping = 0;
        for (long[] l : c.lines) {
            Store.Variant v = s.variant(String.valueOf(l[0]));
            JsonObject li = new JsonObject();
            li.addProperty("variant_id", v.id);
            li.addProperty("product_id", v.product.id);
            li.addProperty("title", v.product.title);
            li.addProperty("variant_title", v.title());
            li.addProperty("quantity", l[1]);
            li.addProperty("price", Store.money(v.price));
            items.add(li);
        }
        o.addProperty("token", c.token);
        o.addProperty("email", c.email);
        o.addProperty("currency", s.detail.get("shop_currency").getAsString());
        o.addProperty("requires_shipping", !c.lines.isEmpty());
        o.add("line_items", items);
        o.add("shipping_address", c.address);
        for (JsonObject rate : rates(s, c)) {
            if (rate.get("id").getAsString().equals(c.rate)) {
                o.add("shipping_rate", rate);
                shipping = Double.parseDouble(rate.get("price").getAsString());
            }
        }
        Store.Coupon coupon = coupon(s, c.discount);
        if (coupon != null) {
            discount = Math.min(subtotal, coupon.amount + subtotal * coupon.percent / 100);
            JsonObject d = new JsonObject();
            d.addProperty("amount", Store.money(discount));
            o.add("discount", d);
        }
        o.addProperty("total_price", Store.money(subtotal - discount + shipping));
        return o;
    }

    /** The rates of the shipping zone of the checkout's country; free above the zone's threshold. */
    private List<JsonObject> rates(Store.Shop s, Checkout c) {
        List<JsonObject> out = new ArrayList<>();
        Store.Zone z = c.address == null ? null : zone(s, text(c.address, "country"));
        if (z != null) {
            JsonObject r = new JsonObject();
            r.addProperty("id", z.title.toLowerCase().replace(' ', '-'));
            r.addProperty("price", Store.money(z.free_above != null && subtotal(s, c) >= z.free_above ? 0 : z.price));
            out.add(r);
        }
        return out;
    }

    private static double subtotal(Store.Shop s, Checkout c) {
        double sum = 0;
        for (long[] l : c.lines) sum += s.variant(String.valueOf(l[0])).price * l[1];
        return sum;
    }

    private static Store.Zone zone(Store.Shop s, String country) {
        for (Store.Zone z : s.shipping) for (String name : z.countries) if (name.equalsIgnoreCase(country.trim())) return z;
        return null;
    }

    private static Store.Coupon coupon(Store.Shop s, String code) {
        for (Store.Coupon c : s.coupons) if (c.code.equalsIgnoreCase(code == null ? "" : code.trim())) return c;
        return null;
    }

    private static JsonArray error(String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject errors(String key, JsonElement value) {
        JsonObject inner = new JsonObject(), o = new JsonObject();
        inner.add(key, value);
        o.add("errors", inner);
        return o;
    }

    private static StoreServer.Reply notFound() {
        JsonObject o = new JsonObject();
        o.addProperty("errors", "Not Found");
        return new StoreServer.Reply(404, o);
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
