/*
 * Checks, under Robolectric, how HonorAdapter and ShareAdapter bind their rows: rank text and
 * colours in one, and title, share-type label and amount in the other. Each test builds fake rows
 * with rows() and renders every position through getView with no recycled view. It then finds
 * TextViews by id and compares their text or current colour with colours read from the activity's
 * resources.
 */
package com.jalsavia.share.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalsavia.share.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EarningsAdaptersTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	// n rows; "#" in a value becomes the row number (1-based)
	private static ArrayList<HashMap<String, Object>> rows(int n, String... kv) {
		ArrayList<HashMap<String, Object>> l = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			HashMap<String, Object> m = new HashMap<>();
			// kv holds key, value pairs, so an odd length throws ArrayIndexOutOfBoundsException.
			// For row 3, "#.00" becomes "3.00" and "u#" becomes "u3".
			for (int k = 0; k < kv.length; k += 2) m.put(kv[k], kv[k + 1].replace("#", "" + i));
			l.add(m);
		}
		return l;
	}

	private static TextView text(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	private int color(int id) {
		return activity.getResources().getColor(id);
	}

	@Test
	public void honorRanksAndColours() {
		HonorAdapter a = new HonorAdapter(activity, rows(13, "week_amount", "#.00", "nikename", "u#"));
		String[] ranks = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十", "十", "十" };
		int[] colors = { color(R.color.red), color(R.color.gold), color(R.color.gray) };
		for (int i = 0; i < 13; i++) {
			View v = a.getView(i, null, null);
			assertEquals("第" + ranks[i] + "名", text(v, R.id.tv_ranking).getText().toString());
			// Row 0 expects red, row 1 gold, and rows 2 to 12 gray through min(i, 2); ranks eleven
			// to thirteen all read 十.
			assertEquals(colors[Math.min(i, 2)], text(v, R.id.tv_ranking).getCurrentTextColor());
			assertEquals("u" + (i + 1), text(v, R.id.tv_nikename).getText().toString());
			assertEquals((i + 1) + ".00", text(v, R.id.tv_money).getText().toString());
			assertEquals(colors[2], text(v, R.id.tv_money).getCurrentTextColor());
			assertEquals(colors[2], text(v, R.id.tv_nikename).getCurrentTextColor());
		}
	}

	@Test
	public void shareLabelsByShareType() {
		ShareAdapter a = new ShareAdapter(activity,
				rows(3, "news_img", "", "news_title", "t#", "share_type", "#", "share_amount", "#"));
		// share_type is the row number, so type 1 expects 分享赚, type 2 阅读赚 and type 3 just 赚.
		String[] labels = { "分享赚：", "阅读赚：", "赚：" };
		for (int i = 0; i < 3; i++) {
			View v = a.getView(i, null, null);
			assertEquals("t" + (i + 1), text(v, R.id.tv_article_title).getText().toString());
			assertEquals(labels[i], text(v, R.id.tv_share_type).getText().toString());
			assertEquals("￥" + (i + 1), text(v, R.id.tv_money).getText().toString());
		}
	}
}
