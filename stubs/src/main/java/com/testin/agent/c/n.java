// Part of the stand-in for the crash-reporting SDK: one report, {"kind":...,"body":...}.
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

public class n {
    private String kind, body;

    public void a(String kind) {
        this.kind = kind;
    }

    public void b(String body) {
        this.body = body;
    }

    public JSONObject a() {
        JSONObject o = new JSONObject();
        try {
            o.put("kind", kind);
            o.put("body", body);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
