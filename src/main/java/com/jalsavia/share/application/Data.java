/*
 * Holds state shared across the whole process in static fields. The static block fills TYPES when
 * the class is first used, so the categories appear in the order of the addType calls.
 */
package com.jalsavia.share.application;

import java.util.ArrayList;
import java.util.HashMap;

public class Data {
	// 收藏列表中勾选的新闻ID
	public static ArrayList<String> collect_ids = new ArrayList<String>();
	// 接口签名密钥 authkey=md5($key.$time.$sourceId)
	public static String key = "jalsavia_share_api";
	// 默认分享图片
	public static String ICON_PAHT = "http://www.newsapp.example/img/icon.png";
	// 新闻分类
	public static ArrayList<HashMap<String, Object>> TYPES = new ArrayList<HashMap<String, Object>>();

	static {
		addType("1", "热点");
		addType("2", "科技");
		addType("3", "生活");
	}

	/**
	 * Each category map carries "t_id" and "title". TypesAdapter reads "title" to label its rows.
	 */
	private static void addType(String t_id, String title) {
		HashMap<String, Object> type = new HashMap<String, Object>();
		type.put("t_id", t_id);
		type.put("title", title);
		TYPES.add(type);
	}
}
