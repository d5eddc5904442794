/*
 * Stands in for the afinal library's HTTP callback (net.tsz.afinal.http.AjaxCallBack), written
 * from this app's callers: they override onSuccess/onFailure and call super. FinalHttp calls
 * them on the main thread.
 */
package net.tsz.afinal.http;

/**
 * Lacks afinal's onStart and onLoading progress hooks.
 */
public class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status code, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
