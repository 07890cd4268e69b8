/*
 * Tests the crash reporting set up by MyApplication.onCreate against the test server's received
 * crash reports and the unsent-report store in preferences. Before each test, d's static field b
 * is saved and set to null and a recording default handler is installed. onCreate then runs, and
 * the new default handler is taken as the d under test. After each test, the saved handler and
 * field value are put back.
 */
package com.testin.agent.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalsavia.share.AppTestBase;
import com.jalsavia.share.application.MyApplication;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CrashReportTest extends AppTestBase {
	private Thread.UncaughtExceptionHandler saved;
	private Object savedD;
	private Field single;
	private Thread crashedIn;
	private Throwable crash;
	private d handler;

	@Before
	public void freshHandler() throws Exception {
		saved = Thread.getDefaultUncaughtExceptionHandler();
		single = d.class.getDeclaredField("b");
		single.setAccessible(true);
		savedD = single.get(null);
		single.set(null, null);
		Thread.setDefaultUncaughtExceptionHandler((t, ex) -> {
			crashedIn = t;
			crash = ex;
		});
		((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
		// If onCreate did not install a d as the default handler, this cast throws
		// ClassCastException and the setup fails.
		handler = (d) Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void restore() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(saved);
		single.set(null, savedD);
	}

	private JSONArray sent(int i) throws Exception {
		synchronized (server) {
			// Returns the i-th payload the server got, parsed as a JSON array of reports, or null
			// if fewer payloads arrived.
			return server.crashes.size() > i ? new JSONArray(server.crashes.get(i)) : null;
		}
	}

	private static JSONObject body(JSONArray a, int i) throws Exception {
		return new JSONObject(a.getJSONObject(i).getString("body"));
	}

	private static int kept() throws Exception {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("testin_reports", Context.MODE_PRIVATE);
		// Reads the same preferences file and key that the report store com.testin.agent.b.c uses
		// for unsent reports.
		return new JSONArray(p.getString("reports", "[]")).length();
	}

	@Test
	public void uncaughtCrashIsReportedAndPassedOn() throws Exception {
		RuntimeException boom = new RuntimeException("boom");
		Thread t = new Thread(() -> {
			throw boom;
		});
		t.start();
		t.join(10000);
		assertSame(t, crashedIn);
		assertSame(boom, crash);
		JSONArray a = sent(0);
		assertEquals(1, a.length());
		assertEquals("submit", a.getJSONObject(0).getString("kind"));
		String msg = body(a, 0).getString("msg");
		assertTrue(msg, msg.startsWith("java.lang.RuntimeException: boom") && msg.contains("CrashReportTest"));
		assertNull(sent(1));
	}

	@Test
	public void offlineReportIsKeptAndSentWithTheNext() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		handler.b(1, "offline", "A");
		// With no active network the report must be kept, not sent; handler.e is polled until it
		// is true before checking.
		await(() -> handler.e);
		assertNull(sent(0));
		assertEquals(1, kept());
		shadowOf(cm).setActiveNetworkInfo(online);
		handler.b(2, "online", "B");
		await(() -> sent(0) != null && kept() == 0);
		JSONArray a = sent(0);
		// One payload carries both reports: the new report first, then the kept one as kind
		// "exception". The store is empty afterwards.
		assertEquals(2, a.length());
		assertEquals("exception", a.getJSONObject(1).getString("kind"));
		assertEquals("online", body(a, 0).getString("msg"));
		assertEquals("offline", body(a, 1).getString("msg"));
		assertNull(sent(1));
	}
}
