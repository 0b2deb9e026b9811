package com.bravatec.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Home area: app configuration, promo banners, categories (all three levels, one key), top brands, cart item
 * count, device registration and type-ahead suggestions.
 */
public final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(ShopServer server) {
        server.on("Content/getmobileAppConfiguration", r -> Reply.ok("getmobileAppConfiguration",
                new JSONObject().put("value", config(server.store()))));
        server.on("Content/promoBanner", r -> promoBanners(r));
        server.on("Catalog/getCategories", r -> categories(r));
        server.on("Catalog/getTopBrands", r -> topBrands(r));
        server.on("Order/getItemCount", r -> itemCount(server.store(), r));
        server.on("Content/insertDevice", r -> insertDevice(server.store(), r));
        server.on("/typeahead", r -> typeAhead(server.store(), r));
    }

    /** The configuration entries the server hands out; a test changes them (app_down, android.app_version …). */
    public static JSONArray config(Store store) {
        return (JSONArray) store.state.computeIfAbsent("config", k -> Store.seedArray("config"));
    }

    /** Devices registered for push, by identifier. */
    @SuppressWarnings("unchecked")
    public static Map<String, JSONObject> devices(Store store) {
        return (Map<String, JSONObject>) store.state.computeIfAbsent("devices", k -> new LinkedHashMap<String, JSONObject>());
    }

    private static Object promoBanners(ShopServer.Request r) throws Exception {
        String site = r.data().optString("site");
        JSONArray all = Store.seedArray("banners");
        JSONArray banners = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject banner = all.getJSONObject(i);
            if (banner.optString("site").equals(site)) {
                banners.put(banner);
            }
        }
        return Reply.ok("promoBanner", banners);
    }

    private static Object categories(ShopServer.Request r) throws Exception {
        JSONObject data = r.data();
        String level = data.optString("level");
        JSONArray tops = Store.seedArray("categories");
        JSONArray records = new JSONArray();
        for (int i = 0; i < tops.length(); i++) {
            JSONObject top = tops.getJSONObject(i);
            if ("0".equals(level)) {
                records.put(new JSONObject().put("tlc_id", top.getInt("tlc_id")).put("tlc_name", top.getString("tlc_name"))
                        .put("image_url", top.getString("image_url")));
                continue;
            }
            JSONArray cats = top.getJSONArray("children");
            for (int j = 0; j < cats.length(); j++) {
                JSONObject cat = cats.getJSONObject(j);
                if ("1".equals(level) && data.optString("tlc_id").equals(String.valueOf(top.getInt("tlc_id")))) {
                    records.put(new JSONObject().put("tlc_id", top.getInt("tlc_id")).put("cat_id", cat.getInt("cat_id"))
                            .put("cat_name", cat.getString("cat_name")).put("image_url", cat.getString("image_url")));
                } else if ("2".equals(level) && data.optString("cat_id").equals(String.valueOf(cat.getInt("cat_id")))) {
                    JSONArray subs = cat.getJSONArray("children");
                    for (int k = 0; k < subs.length(); k++) {
                        records.put(new JSONObject().put("wpn_scat_name", subs.getJSONObject(k).getString("scat_name"))
                                .put("wpn_cat_name", cat.getString("cat_name")).put("image_url", cat.getString("image_url"))
                                .put("wpn_tl_name", top.getString("tlc_name")));
                    }
                }
            }
        }
        if (records.length() == 0) {
            return Reply.ok("getCategories", "CAT-4004");
        }
        return Reply.ok("getCategories", new JSONObject().put("value", new JSONObject().put("records", records)));
    }

    private static Object topBrands(ShopServer.Request r) throws Exception {
        int limit = r.data().optInt("brandlimit", 20);
        JSONArray brands = Store.seedArray("brands");
        JSONArray value = new JSONArray();
        for (int rank = 1; rank <= limit; rank++) {
            for (int i = 0; i < brands.length(); i++) {
                JSONObject brand = brands.getJSONObject(i);
                if (brand.getInt("rank") == rank) {
                    value.put(new JSONObject().put("brandName", brand.getString("brand"))
                            .put("image_link", brand.getString("image")).put("Rank", rank));
                }
            }
        }
        return Reply.ok("getTopBrands", new JSONObject().put("value", value));
    }

    /** The number of pieces in the order: the sum of its items' quantities. */
    private static Object itemCount(Store store, ShopServer.Request r) throws Exception {
        JSONObject order = store.orders.get(r.data().optString("order_id"));
        if (order == null) {
            return Reply.error("ORD-1001");
        }
        int count = 0;
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            count += items.getJSONObject(i).optInt("qty", 1);
        }
        return Reply.ok("getItemCount", String.valueOf(count));
    }

    private static Object insertDevice(Store store, ShopServer.Request r) throws Exception {
        JSONObject data = r.data();
        String identifier = data.optString("device_identifier");
        if (identifier.isEmpty() || "0".equals(identifier)) {
            return Reply.error("DEV-1001");
        }
        devices(store).put(identifier, data);
        return Reply.ok("insertDevice", "Device registered");
    }

    /** Suggestions from the products: titles, brands and part types that contain the typed text. */
    private static Object typeAhead(Store store, ShopServer.Request r) throws Exception {
        String typed = r.field("q").trim().toLowerCase(Locale.ROOT);
        Map<String, String> found = new LinkedHashMap<>();
        for (int i = 0; i < store.products.length() && !typed.isEmpty(); i++) {
            JSONObject product = store.products.getJSONObject(i);
            for (String pool : new String[]{"title", "brand", "part_type"}) {
                String text = product.optString(pool);
                if (text.toLowerCase(Locale.ROOT).contains(typed) && !found.containsKey(text)) {
                    found.put(text, pool);
                }
            }
        }
        JSONArray suggestions = new JSONArray();
        for (Map.Entry<String, String> entry : found.entrySet()) {
            suggestions.put(new JSONObject().put("key", entry.getKey()).put("value", entry.getKey()).put("pool", entry.getValue()));
        }
        return suggestions;
    }
}
