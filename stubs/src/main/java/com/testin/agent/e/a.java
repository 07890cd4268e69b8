// Part of the stand-in for the crash-reporting SDK: builds report bodies and keeps records in the local store.
package com.testin.agent.e;

import android.content.Context;

import com.testin.agent.c.n;

import org.json.JSONException;
import org.json.JSONObject;

public class a {
    /** Keeps the record in the local store, as "submit" (type 10) or "exception" (11). */
    public static void a(Context context, com.testin.agent.b.a record) {
        n report = new n();
        boolean crash = record.c() == 10;
        report.a(crash ? "submit" : "exception");
        report.b(crash ? a(record) : b(record));
        new com.testin.agent.b.c(context).a(report);
    }

    /** Body of a crash report. */
    public static String a(com.testin.agent.b.a record) {
        return body(record);
    }

    /** Body of a caught-exception report. */
    public static String b(com.testin.agent.b.a record) {
        return body(record);
    }

    private static String body(com.testin.agent.b.a record) {
        JSONObject o = new JSONObject();
        try {
            o.put("c", record.c()).put("type", record.type).put("msg", record.msg)
                    .put("name", record.name).put("time", record.time);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
