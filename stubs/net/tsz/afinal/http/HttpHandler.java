// Stand-in for afinal's net.tsz.afinal.http.HttpHandler (the afinal library is not available):
// one request run on a FinalHttp worker thread; every callback is posted to the main thread.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHandler<T> implements Runnable {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String url;
	private final AjaxParams params; // null for a download (GET)
	private final String target; // file to download to; null for a POST
	private final int timeout;
	private final AjaxCallBack<T> callBack;
	private volatile boolean stop;
	private volatile HttpURLConnection conn;

	public HttpHandler(String url, AjaxParams params, String target, int timeout, AjaxCallBack<T> callBack) {
		this.url = url;
		this.params = params;
		this.target = target;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	/** Cancels the request; the callback then gets onFailure. */
	public void stop() {
		stop = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		mainHandler.post(() -> callBack.onStart());
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (params != null) {
				params.writeTo(conn);
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				String msg = "response status error code:" + code;
				failure(new IOException(msg), code, msg);
				return;
			}
			long count = conn.getContentLengthLong();
			long current = 0;
			long lastReport = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				for (int n; !stop && (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					// Progress is posted here at most every 500 ms whether or not the callback
					// asked for it, while afinal calls onLoading only for a callback that has
					// turned progress on with progress(true, rate).
					if (now - lastReport > 500) {
						lastReport = now;
						loading(count, current);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (stop) {
				throw new IOException("user stop download thread");
			}
			loading(count < 0 ? current : count, current);
			final T result = target == null
					? (T) new String(((ByteArrayOutputStream) out).toByteArray(), StandardCharsets.UTF_8)
					: (T) new File(target);
			mainHandler.post(() -> callBack.onSuccess(result));
		} catch (SocketTimeoutException e) {
			// callers compare t.toString() with the class name, so the message must be null
			failure(new SocketTimeoutException(), 0, null);
		} catch (Exception e) {
			if (stop) {
				failure(new IOException("user stop download thread"), 0, "user stop download thread");
			} else {
				failure(e, 0, e.getMessage());
			}
		} finally {
			HttpURLConnection c = conn;
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private void loading(final long count, final long current) {
		mainHandler.post(() -> callBack.onLoading(count, current));
	}

	private void failure(final Throwable t, final int errorNo, final String strMsg) {
		mainHandler.post(() -> callBack.onFailure(t, errorNo, strMsg));
	}
}
