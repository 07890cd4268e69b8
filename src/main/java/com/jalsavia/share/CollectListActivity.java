/*
 * Shows the user's collected news items in a pull-to-refresh XListView, fetching them page by page
 * from a remote endpoint and deleting the items whose ids are in the shared Data.collect_ids list.
 * Each request carries a source id, the current millisecond timestamp and an MD5 hex of Data.key +
 * timestamp + source id as headers. initData appends rows to datas and advances page, onRefresh
 * resets both before reloading, and the getdata flag stops a new fetch from starting until the
 * previous one has answered. After a cancel request returns, the selection is cleared and the list
 * is refreshed.
 */
package com.jalsavia.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.jalsavia.share.adapter.CollectAdapter;
import com.jalsavia.share.application.Data;
import com.jalsavia.share.application.MyApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	
	/**
	 * The same list instance is handed to CollectAdapter, so changing it and calling
	 * notifyDataSetChanged updates the list view.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private XListView xListView;
	private CollectAdapter myadapter;
	/**
	 * Zero-based page index sent to the server; it advances only after a reply with code 1 is
	 * parsed and is reset to 0 by onRefresh.
	 */
	private int page=0;
	/**
	 * False while a list request is in flight and true once it succeeds or fails; onRefresh and
	 * onLoadMore fetch only when it is true.
	 */
	boolean getdata;
	String str="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
		// Data.collect_ids is static and outlives this activity, so ids ticked on an earlier visit
		// are dropped before the list loads.
		Data.collect_ids.clear();
		 ImageView btn_back=(ImageView) findViewById(R.id.btn_back);
		 TextView tv_cancelCollect=(TextView) findViewById(R.id.tv_cancelCollect);
		 xListView =(XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		btn_back.setOnClickListener(this);
		tv_cancelCollect.setOnClickListener(this);

		initData();
	}
	private void initData(){
		// Marks a request as pending; both callbacks set it back to true.
		getdata = false;

		String SOURCE_ID="1";//来源id
		String TIME_STAMP=String.valueOf(System.currentTimeMillis());
		// Example: with timestamp "12345" and source "1", the hashed text is Data.key followed by
		// "123451".
		String AuthKey=MD5Encrypt(Data.key+TIME_STAMP+SOURCE_ID);

		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams(); 
		params.put("action", "getCollectList");
		if (MyApplication.Userinfo.getString("user_id", "")!=null) {
			params.put("u_id", MyApplication.Userinfo.getString("user_id", ""));
		}else {
			params.put("u_id", "");
		}
		params.put("page",String.valueOf(page));
		http.addHeader("Api-Sourceid", SOURCE_ID);
		http.addHeader("Api-Authkey", AuthKey);
		http.addHeader("Api-Authtime", TIME_STAMP);
		http.post("http://www.newsapp.example/index.php?g=interface&m=index&a=index",params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				getdata = true;
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					// Any other code leaves datas and page unchanged.
					if(code == 1){//请求成功
						JSONArray ja_data = jsonObject.getJSONArray("data");

						// Each item needs all eleven string fields; a missing one throws
						// JSONException, which keeps the rows already added but skips the rest of
						// the page and the page increment.
						for (int i = 0; i < ja_data.length(); i++) {
							String collect_id =ja_data.getJSONObject(i).getString("collect_id");
							String user_id =ja_data.getJSONObject(i).getString("user_id");
							String news_id =ja_data.getJSONObject(i).getString("news_id");
							String time =ja_data.getJSONObject(i).getString("time");
							String news_img =ja_data.getJSONObject(i).getString("news_img");
							String news_title =ja_data.getJSONObject(i).getString("news_title");
							String news_url =ja_data.getJSONObject(i).getString("news_url");
							String share_url =ja_data.getJSONObject(i).getString("share_url");
							String news_cate =ja_data.getJSONObject(i).getString("news_cate");
							String commission_amount =ja_data.getJSONObject(i).getString("commission_amount");
							String platform =ja_data.getJSONObject(i).getString("platform");

							HashMap<String, Object> hashMap  = new HashMap<String, Object>();

							hashMap.put("collect_id", collect_id);
							hashMap.put("user_id", user_id);
							hashMap.put("news_id", news_id);
							hashMap.put("time", time);
							hashMap.put("news_img", news_img);
							hashMap.put("news_title", news_title);
							hashMap.put("news_url", news_url);
							hashMap.put("share_url", share_url);
							hashMap.put("news_cate", news_cate);
							hashMap.put("commission_amount", commission_amount);
							hashMap.put("platform",platform);
							// day_type is fixed to "1" for every collected row.
							hashMap.put("day_type", "1");
							datas.add(hashMap);
							if (myadapter!=null) {
								myadapter.notifyDataSetChanged();
							}
							
						}
						// The adapter is created once, after the first page; later pages reach the
						// view through the notify call inside the loop.
						if (myadapter == null) {
							myadapter = new CollectAdapter(CollectListActivity.this, datas);
							xListView.setAdapter(myadapter);
						}
						// Example: after page 0 is parsed, the next load-more asks for page 1.
						page=page+1;

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				getdata = true;
				Toast.makeText(CollectListActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			
		});
		
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_cancelCollect:
			if (Data.collect_ids.size()>0) {
			  CancelCollect();	
			}else {
				Toast.makeText(this, "您未勾选需要删除的收藏", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	private void CancelCollect(){
		String SOURCE_ID="1";//来源id
		String TIME_STAMP=String.valueOf(System.currentTimeMillis());
		String AuthKey=MD5Encrypt(Data.key+TIME_STAMP+SOURCE_ID);

		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams(); 
		params.put("action", "cancelCollect");
		params.put("u_id", MyApplication.Userinfo.getString("user_id", ""));
		// GetDelId ends every id with a comma, so ids "5" and "9" give "5,9," and the substring
		// trims it to "5,9"; this needs at least one id, which onClick checks first.
		str=GetDelId(Data.collect_ids);
		str=str.substring(0, str.length()-1);
		params.put("news_id_list", str);
		http.addHeader("Api-Sourceid", SOURCE_ID);
		http.addHeader("Api-Authkey", AuthKey);
		http.addHeader("Api-Authtime", TIME_STAMP);
		http.post("http://www.newsapp.example/index.php?g=interface&m=index&a=index",params,new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					String msg=jsonObject.getString("msg");
					String log=jsonObject.getString("log");
					// Both msg and log must be present in the reply, otherwise JSONException skips
					// clearing the selection and refreshing.
					if (!"".equals(msg)){
						Toast.makeText(CollectListActivity.this, msg+log , Toast.LENGTH_SHORT).show();
					}
					// Selection is cleared and the list reloaded whatever the returned code is.
					Data.collect_ids.clear();
					onRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(CollectListActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Appends a comma after each id, so an empty list yields an empty string.
	 */
	public static String GetDelId(ArrayList<String> collect_ids) {    
		StringBuffer sb = new StringBuffer();    
		for (int i=0;i<collect_ids.size();i++) {    
			sb.append(collect_ids.get(i)+",");    
		}    

		return sb.toString();    
	}    
	@Override
	public void onBackPressed() {
    	finish();
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		// Load-more is disabled during a refresh; onLoad turns both pull directions back on.
		xListView.setPullLoadEnable(false);

		// Restart from the first page and empty the rows, notifying the adapter so the list clears
		// at once.
		page=0;
		datas.clear();
		if (myadapter==null) {
			myadapter = new CollectAdapter(CollectListActivity.this, datas);
			xListView.setAdapter(myadapter);
		}else {
			myadapter.notifyDataSetChanged();
		}
		// If the previous request has not answered yet, no fetch starts and the list stays empty
		// until a later refresh.
		if (getdata) {
			initData();
		}
		// The spinners stop after a fixed delay, not when the request completes.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		xListView.setPullRefreshEnable(false);
		if (getdata) {
			initData();
		}
		onLoad();
	}
	// 停止刷新的方法  
	private void onLoad() {
		// After 3000 ms, stops both header and footer animations, stamps the refresh time and
		// re-enables both pull directions.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);
	}
	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes, two characters per byte.
	 */
	public static String MD5Encrypt(String inStr){
		MessageDigest md5 = null;
		try{
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(inStr.getBytes("UTF-8"));
		}catch (NoSuchAlgorithmException e){
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = md5.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i=0; i<byteArray.length;i++){           
			// Masking to 0-255 avoids negative hex, and single digits get a leading zero, so byte
			// 0x0a becomes "0a", keeping the result at 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length()==1){
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));}
			else{
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking pairs this with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
