/*
 * Owns the single Volley queue, and init must run before getRequestQueue returns anything but
 * null. Every URL that the HTTP stack opens passes through rewrite, which reads the preference on
 * each call. A changed server setting therefore applies to the next request without rebuilding the
 * queue.
 */
package com.drarivan.mili.http.volley;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.drarivan.mili.config.XSharePrefencesManager;

/**
 * 全局请求队列。偏好 server_url（如 http://127.0.0.1:8080）若已设置，
 * 则所有请求的协议、主机和端口改为它；未设置时使用代码中的地址。
 */
public class RequestManager {
    public static final String KEY_SERVER_URL = "server_url";
    /**
     * Null until init runs.
     */
    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        }));
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public static String rewrite(String url) {
        // Read on every call with an empty default, so an unset value and an empty value both
        // leave the URL unchanged.
        String server = XSharePrefencesManager.get(KEY_SERVER_URL, "");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        Uri base = Uri.parse(server);
        // For a four-letter scheme, "://" sits at index 4 and start is 7. end is the first slash
        // after the authority, and everything from that slash on, path and query, is kept. With no
        // such slash, only the new scheme and authority remain.
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        // getEncodedAuthority keeps any port given in the preference, and the original URL's host
        // and port are dropped entirely.
        return base.getScheme() + "://" + base.getEncodedAuthority() + (end < 0 ? "" : url.substring(end));
    }
}
