/*
 * Fetches two app dictionary entries, about and shipping, each returned as an AppDictResponse with
 * no request arguments.
 */
package com.drarivan.mili.http;

import com.android.volley.Response;
import com.drarivan.mili.model.net.response.AppDictResponse;

public interface ISettingsHttpAdapter {
    void getAbout(Response.Listener<AppDictResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getShipping(Response.Listener<AppDictResponse> listener, Response.ErrorListener errorListener) throws Exception;
}
