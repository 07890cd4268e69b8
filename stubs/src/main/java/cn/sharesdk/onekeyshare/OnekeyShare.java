// Stand-in for the ShareSDK one-key share dialog: the setters keep their values; show() displays nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import java.util.HashMap;

public class OnekeyShare {
	private final HashMap<String, Object> values = new HashMap<>();

	public void disableSSOWhenAuthorize() { values.put("disableSSO", true); }
	public void setTitle(String s) { values.put("title", s); }
	public void setTitleUrl(String s) { values.put("titleUrl", s); }
	public void setText(String s) { values.put("text", s); }
	public void setImagePath(String s) { values.put("imagePath", s); }
	public void setUrl(String s) { values.put("url", s); }
	public void setComment(String s) { values.put("comment", s); }
	public void setSite(String s) { values.put("site", s); }
	public void setSiteUrl(String s) { values.put("siteUrl", s); }

	/**
	 * Shows nothing, whereas ShareSDK's OnekeyShare opens its share menu.
	 */
	public void show(Context context) {
	}
}
