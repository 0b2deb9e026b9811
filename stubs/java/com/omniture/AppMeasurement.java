// Stand-in for Omniture's AppMeasurement (the analytics library): an analytics service stand-in. It sends nothing;
// each track() keeps a copy of the variables it was sent, so a test can read them with getHits().
package com.omniture;

import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppMeasurement {
    private static final List<Map<String, String>> HITS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    // configuration, kept across clearVars()
    public String account;
    public String visitorNamespace;
    public String dc;
    public String currencyCode;
    public boolean ssl;
    public String trackingServer;

    // page variables, cleared by clearVars()
    public String pageName;
    public String channel;
    public String events;
    public String products;
    public String purchaseID;
    public String state;
    public String zip;
    public String prop1, prop2, prop3, prop4, prop11, prop12, prop13, prop19, prop25, prop26, prop42, prop43, prop46;
    public String eVar1, eVar2, eVar10, eVar11, eVar12, eVar16, eVar17, eVar19, eVar23, eVar24, eVar29, eVar37, eVar38,
            eVar40, eVar49, eVar51, eVar53, eVar68, eVar69, eVar70, eVar71, eVar75;

    private final Application application;

    public AppMeasurement(Application application) {
        this.application = application;
    }

    public void clearVars() {
        pageName = channel = events = products = purchaseID = state = zip = null;
        for (Field f : AppMeasurement.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && (f.getName().startsWith("prop") || f.getName().startsWith("eVar"))) {
                try {
                    f.set(this, null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * The real library's track() turns these variables into a request to trackingServer. This
     * stub's record is keyed by Java field name and includes configuration such as account.
     * Because ssl is a primitive, every hit carries it as true or false.
     */
    public void track() {
        Map<String, String> hit = new LinkedHashMap<>();
        for (Field f : AppMeasurement.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object value = f.get(this);
                if (value != null) {
                    hit.put(f.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        HITS.add(hit);
    }

    /** The variables of every hit tracked so far, oldest first. */
    public static List<Map<String, String>> getHits() {
        synchronized (HITS) {
            return new ArrayList<>(HITS);
        }
    }

    public static void clearHits() {
        HITS.clear();
    }
}
