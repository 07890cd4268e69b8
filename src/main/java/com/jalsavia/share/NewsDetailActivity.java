/*
 * Shows one news article in a WebView, under a bottom bar for commenting, sharing and bookmarking,
 * and sends every server action as a form post to one index.php endpoint. onCreate reads the
 * article fields from the launching Intent, builds the four-entry share platform list, picks which
 * of two WebViews shows the page, and ends by calling initData, which fills the related-news list
 * (datas) and the comment list (pinluns). Each post to that endpoint is signed the same way: an
 * MD5 hex of Data.key, the current millisecond time and source id "1", sent in three Api-*
 * headers. ShareSDK results come back through onComplete, which stores the finished platform's
 * code in platform and reports the share through ShareNews. Comments are typed into one reused
 * AlertDialog, posted, and on success inserted at the top of pinluns without reloading.
 */
package com.jalsavia.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.umeng.analytics.MobclickAgent;
import com.xingguo.huang.roundimageview.RoundImageView;
import com.jalsavia.share.adapter.FirstAdapter;
import com.jalsavia.share.application.Data;
import com.jalsavia.share.application.MyApplication;
import com.jalsavia.share.bean.PlatformForShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the header and bottom-bar buttons, its own ShareSDK
 * result listener, and the pull listener for xListView.
 */
