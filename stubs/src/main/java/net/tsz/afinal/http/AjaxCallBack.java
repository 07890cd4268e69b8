// Stand-in for the afinal request callback: every method does nothing until overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
