/*
 * Registers handlers on a ShopServer that answer checkout, saved-address, saved-card, PayPal and
 * Maps requests from the shared Store: its orders, its accounts and a string-keyed state map that
 * the Braintree and PayPal steps write to. Handlers return a Reply, a hand-built
 * _callstatus/_payload envelope, an HTML string, or a URI, which the class comment describes as a
 * redirect. The PayPal calls depend on each other in order: paypalCheckout creates the token,
 * /paypal/approve adds a payer, and paypalExpressCheckout marks the token captured only when the
 * token's order_id matches the request's order. A card can be saved only after
 * Braintree/createToken, because addMyAccountCCToken refuses a cpg_id that has no "braintree:"
 * entry in state.
 */
package com.bravatec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Checkout area of the stand-in: states and shipping methods of an order, card pre-auth, place order, PayPal
 * (checkout link, express checkout), Braintree tokens, the account's addresses and cards, and the Places
 * suggestions and geocoding paths, answered from the addresses in data/addresses.json and the accounts' addresses.
 * A card is kept in the account's "cards": {customers_cpg_id, cpg_id, cc_token, cc_label, cc_name, cc_number,
 * cc_type, cc_expmonth, cc_expyear, is_default, billing_address_id}. Braintree nonces become tokens kept in
 * store.state "braintree:&lt;cpg_id&gt;"; PayPal tokens in "paypal:&lt;token&gt;" -> {order_id, amount[, payer]}: the
 * token's page (/paypal/checkout) links to approve, which records the seed buyer (data/buyer.json) as its payer and
 * redirects to the app's return URL, and to cancel, which redirects to its basket URL.
 */
final class CheckoutEndpoints {

    static final JSONObject STATES = Store.seedObject("states");
    private static final JSONArray PLACES = Store.seedArray("addresses");
    private static final JSONObject BUYER = Store.seedObject("buyer");
    /** PayPalActivity sends the live host's return and cancel URLs, but for any other base URL watches these. */
    private static final String RETURN_URL = "https://test.store-two.example/checkout/review/paypal/1/shopperid/YOUR_SHOPPER_ID/";
    private static final String CANCEL_URL = "https://test.store-two.example/basket/";
    private static final String[] ADDRESS_KEYS = {"label", "first_name", "last_name", "company", "address_line_1",
            "address_line_2", "city", "state", "zipcode", "country", "phone_number"};

    private CheckoutEndpoints() {
    }