@SuppressWarnings("unchecked")
public class NewsDetailActivity extends Activity implements View.OnClickListener,
		PlatformActionListener, XListView.IXListViewListener {

	/**
	 * Built the first time initData succeeds, with datas as its backing list. Later responses only
	 * call notifyDataSetChanged on it.
	 */
	private FirstAdapter myadpter;
	private ListView listview;
	/**
	 * Millisecond-time prefix of the last screenshot file name, set by takeScreenShot2. Share
	 * builds its image path from it, and it is empty until a screenshot has been attempted.
	 */
	private String extral_imageurl = "";
	private TextView textView;
	private ProgressBar bar;
	/**
	 * Replaced by the Intent extra in onCreate. Pinlun and Collect refuse to act while it equals
	 * the empty string.
	 */
	private String news_id = "";
	/**
	 * Both URL defaults are overwritten in onCreate by Intent extras, so they only matter until
	 * then.
	 */
	private String news_url = "http://www.newsapp.example/";
	private String share_url = "http://www.newsapp.example/";
	/**
	 * Related-news rows, one HashMap per news_list entry, keyed by the JSON field names plus
	 * day_type. initData appends to it and never clears it.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Comment rows shared by reference with CommentAdapter. Server comments are appended, and a
	 * comment posted from this screen is inserted at index 0.
	 */
	private ArrayList<HashMap<String, Object>> pinluns = new ArrayList<HashMap<String, Object>>();
	private ImageView btn_back;
	private int page = 0;
	private ImageView iv_collect;
	private Dialog dialog;
	/**
	 * Text put into the comment box when the dialog opens. A click on ll_pinglun resets it to
	 * empty, and a reply click in CommentAdapter sets it to a reply prefix with the commenter's
	 * username.
	 */
	private String strPinlun = "";
	/**
	 * The comment dialog, built on the first successful Pinlun call and then only shown or
	 * cancelled. et_pinlun is the box inside its view.
	 */
	private AlertDialog create;
	private EditText et_pinlun;
	private ListView listview_comment;
	private XListView xListView;
	private CommentAdapter commentadapter;
	/**
	 * Only read in onRefresh. No code in this class assigns it, so it keeps Java's default false
	 * and onRefresh never calls initData.
	 */
	boolean getdata;
	/**
	 * Captured once at creation. It names the downloaded cover image, so ShareToSinaWeibo can
	 * later build the same /mnt/sdcard/share path.
	 */
	private String system_time;
	private String day_type="1";
	private LinearLayout ll_pinglun;
	/**
	 * Holds digit codes 1 to 4 from the Intent; onCreate checks which digits it contains to enable
	 * platforms. onComplete overwrites it with the single code of the platform that finished, just
	 * before ShareNews sends it.
	 */
	private String platform="1";
	private String title="详情";
	private String money="";
	private TextView tv_share;
	/**
	 * Cover image URL. onCreate downloads it for the SinaWeibo share, and the WeChat and QZone
	 * shares pass it as a remote image URL.
	 */
	private String img=Data.ICON_PAHT;
	private RelativeLayout rl_news_detail;
	/**
	 * "1" makes the share button open the platform dialog and report share_type 1. "2" makes it
	 * call ShareNews directly with share_type 3.
	 */
	private String news_cate="1";
	private WebView webview;
	/**
	 * Enabled platforms come first, then grey "Nor" placeholders for the rest. Both kinds are
	 * shown in the share grid in this order.
	 */
	private ArrayList<PlatformForShare> shares=new ArrayList<PlatformForShare>();
	/**
	 * Full-screen page view, used only for URLs with the rabbitpre prefix. The other field,
	 * webview, lives in the list header.
	 */
	private WebView mwebview;
	private ScrollView sv_all;
	/**
	 * The same view as rl_news_detail, kept untyped as the screenshot source for Share.
	 */
	private View v_news_detail;
	@SuppressLint({ "SdCardPath", "SetJavaScriptEnabled", "CutPasteId" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		// The millisecond timestamp as a string, so the cover download and the SinaWeibo image
		// path agree on one file name.
		system_time = System.currentTimeMillis() + "";
		// All of these are Intent extras, and any of them may be null when the caller leaves it
		// out. platform must be present, because contains is called on it right away.
		news_id = getIntent().getStringExtra("news_id");
		news_url = getIntent().getStringExtra("news_url");
		share_url = getIntent().getStringExtra("share_url");
		day_type = getIntent().getStringExtra("day_type");
		platform = getIntent().getStringExtra("platform");
		title = getIntent().getStringExtra("title");
		news_cate = getIntent().getStringExtra("news_cate");
		money = getIntent().getStringExtra("money");
		img = getIntent().getStringExtra("img");

		FinalHttp finalHttp=new FinalHttp();
		
		// Downloads the cover into the share folder. Both callbacks are empty, so nothing waits
		// for the file; ShareToSinaWeibo just points at the expected path.
		finalHttp.download(img, "/mnt/sdcard/share/" + system_time + ".jpg",true,new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
			}
			
			@Override
			public void onSuccess(File t) {
			}
		});
		// A code digit anywhere in platform adds the coloured entry whose ename
		// SharePlatformAdapter dispatches on. For example, platform "13" adds WechatMoments and
		// SinaWeibo here, then NorWechat and NorQZone below.
		if (platform.contains("1")) {
			PlatformForShare apfs = new PlatformForShare("朋友圈", "WechatMoments", "1",
					R.drawable.sns_icon_23);
			shares.add(apfs);
		}
		
		if (platform.contains("2")) {
			PlatformForShare apfs = new PlatformForShare("微信好友", "Wechat", "2",
					R.drawable.sns_icon_22);
			shares.add(apfs);
		}
		if (platform.contains("3")) {
			PlatformForShare apfs = new PlatformForShare("新浪微博", "SinaWeibo", "3",
					R.drawable.sns_icon_1);
			shares.add(apfs);
		}
		if (platform.contains("4")) {
			PlatformForShare apfs = new PlatformForShare("QQ空间", "QZone", "4",
					R.drawable.sns_icon_6);
			shares.add(apfs);
		}
		// Each code that is absent adds a "Nor" entry instead. Every code 1 to 4 lands in exactly
		// one of the two groups, so shares always ends up with four entries.
		if (!platform.contains("1")) {
			PlatformForShare apfs = new PlatformForShare("朋友圈", "NorWechatMoments", "1",
					R.drawable.nor_sns_icon_23);
			shares.add(apfs);
		}
		
		if (!platform.contains("2")) {
			PlatformForShare apfs = new PlatformForShare("微信好友", "NorWechat", "2",
					R.drawable.nor_sns_icon_22);
			shares.add(apfs);
		}
		if (!platform.contains("3")) {
			PlatformForShare apfs = new PlatformForShare("新浪微博", "NorSinaWeibo", "3",
					R.drawable.nor_sns_icon_1);
			shares.add(apfs);
		}
		if (!platform.contains("4")) {
			PlatformForShare apfs = new PlatformForShare("QQ空间", "NorQZone", "4",
					R.drawable.nor_icon_6);
			shares.add(apfs);
		}
		
		rl_news_detail=(RelativeLayout) findViewById(R.id.rl_news_detail);
		v_news_detail=findViewById(R.id.rl_news_detail);
		
		sv_all=(ScrollView) findViewById(R.id.sv_all);
		// mwebview gets JavaScript, DOM storage, wide viewport and geolocation storage in the
		// app-private "geolocation" directory. The header webview below gets the same settings.
		mwebview = (WebView) findViewById(R.id.webview);
		mwebview.setHorizontalScrollBarEnabled(false);
		mwebview.setVerticalScrollBarEnabled(false);
			mwebview.getSettings().setJavaScriptEnabled(true);
			mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mwebview.getSettings().setUseWideViewPort(true);
			mwebview.getSettings().setLoadWithOverviewMode(true);
			mwebview.getSettings().setSavePassword(true);
			mwebview.getSettings().setSaveFormData(true);  
	        mwebview.getSettings().setJavaScriptEnabled(true);
	        mwebview.getSettings().setGeolocationEnabled(true);
	        mwebview.getSettings().setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
	        mwebview.getSettings().setDomStorageEnabled(true);
	        mwebview.setWebViewClient(new MyWebViewClient());
	        mwebview.setWebChromeClient(new MyWebChromeClient());
	        mwebview.scrollTo(0, 0);
			// Loads the article right away; the prefix check below decides whether mwebview stays
			// visible.
			mwebview.loadUrl(news_url);
		
		listview = (ListView) findViewById(R.id.listview);
		listview_comment = (ListView) findViewById(R.id.listview_pinlun);
		listview_comment.setDivider(null);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		btn_back.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		// Header layout: a second WebView plus the progress bar and label that MyWebViewClient
		// toggles. Both WebViews use that client, so either page load drives the same bar.
		View view = getLayoutInflater().inflate(R.layout.web, null);
		webview = (WebView) view.findViewById(R.id.webview);
		textView = (TextView) view.findViewById(R.id.textView1);
		bar = (ProgressBar) view.findViewById(R.id.progressBar);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setSavePassword(true);
			webview.getSettings().setSaveFormData(true);  
	        webview.getSettings().setJavaScriptEnabled(true);
	        webview.getSettings().setGeolocationEnabled(true);
	        webview.getSettings().setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
	        webview.getSettings().setDomStorageEnabled(true);
	        webview.setWebViewClient(new MyWebViewClient());
	        webview.setWebChromeClient(new MyWebChromeClient());
	        webview.scrollTo(0, 0);
		// Pages with this prefix fill the screen in mwebview, and the scroll area is hidden;
		// loadUrl runs a second time here for the same URL. Other pages hide mwebview and load
		// into webview as the list header, so related news scrolls beneath the article.
		if (news_url.startsWith("http://www.rabbitpre")) {
			mwebview.loadUrl(news_url);
			sv_all.setVisibility(View.GONE);
		}else {
			mwebview.setVisibility(View.GONE);
			webview.loadUrl(news_url);
			listview.addHeaderView(view);
		}
		
		View viewcomment = getLayoutInflater().inflate(
				R.layout.listview_pinlun, null);
		// Pull to refresh and pull to load are both off until onLoad turns them back on. The
		// activity receives its pull callbacks.
		xListView = (XListView) viewcomment.findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		View vfooter = getLayoutInflater().inflate(R.layout.food_white, null);
		// Blank footer so the last comment is not hidden behind the bottom bar added later.
		listview_comment.addFooterView(vfooter);
		// Bottom bar holding the comment entry, the share button and the reward amount.
		View viewfooter = getLayoutInflater().inflate(R.layout.food_comment,
				null);
		ll_pinglun=(LinearLayout) viewfooter.findViewById(R.id.ll_pinglun);
		tv_share=(TextView) viewfooter.findViewById(R.id.tv_share);
		TextView tv_money=(TextView) viewfooter.findViewById(R.id.tv_money);
		// The share label depends on news_cate; any other value keeps the label from the layout.
		if ("1".equals(news_cate)) {
			tv_share.setText("分享赚钱");
		}else if ("2".equals(news_cate)) {
			tv_share.setText("阅读赚钱");
		}
		// Server-side collect and share status is only asked for a logged-in user with a non-empty
		// user_id. Both replies update the bar's icon and label in place.
		if (MyApplication.Userinfo.getBoolean("isLogin", false)&&!"".equals(MyApplication.Userinfo.getString("user_id", ""))) {
			Iscollect();
			Isshare();
		}
		if (!"".equals(money)) {
			tv_money.setText("￥"+money);
		}
		ll_pinglun.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		// Pins the bar to the bottom of rl_news_detail so it floats over the scrolling content.
		RelativeLayout.LayoutParams pylp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pylp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_news_detail.addView(viewfooter, pylp);
		// Runs after every view is found, because its callback attaches adapters to listview,
		// xListView and listview_comment.
		initData();
	}
	/**
	 * Reports a share to the server with action shareNews. Any news_cate other than "1" or "2"
	 * sends no share_type at all.
	 */
	private void ShareNews() {
		String sourceId = "1";
		String times = System.currentTimeMillis() + "";
		// The same times string is hashed into AuthKey and sent as Api-Authtime, so each request
		// carries the timestamp its hash was made from.
		String AuthKey = MD5Encrypt(Data.key + times + sourceId);
		FinalHttp finalhttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("action", "shareNews");
		params.put("news_id", news_id);
		if ("1".equals(news_cate)) {
			params.put("share_type", "1");
		}else if ("2".equals(news_cate)) {
			params.put("share_type", "3");
		}
		// getString falls back to "" for a missing key; the else branch sends "" if the stored
		// value is null.
		if (MyApplication.Userinfo.getString("device_id", "") != null) {
			params.put("device_id", MyApplication.Userinfo.getString(
					"device_id", ""));
		} else {
			params.put("device_id", "");
		}
		if (MyApplication.Userinfo.getString("user_id", "") != null) {
			params.put("user_id",
					MyApplication.Userinfo.getString("user_id", ""));
		} else {
			params.put("user_id", "");
		}
		// After onComplete this is one code such as "3". When tv_share calls this for news_cate
		// "2", it is the whole Intent string.
		params.put("platform", platform);
		finalhttp.addHeader("Api-Sourceid", sourceId);
		finalhttp.addHeader("Api-Authkey", AuthKey);
		finalhttp.addHeader("Api-Authtime", times);
		finalhttp.post("http://www.newsapp.example/index.php?g=interface&m=index&a=index", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(NewsDetailActivity.this, "网络异常，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				try {
					// The reply must contain code, msg and log. A missing key throws JSONException
					// before the toast, so no message is shown.
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					String log = jsonObject.getString("log");
					if (!"".equals(msg)) {
						Toast.makeText(NewsDetailActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
					if (code == 1) {
						if ("2".equals(news_cate)) {
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}
	/**
	 * Loads the article's related news and comments with action newsInfo, sending the user's
	 * profile fields from Userinfo. Each call appends to datas and pinluns, so calling it again
	 * (onLoadMore) grows both lists.
	 */
	private void initData() {
		String sourceId = "1";
		String times = System.currentTimeMillis() + "";
		String AuthKey = MD5Encrypt(Data.key + times + sourceId);
		FinalHttp finalhttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("action", "newsInfo");
		if (MyApplication.Userinfo.getString("user_id", "") != null) {
			params.put("u_id",
					MyApplication.Userinfo.getString("user_id", ""));
		} else {
			params.put("u_id", "");
		}
		if (MyApplication.Userinfo.getString("area_id", "") != null) {
			params.put("area_id",
					MyApplication.Userinfo.getString("area_id", ""));
		} else {
			params.put("area_id", "");
		}
		if (MyApplication.Userinfo.getString("job_id", "") != null) {
			params.put("job_id",
					MyApplication.Userinfo.getString("job_id", ""));
		} else {
			params.put("job_id", "");
		}
		if (MyApplication.Userinfo.getString("sex", "") != null) {
			params.put("sex", MyApplication.Userinfo.getString("sex", ""));
		} else {
			params.put("sex", "");
		}
		if (MyApplication.Userinfo.getString("birthday", "") != null) {
			params.put("birthday",
					MyApplication.Userinfo.getString("birthday", ""));
		} else {
			params.put("birthday", "");
		}
		if (MyApplication.Userinfo.getString("device_id", "") != null) {
			params.put("device_id", MyApplication.Userinfo.getString(
					"device_id", ""));
		} else {
			params.put("device_id", "");
		}
		params.put("news_id", news_id);
		params.put("day_type", day_type);
		// os_type "2" is a fixed value for every call.
		params.put("os_type", "2");
		finalhttp.addHeader("Api-Sourceid", sourceId);
		finalhttp.addHeader("Api-Authkey", AuthKey);
		finalhttp.addHeader("Api-Authtime", times);
		finalhttp.post("http://www.newsapp.example/index.php?g=interface&m=index&a=index", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(NewsDetailActivity.this, "网络异常，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					// On code 1, data must hold both news_list and comment_list, even if empty. A
					// missing array throws before any row is added, and the catch then skips
					// adapter setup.
					if (code == 1) {
						JSONObject Jo_data = jsonObject.getJSONObject("data");
						JSONArray ja_news_list = Jo_data
								.getJSONArray("news_list");
						JSONArray ja_comment_list = Jo_data
								.getJSONArray("comment_list");
						if (ja_news_list.length() > 0) {
							// Each entry needs all 23 keys read below. If one is missing, the loop
							// stops, rows already added stay in datas, and FirstAdapter is not
							// created on a first load.
							for (int i = 0; i < ja_news_list.length(); i++) {
								JSONObject jo = ja_news_list.getJSONObject(i);
								// These locals shadow the activity's news_id, title, platform,
								// news_cate, news_url, share_url and img fields, so parsing never
								// changes the current article's state.
								String news_id = jo.getString("news_id");
								String shop_id = jo.getString("shop_id");
								String title = jo.getString("title");
								String remark = jo.getString("remark");
								String share_count = jo
										.getString("share_count");
								String read_count = jo.getString("read_count");
								String status = jo.getString("status");
								String ctime = jo.getString("ctime");
								String publish_time = jo
										.getString("publish_time");
								String end_time = jo.getString("end_time");
								String commission = jo.getString("commission");
								String shop_use_money = jo
										.getString("shop_use_money");
								String t_id = jo.getString("t_id");
								String job_id = jo.getString("job_id");
								String sex = jo.getString("sex");
								String birth_with = jo.getString("birth_with");
								String area_id = jo.getString("area_id");
								String platform = jo.getString("platform");
								String news_cate = jo.getString("news_cate");
								String tname =jo.getString("tname");
								String news_img=jo.getString("news_img");
								String news_url=jo.getString("news_url");
								String share_url=jo.getString("share_url");
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("news_id", news_id);
								hashMap.put("shop_id", shop_id);
								hashMap.put("title", title);
								hashMap.put("remark", remark);
								hashMap.put("share_count", share_count);
								hashMap.put("read_count", read_count);
								hashMap.put("status", status);
								hashMap.put("ctime", ctime);
								hashMap.put("publish_time", publish_time);
								hashMap.put("end_time", end_time);
								hashMap.put("commission", commission);
								hashMap.put("shop_use_money", shop_use_money);
								hashMap.put("t_id", t_id);
								hashMap.put("job_id", job_id);
								hashMap.put("sex", sex);
								hashMap.put("birth_with", birth_with);
								hashMap.put("area_id", area_id);
								hashMap.put("platform", platform);
								hashMap.put("news_cate", news_cate);
								hashMap.put("tname", tname);
								hashMap.put("news_img", news_img);
								hashMap.put("news_url", news_url);
								hashMap.put("share_url", share_url);
								// day_type is the activity's own value from the Intent, not a
								// field of the JSON entry.
								hashMap.put("day_type", day_type);
								datas.add(hashMap);
								if (myadpter != null) {
									myadpter.notifyDataSetChanged();
								}
							}
						}
						if (ja_comment_list.length() > 0) {
							// Each comment needs all eight keys. The first comment creates
							// CommentAdapter and attaches it to both comment lists; later comments
							// only notify it.
							for (int j = 0; j < ja_comment_list.length(); j++) {
								JSONObject jo = ja_comment_list
										.getJSONObject(j);
								String comment_id = jo.getString("comment_id");
								String news_id = jo.getString("news_id");
								String user_id = jo.getString("user_id");
								String time = jo.getString("time");
								String content = jo.getString("content");
								String username = jo.getString("username");
								String newsname = jo.getString("newsname");
								String img = jo.getString("img");
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("comment_id", comment_id);
								hashMap.put("news_id", news_id);
								hashMap.put("user_id", user_id);
								hashMap.put("time", time);
								hashMap.put("content", content);
								hashMap.put("username", username);
								hashMap.put("newsname", newsname);
								hashMap.put("img", img);
								pinluns.add(hashMap);
								if (commentadapter != null) {
									commentadapter.notifyDataSetChanged();
								} else {
									commentadapter = new CommentAdapter(
											NewsDetailActivity.this,
											pinluns);
									xListView.setAdapter(commentadapter);
									listview_comment
											.setAdapter(commentadapter);
								}
							}
						}
						// Created once, after both loops, so the first ListView pass already sees
						// every parsed row.
						if (myadpter == null) {
							myadpter = new FirstAdapter(NewsDetailActivity.this, datas);
							listview.setAdapter(myadpter);
						}
					} else {
						// Any code other than 1 shows the server's msg if there is one; the lists
						// are left unchanged.
						if (msg != null && !"".equals(msg)) {
							Toast.makeText(NewsDetailActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Finishes with a left-to-right slide animation. super also runs the default back
		// handling.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pinglun:
			// Opening from the bottom bar starts with an empty box, unlike a reply, which
			// pre-fills the commenter's name.
			strPinlun="";
			Pinlun();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_share:
			// Logged-out users go to LoginActivity, which slides up from the bottom. Collect and
			// Pinlun use the same gate.
			if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
				Intent toLoginActivity = new Intent(NewsDetailActivity.this,
						LoginActivity.class);
				startActivity(toLoginActivity);
				overridePendingTransition(R.anim.slide_bottom_in,
						R.anim.slide_bottom_out);
			}else {
				// news_cate "1" opens the platform grid. news_cate "2" reports the read straight
				// away without opening any platform.
				if ("1".equals(news_cate)) {
					if (shares.size()>0) {
						showDialog();
					}else {
						Toast.makeText(NewsDetailActivity.this, "本片文章不支持分享赚", Toast.LENGTH_SHORT).show();
					}
			}else if ("2".equals(news_cate)) {
					ShareNews();
			}
			}
			break;
		case R.id.iv_collect:
			Collect();
			break;
		default:
			break;
		}
	}
	/**
	 * Gated by login and a non-empty news_id. The first call builds the dialog and wires its
	 * buttons; later calls reuse it.
	 */
	private void Pinlun() {
		if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
			Intent toLoginActivity = new Intent(NewsDetailActivity.this,
					LoginActivity.class);
			startActivity(toLoginActivity);
			overridePendingTransition(R.anim.slide_bottom_in,
					R.anim.slide_bottom_out);
		} else {
			if ("".equals(news_id)) {
				Toast.makeText(NewsDetailActivity.this, "获取详情失败",
						Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NewsDetailActivity.this);
				// With an existing dialog, a call while it is visible closes it. Otherwise the box
				// is reset to strPinlun and the dialog shown again, which is how reply prefixes
				// reach a reused dialog.
				if (create != null) {
					if (create.isShowing()) {
						create.cancel();
					} else {
						et_pinlun.setText(strPinlun);
						create.show();
					}
				} else {
					create = builder.create();
					View viewpinlun = getLayoutInflater().inflate(
							R.layout.dia_pinlun, null);
					et_pinlun = (EditText) viewpinlun
							.findViewById(R.id.et_pinlun);
					et_pinlun.setText(strPinlun);
					TextView tv_cancle = (TextView) viewpinlun
							.findViewById(R.id.tv_cancle);
					tv_cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (create != null) {
								if (create.isShowing()) {
									create.cancel();
								} else {
									create.show();
								}
							}
						}
					});
					TextView tv_publish = (TextView) viewpinlun
							.findViewById(R.id.tv_publish);
					tv_publish.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only an exactly empty box is rejected; whitespace-only text is
							// posted.
							if ("".equals(et_pinlun.getText().toString())) {
								Toast.makeText(NewsDetailActivity.this,
										"您未填评论哦！请检查...", Toast.LENGTH_SHORT)
										.show();
							} else {
								String sourceId = "1";
								String times = System.currentTimeMillis() + "";
								String AuthKey = MD5Encrypt(Data.key + times + sourceId);
								FinalHttp finalhttp = new FinalHttp();
								AjaxParams params = new AjaxParams();
								// Posts action comment with the stored user_id and the current box
								// text, signed like every other request.
								params.put("action", "comment");
								params.put("u_id",
										MyApplication.Userinfo.getString(
												"user_id", ""));
								params.put("news_id", news_id);
								params.put("content", et_pinlun.getText()
										.toString());
								finalhttp.addHeader("Api-Sourceid", sourceId);
								finalhttp.addHeader("Api-Authkey", AuthKey);
								finalhttp.addHeader("Api-Authtime", times);
								finalhttp.post("http://www.newsapp.example/index.php?g=interface&m=index&a=index", params,
										new AjaxCallBack<Object>() {

											@Override
											public void onFailure(
													Throwable t,
													int errorNo,
													String strMsg) {
												Toast.makeText(
														NewsDetailActivity.this,
														"网络异常，请检查网络后重试",
														Toast.LENGTH_SHORT)
														.show();
												// On failure the toggle closes the dialog, because
												// it is normally showing while a post is in flight.
												if (create != null) {
													if (create.isShowing()) {
														create.cancel();
													} else {
														create.show();
													}
												}
												super.onFailure(t, errorNo,
														strMsg);
											}

											@Override
											public void onSuccess(Object t) {
												try {
													JSONObject jsonObject = new JSONObject(
															t.toString());
													int code = jsonObject
															.getInt("code");
													String msg = jsonObject
															.getString("msg");
													if (!"".equals(msg)) {
														Toast.makeText(
																NewsDetailActivity.this,
																msg,
																Toast.LENGTH_SHORT)
																.show();
													}
													// On code 1 a local row goes to the top of pinluns
													// with an empty comment_id and the user's name and
													// avatar from Userinfo. The text is read from the
													// box when the reply arrives, not when the button
													// was pressed.
													if (code == 1) {
														HashMap<String, Object> hashMap = new HashMap<String, Object>();
														hashMap.put(
																"comment_id",
																"");
														hashMap.put("news_id",
																news_id);
														hashMap.put("user_id",
																"");
														hashMap.put("time",
																"刚刚");
														hashMap.put(
																"content",
																et_pinlun
																		.getText()
																		.toString());
														hashMap.put(
																"username",
																MyApplication.Userinfo
																		.getString(
																				"username",
																				""));
														hashMap.put("newsname",
																"");
														hashMap.put("img",
																MyApplication.Userinfo
																		.getString(
																				"img",
																				""));
														pinluns.add(0,
																hashMap);
														if (commentadapter != null) {
															commentadapter
																	.notifyDataSetChanged();
														} else {
															// A new adapter here is attached only to
															// listview_comment, not to xListView.
															commentadapter = new CommentAdapter(
																	NewsDetailActivity.this,
																	pinluns);
															listview_comment
																	.setAdapter(commentadapter);
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// Closes the dialog after any successful HTTP reply,
												// whatever code the server returned. The box keeps
												// its text until the next open resets it.
												if (create != null) {
													if (create.isShowing()) {
														create.cancel();
													} else {
														create.show();
													}
												}
												super.onSuccess(t);
											}
										});
							}
						}
					});
					// Zero padding lets the custom layout fill the dialog. The toggle below shows
					// it, because a new dialog is never already showing.
					create.setView(viewpinlun, 0, 0, 0, 0);
					if (create != null) {
						if (create.isShowing()) {
							create.cancel();
						} else {
							create.show();
						}
					}
				}
			}
		}
	}

	@SuppressLint("SdCardPath")
	private void Share() {
		// Saves a screenshot first so the share sheet can attach it. A failure leaves
		// extral_imageurl at whatever value takeScreenShot2 reached, or empty.
		if (v_news_detail!=null) {
			try {
				takeScreenShot2(v_news_detail, "/mnt/sdcard/share");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle("Title#猫享");
		oks.setTitleUrl("http://www.newsapp.example/info/info.php?action=news&id="
				+ news_id);
		oks.setText("Title#猫享#http://www.newsapp.example/info/info.php?action=news&id="
				+ news_id);
		// The screenshot is written under /mnt/sdcard/share but read back from /sdcard/share, with
		// the same file name.
		oks.setImagePath("/sdcard/share/" + extral_imageurl + "viewshot.png");

		oks.setUrl("http://www.newsapp.example/info/info.php?action=news&id="
				+ news_id);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.newsapp.example/info/info.php?action=news&id="
				+ news_id);
		oks.show(NewsDetailActivity.this);
	}
	
	/**
	 * Asks the server whether this user already shared this article. On code 1 the share label
	 * switches to its "done" text for the current news_cate; msg is ignored.
	 */
	private void Isshare() {
		String sourceId = "1";
		String times = System.currentTimeMillis() + "";
		String AuthKey = MD5Encrypt(Data.key + times + sourceId);
		FinalHttp finalhttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("action", "isShare");
		params.put( "news_id",news_id);
		params.put( "news_cate",news_cate);
		params.put( "u_id",
				MyApplication.Userinfo.getString("user_id",
						""));
		finalhttp.addHeader("Api-Sourceid", sourceId);
		finalhttp.addHeader("Api-Authkey", AuthKey);
		finalhttp.addHeader("Api-Authtime", times);
		finalhttp.post("http://www.newsapp.example/index.php?g=interface&m=index&a=index", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(NewsDetailActivity.this, "网络异常，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {
					}
					if (code == 1) {
						if ("1".equals(news_cate)) {
							tv_share.setText("已分享");
						}else if ("2".equals(news_cate)) {
							tv_share.setText("已领赏");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}
	/**
	 * Asks whether the article is already bookmarked. On code 1 the collect icon becomes
	 * shoucang1; no path here sets it back.
	 */
	private void Iscollect() {
		String sourceId = "1";
		String times = System.currentTimeMillis() + "";
		String AuthKey = MD5Encrypt(Data.key + times + sourceId);
		FinalHttp finalhttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("action", "isCollect");
		params.put("news_id", news_id);
		params.put("user_id", MyApplication.Userinfo.getString("user_id", ""));
		finalhttp.addHeader("Api-Sourceid", sourceId);
		finalhttp.addHeader("Api-Authkey", AuthKey);
		finalhttp.addHeader("Api-Authtime", times);
		finalhttp.post("http://www.newsapp.example/index.php?g=interface&m=index&a=index", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(NewsDetailActivity.this, "网络异常，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {
					}
					if (code == 1) {
						iv_collect.setImageResource(R.drawable.shoucang1);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}
	/**
	 * Bookmarks the article with action collect. The server's msg is toasted, and the icon only
	 * changes on code 1.
	 */
	private void Collect() {
		if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
			Intent toLoginActivity = new Intent(NewsDetailActivity.this,
					LoginActivity.class);
			startActivity(toLoginActivity);
			overridePendingTransition(R.anim.slide_bottom_in,
					R.anim.slide_bottom_out);
		} else {
			if ("".equals(news_id)) {
				Toast.makeText(NewsDetailActivity.this, "获取详情失败",
						Toast.LENGTH_SHORT).show();
			} else {
				String sourceId = "1";
				String times = System.currentTimeMillis() + "";
				String AuthKey = MD5Encrypt(Data.key + times + sourceId);
				FinalHttp finalhttp = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("action", "collect");
				params.put("news_id", news_id);
				params.put("u_id", MyApplication.Userinfo.getString("user_id",
						""));
				finalhttp.addHeader("Api-Sourceid", sourceId);
				finalhttp.addHeader("Api-Authkey", AuthKey);
				finalhttp.addHeader("Api-Authtime", times);
				finalhttp.post("http://www.newsapp.example/index.php?g=interface&m=index&a=index", params,
						new AjaxCallBack<Object>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Toast.makeText(NewsDetailActivity.this,
										"网络异常，请检查网络后重试", Toast.LENGTH_SHORT)
										.show();
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(Object t) {
								try {
									JSONObject jsonObject = new JSONObject(t
											.toString());
									int code = jsonObject.getInt("code");
									String msg = jsonObject.getString("msg");
									if (!"".equals(msg)) {
										Toast.makeText(NewsDetailActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
									if (code == 1) {
										iv_collect
												.setImageResource(R.drawable.shoucang1);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(t);
							}
						});
			}
		}
	}

	/**
	 * Renders pinluns rows. getView inflates a fresh row on every call and does not reuse
	 * convertView, and every row must have non-null img, username, time and content, since
	 * toString is called on each.
	 */
	class CommentAdapter extends BaseAdapter {
		private static final String TAG = "DemoAdapter";
		private ArrayList<HashMap<String, Object>> data = null;
		private Context context = null;
		private FinalBitmap fb;

		public CommentAdapter(Context context,
				ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			this.context = context;
			// FinalBitmap loads each avatar URL into its RoundImageView.
			this.fb = FinalBitmap.create(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.list_item_comment, null);
			RoundImageView iv_touxiang = (RoundImageView) view
					.findViewById(R.id.iv_touxiang);
			// A corner radius of 35 on the round avatar view.
			iv_touxiang.setRectAdius(35.0f);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_comment = (TextView) view
					.findViewById(R.id.tv_comment);
			TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);

			fb.display(iv_touxiang, this.data.get(position).get("img")
					.toString());
			tv_name.setText(this.data.get(position).get("username").toString());
			tv_time.setText(this.data.get(position).get("time").toString());
			tv_comment.setText(this.data.get(position).get("content")
					.toString());
			tv_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A reply sets the prefix "回复  " plus the username and a colon, then opens the
					// comment dialog. Because the dialog is not showing at that point, Pinlun
					// copies this prefix into the box.
					strPinlun = "回复  "
							+ CommentAdapter.this.data.get(position).get("username")
									.toString() + ": ";
					Pinlun();
				}
			});
			return view;
		}

		/**
		 * Swaps the backing list reference and redraws. Later changes to the old list are no
		 * longer shown.
		 */
		public void notify(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any page still loading in both WebViews while the screen is hidden.
		mwebview.stopLoading();
		webview.stopLoading();
	}

	@Override
	protected void onDestroy() {
		mwebview.stopLoading();
		webview.stopLoading();
		// Before teardown both views navigate to the article info URL with an empty id, replacing
		// the pages they showed.
		mwebview.loadUrl("http://www.newsapp.example/info/info.php?action=news&id=");
		webview.loadUrl("http://www.newsapp.example/info/info.php?action=news&id=");
		super.onDestroy();
	}

	/**
	 * Draws v into an ARGB_8888 bitmap of its current size. createBitmap is outside the try, so a
	 * view with zero width or height throws to the caller, and Share catches it.
	 */
	public void takeScreenShot2(View v,String path) throws Exception{
	       Bitmap bitmap = Bitmap.createBitmap(
	    		   v.getWidth(),v.getHeight(), Bitmap.Config.ARGB_8888);
	       Canvas canvas = new Canvas(bitmap);
	       v.draw(canvas);
	       int w = bitmap.getWidth();
		   int h = bitmap.getHeight();
		   Paint paint = new Paint();
		   paint.setColor(Color.YELLOW);
		   SimpleDateFormat simple = new SimpleDateFormat(
				   "yyyy-MM-dd hh:mm:ss");
		   String time = simple.format(new Date());
		   // The yellow timestamp sits a tenth of the width from the left, 16 px above the bottom.
		   // For a 1080x1920 view it is drawn at x 108, baseline y 1904; "hh" gives 12-hour time
		   // with no AM/PM.
		   canvas.drawText(time, w / 10, h - 16, paint);
		   
		   	try {
				FileOutputStream fos;
		
				File sddir = new File(path);
		
				if (!sddir.exists()) {
		
					sddir.mkdirs();
				}
				// Set before the file is opened, so even a failed write changes the name Share
				// will look for.
				extral_imageurl=System.currentTimeMillis()+"";
		
				File file = new File(path + File.separator + 
						extral_imageurl+"viewshot.png");
				
				fos = new FileOutputStream(file);
				if (fos != null) {
					// PNG is lossless, so Android ignores the quality value of 90.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.close();
				}
			} catch (Exception e) {
				Log.e("TakeViewShot", e.getCause().toString());
				e.printStackTrace();
			}
	}
	/**
	 * Shared by both WebViews. Page start and finish show and hide the header's progress bar and
	 * label, even when mwebview is the one loading.
	 */
	class MyWebViewClient extends WebViewClient {
		// 设置结束加载函数
		@Override
		public void onPageFinished(WebView view, String url) {
			bar.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.INVISIBLE);
		}

		// 设置开始加载函数
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			bar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The default returns false, so the WebView itself follows links instead of handing
			// them to another app.
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			callback.invoke(origin, true, false);
		}
	}

	/**
	 * Chrome client for both WebViews: it silences console output and turns script alerts into
	 * toasts.
	 */
	class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Returning true marks the console message as handled, so WebView's default logging is
			// skipped.
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(NewsDetailActivity.this, message, Toast.LENGTH_SHORT)
					.show();
			// Confirms the alert straight away, so page scripts continue without a modal dialog.
			result.confirm();
			return true;
		}
	}
	/**
	 * Shares the title and share_url to QZone with the cover image URL. The result arrives through
	 * this activity's PlatformActionListener methods.
	 */
	private void ShareToQzone() {
		Platform.ShareParams sp5 = new Platform.ShareParams();
		sp5.setTitle("#猫享#" + title);
		String url = share_url;
		sp5.setTitleUrl(url);
		sp5.setText("#猫享#" + title);
		sp5.setImageUrl(img);
		sp5.setSite(getString(R.string.app_name));
		sp5.setSiteUrl("http://www.newsapp.example/info/info.php?action=news&id="
				+ news_id);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(sp5);
	}
	private void ShareToSinaWeibo() {
		Platform.ShareParams sp3 = new Platform.ShareParams();
		// Prefixing the current millisecond time makes each post's text different. The image is
		// the local file downloaded in onCreate, not the URL.
		sp3.setText(System.currentTimeMillis() + "#猫享#" + title);
		sp3.setImagePath("/mnt/sdcard/share/" + system_time + ".jpg");
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(sp3);
	}
	/**
	 * The share type constant is passed as-is. The title and text carry the article title, and
	 * share_url is both the link and the site URL.
	 */
	private void ShareToWechat() {
		Platform.ShareParams sp1 = new Platform.ShareParams();
		sp1.setShareType(4);
		sp1.setTitle("#猫享#" + title);
		sp1.setText("#猫享#" + title);
		sp1.setImageUrl(img);
		sp1.setUrl(share_url);
		sp1.setSiteUrl(share_url);
		Platform Wechat = ShareSDK.getPlatform("Wechat");
		Wechat.setPlatformActionListener(this);
		Wechat.share(sp1);
	}

	/**
	 * Same parameters as ShareToWechat, plus a title URL, sent to WechatMoments.
	 */
	private void ShareToWechatMoments() {

		Platform.ShareParams sp2 = new Platform.ShareParams();
		sp2.setShareType(4);
		sp2.setTitle("#猫享#" + title);
		sp2.setText("#猫享#" + title);
		sp2.setImageUrl(img);
		sp2.setUrl(share_url);
		sp2.setTitleUrl(share_url);
		sp2.setSiteUrl(share_url);
		Platform Wechat_men = ShareSDK.getPlatform("WechatMoments");
		Wechat_men.setPlatformActionListener(this);
		Wechat_men.share(sp2);
	}

	@Override
	public void onError(Platform errorPlatform, int errorCode,
			Throwable throwable) {
		Toast.makeText(NewsDetailActivity.this, "分享出错", Toast.LENGTH_SHORT).show();;
	}

	@Override
	public void onCancel(Platform cancelPlatform, int action) {
		Toast.makeText(NewsDetailActivity.this, "分享已取消", Toast.LENGTH_SHORT).show();;
	}

	@Override
	public void onComplete(Platform completedPlatform, int action,
			HashMap<String, Object> result) {
		// Maps the finished platform to the code that onCreate matches in platform, for example
		// SinaWeibo to "3", then reports the share. Other platform names report nothing.
		String expName = completedPlatform.getName();
		if ("SinaWeibo".equals(expName)) {
			platform = "3";
			ShareNews();
		} else if ("QZone".equals(expName)) {
			platform = "4";
			ShareNews();
		} else if ("Wechat".equals(expName)) {
			platform = "2";
			ShareNews();
		} else if ("WechatMoments".equals(expName)) {
			platform = "1";
			ShareNews();
		}
	}

	@Override
	public void onRefresh() {
		// Turns off load-more during a refresh and clears datas. initData is only re-run when
		// getdata is true; onLoad restores pulling after its delay.
		xListView.setPullLoadEnable(false);
		page = 0;
		datas.clear();
		if (commentadapter == null) {
			commentadapter = new CommentAdapter(NewsDetailActivity.this, datas);
			xListView.setAdapter(commentadapter);
		} else {
			commentadapter.notifyDataSetChanged();
		}
		if (getdata) {
			initData();
		}
		onLoad();
	}

	/**
	 * After 3000 ms on the Looper of the calling thread, ends both pull animations, stamps the
	 * refresh time, and re-enables both pull directions.
	 */
	private void onLoad() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);// 3秒后执行run方法
	}

	@Override
	public void onLoadMore() {
		// Turns off refresh while loading. initData appends another page from the same newsInfo
		// request to the existing rows.
		xListView.setPullRefreshEnable(false);
		initData();
		onLoad();
	}
	/**
	 * Builds a new bottom-sheet dialog each call, replacing the dialog field, with the platform
	 * grid and a cancel button.
	 */
	private void showDialog() {
		View viewdia = getLayoutInflater().inflate(R.layout.dia_choose_share, null);
		GridView gridView = (GridView) viewdia.findViewById(R.id.gridView);
		Button btn_cancle = (Button) viewdia.findViewById(R.id.btn_cancle);
		gridView.setAdapter(new SharePlatformAdapter());
		dialog = new Dialog(NewsDetailActivity.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(viewdia, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the window to the bottom edge. Full width
		// and wrap-content height make it a sheet.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		// A tap on the sheet's background, or on cancel below, closes the sheet, since it is
		// showing whenever these can be tapped.
		viewdia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NewsDetailActivity.this.isFinishing()
						&& dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					} else {
						dialog.show();
					}
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NewsDetailActivity.this.isFinishing()
						&& dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					} else {
						dialog.show();
					}
				}
			}
		});

		// A freshly built dialog is never showing, so this shows it, unless the activity is
		// finishing.
		if (!NewsDetailActivity.this.isFinishing()) {
			if (dialog.isShowing()) {
				dialog.cancel();
			} else if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	}
	/**
	 * 对字符串进行MD5加密
	 */
	public static String MD5Encrypt(String inStr) {
		// Hashes the UTF-8 bytes and returns 32 lowercase hex characters. A missing MD5 provider
		// ends the process with System.exit(-1).
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		}
		try {
			md5.reset();
			md5.update(inStr.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = md5.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF turns a negative byte into 0 to 255; one-digit results get a
			// leading zero. For example, byte 0x0A gives "a", written as "0a", and byte -1 gives
			// "ff".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}
	/**
	 * Grid adapter over shares. Every position reports itself disabled, so the GridView's own item
	 * selection is off and each cell's OnClickListener does the work.
	 */
	class SharePlatformAdapter extends BaseAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return shares.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view_gridview = getLayoutInflater().inflate(
					R.layout.list_item_share_platform, null);
			ImageView iv_icon = (ImageView) view_gridview
					.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view_gridview
					.findViewById(R.id.tv_name);
			iv_icon.setImageResource(shares.get(position).getPic());
			tv_name.setText(shares.get(position).getName());
			view_gridview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the sheet before dispatching on the entry's ename. "Nor" entries
					// match no branch and only show a toast.
					if (!NewsDetailActivity.this.isFinishing()
							&& dialog != null) {
						if (dialog.isShowing()) {
							dialog.cancel();
						}
					}
					if ("WechatMoments".equals(shares.get(position)
							.getEname())) {
						ShareToWechatMoments();
					} else if ("Wechat".equals(shares.get(position)
							.getEname())) {
						ShareToWechat();
					} else if ("SinaWeibo".equals(shares.get(position)
							.getEname())) {
						ShareToSinaWeibo();
					} else if ("QZone".equals(shares.get(position).getEname())) {
						ShareToQzone();
					} else {
						Toast.makeText(NewsDetailActivity.this, "本文章暂不支持此平台的分享赚",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			return view_gridview;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are forwarded in pairs to the Umeng analytics agent, which tracks this
		// screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
