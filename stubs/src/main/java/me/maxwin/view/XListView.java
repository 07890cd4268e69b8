// Stand-in for the pull-to-refresh XListView: a ListView with a plain TextView header (pull down
// past the top to refresh) and a plain TextView footer (tap it or scroll onto it to load more).
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_DISTANCE = 60; // px
	private final TextView header, footer;
	private IXListViewListener listener;
	private boolean refreshEnabled = true, loadEnabled, refreshing, loading;
	private int scrollState = SCROLL_STATE_IDLE;
	private float lastY = -1, pulled;
	private String time;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		footer = new TextView(context);
		footer.setOnClickListener(v -> loadMore());
		footer.setVisibility(GONE);
		addHeaderView(header);
		addFooterView(footer);
		// setOnScrollListener is not overridden, so a caller's listener replaces this one and
		// stops scroll loading; the library's XListView keeps its own listener and forwards calls.
		super.setOnScrollListener(this);
		updateHeader("下拉刷新");
		footer.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		updateHeader("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		this.time = time;
		updateHeader(refreshing ? "正在刷新..." : "下拉刷新");
	}

	private void updateHeader(String state) {
		header.setText(time == null ? state : state + "\n最后更新: " + time);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private void loadMore() {
		if (!loadEnabled || loading) return;
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) lastY = ev.getY();
			if (atTop()) pulled += ev.getY() - lastY;
			lastY = ev.getY();
			if (refreshEnabled && !refreshing) updateHeader(pulled > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (refreshEnabled && !refreshing && atTop() && pulled > PULL_DISTANCE) {
				refreshing = true;
				updateHeader("正在刷新...");
				if (listener != null) listener.onRefresh();
			}
			lastY = -1;
			pulled = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Loads more whenever a scroll reaches the footer; the library loads only when the footer
		// is tapped or pulled up past a set distance.
		if (scrollState != SCROLL_STATE_IDLE && total > 0 && first + visible >= total) loadMore();
	}
}
