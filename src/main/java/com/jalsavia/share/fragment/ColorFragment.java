/*
 * Shows a pull-to-refresh list of news items with an auto-scrolling banner header, loaded page by
 * page from a signed HTTP API for the category at positon and the current day_type. When the view
 * is created it first requests the area list, saves the area_id whose name contains the user's
 * saved city, and only then calls initData for the first page. Each successful load appends to
 * datas (and to banners on page 0) and advances page. A pull-down fetches page 0 again and clears
 * and reloads only when that response text differs from the stored first one.
 */
package com.jalsavia.share.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevo.adapter.ImagePagerAdapter;
import com.prirevo.widget.AutoScrollViewPager;
import com.prirevo.widget.indicator.CirclePageIndicator;
import com.jalsavia.share.R;
import com.jalsavia.share.adapter.FirstAdapter;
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

public class ColorFragment extends Fragment implements XListView.IXListViewListener {
	/**
	 * Index into Data.TYPES; picks the title suffix and the type_id request parameter.
	 */
	private int positon = 0;
	/**
	 * Sent as the day_type parameter; the value 2 also switches the title prefix.
	 */
	private int day_type = 1;
	private String title="首页";
	/**
	 * Next page to request; 0 means the first page, which alone fills banners and sets first;
	 * incremented only after a response with code 1.
	 */
	private int page=0;
	private XListView xListView;
	private FirstAdapter myadpter;
	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	private ImagePagerAdapter imagePagerAdapter;
	private ArrayList<HashMap<String, Object>> banners;
	private ArrayList<HashMap<String, Object>> datas;
	/**
	 * Written by the isNeedRefresh response handler just before refresh reads it.
	 */
	boolean needRefresh;
	/**
	 * Raw text of the last page-0 home response, compared word for word by isNeedRefresh.
	 */
	private String first="";
	/**
	 * False while an initData request is pending and true once it succeeds or fails; starts false,
	 * so pull actions start no load until a first home request has returned.
	 */
	boolean getdata;

	/**
	 * The two lists are created once here and later cleared and refilled, never replaced, so the
	 * adapters built on them see the changes.
	 */
	public ColorFragment() {
		banners = new ArrayList<HashMap<String, Object>>();
		datas = new ArrayList<HashMap<String, Object>>();
	}
	
	private WindowManager wm;

	
	public int getDay_type() {
		return day_type;
	}

	public void setDay_type(int day_type) {
		this.day_type = day_type;
	}

	public int getPositon() {
		return positon;
	}

	public void setPositon(int positon) {
		this.positon = positon;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_color, null);
		xListView = (XListView) v.findViewById(R.id.xlistView);
		
		// Looked up in the activity's layout, not in this fragment's view, so the hosting activity
		// must contain tv_title.
		TextView tv_title=(TextView) getActivity().findViewById(R.id.tv_title);
    	if (day_type==2) {
			title="预告";
		
		}
    	
