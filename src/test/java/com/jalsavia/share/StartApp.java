/*
 * Runs under JUnit only to drive the app. It builds each screen from the intent the previous
 * screen sent and prints its visible view tree. The home screen is printed twice: right after
 * creation, and again once await sees an iv_article_photo view. The only condition checked is that
 * await does not time out.
 */
package com.jalsavia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in server, launches the manifest's launcher
 * activity under Robolectric, taps through the guide and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity guide = show(intent);
		guide.findViewById(R.id.btn_start).performClick();
		// Robolectric records the intent but does not start the activity, so show() builds it from
		// that intent.
		Activity home = show(shadowOf(guide).getNextStartedActivity());
		// The appearance of iv_article_photo is taken to mean the feed rows are on screen.
		AppTestBase.await(() -> home.findViewById(R.id.iv_article_photo) != null);
		print(home.getWindow().getDecorView(), "");
		server.stop();
	}

	private Activity show(Intent intent) throws Exception {
		// Resolves the class named in the intent. asSubclass throws ClassCastException if that
		// class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + type.getName());
		print(activity.getWindow().getDecorView(), "");
		return activity;
	}

	private void print(View view, String indent) {
		// A view that is INVISIBLE or GONE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView subclass, such as Button or EditText, also prints its text in quotes. Each
		// level of depth adds two spaces of indent.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
