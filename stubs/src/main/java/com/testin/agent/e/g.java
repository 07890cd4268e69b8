// Part of the stand-in for the crash-reporting SDK: Wi-Fi check, report time and stack-trace text.
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;

import com.testin.agent.a.h;

import java.io.PrintWriter;
import java.io.StringWriter;

public class g {
    public static long t; // when the current report is made, set by a(Long)

    @SuppressWarnings("deprecation")
    public static boolean h() {
        if (h.b == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) h.b.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void a(Long time) {
        t = time == null ? System.currentTimeMillis() : time;
    }

    public static String a(Throwable ex) {
        StringWriter w = new StringWriter();
        ex.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
