/*
 * Sends Volley requests over HttpURLConnection. Requests that implement MultiPartRequest get a
 * hand-built multipart/form-data POST, and every other request goes to HurlStack unchanged. For a
 * multipart request it merges headers, writes each text field, then each file, then the closing
 * boundary, and wraps the status, headers and body stream in Volley's HttpResponse.
 */
package com.ixdelix.hud.activities.custom;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley 的 HTTP 栈: MultiPartRequest 以 multipart/form-data 发送 (文本段在前, 文件段在后), 其它请求照常
 */
public class MultiPartStack extends HurlStack {
	/**
	 * Each part opens with "--" plus this boundary, and the body ends with "--", the boundary and
	 * "--"; the Content-Type header below announces the same value.
	 */
	private static final String BOUNDARY = "----HUDMultiPartBoundary";
	private static final String CRLF = "\r\n";

	@Override
	public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartRequest)) {
			return super.executeRequest(request, additionalHeaders);
		}
		MultiPartRequest parts = (MultiPartRequest) request;
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		connection.setConnectTimeout(request.getTimeoutMs());
		connection.setReadTimeout(request.getTimeoutMs());
		connection.setDoOutput(true);
		// POST is forced whatever method the request was built with.
		connection.setRequestMethod("POST");
		Map<String, String> headers = new HashMap<>(request.getHeaders());
		// additionalHeaders are put second, so they override request headers with the same name.
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		// Set after the copied headers so it replaces any Content-Type they carried.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		for (Map.Entry<String, String> part : parts.getStringUploads().entrySet()) {
			out.writeBytes("--" + BOUNDARY + CRLF);
			out.writeBytes("Content-Disposition: form-data; name=\"" + part.getKey() + "\"" + CRLF + CRLF);
			// Values go out as UTF-8, but writeBytes keeps one byte per char, so field names and
			// file names only arrive intact when they are ASCII.
			out.write(part.getValue().getBytes("UTF-8"));
			out.writeBytes(CRLF);
		}
		for (Map.Entry<String, File> part : parts.getFileUploads().entrySet()) {
			File file = part.getValue();
			out.writeBytes("--" + BOUNDARY + CRLF);
			out.writeBytes("Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
					+ file.getName() + "\"" + CRLF);
			out.writeBytes("Content-Type: application/octet-stream" + CRLF + CRLF);
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.writeBytes(CRLF);
		}
		out.writeBytes("--" + BOUNDARY + "--" + CRLF);
		out.close();

		int code = connection.getResponseCode();
		List<Header> responseHeaders = new ArrayList<>();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// HttpURLConnection reports the status line under a null key, which is skipped; for a
			// repeated header only its first value is kept.
			if (header.getKey() != null) {
				responseHeaders.add(new Header(header.getKey(), header.getValue().get(0)));
			}
		}
		// For status 400 and above the body comes from the error stream, since getInputStream
		// throws for those codes.
		InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		return new HttpResponse(code, responseHeaders, connection.getContentLength(), body);
	}
}
