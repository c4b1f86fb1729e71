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

import storeserver.Store.Product;
import storeserver.Store.Shop;
import storeserver.Store.Variant;

final class Backend {

    private final Store moStore;
    private final SecureRandom moRandom = new SecureRandom();

    Backend(Store foStore) {
        moStore = foStore;
    }

    /** GET /storeapp/get_json_data.php?type=…&shop=…; a shop it does not hold gets {} (404 but for type=shop). */
    JsonElement answer(Map<String, String> foQuery) {
        String lsType = foQuery.getOrDefault("type", "");
        Shop loShop = moStore.shop(foQuery.get("shop"));
        if (loShop == null && lsType.equals("shop")) {
            return new JsonObject();
        }
        if (loShop == null) {
            throw new StoreServer.Reply(404, new JsonObject());
        }
        JsonArray loAnswer = new JsonArray();
        switch (lsType) {
            case "shop":
                JsonObject loDetail = loShop.detail.deepCopy();
                JsonArray loPages = new JsonArray();
                for (Store.Page loPage : loShop.pages) {
                    loPages.add(Store.json("name", loPage.name, "page", loPage.page));
                }
                loDetail.add("pages", loPages);
                return loDetail;
            case "coll":
                for (Store.Collection loCollection : loShop.collections) {
                    loAnswer.add(Store.json("coll_id", String.valueOf(loCollection.id), "handle", loCollection.handle,
                            "title", loCollection.title, "body_html", loCollection.body_html, "sort_order", "manual",
                            "image", loCollection.image, "total_products", loCollection.products.size()));
                }
                return loAnswer;
            case "pros":
            case "search":
                String lsKey = lsType.equals("search") ? foQuery.getOrDefault("key", "") : null;
                List<Product> loList = loShop.list(foQuery.get("cid"), lsKey, foQuery.get("filter"), foQuery.get("sort"));
                int liPage = StoreServer.number(foQuery.get("p"), 1);
                int liSize = StoreServer.number(foQuery.get("I"), 20);
                return rows(loShop, Store.page(loList, liPage, liSize));
            case "recent_pros":
                return rows(loShop, loShop.productsOf(Store.split(foQuery.getOrDefault("pros", ""), ",")));
            case "variant":
                for (String lsPair : Store.split(foQuery.getOrDefault("vid", ""), ",")) {
                    Variant loVariant = loShop.variant(lsPair.substring(lsPair.indexOf(':') + 1));
                    if (loVariant != null && lsPair.startsWith(loVariant.product.id + ":")) {
                        loAnswer.add(row(loShop, loVariant.product, loVariant));
                    }
                }
                return loAnswer;
            case "search_json":
                for (Product loShopProduct : loShop.products) {
                    loAnswer.add(Store.json("pro_id", String.valueOf(loShopProduct.id), "pro_title", loShopProduct.title));
                }
                return loAnswer;
            case "product":
                Product loProduct = loShop.product(foQuery.get("pid"));
                if (loProduct != null) {
                    loAnswer.add(product(loProduct));
                }
                return loAnswer;
            case "tsell_pro":
                return productList(loShop, lsType, "enable_topsell_pro", loShop.list(null, null, null, "best-selling"));
            case "home_rpros":
                Long[] loIds = StoreServer.GSON.fromJson(loShop.lists.getAsJsonObject(lsType).get("ids"), Long[].class);
                return productList(loShop, lsType, "enable_recom_pros", loShop.productsOf(List.of(loIds)));
            case "related_pros":
                return productList(loShop, lsType, null, related(loShop, loShop.product(foQuery.get("pid"))));
            case "tbanner":
                JsonObject loBanners = loShop.top_banners.deepCopy();
                loBanners.addProperty("enable", loShop.detail.get("enable_top_banner").getAsBoolean());
                return loBanners;
            case "page":
                JsonObject loContent = new JsonObject();
                for (Store.Page loPage : loShop.pages) {
                    if (loPage.page.equals(foQuery.get("page"))) {
                        loContent = Store.json("page", loPage.name, "content", loPage.content);
                    }
                }
                return loContent;
            case "handleToID":
                return handle(loShop, foQuery.getOrDefault("t", ""), foQuery.getOrDefault("handle", ""));
            case "check_cod":
                boolean lbCod = loShop.pincodes.contains(foQuery.getOrDefault("z", "").trim());
                return Store.json("status", lbCod, "message", lbCod ? "COD available" : "COD is not available for this pin code");
            case "verifyemail":
                Store.Customer loWho = loShop.customerOf(foQuery.getOrDefault("email", ""));
                if (loWho == null) {
                    return new JsonObject();
                }
                return Store.json("customer_id", String.valueOf(loWho.id), "first_name", loWho.first_name,
                        "last_name", loWho.last_name, "email", loWho.email, "otp", String.format("%06d", moRandom.nextInt(1000000)));
            case "orders":
                Store.Customer loCustomer = loShop.customer(foQuery.get("cid"));
                if (loCustomer != null) {
                    for (Store.Order loOrder : loCustomer.orders) {
                        loAnswer.add(Store.json(
                                "oid", String.valueOf(loOrder.id), "customer_id", String.valueOf(loCustomer.id),
                                "created_at", loOrder.created_at, "total_price", Store.money(loOrder.total()),
                                "line_items", loOrder.lineList(loShop, true), "shipping_address", loOrder.address));
                    }
                }
                return loAnswer;
            default:
                throw new StoreServer.Reply(400, new JsonObject());
        }
    }

