/*
 * At process start, opens the private "userinfo" preferences into the static Userinfo that the
 * screens read and write. It also installs a default uncaught-exception handler. Userinfo is null
 * until this onCreate has run.
 */
package com.jalsavia.share.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.a.d;
import com.testin.agent.a.h;

public class MyApplication extends Application {
	// 用户信息：user_id、username、img、isLogin等
	public static SharedPreferences Userinfo;

	@Override
	public void onCreate() {
		super.onCreate();
		Userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// 注册崩溃上报
		h.b = this;
		// The default handler applies to every thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(d.a(this));
	}
}
