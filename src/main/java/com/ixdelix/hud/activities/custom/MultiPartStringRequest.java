/*
 * A Volley request that gathers text fields and files in two maps for MultiPartStack to write as a
 * multipart body. The reply reaches the listener as a string decoded with the charset named in the
 * response headers.
 */
package com.ixdelix.hud.activities.custom;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 multipart/form-data 上传文件和文本的请求, 返回字符串; 由 MultiPartStack 发送
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {
	private final Response.Listener<String> mListener;
	/**
	 * Keyed by form field name, so a second file or text under the same name replaces the first;
	 * HashMap gives the parts no fixed order.
	 */
	private final Map<String, File> mFileUploads = new HashMap<>();
	private final Map<String, String> mStringUploads = new HashMap<>();

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	public void addFileUpload(String param, File file) {
		mFileUploads.put(param, file);
	}

	@Override
	public void addStringUpload(String param, String contents) {
		mStringUploads.put(param, contents);
	}

	@Override
	public Map<String, File> getFileUploads() {
		return mFileUploads;
	}

	@Override
	public Map<String, String> getStringUploads() {
		return mStringUploads;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when the headers name one that Java does
			// not support.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
