/*
 * A process-wide singleton uncaught-exception handler that sends crash reports and then passes the
 * crash on, either to testinHandler or to the default handler captured at construction. a(int,
 * String, String) starts a report thread and spins on the volatile field e until a(errorInfo) sets
 * it, so the crashing thread waits for the upload to finish. a(errorInfo) stores the report
 * locally when it cannot send, otherwise posts it together with any previously stored report and
 * keeps a local copy on an empty or non-zero reply. Failures inside the reporter are sent through
 * the static a(Exception).
 */
package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.c.n;

import org.json.JSONArray;
import org.json.JSONObject;

public class d implements Thread.UncaughtExceptionHandler {

    /**
     * Created on the first call to a(Context) without synchronization; contexts passed on later
     * calls are ignored.
     */
    private static d b = null;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Volatile so the thread spinning in a(int, String, String) sees the write made by another
     * thread.
     */
    volatile boolean e = false;
    /**
     * While true, b(...) starts no report thread.
     */
    boolean f = false;
    Context mContext;
    public static TestinUncaughtExceptionHandler testinHandler = null;

    private d(Context context) {
        this.mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 获得单例
     */
    public static d a(Context context) {
        if (null == b)
            b = new d(context);

        return b;
    }

    static void access$2700(d handler, com.testin.agent.b.a errorInfo) {
        handler.a(errorInfo);
    }

    private void a(com.testin.agent.b.a errorInfo) {
        n rp = new n();
        com.testin.agent.b.c rs = new com.testin.agent.b.c(mContext);
        n storeRp = rs.b();

        // 无网络，或仅限 WiFi 上报而当前不是 WiFi 时，先保存到本地
        if ((!com.testin.agent.e.c.a(mContext))
                || (!com.testin.agent.e.g.h())
                && h.a.isReportOnlyWifi())
        {
            com.testin.agent.e.a.a(mContext, errorInfo);
            e = true;
            return;
        }

        // Type 10 is sent as "submit" and type 11 as "exception"; any other type leaves rp
        // untouched.
        switch (errorInfo.c()) {
            case 10:
                rp.a("submit");
                rp.b(com.testin.agent.e.a.a(errorInfo));
                break;
            case 11:
                rp.a("exception");
                rp.b(com.testin.agent.e.a.b(errorInfo));
                break;
        }

        // The current report goes first, followed by the stored report if one exists.
        JSONArray payLoads = new JSONArray();
        payLoads.put(rp.a());
        if (storeRp != null) {
            payLoads.put(storeRp.a());
        }
        try {
            com.testin.agent.e.g.a((Long) null);
            int versionCode = com.testin.agent.e.d.f(mContext);
            String response = j.a(com.testin.agent.e.c.a("/cpi/crash"), payLoads.toString(),
                    "submore", versionCode);
            if (TextUtils.isEmpty(response)) {
                com.testin.agent.e.a.a(mContext, errorInfo);
            } else {
                JSONObject r = new JSONObject(response);
                int en = r.getInt("en");
                // A reply of en 0 calls rs.a(-1) for the stored report; any other value saves the
                // current report locally again and calls rs.b(-1).
                switch (en) {
                    case 0:
                        if (storeRp != null)
                            rs.a(-1);
                        break;
                    default:
                        com.testin.agent.e.a.a(mContext, errorInfo);
                        if (storeRp != null)
                            rs.b(-1);
                        break;
                }
            }
        } catch (Exception ex) {
            com.testin.agent.e.a.a(mContext, errorInfo);
            a(ex);
        } finally {
            // Set on success and on failure, so the waiting caller is released either way.
            e = true;
        }
    }

    public static void a(Exception ex) {
        try {
            // Reporting is skipped off Wi-Fi when Wi-Fi-only is on, and every exception here is
            // swallowed so reporting the reporter's own failure never throws.
            if (!com.testin.agent.e.g.h()) {
                if (h.a.isReportOnlyWifi())
                    return;
            }

            JSONObject errorObj = new JSONObject();
            errorObj.put("et", com.testin.agent.e.g.a(ex));
            String errorStr = errorObj.toString();
            if (com.testin.agent.e.c.a(h.b))
                j.a(com.testin.agent.e.c.a("/cpi/crash"), errorStr, "sdkcatch",
                        30000);
        } catch (Exception ignored) {
        }
    }

    public void a(final int type, final String msg, final String name) {
        if (mContext == null)
            a(new Exception("mContext is null"));
        else {
            com.testin.agent.e.g.a((Long) null);
            e aThread = new e(this, type, msg, name);
            aThread.start();
            // 等待上报线程完成
            while (!this.e)
                try {
                    Thread.sleep(1L);
                } catch (Exception ex) {
                    a(ex);
                }
        }
    }

    /**
     * Unlike a(...), this starts the report thread and returns without waiting.
     */
    public void b(final int type, final String msg, final String name) {
        if ((mContext == null) || (this.f))
            return;

        com.testin.agent.e.g.a((Long) null);
        f aThread = new f(this, type, msg, name);
        aThread.start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // If a report has already completed, the process is killed at once; otherwise the crash is
        // reported as type 0 with the text built from the throwable.
        if (this.e)
            android.os.Process.killProcess(android.os.Process.myPid());
        else {
            a(0, com.testin.agent.e.g.a(ex), "");
        }

        if (testinHandler != null) {
            try {
                // Waits 2000 ms before handing over to testinHandler, and the default handler is
                // used only when testinHandler is null.
                Thread.sleep(2000);
            } catch (Exception ex2) {
                a(ex2);
            }

            testinHandler.testinUncaughtException();
        } else if (mDefaultHandler != null)
            mDefaultHandler.uncaughtException(thread, ex);
    }
}
