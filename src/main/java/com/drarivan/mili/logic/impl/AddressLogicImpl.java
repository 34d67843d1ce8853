/*
 * Wraps each address-book request to the HTTP adapter in a pair of Volley callbacks and turns
 * every outcome into one coded message sent through the base class's sendMessage or
 * sendEmptyMessage. Every public call follows the same path. The adapter is called with a success
 * listener and an error listener. A reply whose isSuccessed() is false is reported with the
 * server's own message, a Volley error or a synchronous exception is reported with a localized
 * string, and a good reply is unwrapped from getRespbody(). Each failure code is its success code
 * plus one, for example list 70000003 and 70000004, and city 70000015 and 70000016.
 */
package com.drarivan.mili.logic.impl;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.idea.xbox.framework.core.logic.BaseLogic;
import com.drarivan.mili.R;
import com.drarivan.mili.http.IAddressHttpAdapter;
import com.drarivan.mili.logic.IAddressLogic;
import com.drarivan.mili.model.net.response.AddressDetailResponse;
import com.drarivan.mili.model.net.response.AddressListResponse;
import com.drarivan.mili.model.net.response.RegionListResponse;
import com.drarivan.mili.model.net.response.ResponseAddress;
import com.drarivan.mili.model.net.response.ResponseRegion;
import com.drarivan.mili.model.vo.AddressVo;
import com.drarivan.mili.model.vo.RegionVo;

import java.util.ArrayList;

public class AddressLogicImpl extends BaseLogic implements IAddressLogic {
    /**
     * Used only to resolve string resources on the failure paths; it is set by onCreated.
     */
    private Context mContext;
    /**
     * Injected through setAddressHttpAdapter, and every public request goes through it; if a
     * request runs before the setter, the call throws inside the try block and is reported as a
     * network error.
     */
    private IAddressHttpAdapter addressHttpAdapter;

    /**
     * Only stores the context; none of the request methods set it, so it must run before any
     * failure path reads a string resource.
     */
    @Override
    public void onCreated(Context context) {
        mContext = context;
    }

