// Stand-in for afinal's net.tsz.afinal.FinalHttp (the afinal library is not available):
// form / multipart POST and file download over java.net.HttpURLConnection, on a background thread.
package net.tsz.afinal;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	private int timeout = 10 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		HttpHandler<String> handler = new HttpHandler<String>(url,
				params == null ? new AjaxParams() : params, null, timeout, callBack);
		EXECUTOR.execute(handler);
	}

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, null, target, timeout, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}
}
