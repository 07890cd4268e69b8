/*
 * Builds the home screen from a category-menu fragment and a news-content fragment. Both receive
 * this activity's day_type before the transaction is committed. A subclass changes day_type in its
 * constructor, which runs before onCreate, so the same screen can serve another feed. One click
 * handler serves the preview and collect buttons in the title bar. switchContent swaps only the
 * content fragment and leaves the menu in place.
 */
package com.jalsavia.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalsavia.share.fragment.ColorFragment;
import com.jalsavia.share.fragment.ColorMenuFragment;

/**
 * 首页：左侧分类菜单，右侧新闻列表
 */
public class FirstActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * The value is 1 for the home screen and 2 in SecondActivity. Only the value 2 hides the
	 * preview button.
	 */
	protected int day_type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		ColorMenuFragment menu = new ColorMenuFragment();
		// Set before commit() so that each fragment already holds day_type when the transaction
		// runs.
		menu.setDay_type(day_type);
		ColorFragment content = new ColorFragment();
		content.setDay_type(day_type);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menu)
				.replace(R.id.content_frame, content).commit();
		View tv_preview = findViewById(R.id.tv_preview);
		// With day_type 2 the button is GONE and takes up no space. Any other value shows it.
		tv_preview.setVisibility(day_type == 2 ? View.GONE : View.VISIBLE);
		tv_preview.setOnClickListener(this);
		findViewById(R.id.tv_collect).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_preview:
			startActivity(new Intent(this, SecondActivity.class));
			break;
		case R.id.tv_collect:
			startActivity(new Intent(this, CollectListActivity.class));
			break;
		}
	}

	// 切换右侧内容
	public void switchContent(Fragment fragment) {
		// There is no addToBackStack, so Back leaves the activity rather than bringing back the
		// previous content fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}
}
