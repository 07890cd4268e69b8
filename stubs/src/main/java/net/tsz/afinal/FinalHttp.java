// Stand-in for the afinal HTTP helper: form POSTs and file downloads over HttpURLConnection
// on a background thread, with the callbacks posted to the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private final Map<String, String> headers = new LinkedHashMap<>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	@SuppressWarnings("unchecked")
	public void post(final String url, final AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		// The callback never gets onStart here, which afinal's FinalHttp sends before each
		// request; only onSuccess or onFailure is posted for a POST.
		background(() -> {
			try {
				HttpURLConnection c = open(url, headers, params.toString().getBytes("UTF-8"));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(c, out, null);
				String body = out.toString("UTF-8");
				main(() -> cb.onSuccess(body));
			} catch (Exception e) {
				fail(cb, e);
			}
		});
	}

	/** isResume is ignored: the file is always written from the start. No folders are created. */
	public void download(final String url, final String target, boolean isResume, final AjaxCallBack<File> cb) {
		background(() -> {
			try {
				HttpURLConnection c = open(url, headers, null);
				File f = new File(target);
				try (OutputStream out = new FileOutputStream(f)) {
					copy(c, out, cb);
				}
				main(() -> cb.onSuccess(f));
			} catch (Exception e) {
				fail(cb, e);
			}
		});
	}

	/** Opens a connection (a form POST when body is not null); throws HttpError for status >= 400. */
	static HttpURLConnection open(String url, Map<String, String> headers, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
		if (body != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		int status = c.getResponseCode();
		if (status >= 400) {
			c.disconnect();
			throw new HttpError(status, "HTTP " + status + " " + c.getResponseMessage());
		}
		return c;
	}

	private static void copy(HttpURLConnection c, OutputStream out, AjaxCallBack<?> progress) throws IOException {
		final long count = c.getContentLengthLong();
		long current = 0;
		byte[] buf = new byte[8192];
		try (InputStream in = c.getInputStream()) {
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				final long now = current += n;
				if (progress != null) main(() -> progress.onLoading(count, now));
			}
		} finally {
			c.disconnect();
		}
	}

	private static void fail(AjaxCallBack<?> cb, Exception e) {
		int code = e instanceof HttpError ? ((HttpError) e).status : 0;
		main(() -> cb.onFailure(e, code, String.valueOf(e.getMessage())));
	}

	/**
	 * Starts a new daemon thread for each call, where afinal's FinalHttp runs requests on a
	 * shared, fixed-size thread pool.
	 */
	static void background(Runnable r) {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		t.start();
	}

	static void main(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static class HttpError extends IOException {
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
