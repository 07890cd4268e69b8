// Part of the stand-in for the crash-reporting SDK: reads the app's versionCode.
package com.testin.agent.e;

import android.content.Context;

public class d {
    @SuppressWarnings("deprecation")
    public static int f(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            return 0;
        }
    }
}