    	// Leaves the title unchanged when positon is out of range, e.g. with 3 types and positon
    	// 3, 2>=3 is false.
    	if(Data.TYPES.size()-1>=positon){
        	tv_title.setText(title +"·"+Data.TYPES.get(positon).get("title").toString());
    	}

		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		View head = getActivity().getLayoutInflater().inflate(R.layout.banner,
				null);
		viewPager = (AutoScrollViewPager) head.findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) head.findViewById(R.id.indicator);

		ViewGroup.LayoutParams l_params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		wm = getActivity().getWindowManager();
        // Keeps a 1200:260 aspect ratio with integer division, e.g. a 720 px wide screen gives
        // 720*260/1200 = 156 px.
        l_params2.height = wm.getDefaultDisplay().getWidth()*260 / 1200;
		viewPager.setLayoutParams(l_params2);

		xListView.addHeaderView(head);
		
		// The first page is loaded only through this call's success handler, and only when an area
		// matches the saved city.
		getAreaList();
	

		return v;
	}
	/**
	 * Posts the getAreaList action with the same signed headers as the home requests; on code 1 it
	 * takes the first area whose name contains the saved city, stores its area_id and starts
	 * initData. With no match, a non-1 code or a parse error, no page is loaded.
	 */
	private void getAreaList(){
		/*********************************************************** 
	     * 签名方式 
	     * authkey=md5($key.$time.$sourceId) 
	     */ 
			String urlStr="http://api.share-app.example/index.php?g=interface&m=index&a=index";
	        String sourceId = "1";
	        // Whole seconds as text: a 13-digit millisecond count cut to its first ten digits.
	        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
	        // authkey = md5(key + time + sourceId) in hex; the time and sourceId travel in headers
	        // beside it so the server can recompute the key.
	        String AuthKey = MD5Encrypt(Data.key + time + sourceId);
	       FinalHttp finalHttp = new FinalHttp();
	       AjaxParams params = new AjaxParams(); 
	       params.put("action", "getAreaList");
	      
	       finalHttp.addHeader("Api-Sourceid", sourceId); 
	       finalHttp.addHeader("Api-Authkey", AuthKey); 
	       finalHttp.addHeader("Api-Authtime", time); 
	       
	       finalHttp.post(urlStr, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					if(code==1){
						JSONArray areas = jsonObject.getJSONArray("data");
						for (int i = 0; i < areas.length(); i++) {
							String area_name = areas.getJSONObject(i).getString("name");
							
							// An empty saved city matches the first area, since every string
							// contains "".
							if(area_name.contains(MyApplication.Userinfo.getString("city", ""))){
								
								SharedPreferences.Editor editor = MyApplication.Userinfo.edit();   
								editor.putString("area_id", areas.getJSONObject(i).getString("area_id"));
								// commit writes synchronously, so initData below already reads the
								// new area_id.
								editor.commit();
								System.out.println(MyApplication.Userinfo.getString("area_id", ""));
								System.out.println(MyApplication.Userinfo.getString("device_id", ""));
								initData();
								break;
							}
								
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
	 * Binds banners to a new ImagePagerAdapter, ties the indicator to the pager and starts cyclic
	 * auto-scrolling every 2500 ms; called only after page 0 brought at least one ad.
	 */
	private void initViewPager() {

		imagePagerAdapter = new ImagePagerAdapter(getActivity(), banners);

		viewPager.setAdapter(imagePagerAdapter);

		indicator.setViewPager(viewPager);
		imagePagerAdapter.notifyDataSetChanged();
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		viewPager.setInterval(2500);
		viewPager.setSlideBorderMode(0);
		viewPager.setCycle(true);
		viewPager.setBorderAnimation(true);
		viewPager.startAutoScroll();

	}

	/**
	 * Posts the home action for the current page with user, category, area, job, sex, birthday,
	 * device and day_type parameters; the response appends news items to datas, fills banners on
	 * page 0, creates the list adapter on first use and advances page.
	 */
	private void initData() {
		// Cleared before posting; both callbacks set it back to true, so overlapping loads of the
		// same page are not started.
		getdata = false;
		/*********************************************************** 
	     * 签名方式 
	     * authkey=md5($key.$time.$sourceId) 
	     */ 
			String urlStr="http://api.share-app.example/index.php?g=interface&m=index&a=index";
	        String sourceId = "1";
	        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
	        String AuthKey = MD5Encrypt(Data.key + time + sourceId);
	       FinalHttp finalHttp = new FinalHttp();
	       AjaxParams params = new AjaxParams(); 
	       params.put("action", "home");
	       if(MyApplication.Userinfo
					.getString("user_id", "")!=null){
	       params.put("u_id", MyApplication.Userinfo
					.getString("user_id", ""));
	       }else{
	    	   params.put("u_id", "");
	       }
	       // type_id comes from the category at positon; a missing t_id is sent as an empty
	       // string.
	       if(Data.TYPES.get(positon).get("t_id")!=null){
	    	   params.put("type_id", Data.TYPES.get(positon).get("t_id").toString());
		   }else{
			   params.put("type_id", "");
		   }
	       if(MyApplication.Userinfo
					.getString("area_id", "")!=null){
	      params.put("area_id",MyApplication.Userinfo
					.getString("area_id", ""));
	       }else{
	    	   params.put("area_id","");
	       }
	       if(MyApplication.Userinfo
					.getString("job_id", "")!=null){
	      params.put("job_id",MyApplication.Userinfo
					.getString("job_id", ""));
	       }else{
	    	   params.put("job_id","");
	       }
	       if(MyApplication.Userinfo
					.getString("sex", "")!=null){
	      params.put("sex",MyApplication.Userinfo
					.getString("sex", ""));
	       }else{
	    	   params.put("sex","");
	       }
	       
	       if(MyApplication.Userinfo
					.getString("birthday", "")!=null){
	      params.put("birthday",MyApplication.Userinfo
					.getString("birthday", ""));
	       }else{
	    	   params.put("birthday","");
	       }
	      
	      params.put("day_type",day_type+"");
	      
	       
	      // The page sent is the current one; it advances only in the success handler.
	      params.put("page",page+"");
	      if(MyApplication.Userinfo
					.getString("device_id", "")!=null){
	      params.put("device_id",MyApplication.Userinfo
					.getString("device_id", ""));
	      }else{
	    	  params.put("device_id","");
	      }
	      params.put("os_type","2");
	     
	      finalHttp.addHeader("Api-Sourceid", sourceId); 
	       finalHttp.addHeader("Api-Authkey", AuthKey); 
	       finalHttp.addHeader("Api-Authtime", time); 
	     
	       
	       finalHttp.post(urlStr, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				getdata=true;
				// getdata is reset first so later pulls still work, then UI work is skipped if the
				// fragment is detached.
				if (getActivity()==null) {
					return;
				}
				System.out.println("home"+t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
				
					int code = jsonObject.getInt("code");
					String msg=jsonObject.getString("msg");
					String log=jsonObject.getString("log");
					if (code==1) {
						if(page==0){
							// Stored so that a later pull-down can tell whether page 0 changed.
							first=t.toString();
						}
						JSONObject Jo_data = jsonObject.getJSONObject("data");
						JSONArray ja_ad_list = Jo_data.getJSONArray("ad_list");
						JSONArray ja_news_list = Jo_data.getJSONArray("news_list");
						
						// Banners are parsed only for page 0, so later pages do not add duplicate
						// ads; refresh clears banners when it resets page to 0.
						if (page==0) {
						if (ja_ad_list.length()>0) {
							for (int i = 0; i < ja_ad_list.length(); i++) {
								JSONObject jo = ja_ad_list.getJSONObject(i);
								String ad_id = jo.getString("ad_id");
								String ad_img = jo.getString("ad_img");
								String ad_type = jo.getString("ad_type");
								String type_value = jo.getString("type_value");
								String ad_url = jo.getString("ad_url");
								String news_url = jo.getString("news_url");
								String share_url = jo.getString("share_url");
								String platform = jo.getString("platform");
								// This local shadows the field, so each banner keeps the ad's own
								// day_type string; news items below store the field's value
								// instead.
								String day_type  = jo.getString("day_type");
								String title = jo.getString("title");
								String news_cate = jo.getString("news_cate");
								String commission = jo.getString("commission");
								
								// Any missing key throws JSONException, which is caught below;
								// items added before it stay and page is not advanced.
								HashMap < String, Object> hashMap=new HashMap<String,Object>();
								hashMap.put("ad_id", ad_id);
								hashMap.put("ad_img", ad_img);
								hashMap.put("ad_type", ad_type);
								hashMap.put("type_value", type_value);
								hashMap.put("ad_url", ad_url);
								hashMap.put("news_url", news_url);
								hashMap.put("share_url", share_url);
								hashMap.put("platform", platform);
								hashMap.put("day_type", day_type);
								hashMap.put("title", title);
								hashMap.put("news_cate", news_cate);
								hashMap.put("commission", commission);
								
								banners.add(hashMap);
							}
						
							initViewPager();
						}
						}
						if (ja_news_list.length()>0) {
							for (int i = 0; i < ja_news_list.length(); i++) {
								JSONObject jo = ja_news_list.getJSONObject(i);
								String news_id = jo.getString("news_id");
								String shop_id = jo.getString("shop_id");
								String title = jo.getString("title");
								String remark = jo.getString("remark");
								String share_count = jo.getString("share_count");
								String read_count = jo.getString("read_count");
								String status = jo.getString("status");
								String ctime = jo.getString("ctime");
								String publish_time = jo.getString("publish_time");
								String end_time = jo.getString("end_time");
								String commission = jo.getString("commission");
								String shop_use_money  = jo.getString("shop_use_money");
								String t_id = jo.getString("t_id");
								String job_id = jo.getString("job_id");
								String sex = jo.getString("sex");
								String birth_with = jo.getString("birth_with");
								String area_id = jo.getString("area_id");
								String platform = jo.getString("platform");
								String news_cate = jo.getString("news_cate");
								String tname = jo.getString("tname");
								String news_url = jo.getString("news_url");
								String share_url = jo.getString("share_url");
								String news_img = jo.getString("news_img");
								
								HashMap < String, Object> hashMap=new HashMap<String,Object>();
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
								hashMap.put("day_type", day_type+"");
								datas.add(hashMap);
								// Notifies once per added item while an adapter exists; on the
								// first page the adapter is created after the loop instead.
								if (myadpter != null) {
									// 通知listView刷新数据
									myadpter.notifyDataSetChanged();
								}
								}
						}
						if (myadpter == null) {
							myadpter = new FirstAdapter(getActivity(), datas);
							xListView.setAdapter(myadpter);
						}
						// Advances only after a code-1 response, so a failed or rejected request
						// retries the same page.
						page=page+1;
					}
					else{
						// On a non-1 code the server's msg and log are shown joined by "&", and
						// only when msg is non-empty.
						if(msg!=null&&!msg.equals("")){
						Toast.makeText(getActivity(), msg+"&"+log, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Re-armed so the next pull can retry; the page number is unchanged.
				getdata=true;
				if (getActivity()==null) {
					return;
				}
				Toast.makeText(getActivity(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});

	 }

	@Override
	public void onRefresh() {
		// Does not clear anything itself; the comparison response decides, through refresh,
		// whether to reload. The returned boolean is not used here.
		isNeedRefresh(first);
	}

	/**
	 * When page 0 changed, disables both pulls, resets page, empties both lists and tells the
	 * adapters, then reloads if no request is pending; either way onLoad ends the pull indicator.
	 */
	private void refresh() {
		if(needRefresh){
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		page=0;
		 datas.clear();
		 banners.clear();
		 // An adapter may not exist yet when no page has loaded, so one is created on the emptied
		 // list.
		 if(myadpter==null){
			 myadpter=new FirstAdapter(getActivity(), datas);
		     xListView.setAdapter(myadpter);
		 }else{
		 myadpter.notifyDataSetChanged();
		 }
		if (imagePagerAdapter!=null) {
			imagePagerAdapter.notifyDataSetChanged();
		}
		if(getdata){
		initData();			
		}
		onLoad();
		}
		else{
			onLoad();
	    }
	}

	/**
	 * Refresh is disabled while loading more; the next page is requested only when no load is
	 * pending, and onLoad restores both pulls.
	 */
	@Override
	public void onLoadMore() {
		xListView.setPullRefreshEnable(false);
		if(getdata){
		initData();
		}
		onLoad();
	}

	/**
	 * After 3000 ms stops both pull indicators and re-enables both pulls, whether or not the
	 * request has finished.
	 */
	private void onLoad() {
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

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the fragment is resumed, paired with the stop in onPause.
		viewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		viewPager.stopAutoScroll();
		super.onPause();
	}
	/**
	 * Sends the home request fixed at page 0 and without os_type, then marks needRefresh when the
	 * response text differs from str in any character and calls refresh. On failure it only ends
	 * the pull indicator.
	 */
	private boolean isNeedRefresh(final String str){

		/*********************************************************** 
	     * 签名方式 
	     * authkey=md5($key.$time.$sourceId) 
	     */ 
			String urlStr="http://api.share-app.example/index.php?g=interface&m=index&a=index";
	        String sourceId = "1";
	        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
	        String AuthKey = MD5Encrypt(Data.key + time + sourceId);

	       FinalHttp finalHttp = new FinalHttp(); 
	       AjaxParams params = new AjaxParams(); 
	       params.put("action", "home");
	      if(MyApplication.Userinfo
					.getString("user_id", "")!=null){
	      params.put("u_id", MyApplication.Userinfo
					.getString("user_id", ""));
	      }else{
	    	  params.put("u_id", "");
	      }
	      if(Data.TYPES.get(positon).get("t_id")!=null){
	    	  params.put("type_id", Data.TYPES.get(positon).get("t_id").toString());
	      }else{
	    	  params.put("type_id", "");
	      }
	      if(MyApplication.Userinfo
					.getString("area_id", "")!=null){
	      params.put("area_id",MyApplication.Userinfo
					.getString("area_id", ""));
	      }else{
	    	  params.put("area_id","");
	      }
	      if(MyApplication.Userinfo
					.getString("job_id", "")!=null){
	      params.put("job_id",MyApplication.Userinfo
					.getString("job_id", ""));
	      }else{
	    	  params.put("job_id","");
	      }
	      if(MyApplication.Userinfo
					.getString("sex", "")!=null){
	      params.put("sex",MyApplication.Userinfo
					.getString("sex", ""));
	      }else{
	    	  params.put("sex","");
	      }
	      if(MyApplication.Userinfo
					.getString("birthday", "")!=null){
	      params.put("birthday",MyApplication.Userinfo
					.getString("birthday", ""));
	      }else{
	    	  params.put("birthday","");
	      }
	      params.put("day_type",day_type+"");
	      params.put("page","0");
	      if(MyApplication.Userinfo
					.getString("device_id", "")!=null){
	      params.put("device_id",MyApplication.Userinfo
					.getString("device_id", ""));
	      }else{
	    	  params.put("device_id","");
	      }
	     
	      finalHttp.addHeader("Api-Sourceid", sourceId); 
	       finalHttp.addHeader("Api-Authkey", AuthKey); 
	       finalHttp.addHeader("Api-Authtime", time); 
	     
	       finalHttp.post(urlStr, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				if (getActivity()==null) {
					return;
				}
				if (str.equals(t.toString())) {
					needRefresh=false;
				}else{
					needRefresh=true;
				}
				refresh();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				onLoad();
			}
			
		});
	
	 System.out.println(needRefresh+"");
	return needRefresh;
	
	}
    /***********************************************************
     * md5的加密方式
     */
    public static String MD5Encrypt(String inStr){
       // Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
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
       for(int i = 0; i < byteArray.length; i++) {
             // The 0xFF mask turns a signed byte into 0..255, e.g. -1 becomes 255, which is "ff".
             // Single-digit values get a leading zero, so 0x0A becomes "0a" and each byte adds two
             // characters.
             if(Integer.toHexString(0xFF & byteArray[i]).length() == 1){
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
             }else{
                  md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
             }
     }
     return md5StrBuff.toString();
   }

}
