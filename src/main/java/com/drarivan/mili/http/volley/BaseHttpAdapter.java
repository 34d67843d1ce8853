/*
 * Base for HTTP adapters, holding the Volley request queue fetched at construction.
 */
package com.drarivan.mili.http.volley;

import com.android.volley.RequestQueue;

public class BaseHttpAdapter {
    protected RequestQueue requestQueue;

    public BaseHttpAdapter() {
        requestQueue = RequestManager.getRequestQueue();
    }
}
