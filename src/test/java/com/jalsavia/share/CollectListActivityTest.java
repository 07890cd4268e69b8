/*
 * Logs in as user 1 and seeds the server with five collects before the list screen is built. The
 * list is expected newest first in pages of three, with a footer that loads the next page. Rows
 * checked in the list can be cancelled together, after which the list reloads from its first page.
 * Every access to server.collects holds the lock on server.
 */
package com.jalsavia.share;

import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class CollectListActivityTest extends AppTestBase {
	private CollectListActivity a;
	private ListView lv;

	/** zhangsan collected news 1..5, listed newest first: 5,4,3,2,1. */
	@Before
	public void seed() throws Exception {
		login("1", "zhangsan");
		// The lock is held while seeding, because the server also reads server.collects.
		synchronized (server) {
			for (int i = 1; i <= 5; i++)
				server.collects.add(new JSONObject().put("collect_id", "" + i).put("user_id", "1")
						.put("news_id", "" + i).put("time", "2024-05-0" + i + " 10:00"));
		}
		a = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		lv = (ListView) a.findViewById(R.id.xlistView);
	}

	private List<String> shown() {
		List<String> ids = new ArrayList<>();
		// Before the first reply the adapter is null or not yet wrapped, and an empty list is
		// returned instead of failing the cast.
		if (!(lv.getAdapter() instanceof HeaderViewListAdapter)) return ids;
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
		for (int i = 0; i < h.getWrappedAdapter().getCount(); i++)
			ids.add((String) ((HashMap<?, ?>) h.getWrappedAdapter().getItem(i)).get("news_id"));
		return ids;
	}

	private void awaitShown(String... ids) throws Exception {
		// The whole ordered list is compared, so both the order and the page size are checked.
		await(() -> shown().equals(Arrays.asList(ids)));
	}

	@Test
	public void loadsFirstPageThenMoreOnFooterTap() throws Exception {
		awaitShown("5", "4", "3");
		// The last position of the wrapping adapter is the footer, and clicking its view asks for
		// the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		awaitShown("5", "4", "3", "2", "1");
	}

	@Test
	public void cancelsCheckedRowsAndReloads() throws Exception {
		awaitShown("5", "4", "3");
		// Position 0 of the wrapping adapter is a header, so positions 1 and 3 are the rows for
		// news 5 and 3. The list that remains, 4, 2, 1, confirms this.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.checkBox).performClick();
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.checkBox).performClick();
		// A freshly built view for position 1 still shows as checked, so the checked state is kept
		// outside the row view.
		assertTrue(((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.checkBox)).isChecked());
		a.findViewById(R.id.tv_cancelCollect).performClick();
		// After cancelling, the first page is reloaded, and it now holds the three newest collects
		// that remain.
		awaitShown("4", "2", "1");
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			List<String> left = new ArrayList<>();
			for (JSONObject c : server.collects) left.add(c.optString("news_id"));
			// The server keeps the remaining collects in insertion order: 1, 2, 4.
			assertEquals(Arrays.asList("1", "2", "4"), left);
		}
	}

	@Test
	public void cancelWithNoneCheckedAsksToTick() throws Exception {
		awaitShown("5", "4", "3");
		a.findViewById(R.id.tv_cancelCollect).performClick();
		// With nothing checked only a toast appears, and all five collects stay on the server.
		assertEquals("您未勾选需要删除的收藏", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			assertEquals(5, server.collects.size());
		}
	}
}
