// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (the afinal library is not available).
// FinalHttp calls these on the main thread: onStart, onLoading at least once, then onSuccess or onFailure.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