    /**
     * Reports the address list as 70000003 carrying AddressVo items, or as 70000004 carrying a
     * String, whichever failure route is taken.
     */
    @Override
    public void getList() {
        try {
            addressHttpAdapter.getList(new Response.Listener<AddressListResponse>() {
                @Override
                public void onResponse(AddressListResponse response) {
                    // A reply that parsed but carries a failure flag is passed on with the
                    // server's respmessage text rather than a local string.
                    if (!response.isSuccessed()) {
                        getListFailed(response.getRespmessage());
                    } else {
                        getListSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley leaves networkResponse null when no reply came back at all, such as a
                    // timeout or no connection, so only that case gets the generic network string;
                    // a reply with an error status gets the list-specific one.
                    if (error.networkResponse != null) {
                        getListFailed(mContext.getString(R.string.toast_address_get_list_fail));
                    } else {
                        getListFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            // Catches only what is thrown while the adapter call is being made, such as when the
            // adapter is null; errors that occur once the request is under way arrive through
            // onErrorResponse instead.
            e.printStackTrace();
            getListFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Converts each ResponseAddress into an AddressVo in reply order; an empty body yields an
     * empty list that is still sent as a success.
     */
    private void getListSuccess(AddressListResponse response) {
        ArrayList<ResponseAddress> items = response.getRespbody();
        ArrayList<AddressVo> voItems = new ArrayList<AddressVo>();
        for (ResponseAddress item : items) {
            AddressVo voItem = new AddressVo(item);
            voItems.add(voItem);
        }
        sendMessage(70000003, voItems);
    }

    private void getListFailed(String msg) {
        sendMessage(70000004, msg);
    }

    /**
     * Sends the new address to the server; on success the ResponseAddress from the reply body is
     * reported, not the argument passed in.
     */
    @Override
    public void add(ResponseAddress address) {
        try {
            addressHttpAdapter.add(address, new Response.Listener<AddressDetailResponse>() {
                @Override
                public void onResponse(AddressDetailResponse response) {
                    if (!response.isSuccessed()) {
                        addFailed(response.getRespmessage());
                    } else {
                        addSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        // Each operation names its own failure; detail shares the list's string.
                        addFailed(mContext.getString(R.string.toast_address_add_fail));
                    } else {
                        addFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            addFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Unlike the list path, the body is forwarded as the raw ResponseAddress without being wrapped
     * in an AddressVo; the setDefault, detail and edit paths do the same.
     */
    private void addSuccess(AddressDetailResponse response) {
        ResponseAddress item = response.getRespbody();
        sendMessage(70000001, item);
    }

    private void addFailed(String msg) {
        sendMessage(70000002, msg);
    }

    /**
     * Marks the address with this id as the default; success carries the address from the reply
     * body as 70000011.
     */
    @Override
    public void setDefault(int address_id) {
        try {
            addressHttpAdapter.setDefault(address_id, new Response.Listener<AddressDetailResponse>() {
                @Override
                public void onResponse(AddressDetailResponse response) {
                    if (!response.isSuccessed()) {
                        setDefaultFailed(response.getRespmessage());
                    } else {
                        setDefaultSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        setDefaultFailed(mContext.getString(R.string.toast_address_set_default_fail));
                    } else {
                        setDefaultFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setDefaultFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    private void setDefaultSuccess(AddressDetailResponse response) {
        ResponseAddress item = response.getRespbody();
        sendMessage(70000011, item);
    }

    private void setDefaultFailed(String msg) {
        sendMessage(70000012, msg);
    }

    /**
     * Fetches one address by id; success is 70000009 with the reply's ResponseAddress, and failure
     * is 70000010.
     */
    @Override
    public void getDetail(int address_id) {
        try {
            addressHttpAdapter.getDetail(address_id, new Response.Listener<AddressDetailResponse>() {
                @Override
                public void onResponse(AddressDetailResponse response) {
                    if (!response.isSuccessed()) {
                        getDetailFailed(response.getRespmessage());
                    } else {
                        getDetailSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        getDetailFailed(mContext.getString(R.string.toast_address_get_list_fail));
                    } else {
                        getDetailFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getDetailFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    private void getDetailSuccess(AddressDetailResponse response) {
        ResponseAddress item = response.getRespbody();
        sendMessage(70000009, item);
    }

    private void getDetailFailed(String msg) {
        sendMessage(70000010, msg);
    }

    /**
     * Same flow as add but sent through the adapter's edit call; the outcomes are 70000005 and
     * 70000006.
     */
    @Override
    public void edit(ResponseAddress address) {
        try {
            addressHttpAdapter.edit(address, new Response.Listener<AddressDetailResponse>() {
                @Override
                public void onResponse(AddressDetailResponse response) {
                    if (!response.isSuccessed()) {
                        editFailed(response.getRespmessage());
                    } else {
                        editSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        editFailed(mContext.getString(R.string.toast_address_edit_fail));
                    } else {
                        editFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            editFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    private void editSuccess(AddressDetailResponse response) {
        ResponseAddress item = response.getRespbody();
        sendMessage(70000005, item);
    }

    private void editFailed(String msg) {
        sendMessage(70000006, msg);
    }

    /**
     * Deletes by id; the reply body is ignored on success, so listeners get only the code 70000007
     * with no object.
     */
    @Override
    public void delete(int address_id) {
        try {
            addressHttpAdapter.delete(address_id, new Response.Listener<AddressDetailResponse>() {
                @Override
                public void onResponse(AddressDetailResponse response) {
                    if (!response.isSuccessed()) {
                        deleteFailed(response.getRespmessage());
                    } else {
                        deleteSuccess();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        deleteFailed(mContext.getString(R.string.toast_address_delete_fail));
                    } else {
                        deleteFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            deleteFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    private void deleteSuccess() {
        sendEmptyMessage(70000007);
    }

    private void deleteFailed(String msg) {
        sendMessage(70000008, msg);
    }

    /**
     * Loads the region list; this method and getCity share one region-list failure string but
     * report under different codes, 70000013/14 versus 70000015/16, so a listener can tell them
     * apart.
     */
    @Override
    public void getRegion() {
        try {
            addressHttpAdapter.getRegion(new Response.Listener<RegionListResponse>() {
                @Override
                public void onResponse(RegionListResponse response) {
                    if (!response.isSuccessed()) {
                        getRegionFailed(response.getRespmessage());
                    } else {
                        getRegionSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        getRegionFailed(mContext.getString(R.string.toast_address_get_region_list_fail));
                    } else {
                        getRegionFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getRegionFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Same conversion as getListSuccess, with each ResponseRegion wrapped in a RegionVo.
     */
    private void getRegionSuccess(RegionListResponse response) {
        ArrayList<ResponseRegion> items = response.getRespbody();
        ArrayList<RegionVo> voItems = new ArrayList<RegionVo>();
        for (ResponseRegion item : items) {
            RegionVo voItem = new RegionVo(item);
            voItems.add(voItem);
        }
        sendMessage(70000013, voItems);
    }

    private void getRegionFailed(String msg) {
        sendMessage(70000014, msg);
    }

    public IAddressHttpAdapter getAddressHttpAdapter() {
        return addressHttpAdapter;
    }

    /**
     * The field is assigned nowhere else in this class, so this must run before any request
     * method.
     */
    public void setAddressHttpAdapter(IAddressHttpAdapter addressHttpAdapter) {
        this.addressHttpAdapter = addressHttpAdapter;
    }

    /**
     * Matches getRegion except for the adapter call and the codes; the success payload is also a
     * RegionVo list.
     */
    @Override
    public void getCity() {
        try {
            addressHttpAdapter.getCity(new Response.Listener<RegionListResponse>() {
                @Override
                public void onResponse(RegionListResponse response) {
                    if (!response.isSuccessed()) {
                        getCityFailed(response.getRespmessage());
                    } else {
                        getCitySuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        getCityFailed(mContext.getString(R.string.toast_address_get_region_list_fail));
                    } else {
                        getCityFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getCityFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Builds the same RegionVo list as getRegionSuccess but sends it under 70000015.
     */
    private void getCitySuccess(RegionListResponse response) {
        ArrayList<ResponseRegion> items = response.getRespbody();
        ArrayList<RegionVo> voItems = new ArrayList<RegionVo>();
        for (ResponseRegion item : items) {
            RegionVo voItem = new RegionVo(item);
            voItems.add(voItem);
        }
        sendMessage(70000015, voItems);
    }

    private void getCityFailed(String msg) {
        sendMessage(70000016, msg);
    }
}
