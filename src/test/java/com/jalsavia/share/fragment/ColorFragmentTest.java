/*
 * Drives FirstActivity's home news feed against the test server of AppTestBase, covering start-up
 * with banners, the next page, pull-to-refresh, opening a story, a refused signature and teardown
 * with a request pending. home() builds the activity and waits for three news rows. The helpers
 * then read or press views through the list's HeaderViewListAdapter, and server data is changed
 * only while holding the server's lock.
 */
package com.jalsavia.share.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalsavia.share.AppTestBase;
import com.jalsavia.share.FirstActivity;
import com.jalsavia.share.NewsDetailActivity;
import com.jalsavia.share.R;
import com.jalsavia.share.application.Data;
import com.jalsavia.share.application.MyApplication;

import java.time.Duration;

import me.maxwin.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ColorFragmentTest extends AppTestBase {
	private ActivityController<FirstActivity> controller;
	private FirstActivity activity;
	private XListView list;

	private void home() throws Exception {
		controller = Robolectric.buildActivity(FirstActivity.class).setup();
		activity = controller.get();
		list = (XListView) activity.findViewById(R.id.xlistView);
		await(() -> rows() == 3);
	}

	private int rows() {
		ListAdapter a = list.getAdapter();
		// Counts only the news rows in the wrapped adapter, without the list's headers and footer;
		// a null adapter means the feed has not loaded yet.
		return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	private String row(int i) {
		// Position 0 is the XListView's own header and position 1 the banner header (see
		// banners()), so i + 2 makes row(0) the first story.
		return ((TextView) list.getAdapter().getView(i + 2, null, list).findViewById(R.id.tv_article_title)).getText()
				.toString();
	}

	private int banners() {
		return ((ViewPager) list.getAdapter().getView(1, null, list).findViewById(R.id.view_pager)).getAdapter().getCount();
	}

	private void loadMore() {
		// The last position is the XListView footer, and clicking it asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private void pull() {
		long t = SystemClock.uptimeMillis();
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < act.length; i++) {
			// The pointer goes down at y=10, moves to 60, 110 and 160, and goes up at 160, 20 ms
			// apart. That is a 150 px pull, past the 60 px the list needs before it refreshes.
			float y = 10 + 50 * Math.min(i, 3);
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, act[i], 50, y, 0));
		}
	}

	private void idle3s() {
		// Advances the main looper clock by three seconds, so posts delayed within that time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void homeShowsAreaBannersAndNews() throws Exception {
		synchronized (server) {
			server.areas.add(new JSONObject().put("area_id", "2").put("name", "上海市"));
		}
		home(); // no city stored: the first area is taken, and the feed loads once
		assertEquals("1", MyApplication.Userinfo.getString("area_id", ""));
		assertEquals(2, banners());
		assertEquals("[热点]地铁新线今日开通", row(0));
		assertEquals("[热点]阅读有奖：城市新规解读", row(2));
	}

	@Test
	public void loadMoreAppendsNextPage() throws Exception {
		home();
		loadMore();
		await(() -> rows() == 5);
		assertEquals("[热点]周末美食节开幕", row(3));
		assertEquals("[热点]图书馆延长开放时间", row(4));
	}

	@Test
	public void pullReloadsWhenServerChanged() throws Exception {
		home();
		synchronized (server) {
			// Puts a copy of the first story, with news_id 11 and a new title, at the top. The
			// reload then shows 快讯 in row 0 and the old first story in row 1.
			server.news.add(0, new JSONObject(server.news.get(0).toString()).put("news_id", "11").put("title", "快讯"));
		}
		pull();
		await(() -> rows() == 3 && row(0).equals("[热点]快讯"));
		assertEquals("[热点]地铁新线今日开通", row(1));
		assertEquals(2, banners());
	}

	@Test
	public void leavingBeforeTheReplyDoesNotCrash() throws Exception {
		home();
		synchronized (server) {
			// The next-page request is sent, then the activity is destroyed and the key changed.
			// After the sleep, idling the main looper runs whatever reply arrived, and the test
			// only needs that to throw nothing.
			loadMore();
			controller.pause().stop().destroy();
			server.key = "other";
		}
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapRowOpensDetail() throws Exception {
		home();
		list.getAdapter().getView(2, null, list).performClick();
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("news_id"));
		assertEquals("地铁新线今日开通", i.getStringExtra("title"));
		assertEquals("1", i.getStringExtra("news_cate"));
		assertEquals("0.50", i.getStringExtra("money"));
		assertEquals("1,2,3,4", i.getStringExtra("platform"));
		assertEquals("1", i.getStringExtra("day_type"));
		assertEquals("http://www.newsapp.example/s/1.html", i.getStringExtra("share_url"));
	}

	@Test
	public void wrongSignatureIsRefusedAndTheSamePageIsAskedAgain() throws Exception {
		home();
		server.key = "other";
		loadMore();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("签名错误&", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows());
		server.key = Data.key;
		idle3s();
		loadMore();
		await(() -> rows() == 5);
		// row(3) matches loadMoreAppendsNextPage, which shows the refused page was asked for again
		// rather than skipped.
		assertEquals("[热点]周末美食节开幕", row(3));
	}
}
