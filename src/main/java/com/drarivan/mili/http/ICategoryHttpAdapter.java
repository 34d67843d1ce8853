/*
 * Fetches the category list in one request, delivering it as a CategoryListResponse to the
 * listener.
 */
package com.drarivan.mili.http;

import com.android.volley.Response;
import com.drarivan.mili.model.net.response.CategoryListResponse;

public interface ICategoryHttpAdapter {
    void getItems(Response.Listener<CategoryListResponse> listener, Response.ErrorListener errorListener) throws Exception;
}
