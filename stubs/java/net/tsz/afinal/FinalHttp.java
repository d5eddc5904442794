/*
 * Stands in for the afinal library's HTTP sender (net.tsz.afinal.FinalHttp), written from this
 * app's callers (com.http.HttpUtil): GET, form POST and download to a file. Each request runs on
 * a worker thread with HttpURLConnection; its result goes to the callback on the main Looper.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class FinalHttp {

	public void get(String url, AjaxCallBack<String> callBack) {
		send(url, null, null, callBack);
	}

	/** Sends form as application/x-www-form-urlencoded, UTF-8. */
	public void post(String url, Map<String, String> form, AjaxCallBack<String> callBack) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : form.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				String v = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(v, "UTF-8"));
			}
			send(url, sb.toString().getBytes("UTF-8"), null, callBack);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Saves the answer's bytes to target; a failed download leaves no file. */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		// Nothing is returned, so a download cannot be stopped, unlike afinal's download, which
		// returns an HttpHandler for that.
		send(url, null, target, callBack);
	}

	private <T> void send(final String url, final byte[] body, final String target,
			final AjaxCallBack<T> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				Object result;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					code = conn.getResponseCode();
					if (code / 100 != 2)
						throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
					OutputStream out = target == null ? new ByteArrayOutputStream()
							: new FileOutputStream(target);
					InputStream in = conn.getInputStream();
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;)
							out.write(buf, 0, n);
					} finally {
						in.close();
						out.close();
					}
					result = target == null
							? new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8")
							: new File(target);
				} catch (Exception e) {
					if (target != null)
						new File(target).delete();
					result = e;
				} finally {
					if (conn != null)
						conn.disconnect();
				}
				final Object r = result;
				final int c = code;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						if (r instanceof Exception) {
							Exception e = (Exception) r;
							callBack.onFailure(e, c, e.getMessage() != null ? e.getMessage() : e.toString());
						} else {
							callBack.onSuccess((T) r);
						}
					}
				});
			}
		}).start();
	}
}
