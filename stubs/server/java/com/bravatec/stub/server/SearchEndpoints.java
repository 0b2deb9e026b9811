package com.bravatec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search area: Catalog search (keyword, brand, part, category names, vehicle fit; price sort; paging),
 * getRefinements (groups and counts from the matching products) and getBrands, over the store's products
 * and the category and brand seeds. (getCategories, all levels, is served by HomeEndpoints.)
 */
final class SearchEndpoints {

    /** Price buckets of the Price group: "$lo - $hi". */
    private static final int[] PRICES = {0, 25, 50, 100, 200, 500};

    private SearchEndpoints() {
    }

    static void register(ShopServer server) {
        server.on("Catalog/search", r -> search(server.store(), r.data()));
        server.on("Catalog/getRefinements", r -> refinements(server.store(), r.data()));
        server.on("Catalog/getBrands", r -> brands());
    }

    private static JSONObject search(Store store, JSONObject data) throws JSONException {
        List<JSONObject> found = match(store, data, true);
        if (found.isEmpty()) {
            return Reply.ok("search", "SUCC6000");
        }
        String sort = data.optString("sort");
        if (sort.equals("asc") || sort.equals("desc")) {
            found.sort((a, b) -> Double.compare(a.optDouble("price"), b.optDouble("price")));
            if (sort.equals("desc")) {
                java.util.Collections.reverse(found);
            }
        }
        JSONObject nav = object(data, "navParams");
        int offset = Integer.parseInt(nav.optString("offset", "0").isEmpty() ? "0" : nav.optString("offset", "0"));
        int limit = Integer.parseInt(nav.optString("limit", "10").isEmpty() ? "10" : nav.optString("limit", "10"));
        JSONArray records = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            records.put(record(found.get(i)));
        }
        JSONObject value = new JSONObject().put("records", records)
                .put("MetaInfo", new JSONObject().put("Total Number of Matching Records", found.size()))
                .put("selectedRefinements", new JSONObject().put("part", object(data, "refinements").optString("part")));
        return Reply.ok("search", new JSONObject().put("value", value));
    }

    /**
     * Without a chosen part, matches spanning several part types give only the "Part" group (pick a
     * category first); otherwise the Brand (unless the search names a brand) and Price groups of the matches.
     */
    private static JSONObject refinements(Store store, JSONObject data) throws JSONException {
        List<JSONObject> found = match(store, data, false);
        if (found.isEmpty()) {
            return Reply.ok("getRefinements", "SUCC6000");
        }
        JSONObject refinements = object(data, "refinements");
        Map<String, Integer> parts = count(found, "part");
        JSONObject value = new JSONObject();
        if (refinements.optString("part").isEmpty() && refinements.optString("wpn_scat_name").isEmpty() && parts.size() > 1) {
            value.put("Part", group(parts, "part"));
        } else {
            if (refinements.optString("brand").isEmpty()) {
                value.put("Brand", group(count(found, "brand"), "brand"));
            }
            value.put("Price", group(count(found, "price"), "price"));
        }
        return Reply.ok("getRefinements", new JSONObject().put("value", value));
    }

    private static JSONObject brands() throws JSONException {
        JSONArray seed = Store.seedArray("brands");
        JSONArray records = new JSONArray();
        for (int i = 0; i < seed.length(); i++) {
            JSONObject brand = seed.getJSONObject(i);
            records.put(new JSONObject().put("id", String.valueOf(i + 1)).put("brand_title", brand.getString("brand"))
                    .put("image_link", brand.getString("image")));
        }
        return Reply.ok("getBrands", new JSONObject().put("value", new JSONObject().put("records", records)));
    }

    /** Products of the request: keyword, refinements (brand, part, category names, checked groups), fit. */
    private static List<JSONObject> match(Store store, JSONObject data, boolean withChecked) throws JSONException {
        String[] words = data.optString("searchKeyword").trim().toLowerCase(Locale.US).split("\\s+");
        JSONObject refinements = object(data, "refinements");
        JSONArray tree = Store.seedArray("categories");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < store.products.length(); i++) {
            JSONObject p = store.products.getJSONObject(i);
            String text = (p.optString("title") + " " + p.optString("brand") + " " + p.optString("part_type") + " "
                    + p.optString("sku") + " " + p.optString("part_number")).toLowerCase(Locale.US);
            boolean ok = true;
            for (String word : words) {
                ok &= text.contains(word);
            }
            ok &= in(refinements.optString("brand"), p.optString("brand"));
            ok &= in(refinements.optString("part"), p.optString("part_type"));
            ok &= in(refinements.optString("wpn_scat_name"), p.optString("part_type"));
            ok &= in(refinements.optString("wpn_tl_name"), name(tree, p, false));
            ok &= in(refinements.optString("wpn_cat_name"), name(tree, p, true));
            if (withChecked) {
                ok &= in(refinements.optString("price"), bucket(p.optDouble("price")));
            }
            if ("1".equals(data.optString("customfit"))) {
                ok &= fitsVehicle(p, data);
            }
            if (ok) {
                found.add(p);
            }
        }
        return found;
    }

    /** True when the wanted value is empty or one of its "|"-separated names equals the product's. */
    private static boolean in(String wanted, String actual) {
        if (wanted.isEmpty()) {
            return true;
        }
        for (String name : wanted.split("\\|")) {
            if (name.trim().equalsIgnoreCase(actual) || (name.trim().equalsIgnoreCase("Wheels") && actual.startsWith("Wheels"))) {
                return true;
            }
        }
        return false;
    }

    private static String name(JSONArray tree, JSONObject product, boolean cat) throws JSONException {
        for (int i = 0; i < tree.length(); i++) {
            JSONObject top = tree.getJSONObject(i);
            if (top.optInt("tlc_id") == product.optInt("tlc_id")) {
                if (!cat) {
                    return top.getString("tlc_name");
                }
                JSONArray cats = top.getJSONArray("children");
                for (int j = 0; j < cats.length(); j++) {
                    if (cats.getJSONObject(j).optInt("cat_id") == product.optInt("cat_id")) {
                        return cats.getJSONObject(j).getString("cat_name");
                    }
                }
            }
        }
        return "";
    }

    /** Without a year, make and model in the request every product fits. */
    private static boolean fitsVehicle(JSONObject product, JSONObject data) throws JSONException {
        String year = data.optString("year");
        if (year.isEmpty() || year.equals("null")) {
            return true;
        }
        JSONArray fits = product.optJSONArray("fits");
        for (int i = 0; fits != null && i < fits.length(); i++) {
            JSONObject fit = fits.getJSONObject(i);
            if (fit.optString("year").equals(year) && fit.optString("make").equalsIgnoreCase(data.optString("make"))
                    && fit.optString("model").equalsIgnoreCase(data.optString("model"))) {
                return true;
            }
        }
        return false;
    }

    private static String bucket(double price) {
        for (int i = 0; i + 1 < PRICES.length; i++) {
            if (price < PRICES[i + 1]) {
                return "$" + PRICES[i] + " - $" + PRICES[i + 1];
            }
        }
        return "$" + PRICES[PRICES.length - 1] + " - $" + PRICES[PRICES.length - 1] * 10;
    }

    private static Map<String, Integer> count(List<JSONObject> products, String group) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject p : products) {
            String name = group.equals("brand") ? p.optString("brand")
                    : group.equals("part") ? p.optString("part_type") : bucket(p.optDouble("price"));
            counts.merge(name, 1, Integer::sum);
        }
        return counts;
    }

    private static JSONObject group(Map<String, Integer> counts, String type) throws JSONException {
        JSONObject link = new JSONObject();
        int i = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            link.put(String.valueOf(i++), new JSONObject().put("ref_name", entry.getKey())
                    .put("NumRecs", String.valueOf(entry.getValue())).put("type", type));
        }
        return new JSONObject().put("link", link);
    }

    /** One search record, with the keys SearchCallback reads. */
    private static JSONObject record(JSONObject p) throws JSONException {
        JSONArray reviews = p.optJSONArray("reviews");
        double sum = 0;
        int n = reviews == null ? 0 : reviews.length();
        for (int i = 0; i < n; i++) {
            sum += reviews.getJSONObject(i).optDouble("rating");
        }
        double price = p.optDouble("price");
        double list = p.optDouble("list_price", price);
        JSONObject pricing = new JSONObject().put("core", money(p.optDouble("core_charge", 0))).put("handling", "0.00")
                .put("shipping", "0.00").put("special_price", money(price)).put("list_price", money(list))
                .put("regular_price", money(price)).put("save_amount", money(list - price));
        int points = (int) Math.round(price * 5);
        return new JSONObject().put("id", p.getString("id")).put("productId", p.getString("id"))
                .put("mfr_number", p.optString("part_number")).put("name", p.optString("title"))
                .put("category", p.optString("part_type"))
                .put("review_rating", String.format(Locale.US, "%.1f", n == 0 ? 0 : sum / n))
                .put("review_count", String.valueOf(n)).put("brand", p.optString("brand"))
                .put("image", p.optString("image")).put("sku", p.optString("sku")).put("pricing", pricing)
                .put("loyaltypoints", new JSONObject().put("msg", new JSONArray(Arrays.asList(
                        "Earn " + points + " points", "with this purchase"))));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** A nested object of the data field, sent raw or as text. */
    private static JSONObject object(JSONObject data, String key) throws JSONException {
        Object value = data.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        String text = value == null ? "" : value.toString().trim();
        return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
    }
}
