package com.bravatec.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Product page endpoints: Catalog getProductDetails and getReviews, Checkinventory checkInventory,
 * Order insertOrder (a new order with its first item) and insertItem (an item added to a stored order).
 * Product images are served by the server itself under /img/, as tiny bitmaps.
 */
final class ProductDetailEndpoints {

    private ProductDetailEndpoints() {
    }

    static void register(ShopServer server) {
        server.on("Catalog/getProductDetails", r -> productDetails(server, r.data()));
        server.on("Catalog/getReviews", r -> reviews(server.store(), r.data()));
        server.on("Checkinventory/checkInventory", r -> inventory(server.store(), r.data()));
        server.on("Order/insertOrder", r -> insertOrder(server.store(), r.data()));
        server.on("Order/insertItem", r -> insertItem(server.store(), r.data(), r.field("order_id")));
        JSONArray products = Store.seedArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONArray images = products.optJSONObject(i).optJSONArray("images");
            for (int j = 0; j < images.length(); j++) {
                server.on(images.optString(j).replaceFirst("^https?://[^/]+", ""), r -> image());
            }
        }
    }

    private static JSONObject productDetails(ShopServer server, JSONObject data) throws Exception {
        JSONObject p = server.store().product(data.optString("productId"));
        if (p == null) {
            return Reply.ok("getProductDetails", "ERR_PRODUCT_NOT_FOUND");
        }
        double price = p.getDouble("price"), list = p.getDouble("list_price");
        JSONArray images = p.getJSONArray("images");
        JSONArray s7 = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            String url = server.local(images.getString(i));
            s7.put(new JSONObject().put("thumb_image", url).put("zoom_small_image", url)
                    .put("zoom_mid_image", url).put("zoom_big_image", url));
        }
        JSONObject attributes = new JSONObject(p.getJSONObject("attributes").toString());
        attributes.put("Anticipated Ship Out Time", p.getInt("stock") > 0 ? "Ships in 1 business day" : "Ships when back in stock");
        JSONArray reviews = p.getJSONArray("reviews");
        double sum = 0;
        for (int i = 0; i < reviews.length(); i++) {
            sum += reviews.getJSONObject(i).getDouble("rating");
        }
        JSONObject brand = brand(p.getString("brand"));
        JSONArray fits = p.getJSONArray("fits");
        JSONObject value = new JSONObject()
                .put("id", p.getString("id")).put("productId", p.getString("id")).put("p_id", p.getString("id"))
                .put("sku", p.getString("sku")).put("brand_sku", p.getString("sku"))
                .put("mfr_number", p.getString("part_number")).put("universal", fits.length() == 0 ? "1" : "0")
                .put("name", p.getString("title")).put("brand", p.getString("brand")).put("part", p.getString("part_type"))
                .put("description", p.getString("description"))
                .put("scene7_flag", images.length() > 0 ? "1" : "0").put("scene7_image", server.local(p.getString("image")))
                .put("ManufacturerInfo", p.getString("brand") + " " + p.getString("part_number"))
                .put("brand_info", brand == null ? "" : p.getString("brand") + " is number " + brand.optInt("rank") + " of the shop's brands.")
                .put("weburl", server.url() + "p/" + p.getString("id"))
                .put("review_rating", reviews.length() == 0 ? "" : String.format(Locale.US, "%.1f", sum / reviews.length()))
                .put("review_count", reviews.length() == 0 ? "" : String.valueOf(reviews.length()))
                .put("image", new JSONObject().put("product", server.local(p.getString("image")))
                        .put("brand", brand == null ? "" : brand.optString("image")))
                .put("pricing", new JSONObject().put("special_price", money(price)).put("regular_price", money(price))
                        .put("list_price", money(list)).put("save_amount", money(list - price))
                        .put("save_percent", String.valueOf(Math.round((list - price) * 100 / list)))
                        .put("core", money(p.getDouble("core_charge"))).put("shipping", price >= 50 ? "0.00" : "7.99")
                        .put("handling", "0.00").put("shipping_factor", "1"))
                .put("loyaltypoints", new JSONObject().put("msg", new JSONArray()
                        .put(String.valueOf(Math.round(price * 5)))
                        .put("Earn $" + money(price * 0.05) + " in Shop Rewards")))
                .put("product_attributes", attributes)
                .put("s7images", s7);
        // The fit for the vehicle asked about: the years this product fits that make and model.
        int from = 0, to = 0;
        boolean fitsYear = false;
        for (int i = 0; i < fits.length(); i++) {
            JSONObject f = fits.getJSONObject(i);
            if (f.getString("make").equalsIgnoreCase(data.optString("make")) && f.getString("model").equalsIgnoreCase(data.optString("model"))) {
                int year = f.getInt("year");
                from = from == 0 ? year : Math.min(from, year);
                to = Math.max(to, year);
                fitsYear |= String.valueOf(year).equals(data.optString("year"));
            }
        }
        if (fitsYear) {
            value.put("combos", new JSONArray().put(new JSONObject().put("year_range", from + "-" + to)
                    .put("submodel", data.optString("submodel"))));
        }
        return Reply.ok("getProductDetails", new JSONObject().put("value", value));
    }

    private static JSONObject brand(String name) throws Exception {
        JSONArray brands = Store.seedArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            if (brands.getJSONObject(i).getString("brand").equalsIgnoreCase(name)) {
                return brands.getJSONObject(i);
            }
        }
        return null;
    }

    /** A page of a product's reviews, by its sku (navParams offset and limit). */
    private static JSONObject reviews(Store store, JSONObject data) throws Exception {
        JSONArray ids = json(data.opt("product_id")) instanceof JSONArray ? (JSONArray) json(data.opt("product_id")) : new JSONArray();
        String sku = ids.optString(0);
        JSONObject product = null;
        for (int i = 0; i < store.products.length(); i++) {
            if (store.products.getJSONObject(i).getString("sku").equals(sku)) {
                product = store.products.getJSONObject(i);
            }
        }
        if (product == null) {
            return Reply.ok("getReviews", "ERR_NO_REVIEWS");
        }
        JSONObject nav = json(data.opt("navParams")) instanceof JSONObject ? (JSONObject) json(data.opt("navParams")) : new JSONObject();
        int offset = nav.optInt("offset", 0), limit = nav.optInt("limit", 10);
        JSONArray all = product.getJSONArray("reviews"), page = new JSONArray();
        for (int i = offset; i < Math.min(all.length(), offset + limit); i++) {
            JSONObject r = all.getJSONObject(i);
            String rating = String.valueOf(r.getInt("rating"));
            page.put(new JSONObject().put("Review Title", r.getString("title")).put("Reviewer_Nickname", r.getString("author"))
                    .put("Submission Date", r.getString("date")).put("Appearance", rating).put("Ease of Use/Installation", rating)
                    .put("Quality", rating).put("Performance", rating).put("Overall_Rating", rating)
                    .put("Review Text", r.getString("text")));
        }
        return Reply.ok("getReviews", new JSONObject().put("value", new JSONObject().put(sku, new JSONObject().put("reviews", page))));
    }

    /** Availability and quantity of each product id asked about. */
    private static JSONObject inventory(Store store, JSONObject data) throws Exception {
        Object ids = json(data.opt("product_id"));
        JSONArray list = ids instanceof JSONArray ? (JSONArray) ids : new JSONArray().put(String.valueOf(ids));
        JSONObject value = new JSONObject();
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = store.product(list.getString(i));
            if (p != null) {
                int stock = p.getInt("stock");
                value.put(p.getString("id"), new JSONObject().put("isavailable", stock > 0 ? "1" : "0").put("all_qty", String.valueOf(stock)));
            }
        }
        return Reply.ok("checkInventory", new JSONObject().put("value", value));
    }

    /** A new order holding the first item; its id is the answer. */
    private static JSONObject insertOrder(Store store, JSONObject data) throws Exception {
        JSONObject items = obj(data.opt("order_items"));
        if (store.product(items.optString("p_id")) == null) {
            return Reply.error("ERR_PRODUCT_NOT_FOUND");
        }
        JSONObject order = store.newOrder();
        JSONObject customer = obj(data.opt("customer")), shipment = obj(data.opt("shipment")), head = obj(data.opt("order"));
        order.put("customer_country", customer.optString("customer_country")).put("order_date", head.optString("order_date"))
                .put("remote_address", head.optString("remote_address"))
                .put("delivery_country", shipment.optString("delivery_country"))
                .put("shipping_method", shipment.optString("shipping_method"));
        addItem(store, order, items);
        return Reply.ok("insertOrder", order.getString("order_id"));
    }

    /** Adds the item to the stored order, or raises the quantity of the same product already in it. */
    private static JSONObject insertItem(Store store, JSONObject data, String orderId) throws Exception {
        JSONObject order = store.orders.get(orderId);
        JSONObject items = obj(data.opt("order_items"));
        if (order == null || !"open".equals(order.optString("status"))) {
            return Reply.error("ERR_ORDER_NOT_FOUND");
        }
        if (store.product(items.optString("p_id")) == null) {
            return Reply.error("ERR_PRODUCT_NOT_FOUND");
        }
        boolean updated = addItem(store, order, items);
        return Reply.ok("insertItem", updated ? new JSONObject().put("updatedItemCount", "1") : new JSONObject().put("insertItem", "1"));
    }

    /** True when the product was already in the order and its quantity was raised. */
    private static boolean addItem(Store store, JSONObject order, JSONObject in) throws Exception {
        JSONArray items = order.getJSONArray("items");
        int qty = Math.max(1, in.optInt("qty", 1));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("p_id").equals(in.getString("p_id"))) {
                item.put("qty", item.getInt("qty") + qty);
                return true;
            }
        }
        items.put(new JSONObject().put("order_item_id", store.nextId()).put("order_id", order.getString("order_id"))
                .put("p_id", in.getString("p_id")).put("product_id", in.getString("p_id")).put("qty", qty)
                .put("year", in.optString("year")).put("make", in.optString("make")).put("model", in.optString("model"))
                .put("sub_model", in.optString("submodel")).put("engine", in.optString("engine")));
        return false;
    }

    /** A data value that may come as JSON or as JSON text. */
    private static Object json(Object value) throws Exception {
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("{")) {
                return new JSONObject(text);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
        }
        return value;
    }

    private static JSONObject obj(Object value) throws Exception {
        Object json = json(value);
        return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** A one-pixel bitmap (BMP, all bytes below 0x80 so the text reply keeps them), grey for every product. */
    private static String image() {
        char[] bmp = {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0,
                0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x60, 0x60, 0x60, 0};
        return new String(bmp);
    }
}
