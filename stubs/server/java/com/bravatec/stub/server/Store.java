package com.bravatec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the stand-in server holds: the seed data (server/*.json on the class path, from stubs/server/data)
 * and what the app changes: orders, accounts (customers with their addresses, cards and vehicles) and
 * any other state an area keeps under a name.
 */
public final class Store {

    public final JSONArray products = seedArray("products");
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Accounts by e-mail address. */
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Other state, by name (quotes, tokens, settings a test changes…). */
    public final Map<String, Object> state = new LinkedHashMap<>();
    private int nextId = 1000;

    /** A new number, unique in this store: for order, customer, item, address, card ids. */
    public synchronized String nextId() {
        return String.valueOf(++nextId);
    }

    public JSONObject product(String id) {
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (id.equals(product.optString("id"))) {
                return product;
            }
        }
        return null;
    }

    /** A new open order, kept under its order_id. */
    public JSONObject newOrder() throws JSONException {
        JSONObject order = new JSONObject().put("order_id", nextId()).put("status", "open")
                .put("items", new JSONArray());
        orders.put(order.getString("order_id"), order);
        return order;
    }

    public JSONObject account(String email) {
        return email == null ? null : accounts.get(email.toLowerCase());
    }

    public JSONObject accountById(String customerId) {
        for (JSONObject account : accounts.values()) {
            if (account.optString("customer_id").equals(customerId)) {
                return account;
            }
        }
        return null;
    }

    /** A new account, verified or not, with empty address, card and vehicle lists. */
    public JSONObject newAccount(String email, String password, String firstName, String lastName, boolean verified)
            throws JSONException {
        JSONObject account = new JSONObject().put("customer_id", nextId()).put("email", email)
                .put("password", password).put("first_name", firstName).put("last_name", lastName)
                .put("verified", verified).put("addresses", new JSONArray()).put("cards", new JSONArray())
                .put("vehicles", new JSONArray());
        accounts.put(email.toLowerCase(), account);
        return account;
    }

    /** A number the app sent as text, or 0. */
    public static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON object given as an object or as its text (the app sends some values unquoted), else null. */
    public static JSONObject object(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return value == null ? null : new JSONObject(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject seedObject(String name) {
        try {
            return new JSONObject(read(name));
        } catch (JSONException e) {
            throw new IllegalStateException(name, e);
        }
    }

    public static JSONArray seedArray(String name) {
        try {
            return new JSONArray(read(name));
        } catch (JSONException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static String read(String name) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("server/" + name + ".json")) {
            if (in == null) {
                throw new IllegalStateException("no seed server/" + name + ".json");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
