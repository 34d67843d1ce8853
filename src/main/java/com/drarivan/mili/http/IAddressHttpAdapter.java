/*
 * Address-book requests over Volley callbacks. add and edit send a whole ResponseAddress, while
 * delete, getDetail and setDefault identify the address by its int id; all five reply with
 * AddressDetailResponse. getList replies with AddressListResponse and takes nothing but the
 * callbacks.
 */
package com.drarivan.mili.http;

import com.android.volley.Response;
import com.drarivan.mili.model.net.response.AddressDetailResponse;
import com.drarivan.mili.model.net.response.AddressListResponse;
import com.drarivan.mili.model.net.response.RegionListResponse;
import com.drarivan.mili.model.net.response.ResponseAddress;

public interface IAddressHttpAdapter {
    void add(ResponseAddress address, Response.Listener<AddressDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void delete(int addressId, Response.Listener<AddressDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void edit(ResponseAddress address, Response.Listener<AddressDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * getCity and getRegion share the RegionListResponse reply type and take no arguments beyond
     * the listener pair.
     */
    void getCity(Response.Listener<RegionListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getDetail(int addressId, Response.Listener<AddressDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getList(Response.Listener<AddressListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getRegion(Response.Listener<RegionListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void setDefault(int addressId, Response.Listener<AddressDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;
}
