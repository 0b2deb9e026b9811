package com.bravatec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Account calls (module Myaccount): create an account, sign in, resend the verification e-mail, reset the
 * password, read and change the customer, list the customer's orders between two dates a page at a time, one
 * order, track an order by e-mail and number; the rewards page (GET /rewards?email=, HTML: the member's name and the
 * points of the member's placed orders); and Quote2 getQuote for the quotes that Quote2 saveQuote keeps.
 * Accounts live in store.accounts (with token_number, verification_emails, reset_emails counters); an order belongs
 * to a customer by its customer_id (or customer.customer_id) and is listed once placed (status other than "open"),
 * with order_date "yyyy-MM-dd HH:mm:ss" and order_status (default "Processing").
 */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(ShopServer server) {
        server.on("Myaccount/createMyAccount", r -> {
            JSONObject data = r.data();
            String email = data.optString("Email").trim();
            if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") || data.optString("Password").length() < 8) {
                return Reply.error("5001");
            }
            if (server.store().account(email) != null) {
                return Reply.error("6001");
            }
            boolean activation = "1".equals(data.optString("myaccount_required_activation"));
            JSONObject account = server.store().newAccount(email, data.optString("Password"),
                    data.optString("FirstName"), data.optString("LastName"), !activation);
            account.put("created", java.time.LocalDate.now().toString()).put("verification_emails", activation ? 1 : 0);
            String hash = Integer.toHexString((email + account.getString("customer_id")).hashCode());
            return payload(new JSONObject().put("result",
                    new JSONObject().put("CustomerId", account.getString("customer_id")).put("Hash", hash)));
        });
        server.on("Myaccount/loginMyAccount", r -> {
            JSONObject data = r.data();
            JSONObject account = server.store().account(data.optString("customer_username").trim());
            if (account == null || !account.optString("password").equals(data.optString("customer_password"))) {
                return Reply.error("5001");
            }
            if (!account.optBoolean("verified")) {
                return payload(new JSONObject().put("result", 1050));
            }
            String token = "T" + server.store().nextId();
            account.put("token_number", token);
            return payload(new JSONObject().put("result",
                    new JSONObject().put("customer_id", account.getString("customer_id")).put("token_number", token)));
        });
        server.on("Myaccount/getMyAccountHash", r -> {
            JSONObject account = server.store().account(r.data().optString("email").trim());
            if (account == null) {
                return Reply.error("6000");
            }
            account.put("verification_emails", account.optInt("verification_emails") + 1);
            return Reply.error("2000");
        });
        server.on("Myaccount/resetPassword", r -> {
            JSONObject account = server.store().account(r.data().optString("customer_username").trim());
            if (account == null) {
                return Reply.error("6000");
            }
            account.put("reset_emails", account.optInt("reset_emails") + 1);
            return Reply.error("2000");
        });
        server.on("Myaccount/getMyAccountCustomer", r -> {
            JSONObject account = server.store().accountById(r.data().optString("customerId"));
            if (account == null) {
                return Reply.error("6000");
            }
            return payload(new JSONObject().put("result", new JSONObject()
                    .put("customer_username", account.getString("email"))
                    .put("customer_id", account.getString("customer_id"))
                    .put("customer_created", account.optString("created"))
                    .put("customers_first_name", account.optString("first_name"))
                    .put("customers_last_name", account.optString("last_name"))
                    .put("customers_telephone_number", account.optString("telephone"))
                    .put("customer_password", account.optString("password"))
                    .put("customers_email_address", account.getString("email"))));
        });
        server.on("Myaccount/myAccountSettings", r -> {
            JSONObject data = r.data();
            JSONObject account = server.store().accountById(data.optString("customer_id"));
            if (account == null || !account.optString("password").equals(data.optString("customer_password"))) {
                return Reply.error("5001");
            }
            if (data.optString("customers_first_name").trim().isEmpty() || data.optString("customers_last_name").trim().isEmpty()) {
                return Reply.error("5001");
            }
            account.put("first_name", data.optString("customers_first_name").trim())
                    .put("last_name", data.optString("customers_last_name").trim());
            if (!data.optString("customer_newpassword").isEmpty()) {
                account.put("password", data.optString("customer_newpassword"));
            }
            return Reply.error("2000");
        });
        server.on("Myaccount/getMyAccountOrders", r -> {
            JSONObject data = r.data();
            String start = data.optString("dateStart"), end = data.optString("dateEnd");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : server.store().orders.values()) {
                String day = order.optString("order_date");
                day = day.length() >= 10 ? day.substring(0, 10) : "";
                if (placed(order) && data.optString("customerId").equals(ownerId(order))
                        && !day.isEmpty() && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                    found.add(order);
                }
            }
            found.sort((a, b) -> b.optString("order_date").compareTo(a.optString("order_date")));
            int size = Math.max(1, parseInt(data.optString("records_per_page"), 10));
            int page = Math.max(1, parseInt(data.optString("offset"), 1));
            JSONArray orders = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                JSONObject order = found.get(i);
                orders.put(new JSONObject().put("order_id", order.getString("order_id"))
                        .put("order_date", order.getString("order_date")).put("order_status", status(order)));
            }
            if (orders.length() == 0) {
                return Reply.error("6000");
            }
            return payload(new JSONObject().put("result",
                    new JSONObject().put("total", String.valueOf(found.size())).put("orders", orders)));
        });
        server.on("Myaccount/getMyAccountOrder", r -> {
            JSONObject data = r.data();
            JSONObject order = server.store().orders.get(data.optString("order_id"));
            if (order == null || !placed(order) || !data.optString("customer_id").equals(ownerId(order))) {
                return Reply.error("5001");
            }
            return detail(server, order);
        });
        server.on("Myaccount/tracMyAccountOrder", r -> {
            JSONObject data = r.data();
            JSONObject order = server.store().orders.get(data.optString("order_id").trim());
            if (order == null || !placed(order)
                    || !data.optString("customers_email_address").trim().equalsIgnoreCase(ownerEmail(server, order))) {
                return Reply.error("5001");
            }
            return detail(server, order);
        });
        server.on("/rewards", r -> {
            JSONObject account = server.store().account(r.field("email").trim());
            if (account == null) {
                return "<html><body><p>No rewards member has the e-mail " + r.field("email") + ".</p></body></html>";
            }
            int points = 0;
            for (JSONObject order : server.store().orders.values()) {
                if (placed(order) && account.getString("customer_id").equals(ownerId(order))) {
                    points += CheckoutEndpoints.points(server, order);
                }
            }
            return "<html><body><h1>" + account.optString("first_name") + " " + account.optString("last_name")
                    + "</h1><p>" + points + " points</p></body></html>";
        });
        server.on("Quote2/getQuote", r -> {
            Object quotes = server.store().state.get("quotes");
            JSONObject quote = quotes instanceof Map ? (JSONObject) ((Map<?, ?>) quotes).get(r.data().optString("id").trim()) : null;
            if (quote == null) {
                return Reply.error("5001");
            }
            JSONArray parts = new JSONArray();
            JSONArray saved = quote.getJSONArray("Parts");
            for (int i = 0; i < saved.length(); i++) {
                JSONObject part = saved.getJSONObject(i);
                JSONObject out = new JSONObject().put("ProductID", part.optString("ProductID"))
                        .put("sku", part.optString("sku")).put("list_price", part.optString("list_price"))
                        .put("qty", part.optString("qty", "1"));
                String warranty = part.optString("warranty_product_price");
                if (!warranty.isEmpty() && !"null".equals(warranty) && Store.number(warranty) > 0) {
                    out.put("warranty_price", warranty);
                }
                parts.put(out);
            }
            return payload(new JSONObject().put("result", new JSONObject().put("Order",
                    new JSONObject().put("quote_number", quote.getString("quote_number")).put("Parts", parts))));
        });
    }

    /** The order as the order-detail parser reads it: totals, delivery and billing address, payment, parts. */
    private static JSONObject detail(ShopServer server, JSONObject order) throws JSONException {
        JSONObject totals = CartEndpoints.view(server, order).getJSONObject("order");
        JSONObject shipment = order.optJSONObject("shipment") == null ? new JSONObject() : order.optJSONObject("shipment");
        JSONObject customer = order.optJSONObject("customer") == null ? new JSONObject() : order.optJSONObject("customer");
        JSONObject payment = order.optJSONObject("payment") == null ? new JSONObject() : order.optJSONObject("payment");
        JSONObject out = new JSONObject().put("order_id", order.getString("order_id"))
                .put("order_date", order.optString("order_date")).put("order_status", status(order))
                .put("payment_method", payment.optString("payment_method", order.optString("payment_method")));
        for (String key : new String[]{"total_tax", "total_shipping", "total_sub", "total_discount", "total_total"}) {
            out.put(key, totals.optString(key, "0"));
        }
        for (String key : new String[]{"delivery_name", "delivery_street_address", "delivery_city", "delivery_postcode",
                "delivery_state", "delivery_telephone"}) {
            out.put(key, shipment.optString(key));
        }
        for (String key : new String[]{"first_name", "last_name", "street_address", "city", "postcode", "state"}) {
            out.put("customers_" + key, customer.optString("customer_" + key));
        }
        JSONArray parts = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject product = server.store().product(item.has("p_id") ? item.optString("p_id") : item.optString("product_id"));
            if (product == null) {
                continue;
            }
            parts.put(new JSONObject().put("productText", product.optString("title"))
                    .put("brandText", product.optString("brand")).put("Description", product.optString("part_type"))
                    .put("qty", item.optString("qty", "1")).put("list_price", String.valueOf(product.optDouble("price")))
                    .put("order_item_status", status(order)));
        }
        out.put("parts", parts);
        return payload(new JSONObject().put("result", new JSONObject().put("order", out)));
    }

    private static boolean placed(JSONObject order) {
        return !"open".equals(order.optString("status"));
    }

    private static String status(JSONObject order) {
        return order.optString("order_status", "Processing");
    }

    private static String ownerId(JSONObject order) {
        JSONObject customer = order.optJSONObject("customer");
        return order.has("customer_id") ? order.optString("customer_id")
                : customer != null ? customer.optString("customer_id") : "";
    }

    private static String ownerEmail(ShopServer server, JSONObject order) {
        JSONObject account = server.store().accountById(ownerId(order));
        if (account != null) {
            return account.optString("email");
        }
        JSONObject customer = order.optJSONObject("customer");
        return order.optString("customers_email_address",
                customer != null ? customer.optString("customer_email_address") : "");
    }

    private static JSONObject payload(JSONObject payload) throws JSONException {
        return new JSONObject().put("_callstatus", new JSONObject().put("status", "ok")).put("_payload", payload);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

}
