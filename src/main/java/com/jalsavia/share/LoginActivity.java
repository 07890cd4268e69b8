/*
 * Posts the typed username and password to the login action, signed by three headers. When the
 * response code is 1, it stores user_id, username, img and isLogin in MyApplication.Userinfo and
 * closes the screen. Any other code shows the server's msg in a toast. A network failure shows a
 * fixed toast, and a body that is not the expected JSON is only logged. Userinfo must have been
 * set by MyApplication.onCreate before a successful response arrives.
 */
package com.jalsavia.share;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalsavia.share.application.Data;
import com.jalsavia.share.application.MyApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText et_username;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This id is sent as the Api-Sourceid header and is also hashed into the signature, so the
		// two must stay equal.
		String sourceId = "1";
		// The same millisecond string goes into the hash and into the Api-Authtime header, so the
		// signature and the header match.
		String times = System.currentTimeMillis() + "";
		// The signature input is the key, the time and the source id concatenated in exactly that
		// order.
		String AuthKey = NewsDetailActivity.MD5Encrypt(Data.key + times + sourceId);
		// A new client is made on each click, so headers added below never pile up across repeated
		// taps.
		FinalHttp finalhttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("action", "login");
		params.put("username", et_username.getText().toString());
		params.put("password", et_password.getText().toString());
		finalhttp.addHeader("Api-Sourceid", sourceId);
		finalhttp.addHeader("Api-Authkey", AuthKey);
		finalhttp.addHeader("Api-Authtime", times);
		finalhttp.post("http://www.newsapp.example/index.php?g=interface&m=index&a=index", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(LoginActivity.this, "网络异常，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				try {
					// t.toString() is the raw response body. getInt and getString throw
					// JSONException when code or msg is missing, and the catch then only prints
					// the trace, so the user sees no toast.
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					if (code == 1) {
						JSONObject Jo_data = jsonObject.getJSONObject("data");
						// commit() returns after the write, so the stored values are in place
						// before finish() uncovers the previous screen.
						SharedPreferences.Editor editor = MyApplication.Userinfo.edit();
						editor.putString("user_id", Jo_data.getString("user_id"));
						editor.putString("username", Jo_data.getString("username"));
						editor.putString("img", Jo_data.getString("img"));
						editor.putBoolean("isLogin", true);
						editor.commit();
						finish();
					} else {
						Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}
}
