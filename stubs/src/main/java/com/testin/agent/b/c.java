// Part of the stand-in for the crash-reporting SDK: local store of unsent reports (JSONArray in SharedPreferences).
package com.testin.agent.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.c.n;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c {
    public static final String PREFS = "testin_reports", KEY = "reports";
    private final SharedPreferences p;

    public c(Context context) {
        p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONArray all() {
        try {
            return new JSONArray(p.getString(KEY, "[]"));
        } catch (JSONException ex) {
            return new JSONArray();
        }
    }

    /** Adds a report at the end. */
    public void a(n report) {
        synchronized (c.class) {
            JSONArray all = all();
            all.put(report.a());
            p.edit().putString(KEY, all.toString()).commit();
        }
    }

    /** The oldest report, or null. */
    public n b() {
        JSONObject o = all().optJSONObject(0);
        if (o == null)
            return null;
        n report = new n();
        report.a(o.optString("kind"));
        report.b(o.optString("body"));
        return report;
    }

    /** Drops the oldest report (it was sent); the argument is not used. */
    public void a(int i) {
        synchronized (c.class) {
            JSONArray all = all();
            if (all.length() > 0) {
                all.remove(0);
                p.edit().putString(KEY, all.toString()).commit();
            }
        }
    }

    /** Keeps the oldest report for a later try: it stays where it is. */
    public void b(int i) {
    }
}
