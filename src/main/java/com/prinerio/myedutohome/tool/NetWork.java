/*
 * PostMsg and getData share one path: open sets the timeouts, connect turns a connect timeout into
 * ConnectTimeoutException, read returns the body only for HTTP 200, and finally always
 * disconnects.
 */
package com.prinerio.myedutohome.tool;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 同步的网络请求（在子线程中调用）。返回服务器的应答文本，应答码不是200时返回null；
 * 连接超时抛出ConnectTimeoutException。
 */
public class NetWork {

	/**
	 * Milliseconds: 10 s to connect, and 30 s allowed between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	private static NetWork instance;

	public static synchronized NetWork getInstance() {
		if (instance == null)
			instance = new NetWork();
		return instance;
	}

	/**
	 * POST请求，entity为请求体（如MakeEntity.make()）
	 */
	public String PostMsg(HttpEntity entity, String url) throws ClientProtocolException, IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The header comes from the entity, e.g. the form type of a UrlEncodedFormEntity; an
			// entity without one sends none.
			if (entity.getContentType() != null)
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			// Connecting before getOutputStream sends a connect timeout through connect(), where
			// it is converted.
			connect(conn);
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET请求
	 */
	public String getData(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			connect(conn);
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private void connect(HttpURLConnection conn) throws IOException {
		try {
			conn.connect();
		} catch (SocketTimeoutException e) {
			// ConnectTimeoutException is an InterruptedIOException, so callers catching
			// IOException still get it; timeouts while reading are not converted.
			throw new ConnectTimeoutException(e.getMessage());
		}
	}

	private String read(HttpURLConnection conn) throws IOException {
		// getResponseCode waits for the status line; any code but 200 returns null without reading
		// the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;
		return ZipHelper.getString(conn.getInputStream());
	}
}