    /** GET /storeapp/customer_orders.php?shop=…&customer_id=…: the fulfilment and tracking of each order. */
    JsonElement customerOrders(Map<String, String> foQuery) {
        Shop loShop = moStore.shop(foQuery.get("shop"));
        Store.Customer loCustomer = loShop == null ? null : loShop.customer(foQuery.get("customer_id"));
        JsonArray loOrders = new JsonArray();
        if (loCustomer != null) {
            for (Store.Order loOrder : loCustomer.orders) {
                JsonArray loFulfillments = new JsonArray();
                for (Store.Fulfillment loFulfillment : loOrder.fulfillments) {
                    loFulfillments.add(fulfillment(loShop, loFulfillment));
                }
                loOrders.add(Store.json(
                        "order_id", String.valueOf(loOrder.id), "fulfillment_status", loOrder.fulfillment_status,
                        "fulfillments", loFulfillments));
            }
        }
        return Store.json("orders", loOrders);
    }

    private static JsonObject fulfillment(Shop foShop, Store.Fulfillment foFulfillment) {
        JsonArray loItems = new JsonArray();
        for (long llVariantId : foFulfillment.variants) {
            loItems.add(Store.json("product_id", foShop.variant(String.valueOf(llVariantId)).product.id, "variant_id", llVariantId));
        }
        JsonObject loJson = Store.json(
                "tracking_number", foFulfillment.tracking_number, "tracking_company", foFulfillment.tracking_company);
        // Only a carrier with a tracking page gives links; the others only number and company.
        if (foFulfillment.tracking_url != null) {
            loJson.addProperty("tracking_url", foFulfillment.tracking_url);
            loJson.add("tracking_urls", StoreServer.GSON.toJsonTree(List.of(foFulfillment.tracking_url)));
        }
        loJson.add("line_items", loItems);
        return loJson;
    }

    private static JsonArray rows(Shop foShop, List<Product> foProducts) {
        JsonArray loRows = new JsonArray();
        for (Product loProduct : foProducts) {
            loRows.add(row(foShop, loProduct, first(loProduct)));
        }
        return loRows;
    }

    /** The product row the list, cart, wish-list and home managers parse. */
    private static JsonObject row(Shop foShop, Product foProduct, Variant foVariant) {
        Store.Collection loCollection = foShop.collectionOf(foProduct);
        JsonObject loRow = Store.json("pro_id", String.valueOf(foProduct.id), "pro_title", foProduct.title,
                "coll_id", loCollection == null ? "" : String.valueOf(loCollection.id),
                "var_id", String.valueOf(foVariant.id));
        variantFields(loRow, foVariant);
        loRow.addProperty("normal_src", foProduct.image(foVariant.image, "_300x300"));
        loRow.addProperty("large_src", foProduct.image(foVariant.image, ""));
        loRow.addProperty("created_at", foProduct.created_at);
        loRow.addProperty("updated_at", foProduct.created_at);
        loRow.addProperty("tags", String.join(", ", foProduct.tags));
        loRow.addProperty("enable_ofs_purchase", "continue".equals(foVariant.policy) ? 1 : 0);
        return loRow;
    }

