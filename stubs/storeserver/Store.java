/*
 * Stand-in store server, part 1 of 4: the catalogue of the shops the stand-in serves (the shop
 * backend and the Shopify store it stands in for), read from store.json on the classpath, with the
 * lookups, search, filter, sort and paging both the backend and the storefront answer from.
 */
package storeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class Data { Map<String, Double> rates; List<Shop> shops; }

    static final class Shop {
        JsonObject detail, place, top_banners, lists;
        List<Page> pages;
        List<String> pincodes;
        List<Coupon> coupons;
        List<Zone> shipping;
        List<Collection> collections;
        List<Product> products;
        List<Customer> customers;

        String domain() { return detail.get("myshopify_domain").getAsString(); }

        Product product(String id) {
            for (Product p : products) if (String.valueOf(p.id).equals(id)) return p;
            return null;
        }

        Variant variant(String id) {
            for (Product p : products) for (Variant v : p.variants) if (String.valueOf(v.id).equals(id)) return v;
            return null;
        }

        Collection collection(String id) {
            for (Collection c : collections) if (String.valueOf(c.id).equals(id)) return c;
            return null;
        }

        Customer customer(String id) {
            for (Customer c : customers) if (String.valueOf(c.id).equals(id)) return c;
            return null;
        }

        Collection collectionOf(Product p) {
            for (Collection c : collections) if (c.products.contains(p.id)) return c;
            return null;
        }

        /** The filter type (of filter_json) an option name belongs to; the name itself if none. */
        String filterType(String value) {
            for (JsonElement f : detail.getAsJsonArray("filter_json"))
                for (JsonElement o : f.getAsJsonObject().getAsJsonArray("options"))
                    if (o.getAsString().equalsIgnoreCase(value)) return f.getAsJsonObject().get("type").getAsString();
            return value;
        }

        /**
         * Products of a collection (cid) or of the whole shop, matching every word of key (if
         * given) and the filter values: within one filter_json type any value may match, across
         * types all must. Sorted by a Constant.SortType value; "manual" keeps the collection's order.
         */
        List<Product> list(String cid, String key, String filter, String sort) {
            Collection c = cid == null || cid.isEmpty() ? null : collection(cid);
            List<Product> out = new ArrayList<>();
            if (c != null) {
                for (long id : c.products) out.add(product(String.valueOf(id)));
            } else if (cid == null || cid.isEmpty()) {
                out.addAll(products);
            }
            List<String> words = split(key == null ? "" : key.toLowerCase(Locale.ROOT), "\\s+");
            List<String> values = split(filter == null ? "" : filter, ",");
            out.removeIf(p -> {
                String text = (p.title + " " + p.vendor + " " + p.type + " " + String.join(" ", p.tags)).toLowerCase(Locale.ROOT);
                for (String w : words) if (!text.contains(w)) return true;
                Set<String> types = new HashSet<>(), met = new HashSet<>();
                for (String v : values) {
                    types.add(filterType(v));
                    if (p.facets().contains(v.toLowerCase(Locale.ROOT))) met.add(filterType(v));
                }
                return !met.containsAll(types);
            });
            Comparator<Product> order = null;
            switch (sort == null ? "" : sort) {
                case "best-selling": order = Comparator.comparingInt((Product p) -> -p.sold); break;
                case "alpha-asc": order = Comparator.comparing((Product p) -> p.title, String.CASE_INSENSITIVE_ORDER); break;
                case "alpha-desc": order = Comparator.comparing((Product p) -> p.title, String.CASE_INSENSITIVE_ORDER).reversed(); break;
                case "created": order = Comparator.comparing((Product p) -> p.created_at); break;
                case "created-desc": order = Comparator.comparing((Product p) -> p.created_at).reversed(); break;
                case "price-asc": order = Comparator.comparingDouble(Product::minPrice); break;
                case "price-desc": order = Comparator.comparingDouble(Product::minPrice).reversed(); break;
                default: break;
            }
            if (order != null) out.sort(order);
            return out;
        }
    }

    static final class Page { String name, page, content; }

    static final class Coupon { String code; double percent, amount; }

    static final class Zone { List<String> countries; String title; double price; Double free_above; }

    static final class Collection { long id; String handle, title, body_html, image; List<Long> products; }

    static final class Product {
        long id;
        int sold;
        String title, handle, vendor, type, body_html, created_at;
        List<String> tags, options = new ArrayList<>(), images;
        List<Variant> variants;

        /** Option names; a product without options has Shopify's single "Title" option. */
        List<String> optionNames() { return options.isEmpty() ? List.of("Title") : options; }

        /** The distinct values of option i, in variant order. */
        List<String> values(int i) {
            List<String> out = new ArrayList<>();
            for (Variant v : variants) if (!out.contains(v.values().get(i))) out.add(v.values().get(i));
            return out;
        }

        /** The ids of the variants shown by image i. */
        List<Long> variantsOf(int image) {
            List<Long> out = new ArrayList<>();
            for (Variant v : variants) if (v.image == image) out.add(v.id);
            return out;
        }

        double minPrice() {
            double min = Double.MAX_VALUE;
            for (Variant v : variants) min = Math.min(min, v.price);
            return min;
        }

        /** What a filter value may name: a tag, the vendor, the product type or an option value. */
        Set<String> facets() {
            Set<String> s = new HashSet<>();
            for (String t : tags) s.add(t.toLowerCase(Locale.ROOT));
            s.add(vendor.toLowerCase(Locale.ROOT));
            s.add(type.toLowerCase(Locale.ROOT));
            for (Variant v : variants) for (String o : v.options) s.add(o.toLowerCase(Locale.ROOT));
            return s;
        }

        /**
         * The options as the storefront gives them, {id, name}; for the backend (fbBackend) with
         * the ids as strings, and product_id, position and values.
         */
        JsonArray optionList(boolean fbBackend) {
            JsonArray loOptions = new JsonArray();
            for (int i = 0; i < optionNames().size(); i++) {
                JsonObject loOption = new JsonObject();
                loOption.add("id", id(id * 10 + i + 1, fbBackend));
                loOption.addProperty("name", optionNames().get(i));
                if (fbBackend) {
                    loOption.addProperty("product_id", String.valueOf(id));
                    loOption.addProperty("position", i + 1);
                    loOption.add("values", StoreServer.GSON.toJsonTree(values(i)));
                }
                loOptions.add(loOption);
            }
            return loOptions;
        }

        /**
         * The images as the storefront gives them, {id, src, variant_ids}; for the backend
         * (fbBackend) with the ids as strings, and original.
         */
        JsonArray imageList(boolean fbBackend) {
            JsonArray loImages = new JsonArray();
            for (int i = 0; i < images.size(); i++) {
                JsonObject loImage = new JsonObject();
                loImage.add("id", id(id * 10 + i + 1, fbBackend));
                loImage.addProperty("src", image(i, ""));
                if (fbBackend) {
                    loImage.addProperty("original", image(i, ""));
                }
                loImage.add("variant_ids", StoreServer.GSON.toJsonTree(variantsOf(i)));
                loImages.add(loImage);
            }
            return loImages;
        }

        /** An image's address at a Shopify-style size ("_300x300"), or at full size for "". */
        String image(int index, String size) { return "/images/" + images.get(index) + size + ".png?v=1"; }
    }

    static final class Variant {
        long id;
        double price, compare;
        int qty, grams, image;
        String sku, policy = "deny";
        List<String> options = new ArrayList<>();
        transient Product product;

        List<String> values() { return options.isEmpty() ? List.of("Default Title") : options; }

        String title() { return String.join(" / ", values()); }

        boolean available() { return qty > 0 || "continue".equals(policy); }
    }

    static final class Customer {
        long id;
        String email, password, first_name, last_name;
        List<Order> orders;
    }

    static final class Order {
        long id;
        double shipping;
        String created_at, fulfillment_status;
        Map<String, String> address;
        List<Line> lines;
        List<Fulfillment> fulfillments = new ArrayList<>();

        /** What the lines cost with the shipping. */
        double total() {
            double ldTotal = shipping;
            for (Line loLine : lines) {
                ldTotal += loLine.price * loLine.qty;
            }
            return ldTotal;
        }

        /**
         * The lines as the storefront gives them, {product_id, variant_id, title, variant_title,
         * price, quantity}; for the backend (fbBackend) with product_id a string and, instead of the
         * variant's id and title, name and image.
         */
        JsonArray lineList(Shop foShop, boolean fbBackend) {
            JsonArray loLines = new JsonArray();
            for (Line loLine : lines) {
                Variant loVariant = foShop.variant(String.valueOf(loLine.variant));
                JsonObject loItem = new JsonObject();
                loItem.add("product_id", id(loVariant.product.id, fbBackend));
                loItem.addProperty("title", loVariant.product.title);
                if (fbBackend) {
                    loItem.addProperty("name", loVariant.product.title + " - " + loVariant.title());
                    loItem.addProperty("image", loVariant.product.image(loVariant.image, "_300x300"));
                } else {
                    loItem.addProperty("variant_id", loVariant.id);
                    loItem.addProperty("variant_title", loVariant.title());
                }
                loItem.addProperty("price", money(loLine.price));
                loItem.addProperty("quantity", loLine.qty);
                loLines.add(loItem);
            }
            return loLines;
        }
    }

    static final class Line { long variant; int qty; double price; }

    static final class Fulfillment { String tracking_number, tracking_company, tracking_url; List<Long> variants; }

    final Data data;

    Store() {
        data = new Gson().fromJson(new InputStreamReader(
                Store.class.getResourceAsStream("store.json"), StandardCharsets.UTF_8), Data.class);
        for (Shop s : data.shops) for (Product p : s.products) for (Variant v : p.variants) v.product = p;
    }

    Shop shop(String domain) {
        for (Shop s : data.shops) if (s.domain().equalsIgnoreCase(domain == null ? "" : domain.trim())) return s;
        return null;
    }

    /** The shop at an address, compared word by word with its detail's address1, city, zip and country. */
    Shop shopAt(String fsAddress) {
        for (Shop loShop : data.shops) {
            String lsShopAddress = "";
            for (String lsKey : List.of("address1", "city", "zip", "country")) {
                lsShopAddress += " " + loShop.detail.get(lsKey).getAsString();
            }
            if (words(lsShopAddress).equals(words(fsAddress))) {
                return loShop;
            }
        }
        return null;
    }

    /** The words (letters and digits) of a text in lower case, one space apart. */
    static String words(String fsText) {
        return String.join(" ", split(fsText.toLowerCase(Locale.ROOT), "[^\\p{L}\\p{N}]+"));
    }

    /** Page p (from 1) of size n of a list. */
    static <T> List<T> page(List<T> all, int p, int n) {
        int from = Math.max(0, (p - 1) * n);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    static List<String> split(String s, String separator) {
        List<String> out = new ArrayList<>();
        for (String part : s.split(separator)) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    /** An id as the backend writes it (fbAsText) or as the storefront does, a number. */
    static JsonPrimitive id(long flId, boolean fbAsText) {
        return fbAsText ? new JsonPrimitive(String.valueOf(flId)) : new JsonPrimitive(flId);
    }

    static String money(double amount) { return String.format(Locale.ROOT, "%.2f", amount); }
}
