package com.bravatec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Cart area of the stand-in: the stored order as the cart reads it (Order get, paypalDetails), its changes (updateQty,
 * deleteItem, update: coupon, customer, shipment, payment), the use-tax article (Seo getArticleData), quotes
 * (Quote2 saveQuote) and products by id for the wishlist (Catalog getParts).
 * An order item is {order_item_id, p_id (or product_id), qty[, warranty]}; prices come from the product.
 * Quotes are kept in store.state "quotes": quote number -> {quote_number, Orders, Parts}.
 */
final class CartEndpoints {

    private static final JSONArray COUPONS = Store.seedArray("coupons");
    private static final JSONObject ARTICLES = Store.seedObject("articles");
    private static final Map<String, Double> TAX_RATES = new LinkedHashMap<>();

    static {
        TAX_RATES.put("CA", 0.0725);
        TAX_RATES.put("NY", 0.04);
        TAX_RATES.put("TX", 0.0625);
    }

    private CartEndpoints() {
    }

    static void register(ShopServer server) {
        server.on("Order/get", r -> {
            // The cart sends the order id as its data.
            String orderId = r.field("data").isEmpty() ? r.field("order_id") : r.field("data");
            JSONObject order = server.store().orders.get(orderId.trim());
            return order == null ? Reply.error("ORDER_NOT_FOUND") : Reply.ok("get", view(server, order));
        });
        server.on("Order/updateQty", r -> {
            JSONObject order = server.store().orders.get(r.field("order_id"));
            JSONObject data = r.data();
            JSONObject item = order == null ? null : item(order, data.optString("order_item_id"));
            if (item == null) {
                return Reply.error("ITEM_NOT_FOUND");
            }
            int qty = parseInt(data.optString("qty"));
            if (qty < 1) {
                return Reply.error("INVALID_QTY");
            }
            item.put("qty", qty);
            if (data.has("item_warranty_amount")) {
                // The plan is on while a non-zero amount is sent; its price is computed from the product.
                item.put("warranty", Store.number(data.optString("item_warranty_amount")) > 0);
            }
            return Reply.ok("updateQty", "1");
        });
        server.on("Order/deleteItem", r -> {
            JSONObject order = server.store().orders.get(r.field("order_id"));
            String itemId = r.data().optString("order_item_id");
            JSONArray items = order == null ? new JSONArray() : order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (itemId.equals(items.getJSONObject(i).optString("order_item_id"))) {
                    items.remove(i);
                    return Reply.ok("deleteItem", "1");
                }
            }
            return Reply.error("ITEM_NOT_FOUND");
        });
        server.on("Order/update", r -> {
            JSONObject order = server.store().orders.get(r.field("order_id"));
            if (order == null) {
                return Reply.error("ORDER_NOT_FOUND");
            }
            JSONObject data = r.data();
            for (String key : new String[]{"customer", "shipment", "order", "payment"}) {
                JSONObject part = Store.object(data.opt(key));
                if (part == null) {
                    continue;
                }
                if (key.equals("order") && part.has("coupon_code")) {
                    order.put("coupon_code", part.optString("coupon_code").trim().toUpperCase(Locale.US));
                }
                String into = key.equals("order") ? "details" : key;
                JSONObject target = part(order, into);
                for (Iterator<String> names = part.keys(); names.hasNext(); ) {
                    String name = names.next();
                    JSONObject inner = key.equals("payment") && name.equals("payment") ? Store.object(part.get(name)) : null;
                    if (inner != null) {
                        // payment.payment holds the method; payment_paypal, payment_googlepay … are kept beside it.
                        for (Iterator<String> fields = inner.keys(); fields.hasNext(); ) {
                            String field = fields.next();
                            target.put(field, inner.get(field));
                        }
                    } else {
                        target.put(name, part.get(name));
                    }
                }
            }
            return Reply.ok("update", "1");
        });
        server.on("Order/paypalDetails", r -> {
            JSONObject order = server.store().orders.get(r.field("order_id"));
            String token = r.data().optString("token");
            if (order == null || token.isEmpty()) {
                return Reply.error(order == null ? "ORDER_NOT_FOUND" : "INVALID_TOKEN");
            }
            JSONObject paypal = CheckoutEndpoints.paypal(server, token);
            // The payer the PayPal page recorded when the buyer approved this order's token; none before.
            JSONObject payer = paypal != null && paypal.optString("order_id").equals(order.getString("order_id"))
                    ? paypal.optJSONObject("payer") : null;
            JSONObject payment = new JSONObject().put("payment_method", "paypal").put("token", token);
            if (payer != null) {
                payment.put("pp_payer", payer.getString("payer_id")).put("pp_payer_status", payer.optString("status"));
                // The payer's name and address become the order's customer (billing) and ship-to.
                JSONObject customer = part(order, "customer").put("customer_first_name", payer.optString("first_name"))
                        .put("customer_last_name", payer.optString("last_name"));
                JSONObject shipment = part(order, "shipment")
                        .put("delivery_name", payer.optString("first_name") + " " + payer.optString("last_name"));
                for (String key : new String[]{"street_address", "city", "state", "postcode", "country", "telephone"}) {
                    customer.put("customer_" + key, payer.optString(key));
                    shipment.put("delivery_" + key, payer.optString(key));
                }
            }
            if (!order.has("payment_id")) {
                order.put("payment_id", server.store().nextId());
            }
            order.put("payment", payment);
            JSONObject view = view(server, order);
            view.getJSONObject("customer").put("customer_email_address", payer != null ? payer.optString("email") : "");
            return Reply.ok("paypalDetails", view);
        });
        server.on("Seo/getArticleData", r -> {
            String article = ARTICLES.optString(r.data().optString("uri"), null);
            if (article == null) {
                return Reply.error("ARTICLE_NOT_FOUND");
            }
            JSONObject payload = new JSONObject().put("result",
                    new JSONArray().put(new JSONObject().put("uri", r.data().optString("uri")).put("article", article)));
            return new JSONObject().put("_callstatus", new JSONObject().put("status", "ok")).put("_payload", payload);
        });
        server.on("Quote2/saveQuote", r -> {
            JSONObject data = r.data();
            JSONObject orders = Store.object(data.opt("Orders"));
            Object partsValue = data.opt("Parts");
            JSONArray parts = partsValue instanceof JSONArray ? (JSONArray) partsValue
                    : partsValue == null ? null : new JSONArray(partsValue.toString());
            if (orders == null || parts == null || parts.length() == 0
                    || !orders.optString("customers_email_address").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                // The app shows "Invalid parameters" for 5001.
                return Reply.error("5001");
            }
            @SuppressWarnings("unchecked")
            Map<String, JSONObject> quotes = (Map<String, JSONObject>) server.store().state
                    .computeIfAbsent("quotes", k -> new LinkedHashMap<String, JSONObject>());
            String number = "Q" + server.store().nextId();
            quotes.put(number, new JSONObject().put("quote_number", number).put("Orders", orders).put("Parts", parts));
            JSONObject payload = new JSONObject().put("result", number);
            return new JSONObject().put("_callstatus", new JSONObject().put("status", "ok")).put("_payload", payload);
        });
        server.on("Catalog/getParts", r -> {
            JSONObject data = r.data();
            Object uidValue = data.opt("uid");
            JSONArray uid = uidValue instanceof JSONArray ? (JSONArray) uidValue : new JSONArray(String.valueOf(uidValue));
            JSONArray records = new JSONArray();
            for (int i = 0; i < uid.length(); i++) {
                JSONObject product = server.store().product(uid.optString(i));
                if (product != null) {
                    records.put(new JSONObject().put("productId", product.getString("id")).put("id", product.getString("id"))
                            .put("name", product.getString("title")).put("image", server.local(product.optString("image")))
                            .put("sku", product.optString("sku")).put("brand", product.optString("brand"))
                            .put("pricing", new JSONObject().put("regular_price", money(product.optDouble("price")))
                                    .put("list_price", money(product.optDouble("list_price")))));
                }
            }
            return Reply.ok("getParts", new JSONObject().put("value",
                    new JSONObject().put("records", records).put("totalRecords", records.length())));
        });
    }

    /** The order as Order/get answers it: order totals, items, shipment, discount, customer and payment. */
    static JSONObject view(ShopServer server, JSONObject order) throws JSONException {
        Store store = server.store();
        String orderId = order.getString("order_id");
        JSONArray items = order.getJSONArray("items");
        JSONArray orderItems = new JSONArray();
        double sub = 0, core = 0, warranty = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String productId = item.has("p_id") ? item.optString("p_id") : item.optString("product_id");
            JSONObject product = store.product(productId);
            if (product == null) {
                continue;
            }
            if (!item.has("order_item_id")) {
                item.put("order_item_id", store.nextId());
            }
            int qty = Math.max(1, parseInt(item.optString("qty", "1")));
            double price = product.optDouble("price");
            double coreCharge = product.optDouble("core_charge", 0);
            double plan = round((price + coreCharge) * qty * 0.1);
            boolean planOn = item.optBoolean("warranty");
            sub += price * qty;
            core += coreCharge * qty;
            warranty += planOn ? plan : 0;
            JSONObject itemWarranty = new JSONObject().put("item_warranty_rate", "10")
                    .put("item_warranty_amount", money(plan)).put("item_warranty_total_amount", money(plan))
                    .put("description", "Protection Plan");
            orderItems.put(new JSONObject().put("order_item_id", item.getString("order_item_id")).put("order_id", orderId)
                    .put("p_id", productId).put("product_id", productId).put("qty", String.valueOf(qty))
                    .put("list_price", money(price)).put("core", money(coreCharge))
                    .put("display_title", product.optString("title")).put("product_text", product.optString("part_type"))
                    .put("item_warranty_code", planOn ? "PP1" : "").put("item_warranty_rate", planOn ? "10" : "0")
                    .put("item_warranty_amount", planOn ? money(plan) : "0")
                    .put("item_warranty_total_amount", planOn ? money(plan) : "0")
                    .put("item_warranty", new JSONObject().put("PP1", itemWarranty))
                    .put("customer_protection_plan", new JSONObject().put("value",
                            new JSONObject().put("code", "PP1").put("type", "1 Year").put("price", money(plan))))
                    .put("image_url", server.local(product.optString("image"))).put("image_thumb", server.local(product.optString("image")))
                    .put("shipping_factor", "0").put("sku", product.optString("sku"))
                    .put("brand_text", product.optString("brand")));
        }
        JSONObject shipment = part(order, "shipment");
        if (!shipment.has("shipment_id")) {
            shipment.put("shipment_id", store.nextId());
        }
        JSONObject shipmentView = new JSONObject().put("shipment_id", shipment.getString("shipment_id"))
                .put("shipping_method", shipment.optString("shipping_method", order.optString("shipping_method", "UPSGND")));
        for (String key : new String[]{"delivery_name", "delivery_company", "delivery_street_address",
                "delivery_suburb_address", "delivery_city", "delivery_state", "delivery_postcode", "delivery_country",
                "delivery_telephone"}) {
            shipmentView.put(key, shipment.optString(key, key.equals("delivery_country") ? "US" : ""));
        }
        String coupon = order.optString("coupon_code", "");
        JSONObject couponRule = null;
        for (int i = 0; i < COUPONS.length() && !coupon.isEmpty(); i++) {
            if (COUPONS.getJSONObject(i).getString("code").equals(coupon)) {
                couponRule = COUPONS.getJSONObject(i);
            }
        }
        double discount = couponRule == null ? 0 : round(sub * couponRule.getInt("percent") / 100.0);
        double shipping = sub == 0 ? 0 : shippingCost(shipmentView.getString("shipping_method"), sub - discount);
        Double rate = TAX_RATES.get(stateCode(shipment.optString("delivery_state")));
        double tax = rate == null ? 0 : round((sub - discount) * rate);
        double total = round(sub + core + warranty + shipping + tax - discount);
        JSONArray discounts = new JSONArray();
        JSONObject discountInfo = new JSONObject();
        if (!coupon.isEmpty()) {
            JSONObject messages = new JSONObject();
            if (couponRule != null) {
                discounts.put(new JSONObject().put("code", couponRule.getString("id")).put("amount", money(discount)));
                messages.put("applied", new JSONArray().put(couponRule.getString("message")));
            } else {
                messages.put("applied", new JSONArray().put("Coupon " + coupon + " is not valid"));
            }
            discountInfo.put("coupons", new JSONObject().put(coupon, couponRule != null)).put("messages", messages);
        }
        JSONObject totals = new JSONObject().put("order_id", orderId).put("total_sub", money(sub))
                .put("total_core", money(core)).put("total_warranty", money(warranty)).put("total_shipping", money(shipping))
                .put("total_handling", "0").put("total_tax", money(tax)).put("total_surcharge", "0")
                .put("total_discount", money(discount)).put("total_total", money(total)).put("coupon_code", coupon);
        JSONObject customer = order.optJSONObject("customer") == null ? new JSONObject() : order.optJSONObject("customer");
        JSONObject customerView = new JSONObject();
        for (String key : new String[]{"customer_id", "customer_first_name", "customer_last_name", "customer_company",
                "customer_street_address", "customer_suburb_address", "customer_city", "customer_state",
                "customer_postcode", "customer_country", "customer_telephone", "customer_mgr_username",
                "mgr_customer_id", "token_number"}) {
            customerView.put(key, customer.optString(key, ""));
        }
        JSONObject payment = order.optJSONObject("payment");
        JSONObject paymentView = new JSONObject();
        if (payment != null) {
            paymentView.put("payment", new JSONObject().put("payment_id", payment.optString("payment_id", order.optString("payment_id", orderId)))
                    .put("payment_method", payment.optString("payment_method")));
            JSONObject braintree = Store.object(payment.opt("payment_braintree"));
            if (braintree != null) {
                paymentView.put("braintree", new JSONObject().put("data", new JSONObject()
                        .put("braintree_id", braintree.optString("cpgid", braintree.optString("payment_method_nonce")))
                        .put("cpgid", braintree.optString("cpgid")).put("cctype", braintree.optString("cctype"))
                        .put("payment_id", payment.optString("payment_id", orderId))));
            }
            JSONObject paypal = Store.object(payment.opt("payment_paypal"));
            if (payment.has("pp_payer") || paypal != null) {
                JSONObject payer = paypal != null ? paypal : payment;
                paymentView.put("payment_paypal", new JSONObject().put("pp_payer", payer.optString("pp_payer"))
                        .put("pp_payer_status", payer.optString("pp_payer_status")));
            }
        }
        return new JSONObject().put("order", totals).put("order_items", orderItems)
                .put("shipment", new JSONArray().put(shipmentView)).put("discount", discounts)
                .put("discount_info", discountInfo).put("customer", customerView).put("payment", paymentView);
    }

    /** The code of a state given by code ("TX", as Google Pay sends it) or by name ("Texas", as the form does). */
    private static String stateCode(String state) {
        JSONObject states = CheckoutEndpoints.STATES.optJSONObject("US");
        for (Iterator<String> codes = states.keys(); codes.hasNext(); ) {
            String code = codes.next();
            if (states.optString(code).equalsIgnoreCase(state.trim())) {
                return code;
            }
        }
        return state.trim().toUpperCase(Locale.US);
    }

    /** The order's part of that name (customer, shipment, details), made and kept in the order when it has none yet. */
    private static JSONObject part(JSONObject order, String name) throws JSONException {
        if (order.optJSONObject(name) == null) {
            order.put(name, new JSONObject());
        }
        return order.getJSONObject(name);
    }

    private static JSONObject item(JSONObject order, String orderItemId) throws JSONException {
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (orderItemId.equals(items.getJSONObject(i).optString("order_item_id"))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The app leaves a summary line out when its value is exactly "0". */
    private static String money(double value) {
        return value == 0 ? "0" : String.format(Locale.US, "%.2f", value);
    }

    /** What a shipping method costs for an order of this value: ground is free from 50. */
    static double shippingCost(String method, double value) {
        switch (method) {
            case "AB2DA":
                return round(14.99 + value * 0.05);
            case "AB1DP":
                return round(24.99 + value * 0.1);
            default:
                return value >= 50 ? 0 : 7.99;
        }
    }
}
