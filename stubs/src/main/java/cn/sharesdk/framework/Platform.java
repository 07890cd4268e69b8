// Stand-in for the ShareSDK platform (the sharing service is not rebuilt): share() shares nothing
// and reports onComplete(this, 9, empty result) to the listener on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Shares nothing and only posts onComplete with an empty result to a set listener; ShareSDK
	 * really shares and may report onError or onCancel.
	 */
	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this, ACTION_SHARE, new HashMap<String, Object>()));
	}

	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<>();

		public void setTitle(String s) { values.put("title", s); }
		public void setTitleUrl(String s) { values.put("titleUrl", s); }
		public void setText(String s) { values.put("text", s); }
		public void setImageUrl(String s) { values.put("imageUrl", s); }
		public void setImagePath(String s) { values.put("imagePath", s); }
		public void setSite(String s) { values.put("site", s); }
		public void setSiteUrl(String s) { values.put("siteUrl", s); }
		public void setUrl(String s) { values.put("url", s); }
		public void setShareType(int type) { values.put("shareType", type); }
	}
}
