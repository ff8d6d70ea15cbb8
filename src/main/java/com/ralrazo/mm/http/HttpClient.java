/*
 * Sends the app's HTTP requests through static AsyncHttpClient instances built when the class
 * loads: a general client with short timeouts and an upload client with long ones. Most calls take
 * a relative path, prefix the base URL, log it and hand it to a client with the caller's params or
 * entity. The client then reports to the caller's handler asynchronously. Requests that the
 * general client starts with a Context can later be stopped by cancel.
 */
package com.ralrazo.mm.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

public class HttpClient {

	private static AsyncHttpClient client;
	private static AsyncHttpClient uploadClient;
	private static AsyncHttpClient uploadClient2;
	static {
		// Runs once on class load, so every static method finds client and uploadClient ready
		// without an explicit init call.
		init();
		initUploadClient();
	}

	private static void initUploadClient2() {
		uploadClient2 = new AsyncHttpClient();
		uploadClient2.setTimeout(300000);
		uploadClient2.setMaxRetriesAndTimeout(5, 500);
		uploadClient2.setEnableRedirects(true);
		uploadClient2.setMaxConnections(50);
	}

	private static void initUploadClient() {
		uploadClient = new AsyncHttpClient();
		// Uploads get a 50 s timeout and up to five retries 500 ms apart.
		uploadClient.setTimeout(50000);
		uploadClient.setMaxRetriesAndTimeout(5, 500);
		uploadClient.setEnableRedirects(true);
		uploadClient.setMaxConnections(50);
	}

	/**
	 * Public, so calling it again swaps in a fresh client; requests started on the old instance
	 * can no longer be reached through cancel.
	 */
	public static void init() {
		client = new AsyncHttpClient();
		client.setTimeout(8000);
		// Up to two retries, 500 ms apart, on top of the 8 s timeout.
		client.setMaxRetriesAndTimeout(2, 500);
		client.setEnableRedirects(true);//设置http跳转
		client.setMaxConnections(50);// 设置连接池大小
	}

	public static void testYouku(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	public static void get(String url, String md5, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// For example, a url of user/info becomes NEW_RELEASE_URL followed by user/info; url must
		// not start with a slash, since the base already ends with one.
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		client.get(trueurl, params, responseHandler);
	}

	public static void get(Context context, String url, String md5,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		client.get(context, trueurl, params, responseHandler);
	}

	/**
	 * The url is used as an absolute address, with no base prefix and no params.
	 */
	public static void get(String url,
			AsyncHttpResponseHandler responseHandler) {
		Log.d("dubbingshow.http", url);
		client.get(url, null, responseHandler);
	}

	/**
	 * Returns null without sending anything when url is null, so callers must check before
	 * cancelling through the handle.
	 */
	public static RequestHandle getVedioFile(String url,
			AsyncHttpResponseHandler responseHandler) {
		RequestHandle mHandle = null;
		if (url != null) {
			Log.d("dubbingshow.http", url);
			mHandle = client.get(url, null, responseHandler);
		}

		return mHandle;
	}

	public static void getVedioFile(Context context, String url,
			AsyncHttpResponseHandler responseHandler) {
		// Only the log call is skipped on a null url; the request is issued either way.
		if (url != null) {
			Log.d("dubbingshow.http", url);
		}

		client.get(context, url, null, responseHandler);
	}

	/**
	 * Sends url as given, without the base prefix, and does not read md5.
	 */
	public static void getFile(Context context, String url, String md5,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		Log.d("dubbingshow.http", url);
		client.get(context, url, params, responseHandler);
	}

	/**
	 * Cancels only requests that the general client started with this Context; uploads on
	 * uploadClient are not touched.
	 */
	public static void cancel(Context context, boolean mayInterruptIfRunning) {
		client.cancelRequests(context, mayInterruptIfRunning);
	}

	public static void post(String url, String md5, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		client.post(trueurl, params, responseHandler);
	}

	public static void post(Context context, String url, String md5,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		client.post(context, trueurl, params, responseHandler);
	}

	public static void post(String url, String md5, Context context,
			HttpEntity entity, ResponseHandlerInterface responseHandler) {
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		// Sends entity as the body with a JSON content type instead of form params.
		client.post(context, trueurl, entity, "application/json",
				responseHandler);
	}

	public static void post(String url, String md5,
			ResponseHandlerInterface responseHandler) {
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		client.post(trueurl, null, responseHandler);
	}

	public static void postFile(String url, String md5, Context context,
			HttpEntity entity, ResponseHandlerInterface responseHandler) {
		// Re-applies the 50 s upload timeout before each send; the body goes out as audio/wav.
		uploadClient.setTimeout(50 * 1000);
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		uploadClient.post(context, trueurl, entity, "audio/wav", responseHandler);
	}

	public static void postPhotoFile(String url, String md5, Context context,
			HttpEntity entity, ResponseHandlerInterface responseHandler) {
		uploadClient.setTimeout(50 * 1000);
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		uploadClient.post(context, trueurl, entity, "image/jpg", responseHandler);
	}

	/**
	 * Returns the handle so the caller can cancel the subtitle upload.
	 */
	public static RequestHandle postSrtFile(String url, String md5,
			Context context, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		uploadClient.setTimeout(50 * 1000);
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		return uploadClient.post(context, trueurl, entity, "text/srt", responseHandler);
	}

	public static void postFileTest(String url, String md5, Context context,
			HttpEntity entity, ResponseHandlerInterface responseHandler) {
		String trueurl = getAbsoluteUrl(addMd5(url, md5));
		Log.d("dubbingshow.http", trueurl);
		// Same request as postFile but on the general client, so the 8 s timeout and two retries
		// apply.
		client.post(context, trueurl, entity, "audio/wav", responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// Always prefixes NEW_RELEASE_URL; ApiConfig.mode is not consulted here.
		return HttpConfig.NEW_RELEASE_URL + relativeUrl;

	}

	private static String addMd5(String url, String md5) {
		return url;
	}

}
