package com.bravatec.stub.server;

import org.json.JSONObject;

/**
 * The reply envelope the app's parsers read: {"_callstatus":{"status":"ok"},"_payload":{"result":{function: value}}}
 * or {"_callstatus":{"status":"ok"},"_payload":{"error_code": code}}.
 */
public final class Reply {

    private Reply() {
    }

    public static JSONObject ok(String function, Object value) throws org.json.JSONException {
        return envelope(new JSONObject().put("result", new JSONObject().put(function, value)));
    }

    public static JSONObject error(String code) {
        try {
            return envelope(new JSONObject().put("error_code", code));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject envelope(JSONObject payload) throws org.json.JSONException {
        return new JSONObject().put("_callstatus", new JSONObject().put("status", "ok")).put("_payload", payload);
    }
}
