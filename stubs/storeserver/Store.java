/*
 * Stand-in store server, part 1 of 4: the catalogue of the shops the stand-in serves (the shop
 * backend and the Shopify store it stands in for), read from store.json on the classpath, with the
 * lookups, search, filter, sort and paging both the backend and the storefront answer from, and the
 * JSON of options, images and lines they both write.
 */
package storeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Loads the shop catalogue and currency rates from store.json on the classpath with Gson, then
 * links each variant back to its product, which Variant.line needs in order to read the product's
 * id, title and images. Each Shop finds its items by comparing ids as strings, so a lookup accepts
 * a string or a number. Shop.list starts from a collection's products, or from the whole shop when
 * no collection id is given, and gives an empty list for an unknown collection id. It then keeps
 * the products that contain every search word and meet each filter type named by the filter
 * values, and sorts them by SORT_ORDERS; page then cuts out one page of that list. The JSON
 * builders write ids as strings for the backend and as numbers for the storefront. Option and
 * image ids are product id * 10 + index + 1, so the second option of product 42 gets the id 422.
 */
final class Store {

    private static final Comparator<Product> BY_TITLE = Comparator.comparing(foProduct -> foProduct.title, String.CASE_INSENSITIVE_ORDER);
    private static final Comparator<Product> BY_DATE = Comparator.comparing(foProduct -> foProduct.created_at);
    private static final Comparator<Product> BY_PRICE = Comparator.comparingDouble(Product::minPrice);

    /** The orders of the Constant.SortType values; "manual" keeps the collection's order. */
    private static final Map<String, Comparator<Product>> SORT_ORDERS = Map.of(
            "best-selling", Comparator.comparingInt((Product foProduct) -> -foProduct.sold),
            "alpha-asc", BY_TITLE,
            "alpha-desc", BY_TITLE.reversed(),
            "created", BY_DATE,
            "created-desc", BY_DATE.reversed(),
            "price-asc", BY_PRICE,
            "price-desc", BY_PRICE.reversed());

    static final class Data {
        Map<String, Double> rates;
        List<Shop> shops;
    }

    static final class Shop {
        JsonObject detail;
        JsonObject place;
        JsonObject top_banners;
        JsonObject lists;
        List<Page> pages;
        List<String> pincodes;
        List<Coupon> coupons;
        List<Zone> shipping;
        List<Collection> collections;
        List<Product> products;
        List<Customer> customers;

        String domain() {
            return detail.get("myshopify_domain").getAsString();
        }

        Product product(String fsId) {
            return find(products, foProduct -> String.valueOf(foProduct.id).equals(fsId));
        }

        /** The products of these ids (strings or numbers) that the shop holds, in that order. */
        List<Product> productsOf(List<?> foIds) {
            List<Product> loProducts = new ArrayList<>();
            for (Object loId : foIds) {
                if (product(String.valueOf(loId)) != null) {
                    loProducts.add(product(String.valueOf(loId)));
                }
            }
            return loProducts;
        }

        Variant variant(String fsId) {
            for (Product loProduct : products) {
                Variant loVariant = find(loProduct.variants, foVariant -> String.valueOf(foVariant.id).equals(fsId));
                if (loVariant != null) {
                    return loVariant;
                }
            }
            return null;
        }

        Collection collection(String fsId) {
            return find(collections, foCollection -> String.valueOf(foCollection.id).equals(fsId));
        }

        Customer customer(String fsId) {
            return find(customers, foCustomer -> String.valueOf(foCustomer.id).equals(fsId));
        }

        Customer customerOf(String fsEmail) {
            return find(customers, foCustomer -> foCustomer.email.equalsIgnoreCase(fsEmail.trim()));
        }

        Collection collectionOf(Product foProduct) {
            return find(collections, foCollection -> foCollection.products.contains(foProduct.id));
        }

        /** The filter type (of filter_json) an option name belongs to; the name itself if none. */
        String filterType(String fsValue) {
            for (JsonElement loFilter : detail.getAsJsonArray("filter_json")) {
                for (JsonElement loOption : loFilter.getAsJsonObject().getAsJsonArray("options")) {
                    if (loOption.getAsString().equalsIgnoreCase(fsValue)) {
                        return loFilter.getAsJsonObject().get("type").getAsString();
                    }
                }
            }
            return fsValue;
        }