    static void register(ShopServer server) {
        server.on("Order/states", r -> {
            JSONObject states = new JSONObject();
            JSONArray countries = array(r.data().opt("countries"));
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = STATES.optJSONObject(countries.optString(i));
                if (country != null) {
                    states.put(countries.optString(i), country);
                }
            }
            return states.length() == 0 ? Reply.error("6000") : Reply.ok("states", states);
        });
        server.on("Order/shippingMethods", r -> {
            JSONObject order = server.store().orders.get(r.field("order_id"));
            if (order == null) {
                return Reply.error("ORDER_NOT_FOUND");
            }
            double sub = Store.number(CartEndpoints.view(server, order).getJSONObject("order").optString("total_sub"));
            JSONObject methods = new JSONObject();
            for (String[] name : new String[][]{{"Ground", "UPSGND"}, {"2 Day Air", "AB2DA"}, {"Overnight", "AB1DP"}}) {
                methods.put(name[0], method(name[1], CartEndpoints.shippingCost(name[1], sub)));
            }
            return Reply.ok("shippingMethods", methods);
        });
        server.on("Order/validateCCPreAuth", r -> {
            JSONObject order = server.store().orders.get(r.field("order_id"));
            JSONObject payment = order == null ? null : order.optJSONObject("payment");
            String method = payment == null ? "" : payment.optString("payment_method");
            boolean paid = payment != null && (method.equalsIgnoreCase("Braintree") && card(server, payment) != null
                    || method.equalsIgnoreCase("GooglePay") && !nonce(payment, "payment_googlepay").isEmpty());
            return Reply.ok("validateCCPreAuth", new JSONObject().put("authAction", paid ? "approved" : "declined")
                    .put("respmsg", paid ? "Approved" : "No card to authorize"));
        });
        server.on("Order/placeOrder", r -> {
            JSONObject order = server.store().orders.get(r.field("order_id"));
            if (order == null || !"open".equals(order.optString("status")) || order.getJSONArray("items").length() == 0
                    || order.optJSONObject("payment") == null) {
                return Reply.ok("placeOrder", "5001");
            }
            order.put("status", "placed").put("order_status", "Processing")
                    .put("order_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            // A member's order names the account as mgr_customer_id with its session token (customer_id is the cart's).
            JSONObject customer = order.optJSONObject("customer");
            JSONObject member = customer == null ? null : server.store().accountById(customer.optString("mgr_customer_id"));
            JSONObject result = new JSONObject().put("placeOrder", "2000");
            if (member != null && member.optString("token_number").equals(customer.optString("token_number"))) {
                order.put("customer_id", member.getString("customer_id"));
                result.put("message", new JSONObject().put("500friends", String.valueOf(points(server, order))));
            }
            return new JSONObject().put("_callstatus", new JSONObject().put("status", "ok"))
                    .put("_payload", new JSONObject().put("result", result));
        });
        server.on("Order/paypalCheckout", r -> {
            JSONObject order = server.store().orders.get(r.field("order_id"));
            if (order == null) {
                return Reply.error("ORDER_NOT_FOUND");
            }
            String token = "EC-" + server.store().nextId();
            server.store().state.put("paypal:" + token, new JSONObject().put("order_id", order.getString("order_id"))
                    .put("amount", r.data().optString("amount")));
            return Reply.ok("paypalCheckout", server.url() + "paypal/checkout?cmd=_express-checkout&token=" + token);
        });
        server.on("/paypal/checkout", r -> {
            JSONObject paypal = paypal(server, r.field("token"));
            if (paypal == null) {
                return "<html><body>No PayPal checkout for this token</body></html>";
            }
            String query = "?token=" + r.field("token");
            return "<html><body><p>Pay " + paypal.optString("amount") + " USD</p><a href=\"" + server.url()
                    + "paypal/approve" + query + "\">Approve</a> <a href=\"" + server.url() + "paypal/cancel" + query
                    + "\">Cancel</a></body></html>";
        });
        // PayPal shows the buyer a login and approval step before it redirects. This stub has no
        // sign-in and always records the seed buyer from data/buyer.json as the payer.
        server.on("/paypal/approve", r -> {
            JSONObject paypal = paypal(server, r.field("token"));
            if (paypal == null) {
                return "<html><body>No PayPal checkout for this token</body></html>";
            }
            paypal.put("payer", new JSONObject(BUYER.toString()));
            return URI.create(RETURN_URL + "?token=" + r.field("token") + "&PayerID=" + BUYER.getString("payer_id"));
        });
        server.on("/paypal/cancel", r -> URI.create(CANCEL_URL + "?token=" + r.field("token")));
        server.on("Order/paypalExpressCheckout", r -> {
            String token = r.data().optString("token");
            JSONObject paypal = paypal(server, token);
            JSONObject order = server.store().orders.get(r.field("order_id"));
            if (paypal == null || order == null || !paypal.optString("order_id").equals(order.getString("order_id"))) {
                return Reply.ok("paypalExpressCheckout", new JSONObject().put("ACK", "")
                        .put("errorNo", "10410").put("errorMsg", "Invalid token"));
            }
            paypal.put("captured", true);
            return Reply.ok("paypalExpressCheckout", new JSONObject().put("ACK", "Success"));
        });
        server.on("Braintree/createToken", r -> {
            JSONObject payment = Store.object(r.data().opt("payment"));
            JSONObject braintree = payment == null ? null : Store.object(payment.opt("braintree"));
            JSONObject form = braintree == null ? null : Store.object(braintree.opt("data"));
            String nonce = form == null ? "" : form.optString("payment_method_nonce");
            if (nonce.isEmpty()) {
                return Reply.error("5001");
            }
            String cpgId = server.store().nextId();
            String token = "tok_" + Integer.toHexString(nonce.hashCode());
            server.store().state.put("braintree:" + cpgId, token);
            return Reply.ok("createToken", new JSONObject().put("cpg_id", cpgId).put("cc_token", token));
        });
        server.on("Myaccount/getMyAccountAllAddresses", r -> {
            JSONObject account = server.store().accountById(r.data().optString("customer_id"));
            if (account == null || account.getJSONArray("addresses").length() == 0) {
                return Reply.error("6000");
            }
            JSONArray addresses = new JSONArray();
            for (int i = 0; i < account.getJSONArray("addresses").length(); i++) {
                JSONObject address = account.getJSONArray("addresses").getJSONObject(i);
                JSONObject view = new JSONObject().put("customer_id", account.getString("customer_id"))
                        .put("address_id", address.getString("address_id"))
                        .put("phone_number_cell", "").put("shipping_address", address.optString("shipping_address", "N"));
                for (String key : ADDRESS_KEYS) {
                    view.put(key, address.optString(key));
                }
                addresses.put(view);
            }
            return Reply.ok("getAllAddressResult", addresses);
        });
        server.on("Myaccount/addMyAccountAddress", r -> {
            JSONObject data = r.data();
            JSONObject account = server.store().accountById(data.optString("customer_id"));
            if (account == null) {
                return Reply.error("5008");
            }
            if (!data.optString("address_line_1").trim().isEmpty() && find(account, data) != null) {
                return Reply.error("6001");
            }
            JSONObject address = new JSONObject().put("address_id", server.store().nextId());
            copy(data, address);
            account.getJSONArray("addresses").put(address);
            return Reply.ok("address_id", address.getString("address_id"));
        });
        server.on("Myaccount/updateMyAccountAddress", r -> {
            JSONObject data = r.data();
            JSONObject account = server.store().accountById(data.optString("customer_id"));
            JSONObject address = account == null ? null : address(account, data.optString("address_id"));
            if (address == null) {
                return Reply.error("5001");
            }
            copy(data, address);
            return Reply.error("2000");
        });
        server.on("Myaccount/deleteMyAccountAddress", r -> {
            JSONObject data = r.data();
            JSONObject account = server.store().accountById(data.optString("customer_id"));
            JSONArray addresses = account == null ? new JSONArray() : account.getJSONArray("addresses");
            for (int i = 0; i < addresses.length(); i++) {
                if (addresses.getJSONObject(i).optString("address_id").equals(data.optString("address_id"))) {
                    addresses.remove(i);
                    return Reply.error("2000");
                }
            }
            return Reply.error("5001");
        });
        server.on("Myaccount/getMyAccountCCTokens", r -> {
            JSONObject account = signedIn(server, r.data());
            if (account == null) {
                return Reply.error("5008");
            }
            JSONArray cards = new JSONArray();
            for (int i = 0; i < account.getJSONArray("cards").length(); i++) {
                JSONObject card = new JSONObject(account.getJSONArray("cards").getJSONObject(i).toString());
                JSONObject billing = address(account, card.optString("billing_address_id"));
                JSONObject ccAddress = new JSONObject().put("phone_number_cell", "");
                for (String key : ADDRESS_KEYS) {
                    ccAddress.put(key, billing == null ? "" : billing.optString(key));
                }
                cards.put(card.put("customer_id", account.getString("customer_id")).put("cc_address", ccAddress));
            }
            if (cards.length() == 0) {
                return Reply.error("6000");
            }
            return new JSONObject().put("_callstatus", new JSONObject().put("status", "ok"))
                    .put("_payload", new JSONObject().put("result", cards));
        });
        server.on("Myaccount/addMyAccountCCToken", r -> {
            JSONObject data = r.data();
            JSONObject account = signedIn(server, data);
            if (account == null) {
                return Reply.error("5008");
            }
            if (!server.store().state.containsKey("braintree:" + data.optString("cpg_id"))) {
                return Reply.error("5001");
            }
            JSONObject card = new JSONObject().put("customers_cpg_id", server.store().nextId());
            for (String key : new String[]{"cpg_id", "cc_label", "cc_name", "cc_number", "cc_type", "is_default",
                    "billing_address_id"}) {
                card.put(key, data.optString(key));
            }
            card.put("cc_token", server.store().state.get("braintree:" + data.optString("cpg_id")))
                    .put("cc_expmonth", "12").put("cc_expyear", String.valueOf(LocalDateTime.now().getYear() + 3));
            account.getJSONArray("cards").put(card);
            return Reply.error("2000");
        });
        server.on("Myaccount/deleteMyAccountCard", r -> {
            JSONObject data = r.data();
            JSONObject account = signedIn(server, data);
            if (account == null) {
                return Reply.error("5008");
            }
            JSONArray cards = account.getJSONArray("cards");
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).optString("customers_cpg_id").equals(data.optString("customers_cpg_id"))) {
                    cards.remove(i);
                    return Reply.error("2000");
                }
            }
            return Reply.error("5001");
        });
        server.on("Myaccount/myAccountCardSettings", r -> {
            JSONObject data = r.data();
            JSONObject account = signedIn(server, data);
            if (account == null) {
                return Reply.error("5008");
            }
            JSONArray cards = account.getJSONArray("cards");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                if (card.optString("customers_cpg_id").equals(data.optString("customers_cpg_id"))) {
                    if (address(account, data.optString("billing_address_id")) == null) {
                        return Reply.error("5001");
                    }
                    card.put("billing_address_id", data.optString("billing_address_id"))
                            .put("is_default", data.optString("is_default", card.optString("is_default")));
                    return Reply.error("2000");
                }
            }
            return Reply.error("5001");
        });
        // Google's Places Autocomplete requires an API key and gives each prediction a place_id.
        // This stub checks no key, gives no place_id, and matches only seed places whose
        // address_line_1 starts with the input.
        server.on("/maps/api/place/autocomplete/json", r -> {
            String input = r.field("input").trim().toLowerCase(Locale.US);
            JSONArray predictions = new JSONArray();
            for (int i = 0; i < PLACES.length() && !input.isEmpty(); i++) {
                JSONObject place = PLACES.getJSONObject(i);
                String line = place.getString("address_line_1");
                if (line.toLowerCase(Locale.US).startsWith(input)) {
                    String city = place.getString("city"), state = place.getString("state");
                    JSONArray terms = new JSONArray();
                    int offset = 0;
                    for (String value : new String[]{line, city, state, "USA"}) {
                        terms.put(new JSONObject().put("offset", offset).put("value", value));
                        offset += value.length() + 2;
                    }
                    predictions.put(new JSONObject().put("description", line + ", " + city + ", " + state + ", USA")
                            .put("structured_formatting", new JSONObject().put("main_text", line)
                                    .put("secondary_text", city + ", " + state + ", USA"))
                            .put("terms", terms));
                }
            }
            return new JSONObject().put("predictions", predictions)
                    .put("status", predictions.length() == 0 ? "ZERO_RESULTS" : "OK");
        });
        // Google's Geocoding API requires an API key and gives each result a place_id and a types
        // list. This stub checks no key, omits both, and matches only the seed places.
        server.on("/maps/api/geocode/json", r -> {
            String query = words(r.field("address"));
            JSONArray results = new JSONArray();
            for (int i = 0; i < PLACES.length() && !query.isEmpty(); i++) {
                JSONObject place = PLACES.getJSONObject(i);
                String full = words(place.getString("address_line_1") + " " + place.getString("city") + " "
                        + place.getString("state") + " " + place.getString("zipcode"));
                if ((" " + full + " ").contains(" " + query + " ") || query.startsWith(words(place.getString("address_line_1")))
                        || query.equals(place.getString("zipcode"))) {
                    results.put(geocode(place));
                }
            }
            return new JSONObject().put("results", results).put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK");
        });
    }

    /** What a PayPal token stands for (order_id, amount and, once approved, payer), else null. */
    static JSONObject paypal(ShopServer server, String token) {
        return Store.object(server.store().state.get("paypal:" + token));
    }

    /** The reward points a placed order earns: one for each whole dollar of its total. */
    static int points(ShopServer server, JSONObject order) throws JSONException {
        return (int) Store.number(CartEndpoints.view(server, order).getJSONObject("order").optString("total_total"));
    }

    private static JSONObject method(String code, double price) throws JSONException {
        return new JSONObject().put("method", code).put("total_shipping", String.format(Locale.US, "%.2f", price));
    }

    /** A geocoding result for a known place: its address components and location. */
    private static JSONObject geocode(JSONObject place) throws JSONException {
        JSONArray components = new JSONArray()
                .put(component(place.getString("address_line_1"), place.getString("address_line_1"), "route"))
                .put(component(place.getString("city"), place.getString("city"), "locality"))
                .put(component(place.getString("state_name"), place.getString("state"), "administrative_area_level_1"))
                .put(component("United States", "US", "country"))
                .put(component(place.getString("zipcode"), place.getString("zipcode"), "postal_code"));
        JSONObject location = new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"));
        return new JSONObject().put("address_components", components)
                .put("formatted_address", place.getString("address_line_1") + ", " + place.getString("city") + ", "
                        + place.getString("state") + " " + place.getString("zipcode") + ", USA")
                .put("geometry", new JSONObject().put("location", location).put("location_type", "ROOFTOP")
                        .put("viewport", new JSONObject().put("northeast", location).put("southwest", location)));
    }

    /**
     * Google tags only some components, such as locality, as political, while route and
     * postal_code carry just their own type. This stub adds political to every component.
     */
    private static JSONObject component(String longName, String shortName, String type) throws JSONException {
        return new JSONObject().put("long_name", longName).put("short_name", shortName)
                .put("types", new JSONArray().put(type).put("political"));
    }

    /** Lower-case words of an address, whatever joins them (spaces, "+", commas). */
    private static String words(String text) {
        return text.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** The account whose customer id and session token the request carries, else null (the app reads 5008). */
    private static JSONObject signedIn(ShopServer server, JSONObject data) {
        JSONObject account = server.store().accountById(data.optString("customer_id"));
        return account != null && account.optString("token_number").equals(data.optString("token_number"))
                ? account : null;
    }

    /** The saved card the order's Braintree payment names (by cpgid), or its nonce, else null. */
    private static Object card(ShopServer server, JSONObject payment) {
        JSONObject braintree = Store.object(payment.opt("payment_braintree"));
        if (braintree == null) {
            return null;
        }
        if (!braintree.optString("payment_method_nonce").isEmpty()) {
            return braintree.optString("payment_method_nonce");
        }
        return server.store().state.get("braintree:" + braintree.optString("cpgid"));
    }

    private static String nonce(JSONObject payment, String key) {
        JSONObject part = Store.object(payment.opt(key));
        return part == null ? "" : part.optString("payment_method_nonce");
    }

    private static JSONObject address(JSONObject account, String addressId) throws JSONException {
        JSONArray addresses = account.getJSONArray("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            if (addresses.getJSONObject(i).optString("address_id").equals(addressId)) {
                return addresses.getJSONObject(i);
            }
        }
        return null;
    }

    /** A saved address with the same first line, city and zip, else null. */
    private static JSONObject find(JSONObject account, JSONObject data) throws JSONException {
        JSONArray addresses = account.getJSONArray("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.getJSONObject(i);
            if (words(address.optString("address_line_1")).equals(words(data.optString("address_line_1")))
                    && words(address.optString("city")).equals(words(data.optString("city")))
                    && address.optString("zipcode").equals(data.optString("zipcode"))) {
                return address;
            }
        }
        return null;
    }

    private static void copy(JSONObject data, JSONObject address) throws JSONException {
        for (String key : ADDRESS_KEYS) {
            if (data.has(key)) {
                address.put(key, data.optString(key));
            }
        }
        if (data.has("shipping_address")) {
            address.put("shipping_address", data.optString("shipping_address"));
        }
    }

    private static JSONArray array(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return value == null ? new JSONArray() : new JSONArray(value.toString());
    }

}
