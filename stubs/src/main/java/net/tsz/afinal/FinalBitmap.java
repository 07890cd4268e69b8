// Stand-in for the afinal image loader: fetches the URL off the main thread, decodes it with
// BitmapFactory and sets it on the ImageView on the main thread. Failures are ignored.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;

public class FinalBitmap {
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(final ImageView view, final String url) {
		FinalHttp.background(() -> {
			try {
				HttpURLConnection c = FinalHttp.open(url, Collections.<String, String>emptyMap(), null);
				Bitmap b;
				try (InputStream in = c.getInputStream()) {
					b = BitmapFactory.decodeStream(in);
				} finally {
					c.disconnect();
				}
				if (b != null) FinalHttp.main(() -> view.setImageBitmap(b));
			} catch (Exception ignored) {
			}
		});
	}
}
