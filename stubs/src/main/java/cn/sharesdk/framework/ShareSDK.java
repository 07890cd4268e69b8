// Stand-in for the ShareSDK entry point: initSDK does nothing; getPlatform gives a Platform of that name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
