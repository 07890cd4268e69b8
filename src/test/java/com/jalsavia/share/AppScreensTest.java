/*
 * Robolectric tests that drive the real screens against the per-test server set up in AppTestBase.
 * They start from the launcher guide and cover the home and preview feeds, category switching, the
 * title-bar buttons, both login outcomes and banner taps. HTTP replies are delivered by running
 * the main looper through await. Feeds are compared as ordered news_id lists read from the list's
 * adapter. The expected ids, titles and messages are the ones the server answers with.
 */
package com.jalsavia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.userguide.UserGuideActivity;
import com.jalsavia.share.application.MyApplication;
import com.jalsavia.share.fragment.ColorFragment;
import com.prirevo.adapter.ImagePagerAdapter;
import com.prirevo.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppScreensTest extends AppTestBase {

	/**
	 * setup() takes the activity through create, start and resume and makes it visible. The
	 * explicit intent names the class itself.
	 */
	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static Fragment content(FragmentActivity a) {
		// The result is looked up again on every call, because switchContent replaces the fragment
		// in content_frame.
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** news_ids the feed shown in the activity's content frame holds, once it has loaded. */
	private static List<String> feed(FragmentActivity a) throws Exception {
		// Polls until the current content fragment has a view and its list has an adapter.
		// content(a) is re-read on each check because the fragment may be replaced while waiting.
		await(() -> content(a).getView() != null
				&& ((ListView) content(a).getView().findViewById(R.id.xlistView)).getAdapter() != null);
		ListView lv = (ListView) content(a).getView().findViewById(R.id.xlistView);
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter. The
		// wrapped adapter holds only the news rows.
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < h.getWrappedAdapter().getCount(); i++)
			ids.add((String) ((HashMap<?, ?>) h.getWrappedAdapter().getItem(i)).get("news_id"));
		return ids;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void guideStartsHomeFeedAndFinishes() {
		Context app = RuntimeEnvironment.getApplication();
		// The manifest's launcher activity must be the guide.
		assertEquals(UserGuideActivity.class.getName(),
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		UserGuideActivity guide = open(UserGuideActivity.class);
		guide.findViewById(R.id.btn_start).performClick();
		// getNextStartedActivity returns the intent the button sent. Robolectric does not create
		// that activity itself.
		assertEquals(FirstActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// isFinishing() is already true right after the click, because the fragment's click
		// handler calls finish().
		assertTrue(guide.isFinishing());
		// recreate() rebuilds the activity from saved state. Exactly one child in container means
		// the guide fragment was not added a second time on restore.
		UserGuideActivity restored = Robolectric.buildActivity(UserGuideActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) restored.findViewById(R.id.container)).getChildCount());
	}

	@Test
	public void menuSwitchesCategory() throws Exception {
		FirstActivity a = open(FirstActivity.class);
		// The first category's feed loads when the screen opens.
		assertEquals(Arrays.asList("1", "2", "3"), feed(a));
		ListView types = (ListView) a.findViewById(R.id.listview_types);
		// Clicks menu position 1 (id 1), which is the second entry of Data.TYPES, "科技". The title
		// that follows is therefore "首页·科技".
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		// The replacement is committed asynchronously, so the test waits until a ColorFragment
		// with position 1 sits in the content frame.
		await(() -> content(a) instanceof ColorFragment && ((ColorFragment) content(a)).getPositon() == 1);
		assertEquals("首页·科技", title(a));
		// feed(a) looks up the new fragment and waits for its own load.
		assertEquals(Arrays.asList("6", "7"), feed(a));
	}

	@Test
	public void titleBarOpensPreviewAndCollections() {
		FirstActivity a = open(FirstActivity.class);
		a.findViewById(R.id.tv_preview).performClick();
		// getNextStartedActivity removes each intent it returns, so every assertion sees the
		// activity started just before it.
		assertEquals(SecondActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tv_collect).performClick();
		assertEquals(CollectListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Inside SecondActivity, day_type 2 hides the preview button.
		assertEquals(View.GONE, open(SecondActivity.class).findViewById(R.id.tv_preview).getVisibility());
	}

	@Test
	public void previewFeedAsksForDayType2() throws Exception {
		SecondActivity a = open(SecondActivity.class);
		// The preview screen is expected to show one item, and its title uses the preview prefix
		// with the first category.
		assertEquals(Arrays.asList("9"), feed(a));
		assertEquals("预告·热点", title(a));
	}

	@Test
	public void loginStoresUserOrShowsServerMessage() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		((EditText) a.findViewById(R.id.et_username)).setText("zhangsan");
		((EditText) a.findViewById(R.id.et_password)).setText("wrong");
		a.findViewById(R.id.btn_login).performClick();
		// The toast is raised by the HTTP callback on the main looper, so await keeps running the
		// looper until the toast exists.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A code other than 1 keeps the screen open and stores nothing.
		assertFalse(a.isFinishing());
		assertFalse(MyApplication.Userinfo.getBoolean("isLogin", false));

		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		// A successful login finishes the screen. By then commit() has stored the returned user
		// fields.
		await(a::isFinishing);
		assertEquals("1", MyApplication.Userinfo.getString("user_id", null));
		assertEquals("zhangsan", MyApplication.Userinfo.getString("username", null));
		assertEquals("http://www.newsapp.example/img/u1.png", MyApplication.Userinfo.getString("img", null));
		assertTrue(MyApplication.Userinfo.getBoolean("isLogin", false));
	}

	@Test
	public void bannerOpensScreenOfItsAdType() throws Exception {
		FirstActivity a = open(FirstActivity.class);
		// Called only to wait until the content fragment and its banner have loaded.
		feed(a);
		AutoScrollViewPager pager = (AutoScrollViewPager) content(a).getView().findViewById(R.id.view_pager);
		ImagePagerAdapter ad = (ImagePagerAdapter) pager.getAdapter();
		assertEquals(2, ad.getCount());

		((View) ad.instantiateItem(pager, 0)).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
		// WebDetailActivity is built from the exact intent the banner click sent, so its title and
		// URL extras are checked end to end.
		WebDetailActivity w = Robolectric.buildActivity(WebDetailActivity.class, web).setup().get();
		assertEquals("详情", title(w));
		assertEquals("http://www.newsapp.example/ad/1.html",
				shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());

		((View) ad.instantiateItem(pager, 1)).performClick();
		// The second ad opens a news detail screen and passes the ad's news id.
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("3", news.getStringExtra("news_id"));

		((View) ad.setInfiniteLoop(true).instantiateItem(pager, 3)).performClick();
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("news_id"));
	}
}
