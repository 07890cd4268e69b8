// Part of the stand-in for the crash-reporting SDK: POSTs a report to the crash server, returns the reply.
package com.testin.agent.a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class j {
    public static String a(String url, String payload, String kind, int n) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url + "?kind=" + URLEncoder.encode(kind, "UTF-8") + "&n=" + n).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(payload.getBytes("UTF-8"));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                for (int r; (r = in.read(b)) != -1; )
                    buf.write(b, 0, r);
            }
            return buf.toString("UTF-8");
        } catch (Exception ex) {
            return "";
        } finally {
            if (c != null)
                c.disconnect();
        }
    }
}