    private static void variantFields(JsonObject foJson, Variant foVariant) {
        foJson.addProperty("title", foVariant.title());
        foJson.addProperty("price", foVariant.price);
        foJson.addProperty("compare_at_price", foVariant.compare);
        foJson.addProperty("sku", foVariant.sku);
        foJson.addProperty("grams", foVariant.grams);
        foJson.addProperty("weight", foVariant.grams / 1000.0);
        foJson.addProperty("weight_unit", "kg");
        foJson.addProperty("inventory_policy", foVariant.policy);
        foJson.addProperty("inventory_quantity", foVariant.qty);
        foJson.addProperty("old_inventory_quantity", foVariant.qty);
        for (int i = 0; i < 3; i++) {
            foJson.addProperty("option" + (i + 1), i < foVariant.values().size() ? foVariant.values().get(i) : "");
        }
    }

    private static JsonObject product(Product foProduct) {
        JsonArray loVariants = new JsonArray();
        for (Variant loVariant : foProduct.variants) {
            JsonObject loJson = Store.json("id", String.valueOf(loVariant.id));
            variantFields(loJson, loVariant);
            loJson.addProperty("image_id", String.valueOf(foProduct.id * 10 + loVariant.image + 1));
            loJson.addProperty("enable_purchase", loVariant.available() ? 1 : 0);
            loJson.addProperty("display_stock", loVariant.qty > 0 ? 1 : 0);
            loVariants.add(loJson);
        }
        JsonArray loImages = foProduct.imageList(true);
        return Store.json(
                "pro_id", String.valueOf(foProduct.id), "title", foProduct.title, "body_html", foProduct.body_html,
                "vendor", foProduct.vendor, "product_type", foProduct.type, "handle", foProduct.handle,
                "tags", String.join(", ", foProduct.tags), "variants", loVariants,
                "options", foProduct.optionList(true), "images", loImages, "image", loImages.get(0));
    }

    /** {"enable","heading","products"} of a home or detail list; enable follows the shop's flag. */
    private static JsonObject productList(Shop foShop, String fsType, String fsFlag, List<Product> foProducts) {
        JsonObject loList = foShop.lists.getAsJsonObject(fsType);
        int liSize = loList.has("size") ? loList.get("size").getAsInt() : 20;
        return Store.json("enable", fsFlag == null || foShop.detail.get(fsFlag).getAsBoolean(),
                "heading", loList.get("heading").getAsString(),
                "products", rows(foShop, Store.page(foProducts, 1, liSize)));
    }

    /** Products sharing a collection or the product type with foProduct, best sellers first. */
    private static List<Product> related(Shop foShop, Product foProduct) {
        List<Product> loRelated = foShop.list(null, null, null, "best-selling");
        loRelated.removeIf(foOther -> foProduct == null || foOther == foProduct
                || !(foOther.type.equals(foProduct.type) || foShop.collectionOf(foOther) == foShop.collectionOf(foProduct)));
        return loRelated;
    }

    private static JsonObject handle(Shop foShop, String fsType, String fsHandle) {
        Store.Collection loCollection = Store.find(foShop.collections,
                foCollection -> fsType.equals("collection") && foCollection.handle.equals(fsHandle));
        Product loProduct = Store.find(foShop.products, foProduct -> fsType.equals("product") && foProduct.handle.equals(fsHandle));
        if (loCollection != null) {
            return Store.json("status", "true", "id", String.valueOf(loCollection.id), "title", loCollection.title);
        }
        if (loProduct != null) {
            return Store.json("status", "true", "id", String.valueOf(loProduct.id), "title", loProduct.title);
        }
        return Store.json("status", "false");
    }

    private static Variant first(Product foProduct) {
        for (Variant loVariant : foProduct.variants) {
            if (loVariant.available()) {
                return loVariant;
            }
        }
        return foProduct.variants.get(0);
    }
}
