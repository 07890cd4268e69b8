package com.jalsavia.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jalsavia.share.fragment.ColorFragment;
import com.jalsavia.share.fragment.ColorMenuFragment;

/**
 * 首页：左侧分类菜单，右侧新闻列表
 */
public class FirstActivity extends FragmentActivity {
	protected int day_type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		ColorMenuFragment menu = new ColorMenuFragment();
		menu.setDay_type(day_type);
		ColorFragment content = new ColorFragment();
		content.setDay_type(day_type);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menu)
				.replace(R.id.content_frame, content).commit();
	}

	// 切换右侧内容
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}
}
