/*
 * Stand-in store server, part 2 of 4: the shop app's own backend, storeapp/get_json_data.php by
 * "type" and storeapp/customer_orders.php, answering in the JSON shapes the app's managers parse.
 * verifyemail answers a new random six-digit one-time code each time.
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

final class Backend {

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    Backend(Store store) { this.store = store; }

    /** GET /storeapp/get_json_data.php?type=…&shop=…; a shop it does not hold gets {} (404 but for type=shop). */
    JsonElement answer(Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        Store.Shop s = store.shop(q.get("shop"));
        if (s == null) {
            if (type.equals("shop")) return new JsonObject();
            throw new StoreServer.Reply(404, new JsonObject());
        }
        int page = StoreServer.number(q.get("p"), 1), size = StoreServer.number(q.get("I"), 20);
        JsonArray out = new JsonArray();
        switch (type) {
            case "shop": return shop(s);
            case "coll":
                for (Store.Collection c : s.collections) {
                    JsonObject o = new JsonObject();
                    o.addProperty("coll_id", String.valueOf(c.id));
                    o.addProperty("handle", c.handle);
                    o.addProperty("title", c.title);
                    o.addProperty("body_html", c.body_html);
                    o.addProperty("sort_order", "manual");
                    o.addProperty("image", c.image);
                    o.addProperty("total_products", c.products.size());
                    out.add(o);
                }
                return out;
            case "pros":
            case "search":
                String key = type.equals("search") ? q.getOrDefault("key", "") : null;
                for (Store.Product p : Store.page(s.list(q.get("cid"), key, q.get("filter"), q.get("sort")), page, size))
                    out.add(row(s, p, first(p)));
                return out;
            case "recent_pros":
                for (String id : Store.split(q.getOrDefault("pros", ""), ",")) {
                    Store.Product p = s.product(id);
                    if (p != null) out.add(row(s, p, first(p)));
                }
                return out;
            case "variant":
                for (String pair : Store.split(q.getOrDefault("vid", ""), ",")) {
                    Store.Variant v = s.variant(pair.substring(pair.indexOf(':') + 1));
                    if (v != null && pair.startsWith(v.product.id + ":")) out.add(row(s, v.product, v));
                }
                return out;
            case "search_json":
                for (Store.Product p : s.products) {
                    JsonObject o = new JsonObject();
                    o.addProperty("pro_id", String.valueOf(p.id));
                    o.addProperty("pro_title", p.title);
                    out.add(o);
                }
                return out;
            case "product":
                Store.Product p = s.product(q.get("pid"));
                if (p != null) out.add(product(p));
                return out;
            case "tsell_pro": return productList(s, type, "enable_topsell_pro", s.list(null, null, null, "best-selling"));
            case "home_rpros": return productList(s, type, "enable_recom_pros", ids(s, s.lists.getAsJsonObject(type).getAsJsonArray("ids")));
            case "related_pros": return productList(s, type, null, related(s, s.product(q.get("pid"))));
            case "tbanner": return banners(s.top_banners, s, "enable_top_banner");
            case "page":
                for (Store.Page pg : s.pages) {
                    if (pg.page.equals(q.get("page"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("page", pg.name);
                        o.addProperty("content", pg.content);
                        return o;
                    }
                }
                return new JsonObject();
            case "handleToID": return handle(s, q.getOrDefault("t", ""), q.getOrDefault("handle", ""));
            case "check_cod":
                JsonObject cod = new JsonObject();
                boolean ok = s.pincodes.contains(q.getOrDefault("z", "").trim());
                cod.addProperty("status", ok);
                cod.addProperty("message", ok ? "COD available" : "COD is not available for this pin code");
                return cod;
            case "verifyemail":
                JsonObject who = new JsonObject();
                for (Store.Customer c : s.customers) {
                    if (c.email.equalsIgnoreCase(q.getOrDefault("email", "").trim())) {
                        who.addProperty("customer_id", String.valueOf(c.id));
                        who.addProperty("first_name", c.first_name);
                        who.addProperty("last_name", c.last_name);
                        who.addProperty("email", c.email);
                        who.addProperty("otp", String.format("%06d", random.nextInt(1000000)));
                    }
                }
                return who;
            case "orders":
                Store.Customer c = s.customer(q.get("cid"));
                if (c != null) for (Store.Order o : c.orders) out.add(order(s, c, o));
                return out;
            default: throw new StoreServer.Reply(400, new JsonObject());
        }
    }

    /** GET /storeapp/customer_orders.php?shop=…&customer_id=…: the fulfilment and tracking of each order. */
    JsonElement customerOrders(Map<String, String> q) {
        Store.Shop s = store.shop(q.get("shop"));
        Store.Customer c = s == null ? null : s.customer(q.get("customer_id"));
        JsonArray orders = new JsonArray();
        if (c != null) {
            for (Store.Order o : c.orders) {
                JsonObject j = new JsonObject();
                j.addProperty("order_id", String.valueOf(o.id));
                j.addProperty("fulfillment_status", o.fulfillment_status);
                JsonArray fs = new JsonArray();
                for (Store.Fulfillment f : o.fulfillments) {
                    JsonObject fj = new JsonObject();
                    fj.addProperty("tracking_number", f.tracking_number);
                    fj.addProperty("tracking_company", f.tracking_company);
                    // Only a carrier with a tracking page gives links; the others only number and company.
                    if (f.tracking_url != null) {
                        fj.addProperty("tracking_url", f.tracking_url);
                        JsonArray urls = new JsonArray();
                        urls.add(f.tracking_url);
                        fj.add("tracking_urls", urls);
                    }
                    JsonArray items = new JsonArray();
                    for (long vid : f.variants) {
                        JsonObject li = new JsonObject();
                        li.addProperty("product_id", s.variant(String.valueOf(vid)).product.id);
                        li.addProperty("variant_id", vid);
                        items.add(li);
                    }
                    fj.add("line_items", items);
                    fs.add(fj);
                }
                j.add("fulfillments", fs);
                orders.add(j);
            }
        }
        JsonObject out = new JsonObject();
        out.add("orders", orders);
        return out;
    }

    private JsonObject shop(Store.Shop s) {
        JsonObject o = s.detail.deepCopy();
        JsonArray pages = new JsonArray();
        for (Store.Page pg : s.pages) {
            JsonObject j = new JsonObject();
            j.addProperty("name", pg.name);
            j.addProperty("page", pg.page);
            pages.add(j);
        }
        o.add("pages", pages);
        return o;
    }

    /** The product row the list, cart, wish-list and home managers parse. */
    private static JsonObject row(Store.Shop s, Store.Product p, Store.Variant v) {
        JsonObject o = new JsonObject();
        Store.Collection c = s.collectionOf(p);
        o.addProperty("pro_id", String.valueOf(p.id));
        o.addProperty("pro_title", p.title);
        o.addProperty("coll_id", c == null ? "" : String.valueOf(c.id));
        o.addProperty("var_id", String.valueOf(v.id));
        variantFields(o, v);
        o.addProperty("normal_src", p.image(v.image, "_300x300"));
        o.addProperty("large_src", p.image(v.image, ""));
        o.addProperty("created_at", p.created_at);
        o.addProperty("updated_at", p.created_at);
        o.addProperty("tags", String.join(", ", p.tags));
        o.addProperty("enable_ofs_purchase", "continue".equals(v.policy) ? 1 : 0);
        return o;
    }

    private static void variantFields(JsonObject o, Store.Variant v) {
        o.addProperty("title", v.title());
        o.addProperty("price", v.price);
        o.addProperty("compare_at_price", v.compare);
        o.addProperty("sku", v.sku);
        o.addProperty("grams", v.grams);
        o.addProperty("weight", v.grams / 1000.0);
        o.addProperty("weight_unit", "kg");
        o.addProperty("inventory_policy", v.policy);
        o.addProperty("inventory_quantity", v.qty);
        o.addProperty("old_inventory_quantity", v.qty);
        for (int i = 0; i < 3; i++) o.addProperty("option" + (i + 1), i < v.values().size() ? v.values().get(i) : "");
    }

    private static JsonObject product(Store.Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("pro_id", String.valueOf(p.id));
        o.addProperty("title", p.title);
        o.addProperty("body_html", p.body_html);
        o.addProperty("vendor", p.vendor);
        o.addProperty("product_type", p.type);
        o.addProperty("handle", p.handle);
        o.addProperty("tags", String.join(", ", p.tags));
        JsonArray variants = new JsonArray(), images = p.imageList(true);
        for (Store.Variant v : p.variants) {
            JsonObject j = new JsonObject();
            j.addProperty("id", String.valueOf(v.id));
            variantFields(j, v);
            j.addProperty("image_id", String.valueOf(p.id * 10 + v.image + 1));
            j.addProperty("enable_purchase", v.available() ? 1 : 0);
            j.addProperty("display_stock", v.qty > 0 ? 1 : 0);
            variants.add(j);
        }
        o.add("variants", variants);
        o.add("options", p.optionList(true));
        o.add("images", images);
        o.add("image", images.get(0).deepCopy());
        return o;
    }

    /** {"enable","heading","products"} of a home or detail list; enable follows the shop's flag. */
    private static JsonObject productList(Store.Shop s, String type, String flag, List<Store.Product> products) {
        JsonObject list = s.lists.getAsJsonObject(type), o = new JsonObject();
        o.addProperty("enable", flag == null || s.detail.get(flag).getAsBoolean());
        o.addProperty("heading", list.get("heading").getAsString());
        JsonArray rows = new JsonArray();
        for (Store.Product p : Store.page(products, 1, list.has("size") ? list.get("size").getAsInt() : 20))
            rows.add(row(s, p, first(p)));
        o.add("products", rows);
        return o;
    }

    /** Products sharing a collection or the product type with p, best sellers first. */
    private static List<Store.Product> related(Store.Shop s, Store.Product p) {
        List<Store.Product> out = s.list(null, null, null, "best-selling");
        out.removeIf(o -> p == null || o == p || !(o.type.equals(p.type) || s.collectionOf(o) == s.collectionOf(p)));
        return out;
    }

    private static List<Store.Product> ids(Store.Shop s, JsonArray ids) {
        List<Store.Product> out = new java.util.ArrayList<>();
        for (JsonElement id : ids) out.add(s.product(id.getAsString()));
        return out;
    }

    private static JsonObject banners(JsonObject banners, Store.Shop s, String flag) {
        JsonObject o = banners.deepCopy();
        o.addProperty("enable", s.detail.get(flag).getAsBoolean());
        return o;
    }

    private static JsonObject handle(Store.Shop s, String t, String handle) {
        JsonObject o = new JsonObject();
        String id = null, title = null;
        if (t.equals("collection")) {
            for (Store.Collection c : s.collections) if (c.handle.equals(handle)) { id = String.valueOf(c.id); title = c.title; }
        } else if (t.equals("product")) {
            for (Store.Product p : s.products) if (p.handle.equals(handle)) { id = String.valueOf(p.id); title = p.title; }
        }
        o.addProperty("status", String.valueOf(id != null));
        if (id != null) {
            o.addProperty("id", id);
            o.addProperty("title", title);
        }
        return o;
    }

    /** An order as the e-mail/OTP order screens (type=orders) read it. */
    private static JsonObject order(Store.Shop s, Store.Customer c, Store.Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("oid", String.valueOf(o.id));
        j.addProperty("customer_id", String.valueOf(c.id));
        j.addProperty("created_at", o.created_at);
        j.addProperty("total_price", Store.money(o.total()));
        j.add("line_items", o.lineList(s, true));
        j.add("shipping_address", StoreServer.GSON.toJsonTree(o.address));
        return j;
    }

    private static Store.Variant first(Store.Product p) {
        for (Store.Variant v : p.variants) if (v.available()) return v;
        return p.variants.get(0);
    }
}
