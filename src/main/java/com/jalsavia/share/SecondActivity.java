/*
 * The constructor sets day_type before FirstActivity.onCreate hands it to both fragments.
 */
package com.jalsavia.share;

/**
 * 预告：与首页相同，day_type为2
 */
public class SecondActivity extends FirstActivity {
	public SecondActivity() {
		day_type = 2;
	}
}
