/*
 * Requests two settings dictionaries, shipping and about, through an injected ISettingsHttpAdapter
 * and posts each result as a numbered BaseLogic message. Both requests follow the same path: an
 * unsuccessful reply posts the server's message, a transport error or a thrown exception posts the
 * localized network-error text, and success posts the raw ResponseAppDict body.
 * setSettingsHttpAdapter and onCreated must both run before a request, since the adapter makes the
 * call and the Context supplies the failure text.
 */
package com.drarivan.mili.logic.impl;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.idea.xbox.framework.core.logic.BaseLogic;
import com.drarivan.mili.R;
import com.drarivan.mili.http.ISettingsHttpAdapter;
import com.drarivan.mili.logic.ISettingsLogic;
import com.drarivan.mili.model.net.response.AppDictResponse;
import com.drarivan.mili.model.net.response.ResponseAppDict;

/**
 * 设置逻辑
 */
public class SettingsLogicImpl extends BaseLogic implements ISettingsLogic {
    /**
     * If this is null when a request starts, the resulting exception is caught and reported as a
     * network error.
     */
    private ISettingsHttpAdapter settingsHttpAdapter;
    private Context mContext;

    @Override
    public void onCreated(Context context) {
        mContext = context;
    }

    /**
     * Every transport error maps to the network-error text; there is no separate check for a
     * server error status.
     */
    @Override
    public void getShipping() {
        try {
            settingsHttpAdapter.getShipping(new Response.Listener<AppDictResponse>() {
                @Override
                public void onResponse(AppDictResponse response) {
                    if (!response.isSuccessed()) {
                        getShippingFailed(response.getRespmessage());
                    } else {
                        getShippingSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getShippingFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getShippingFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Posts the body unconverted under 100000001, so receivers read the ResponseAppDict directly.
     */
    private void getShippingSuccess(AppDictResponse response){
        ResponseAppDict item = response.getRespbody();
        sendMessage(100000001, item);
    }

    private void getShippingFailed(String msg){
        sendMessage(100000002, msg);
    }

    /**
     * The same flow as getShipping, with codes 100000003 and 100000004.
     */
    @Override
    public void getAbout() {
        try {
            settingsHttpAdapter.getAbout(new Response.Listener<AppDictResponse>() {
                @Override
                public void onResponse(AppDictResponse response) {
                    if (!response.isSuccessed()) {
                        getAboutFailed(response.getRespmessage());
                    } else {
                        getAboutSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getAboutFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getAboutFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    private void getAboutSuccess(AppDictResponse response){
        ResponseAppDict item = response.getRespbody();
        sendMessage(100000003, item);
    }

    private void getAboutFailed(String msg){
        sendMessage(100000004, msg);
    }

    public ISettingsHttpAdapter getSettingsHttpAdapter() {
        return settingsHttpAdapter;
    }

    /**
     * Lets the framework inject the adapter after construction.
     */
    public void setSettingsHttpAdapter(ISettingsHttpAdapter settingsHttpAdapter) {
        this.settingsHttpAdapter = settingsHttpAdapter;
    }

}
