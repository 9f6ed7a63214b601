/*
 * A Volley HTTP stack that performs each request through OkHttp. It copies Volley's URL, headers,
 * method and body into an OkHttp request, runs it synchronously on Volley's network thread, and
 * converts the status, headers and body stream back into Volley's HttpResponse.
 */
package com.drarotia.patrol.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Volley stack on OkHttp. The client uses the JVM's default ProxySelector, so the
 * http.proxyHost/http.proxyPort properties apply.
 */
public class OkHttpStack extends BaseHttpStack {

	private final OkHttpClient client;

	/**
	 * One base client is kept for the stack's lifetime, and per-request clients are derived from
	 * it.
	 */
	public OkHttpStack() {
		client = new OkHttpClient();
	}

	@Override
	public HttpResponse executeRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		// newBuilder() shares the base client's connection pool and dispatcher, so only the
		// timeouts differ. All three timeouts are set to the request's own timeout in
		// milliseconds.
		int timeoutMs = request.getTimeoutMs();
		OkHttpClient requestClient = client.newBuilder()
				.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.build();

		okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
				.url(request.getUrl());
		// header() replaces a header of the same name, so Volley's additional cache headers,
		// applied second, win over the request's headers.
		for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
			builder.header(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
			builder.header(entry.getKey(), entry.getValue());
		}
		// Every method other than POST goes out as a GET.
		if (request.getMethod() == Request.Method.POST) {
			byte[] body = request.getBody();
			// OkHttp requires a body for POST, so a request without one sends zero bytes.
			if (body == null) {
				body = new byte[0];
			}
			builder.post(RequestBody.create(
					MediaType.parse(request.getBodyContentType()), body));
		} else {
			builder.get();
		}

		// Runs as a blocking call. An I/O failure propagates as IOException for Volley to handle.
		okhttp3.Response response = requestClient.newCall(builder.build()).execute();
		List<Header> headers = new ArrayList<>();
		Headers responseHeaders = response.headers();
		for (int i = 0; i < responseHeaders.size(); i++) {
			headers.add(new Header(responseHeaders.name(i), responseHeaders.value(i)));
		}
		ResponseBody body = response.body();
		// contentLength() is -1 when the length is unknown, and that value is passed through as
		// is. The stream is handed over unread.
		return new HttpResponse(response.code(), headers,
				(int) body.contentLength(), body.byteStream());
	}
}
