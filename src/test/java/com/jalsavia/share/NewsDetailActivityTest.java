/*
 * Each test builds NewsDetailActivity with extras copied from the matching entry in server.news,
 * then waits for related news to load. The checks cover both the screen (lists, icons, labels,
 * toasts, dialogs) and what the server recorded in collects, comments and shares. Tests that act
 * on the news first log in, while the logged-out test expects every action to open LoginActivity.
 */
package com.jalsavia.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsDetailActivityTest extends AppTestBase {

	private Activity open(String id) throws Exception {
		JSONObject n = null;
		// If several entries share the id, the last match wins. An unknown id leaves n null, and
		// the next statement throws NullPointerException.
		for (JSONObject o : server.news)
			if (o.getString("news_id").equals(id)) n = o;
		// The "money" extra is filled from the entry's "commission" field, and "img" from
		// "news_img".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("news_id", id).putExtra("news_url", n.getString("news_url"))
				.putExtra("share_url", n.getString("share_url")).putExtra("day_type", n.getString("day_type"))
				.putExtra("platform", n.getString("platform")).putExtra("title", n.getString("title"))
				.putExtra("news_cate", n.getString("news_cate")).putExtra("money", n.getString("commission"))
				.putExtra("img", n.getString("news_img"));
		Activity a = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
		ListView rel = a.findViewById(R.id.listview);
		// Waits for more than one item because callers read position 1 of the related list.
		await(() -> rel.getAdapter() != null && rel.getAdapter().getCount() > 1);
		return a;
	}

	/**
	 * Builds a fresh row view for pos and reads the text of the view with that id.
	 */
	private static String text(ListView l, int pos, int id) {
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Every call taps share again and takes the newest dialog, so each call works on a newly
	 * opened platform dialog.
	 */
	private static View platformRow(Activity a, int pos) {
		tap(a, R.id.tv_share);
		GridView g = ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		return g.getAdapter().getView(pos, null, g);
	}

	private String shareText(String id) throws Exception {
		TextView share = open(id).findViewById(R.id.tv_share);
		// The label is expected to end in "赚钱" until the share status arrives, so the test waits
		// for it to change.
		await(() -> !share.getText().toString().endsWith("赚钱"));
		return share.getText().toString();
	}

	@Test
	public void showsRelatedNewsAndComments() throws Exception {
		Activity a = open("1");
		ListView rel = a.findViewById(R.id.listview), com = a.findViewById(R.id.listview_pinlun);
		// Row 1 of the related list is expected to carry its category in brackets before the
		// title.
		assertEquals("[热点]本周天气回暖", text(rel, 1, R.id.tv_article_title));
		assertEquals(3, com.getAdapter().getCount());
		assertEquals("上班方便多了", text(com, 0, R.id.tv_comment));
		assertEquals("lisi", text(com, 1, R.id.tv_name));
	}

	@Test
	public void collectRecordsAndChangesIcon() throws Exception {
		login("1", "zhangsan");
		Activity a = open("2");
		ImageView iv = a.findViewById(R.id.iv_collect);
		// getCreatedFromResId shows which drawable the icon was built from. shoucang means the
		// news is not collected yet.
		assertEquals(R.drawable.shoucang, shadowOf(iv.getDrawable()).getCreatedFromResId());
		iv.performClick();
		await(() -> shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.shoucang1);
		assertEquals(1, server.collects.size());
		assertEquals("2", server.collects.get(0).getString("news_id"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A newly opened screen for the same news is also expected to show the collected icon once
		// loading finishes.
		ImageView again = open("2").findViewById(R.id.iv_collect);
		await(() -> shadowOf(again.getDrawable()).getCreatedFromResId() == R.drawable.shoucang1);
	}

	@Test
	public void commentIsPostedAndShownFirstButNotWhenEmpty() throws Exception {
		login("1", "zhangsan");
		Activity a = open("1");
		ListView com = a.findViewById(R.id.listview_pinlun);
		tap(a, R.id.ll_pinglun);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TextView et = d.findViewById(R.id.et_pinlun);
		// Publishing with empty text only shows a toast. The server still holds its 3 comments,
		// and 4 appear only after the real post.
		d.findViewById(R.id.tv_publish).performClick();
		assertEquals("您未填评论哦！请检查...", ShadowToast.getTextOfLatestToast());
		et.setText("说得好");
		d.findViewById(R.id.tv_publish).performClick();
		// The new comment is expected at position 0, which grows the list from 3 to 4 rows.
		await(() -> com.getAdapter().getCount() == 4);
		assertEquals("说得好", text(com, 0, R.id.tv_comment));
		assertEquals("zhangsan", text(com, 0, R.id.tv_name));
		assertEquals(4, server.comments.size());
		assertEquals("说得好", server.comments.get(3).getString("content"));
		// The comment dialog closes after a successful post.
		assertFalse(d.isShowing());
	}

	@Test
	public void shareThroughAllowedPlatformEarns() throws Exception {
		login("1", "zhangsan");
		Activity a = open("2");
		// Platform 2 is not allowed for news 2: a toast appears and the dialog is dismissed.
		platformRow(a, 2).performClick();
		assertEquals("本文章暂不支持此平台的分享赚", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View row = platformRow(a, 1);
		assertEquals("微信好友", ((TextView) row.findViewById(R.id.tv_name)).getText());
		row.performClick();
		await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// server.shares prints as a list of user:news entries, here user 1 and news 2.
		assertEquals("[1:2]", server.shares.toString());
		// shareText opens a new screen for news 2, whose label is expected to show that the share
		// was already done.
		assertEquals("已分享", shareText("2"));
	}

	@Test
	public void readToEarnRecordsRead() throws Exception {
		login("1", "zhangsan");
		Activity a = open("3");
		// News 3 is read-to-earn: its button shows that label and earns through a single tap.
		assertEquals("阅读赚钱", ((TextView) a.findViewById(R.id.tv_share)).getText());
		tap(a, R.id.tv_share);
		await(() -> "领赏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[1:3]", server.shares.toString());
		assertEquals("已领赏", shareText("3"));
	}

	@Test
	public void loggedOutActionsOpenLogin() throws Exception {
		Activity a = open("1");
		// Each of the three actions starts LoginActivity. getNextStartedActivity consumes one
		// intent per loop pass.
		for (int id : new int[] { R.id.iv_collect, R.id.ll_pinglun, R.id.tv_share }) {
			tap(a, id);
			assertEquals(LoginActivity.class.getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// No dialog was ever shown and no collect reached the server.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(server.collects.isEmpty());
	}

	@Test
	public void unreachableServerToasts() throws Exception {
		// The server is stopped first so the screen's requests fail. Only news_id, news_url and
		// platform are passed, and every other extra is null.
		server.stop();
		Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("news_id", "1")
				.putExtra("news_url", "http://www.newsapp.example/n/1.html").putExtra("platform", "1")).setup();
		await(() -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