        /**
         * Products of a collection (fsCollectionId) or of the whole shop, matching every word of
         * fsKey (if given) and the filter values: within one filter_json type any value may match,
         * across types all must. Sorted by a Constant.SortType value (SORT_ORDERS).
         */
        List<Product> list(String fsCollectionId, String fsKey, String fsFilter, String fsSort) {
            List<Product> loProducts = new ArrayList<>();
            if (fsCollectionId == null || fsCollectionId.isEmpty()) {
                loProducts.addAll(products);
            } else if (collection(fsCollectionId) != null) {
                loProducts.addAll(productsOf(collection(fsCollectionId).products));
            }
            List<String> loWords = split(fsKey == null ? "" : fsKey.toLowerCase(Locale.ROOT), "\\s+");
            List<String> loValues = split(fsFilter == null ? "" : fsFilter, ",");
            loProducts.removeIf(foProduct -> !matches(foProduct, loWords, loValues));
            if (fsSort != null && SORT_ORDERS.containsKey(fsSort)) {
                loProducts.sort(SORT_ORDERS.get(fsSort));
            }
            return loProducts;
        }

        private boolean matches(Product foProduct, List<String> foWords, List<String> foValues) {
            String lsText = (foProduct.title + " " + foProduct.vendor + " " + foProduct.type + " "
                    + String.join(" ", foProduct.tags)).toLowerCase(Locale.ROOT);
            for (String lsWord : foWords) {
                if (!lsText.contains(lsWord)) {
                    return false;
                }
            }
            Set<String> loTypes = new HashSet<>();
            Set<String> loMet = new HashSet<>();
            for (String lsValue : foValues) {
                loTypes.add(filterType(lsValue));
                if (foProduct.facets().stream().anyMatch(lsValue::equalsIgnoreCase)) {
                    loMet.add(filterType(lsValue));
                }
            }
            return loMet.containsAll(loTypes);
        }
    }

    static final class Page {
        String name;
        String page;
        String content;
    }

    static final class Coupon {
        String code;
        double percent;
        double amount;
    }

    static final class Zone {
        List<String> countries;
        String title;
        double price;
        Double free_above;
    }

    static final class Collection {
        long id;
        String handle;
        String title;
        String body_html;
        String image;
        List<Long> products;
    }

    static final class Product {
        long id;
        int sold;
        String title;
        String handle;
        String vendor;
        String type;
        String body_html;
        String created_at;
        List<String> tags;
        List<String> options = new ArrayList<>();
        List<String> images;
        List<Variant> variants;

        /** Option names; a product without options has Shopify's single "Title" option. */
        List<String> optionNames() {
            return options.isEmpty() ? List.of("Title") : options;
        }

        double minPrice() {
            return variants.stream().mapToDouble(foVariant -> foVariant.price).min().orElse(Double.MAX_VALUE);
        }

        /** What a filter value may name: a tag, the vendor, the product type or an option value. */
        List<String> facets() {
            List<String> loFacets = new ArrayList<>(tags);
            loFacets.add(vendor);
            loFacets.add(type);
            for (Variant loVariant : variants) {
                loFacets.addAll(loVariant.options);
            }
            return loFacets;
        }

        /** An image's address at a Shopify-style size ("_300x300"), or at full size for "". */
        String image(int fiIndex, String fsSize) {
            return "/images/" + images.get(fiIndex) + fsSize + ".png?v=1";
        }

        /** The options, {id, name}; for the backend also product_id, position and the distinct values. */
        JsonArray optionList(boolean fbBackend) {
            JsonArray loOptions = new JsonArray();
            for (int i = 0; i < optionNames().size(); i++) {
                JsonObject loOption = json("id", id(id * 10 + i + 1, fbBackend), "name", optionNames().get(i));
                if (fbBackend) {
                    List<String> loValues = new ArrayList<>();
                    for (Variant loVariant : variants) {
                        if (!loValues.contains(loVariant.values().get(i))) {
                            loValues.add(loVariant.values().get(i));
                        }
                    }
                    loOption.addProperty("product_id", String.valueOf(id));
                    loOption.addProperty("position", i + 1);
                    loOption.add("values", StoreServer.GSON.toJsonTree(loValues));
                }
                loOptions.add(loOption);
            }
            return loOptions;
        }

        /** The images, {id, src, variant_ids}; for the backend also original. */
        JsonArray imageList(boolean fbBackend) {
            JsonArray loImages = new JsonArray();
            for (int i = 0; i < images.size(); i++) {
                List<Long> loVariantIds = new ArrayList<>();
                for (Variant loVariant : variants) {
                    if (loVariant.image == i) {
                        loVariantIds.add(loVariant.id);
                    }
                }
                JsonObject loImage = json("id", id(id * 10 + i + 1, fbBackend), "src", image(i, ""));
                if (fbBackend) {
                    loImage.addProperty("original", image(i, ""));
                }
                loImage.add("variant_ids", StoreServer.GSON.toJsonTree(loVariantIds));
                loImages.add(loImage);
            }
            return loImages;
        }
    }

    static final class Variant {
        long id;
        double price;
        double compare;
        int qty;
        int grams;
        int image;
        String sku;
        String policy = "deny";
        List<String> options = new ArrayList<>();
        transient Product product;

        List<String> values() {
            return options.isEmpty() ? List.of("Default Title") : options;
        }

