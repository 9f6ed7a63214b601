/*
 * A Volley request whose settings come from RequestBuilder. The constructor copies the builder's
 * settings, and the URL, with any GET query, is fixed at that point. Volley then calls getHeaders,
 * getBody and getBodyContentType to send the request, and parseNetworkResponse on a worker thread
 * to turn the bytes into either a Gson object or the raw text. deliverResponse hands the result to
 * the success listener, and failures go to the error listener given to the superclass.
 */
package com.drarotia.patrol.network;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET unless post(): addParams go in the query of a GET and in the form body of a POST;
 * JSONString is the JSON body of a POST. With clazz the reply is parsed by Gson into that
 * class, without it the listener gets the reply text.
 */
public class CustomRequest<T> extends Request<T> {

	/**
	 * Sent as the body type only when a JSON string body is set.
	 */
	private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

	/**
	 * This is the builder's own LinkedHashMap, not a copy, so insertion order is kept in both the
	 * query and the form body.
	 */
	private final Map<String, String> params;
	private final String jsonString;
	private final Class<?> clazz;
	private final boolean json;
	private final Response.Listener<T> successListener;

	/**
	 * The raw builder listener is stored as Listener<T>, so the caller's T must match clazz, or
	 * String when clazz is unset. Otherwise the listener fails with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private CustomRequest(RequestBuilder builder) {
		// The URL is computed by a static method because super() must run before any field is
		// assigned.
		super(builder.method, buildUrl(builder), builder.errorListener);
		params = builder.params;
		jsonString = builder.jsonString;
		clazz = builder.clazz;
		json = builder.json;
		successListener = builder.successListener;
	}

	private static String buildUrl(RequestBuilder builder) {
		if (builder.method != Method.GET || builder.params.isEmpty()) {
			return builder.url;
		}
		Uri.Builder uri = Uri.parse(builder.url).buildUpon();
		for (Map.Entry<String, String> entry : builder.params.entrySet()) {
			uri.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return uri.build().toString();
	}

	/**
	 * With JSON() the only header sent is Accept. Without it, the superclass's headers are used.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (!json) {
			return super.getHeaders();
		}
		Map<String, String> headers = new HashMap<>();
		headers.put("Accept", "application/json");
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	/**
	 * A JSON string takes priority. When it is set, the body is that text and the form params are
	 * not encoded at all.
	 */
	@Override
	public String getBodyContentType() {
		if (jsonString != null) {
			return JSON_CONTENT_TYPE;
		}
		return super.getBodyContentType();
	}

	/**
	 * Encodes the JSON string as UTF-8. Otherwise the superclass builds the form-encoded body from
	 * getParams.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		if (jsonString != null) {
			return jsonString.getBytes(StandardCharsets.UTF_8);
		}
		return super.getBody();
	}

	/**
	 * Decodes the body as UTF-8 whatever charset the server declares. Gson returns null for empty
	 * text, which is delivered as a successful null. Only malformed JSON becomes a ParseError.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String text = new String(response.data, StandardCharsets.UTF_8);
		Object result = text;
		if (clazz != null) {
			try {
				result = new Gson().fromJson(text, clazz);
			} catch (JsonSyntaxException e) {
				return Response.error(new ParseError(e));
			}
		}
		return Response.success((T) result,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * If no success listener is set, a successful reply is dropped silently.
	 */
	@Override
	protected void deliverResponse(T response) {
		if (successListener != null) {
			successListener.onResponse(response);
		}
	}

	/**
	 * Every setter returns the builder for chaining. Nothing is read until build, so the order of
	 * the calls does not matter.
	 */
	public static class RequestBuilder {

		/**
		 * Requests are GET unless post() is called.
		 */
		private int method = Method.GET;
		private String url;
		private final Map<String, String> params = new LinkedHashMap<>();
		private Class<?> clazz;
		private Response.Listener successListener;
		private Response.ErrorListener errorListener;
		private boolean json;
		private String jsonString;

		public RequestBuilder post() {
			method = Method.POST;
			return this;
		}

		public RequestBuilder url(String url) {
			this.url = url;
			return this;
		}

		/**
		 * A null value is stored as "", so neither encoding step sees a null. Adding the same key
		 * again replaces the earlier value and keeps its first position.
		 */
		public RequestBuilder addParams(String key, String value) {
			params.put(key, value == null ? "" : value);
			return this;
		}

		public RequestBuilder clazz(Class<?> clazz) {
			this.clazz = clazz;
			return this;
		}

		public RequestBuilder successListener(Response.Listener successListener) {
			this.successListener = successListener;
			return this;
		}

		public RequestBuilder errorListener(Response.ErrorListener errorListener) {
			this.errorListener = errorListener;
			return this;
		}

		/**
		 * Asks the server for a JSON reply (Accept header).
		 */
		public RequestBuilder JSON() {
			json = true;
			return this;
		}

		public RequestBuilder JSONString(String jsonString) {
			this.jsonString = jsonString;
			return this;
		}

		/**
		 * The request shares this builder's params map, so adding params to the builder afterwards
		 * changes the POST body of a request already built.
		 */
		public CustomRequest build() {
			return new CustomRequest(this);
		}
	}
}
