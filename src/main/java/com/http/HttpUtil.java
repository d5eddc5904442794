/*
 * Builds every request to the content server in one place. Each public net* method makes a path,
 * query or form, and send checks connectivity before handing it to one shared FinalHttp with the
 * caller's callback. init must run first for the network check to work; before it, every request
 * is sent. Query values pass through enc, and the base url is read anew on each call.
 */
package com.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the content server, whose base url is the system property "koudai.server". Each
 * net* returns 0 when the request went out, 1 when there is no network (then no callback comes).
 */
public class HttpUtil {
	private static final FinalHttp sHttp = new FinalHttp();
	private static Context sContext;

	public static void init(Context ctx) {
		sContext = ctx.getApplicationContext();
	}

	private static boolean offline() {
		// Without init there is no way to ask, so the network is treated as up.
		if (sContext == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) sContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or one still connecting, counts as offline.
		return info == null || !info.isConnected();
	}

	private static String url(String path) {
		// The property is read on every request, so changing it redirects later calls.
		return System.getProperty("koudai.server", "http://localhost:8080") + path;
	}

	private static String enc(String value) {
		try {
			// Null becomes an empty value, so a missing tid sends "tid=" rather than "null".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** GET when form is null, else a form POST. */
	private static int send(String path, Map<String, String> form, AjaxCallBack<String> cb) {
		// Returning before the request means the callback never fires; callers must handle 1
		// themselves.
		if (offline())
			return 1;
		if (form == null)
			sHttp.get(url(path), cb);
		else
			sHttp.post(url(path), form, cb);
		return 0;
	}

	private static Map<String, String> form(String... keyValues) {
		Map<String, String> m = new HashMap<String, String>();
		// Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keyValues.length; i += 2)
			m.put(keyValues[i], keyValues[i + 1]);
		return m;
	}

	public static int netTypeList(AjaxCallBack<String> cb) {
		return send("/typelist", null, cb);
	}

	public static int netChanneInfo(int page, String time, AjaxCallBack<String> cb) {
		return send("/channel?page=" + page + "&time=" + enc(time), null, cb);
	}

	public static int netTypeArticleList(String tag, int page, AjaxCallBack<String> cb) {
		return send("/tag?tag=" + enc(tag) + "&page=" + page, null, cb);
	}

	public static int netGetSlide(AjaxCallBack<String> cb) {
		return send("/slide", null, cb);
	}

	public static int netGuide(AjaxCallBack<String> cb) {
		return send("/guide", null, cb);
	}

	public static int netGetStartImg(AjaxCallBack<String> cb) {
		return send("/startimg", null, cb);
	}

	public static int netAppVersion(AjaxCallBack<String> cb) {
		return send("/version", null, cb);
	}

	public static int netArticleDetail(String tid, AjaxCallBack<String> cb) {
		return send("/article?tid=" + enc(tid), null, cb);
	}

	public static int netComments(int ctype, AjaxCallBack<String> cb) {
		return send("/comments?ctype=" + ctype, null, cb);
	}

	public static int netSendcomment(String token, AjaxCallBack<String> cb) {
		return send("/mycomments?token=" + enc(token), null, cb);
	}

	public static int netRegister(String name, String pwd, String email, AjaxCallBack<String> cb) {
		return send("/register", form("name", name, "pwd", pwd, "email", email), cb);
	}

	public static int netPostComment(String token, int ctype, String detail,
			AjaxCallBack<String> cb) {
		return send("/comment", form("token", token, "ctype", String.valueOf(ctype), "detail", detail), cb);
	}

	/** Downloads url (absolute) into the file target. */
	public static int download(String url, String target, AjaxCallBack<File> cb) {
		// Follows the same offline rule as send, but the url is used as given, not joined to the
		// server base.
		if (offline())
			return 1;
		sHttp.download(url, target, cb);
		return 0;
	}
}
