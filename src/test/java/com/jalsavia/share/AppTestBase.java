package com.jalsavia.share;

import android.os.Looper;

import com.jalsavia.share.application.MyApplication;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh stand-in server, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: HTTP callbacks arrive from other threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected static void login(String user_id, String username) {
		MyApplication.Userinfo.edit().putString("user_id", user_id).putString("username", username)
				.putBoolean("isLogin", true).commit();
	}
}