        String title() {
            return String.join(" / ", values());
        }

        boolean available() {
            return qty > 0 || "continue".equals(policy);
        }

        /** A line of fdPrice each; the backend's has name and image instead of variant_id and variant_title. */
        JsonObject line(double fdPrice, long flQuantity, boolean fbBackend) {
            JsonObject loLine = json("product_id", id(product.id, fbBackend), "title", product.title);
            if (fbBackend) {
                loLine.addProperty("name", product.title + " - " + title());
                loLine.addProperty("image", product.image(image, "_300x300"));
            } else {
                loLine.addProperty("variant_id", id);
                loLine.addProperty("variant_title", title());
            }
            loLine.addProperty("price", money(fdPrice));
            loLine.addProperty("quantity", flQuantity);
            return loLine;
        }
    }

    static final class Customer {
        long id;
        String email;
        String password;
        String first_name;
        String last_name;
        List<Order> orders;
    }

    static final class Order {
        long id;
        double shipping;
        String created_at;
        String fulfillment_status;
        Map<String, String> address;
        List<Line> lines;
        List<Fulfillment> fulfillments = new ArrayList<>();

        /** The lines' cost with the shipping. */
        double total() {
            double ldTotal = shipping;
            for (Line loLine : lines) {
                ldTotal += loLine.price * loLine.qty;
            }
            return ldTotal;
        }

        JsonArray lineList(Shop foShop, boolean fbBackend) {
            JsonArray loLines = new JsonArray();
            for (Line loLine : lines) {
                loLines.add(foShop.variant(String.valueOf(loLine.variant)).line(loLine.price, loLine.qty, fbBackend));
            }
            return loLines;
        }
    }

    static final class Line {
        long variant;
        int qty;
        double price;
    }

    static final class Fulfillment {
        String tracking_number;
        String tracking_company;
        String tracking_url;
        List<Long> variants;
    }

    final Data moData;

    Store() {
        moData = new Gson().fromJson(new InputStreamReader(
                Store.class.getResourceAsStream("store.json"), StandardCharsets.UTF_8), Data.class);
        for (Shop loShop : moData.shops) {
            for (Product loProduct : loShop.products) {
                for (Variant loVariant : loProduct.variants) {
                    loVariant.product = loProduct;
                }
            }
        }
    }

    Shop shop(String fsDomain) {
        String lsDomain = fsDomain == null ? "" : fsDomain.trim();
        return find(moData.shops, foShop -> foShop.domain().equalsIgnoreCase(lsDomain));
    }

    /** The shop whose address1, city, zip and country have the words of the address. */
    Shop shopAt(String fsAddress) {
        for (Shop loShop : moData.shops) {
            String lsAddress = "";
            for (String lsKey : List.of("address1", "city", "zip", "country")) {
                lsAddress += " " + loShop.detail.get(lsKey).getAsString();
            }
            if (words(lsAddress).equals(words(fsAddress))) {
                return loShop;
            }
        }
        return null;
    }

    /** The words (letters and digits) of a text, in lower case. */
    static String words(String fsText) {
        return String.join(" ", split(fsText.toLowerCase(Locale.ROOT), "[^\\p{L}\\p{N}]+"));
    }

    static <T> T find(List<T> foItems, Predicate<T> foTest) {
        for (T loItem : foItems) {
            if (foTest.test(loItem)) {
                return loItem;
            }
        }
        return null;
    }

    /** Page fiPage (from 1) of fiSize items of a list. */
    static <T> List<T> page(List<T> foAll, int fiPage, int fiSize) {
        int liFrom = Math.min(foAll.size(), Math.max(0, (fiPage - 1) * fiSize));
        return new ArrayList<>(foAll.subList(liFrom, Math.min(foAll.size(), liFrom + fiSize)));
    }

    static List<String> split(String fsText, String fsSeparator) {
        List<String> loParts = new ArrayList<>();
        for (String lsPart : fsText.split(fsSeparator)) {
            if (!lsPart.trim().isEmpty()) {
                loParts.add(lsPart.trim());
            }
        }
        return loParts;
    }

    /** An id as the backend writes it (a string) or as the storefront does (a number). */
    static Object id(long flId, boolean fbAsText) {
        return fbAsText ? String.valueOf(flId) : Long.valueOf(flId);
    }

    /** A JSON object of the keys and values given in turn. */
    static JsonObject json(Object... foKeysAndValues) {
        JsonObject loJson = new JsonObject();
        for (int i = 0; i < foKeysAndValues.length; i += 2) {
            loJson.add((String) foKeysAndValues[i], StoreServer.GSON.toJsonTree(foKeysAndValues[i + 1]));
        }
        return loJson;
    }

    static String money(double fdAmount) {
        return String.format(Locale.ROOT, "%.2f", fdAmount);
    }
}
