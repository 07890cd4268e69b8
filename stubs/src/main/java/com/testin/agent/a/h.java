// Part of the stand-in for the crash-reporting SDK: its settings (a) and the app Context (b).
package com.testin.agent.a;

import android.content.Context;

public class h {
    public static h a = new h();
    public static Context b;
    public boolean reportOnlyWifi;

    public boolean isReportOnlyWifi() {
        return reportOnlyWifi;
    }
}
