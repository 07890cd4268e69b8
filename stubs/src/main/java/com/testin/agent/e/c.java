// Part of the stand-in for the crash-reporting SDK: network check and the crash server's URLs.
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;

public class c {
    public static final String HOST = "http://crash.newsapp.example";

    @SuppressWarnings("deprecation")
    public static boolean a(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String a(String path) {
        return HOST + path;
    }
}
