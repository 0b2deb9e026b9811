package com.bravatec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Garage calls. Catalog getYears/getMakes/getModels/getSubModels/getEngines answer from the vehicle catalogue
 * (data/vehicles.json: year, make, model, submodel, engine; "" when a vehicle has none) as a "|"-joined value of the
 * distinct next-step names among the vehicles matching the steps chosen so far, or the status "SUCC6000" when there
 * are none. Myaccount getMyAccountAllVehicles/addMyAccountVehicle/updateMyAccountVehicle/deleteMyAccountVehicle
 * keep each customer's vehicles in the account's vehicles list ({id, isPrimary, year, make, model, submodel, engine,
 * vinNumber}); at most one is primary.
 */
final class GarageEndpoints {

    private static final JSONArray CATALOGUE = Store.seedArray("vehicles");
    private static final String[] STEPS = {"year", "make", "model", "submodel", "engine"};

    private GarageEndpoints() {
    }

    static void register(ShopServer server) {
        step(server, "getYears", 0);
        step(server, "getMakes", 1);
        step(server, "getModels", 2);
        step(server, "getSubModels", 3);
        step(server, "getEngines", 4);

        server.on("Myaccount/getMyAccountAllVehicles", r -> {
            JSONObject account = server.store().accountById(r.data().optString("customerId"));
            if (account == null) {
                return Reply.error("5001");
            }
            return Reply.envelope(new JSONObject().put("result", account.getJSONArray("vehicles")));
        });
        server.on("Myaccount/addMyAccountVehicle", r -> {
            JSONObject data = r.data();
            JSONObject account = server.store().accountById(data.optString("customerId"));
            if (account == null) {
                return Reply.error("5001");
            }
            JSONArray vehicles = account.getJSONArray("vehicles");
            JSONObject vehicle = new JSONObject().put("id", server.store().nextId()).put("vinNumber", "");
            for (String key : STEPS) {
                // the app sends sub model and engine with spaces and ampersands %-encoded
                vehicle.put(key, data.optString(key).replace("%20", " ").replace("%26", "&"));
            }
            if (vehicles.length() >= 10 || find(vehicles, vehicle) != null) {
                return Reply.error("5555");
            }
            if ("1".equals(data.optString("isPrimary"))) {
                clearPrimary(vehicles);
            }
            vehicle.put("isPrimary", "1".equals(data.optString("isPrimary")) ? "1" : "0");
            vehicles.put(vehicle);
            return Reply.envelope(new JSONObject().put("result", new JSONObject().put("id", vehicle.getString("id"))));
        });
        server.on("Myaccount/updateMyAccountVehicle", r -> {
            JSONObject data = r.data();
            JSONObject account = server.store().accountById(data.optString("customerId"));
            JSONObject vehicle = account == null ? null : byId(account.getJSONArray("vehicles"), data.optString("vehicleId"));
            if (vehicle == null) {
                return Reply.error("6000");
            }
            if ("1".equals(data.optString("isPrimary"))) {
                clearPrimary(account.getJSONArray("vehicles"));
            }
            vehicle.put("isPrimary", "1".equals(data.optString("isPrimary")) ? "1" : "0");
            for (String key : STEPS) {
                if (data.has(key)) {
                    vehicle.put(key, data.optString(key));
                }
            }
            return Reply.ok("updateMyAccountVehicle", vehicle.getString("id"));
        });
        server.on("Myaccount/deleteMyAccountVehicle", r -> {
            JSONObject data = r.data();
            JSONObject account = server.store().accountById(data.optString("customerId"));
            JSONArray vehicles = account == null ? new JSONArray() : account.getJSONArray("vehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                if (vehicles.getJSONObject(i).optString("id").equals(data.optString("vehicleId"))) {
                    vehicles.remove(i);
                    return Reply.ok("deleteMyAccountVehicle", data.optString("vehicleId"));
                }
            }
            return Reply.error("6000");
        });
    }

    /** Catalog/function lists the names of step `level` among the vehicles matching the request's earlier steps. */
    private static void step(ShopServer server, String function, int level) {
        server.on("Catalog/" + function, r -> {
            JSONObject data = r.data();
            Set<String> names = new LinkedHashSet<>();
            for (int i = 0; i < CATALOGUE.length(); i++) {
                JSONObject vehicle = CATALOGUE.getJSONObject(i);
                boolean matches = true;
                for (int s = 0; s < level; s++) {
                    matches &= vehicle.optString(STEPS[s]).equalsIgnoreCase(data.optString(STEPS[s]).trim());
                }
                if (matches && !vehicle.optString(STEPS[level]).isEmpty()) {
                    names.add(vehicle.optString(STEPS[level]));
                }
            }
            if (names.isEmpty()) {
                return Reply.ok(function, "SUCC6000");
            }
            java.util.List<String> sorted = new java.util.ArrayList<>(names);
            Collections.sort(sorted, level == 0 ? Comparator.<String>reverseOrder() : Comparator.<String>naturalOrder());
            return Reply.ok(function, new JSONObject().put("value", String.join("|", sorted)));
        });
    }

    private static JSONObject find(JSONArray vehicles, JSONObject vehicle) throws JSONException {
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject other = vehicles.getJSONObject(i);
            boolean same = true;
            for (String key : STEPS) {
                same &= other.optString(key).equalsIgnoreCase(vehicle.optString(key));
            }
            if (same) {
                return other;
            }
        }
        return null;
    }

    private static JSONObject byId(JSONArray vehicles, String id) throws JSONException {
        for (int i = 0; i < vehicles.length(); i++) {
            if (vehicles.getJSONObject(i).optString("id").equals(id)) {
                return vehicles.getJSONObject(i);
            }
        }
        return null;
    }

    private static void clearPrimary(JSONArray vehicles) throws JSONException {
        for (int i = 0; i < vehicles.length(); i++) {
            vehicles.getJSONObject(i).put("isPrimary", "0");
        }
    }

}
