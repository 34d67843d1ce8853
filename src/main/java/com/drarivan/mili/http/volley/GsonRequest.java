/*
 * Volley request that decodes a response body as JSON into an instance of the given class.
 * parseNetworkResponse yields either the object or a ParseError, and Volley then hands a success
 * to deliverResponse, which passes it to the listener.
 */
package com.drarivan.mili.http.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

/**
 * 把返回的 JSON 用 Gson 解析为 clazz 对象。
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * One Gson instance is shared by all requests of every type.
     */
    private static final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is taken from the response's Content-Type header.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry follows the response's own cache headers.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including malformed JSON, goes to the error listener as a ParseError
            // instead of a result.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
