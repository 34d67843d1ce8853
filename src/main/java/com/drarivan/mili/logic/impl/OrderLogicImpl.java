/*
 * Sends order, recharge, bonus and payment requests through an injected IOrderHttpAdapter and
 * reports each outcome as a numbered message through BaseLogic's sendMessage or sendEmptyMessage.
 * Each public operation follows one path: call the adapter with a success listener and an error
 * listener, then hand off to a private success helper that unpacks or converts the response body,
 * or to a failure helper that posts a message string. Success and failure use different message
 * codes, so receivers can tell them apart by code alone. setOrderHttpAdapter and onCreated must
 * both run before any request, because every call uses the adapter and every failure branch reads
 * strings from the stored Context.
 */
package com.drarivan.mili.logic.impl;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.idea.xbox.framework.core.logic.BaseLogic;
import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.IOrderHttpAdapter;
import com.drarivan.mili.logic.IOrderLogic;
import com.drarivan.mili.model.net.base.BaseResponse;
import com.drarivan.mili.model.net.response.AlipayRechargeResponse;
import com.drarivan.mili.model.net.response.LoginResponse;
import com.drarivan.mili.model.net.response.OrderAddResponse;
import com.drarivan.mili.model.net.response.OrderDetailResponse;
import com.drarivan.mili.model.net.response.OrderInfoResponse;
import com.drarivan.mili.model.net.response.OrderListResponse;
import com.drarivan.mili.model.net.response.RechargeItemListResponse;
import com.drarivan.mili.model.net.response.ResponseAddOrder;
import com.drarivan.mili.model.net.response.ResponseOrder;
import com.drarivan.mili.model.net.response.ResponseRechargeItem;
import com.drarivan.mili.model.net.response.ResponseWxPayRecharge;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.model.vo.RechargeItemVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单逻辑
 */
public class OrderLogicImpl extends BaseLogic implements IOrderLogic {
    /**
     * Injected through setOrderHttpAdapter; if it is still null, each public method throws inside
     * its try block, and the catch reports this as a network error.
     */
    private IOrderHttpAdapter orderHttpAdapter;
    /**
     * Set by onCreated and used only to load localized failure texts, so it must be set before any
     * request can fail.
     */
    private Context mContext;

    @Override
    public void onCreated(Context context) {
        mContext = context;
    }

    /**
     * The category is captured by both listeners so the callbacks can choose category-specific
     * message codes; page is passed straight to the adapter.
     */
    @Override
    public void getOrders(final int category, int page) {
        try {
            orderHttpAdapter.getOrders(category, page, new Response.Listener<OrderListResponse>() {
                @Override
                public void onResponse(OrderListResponse response) {
                    // A reply that arrives but is flagged unsuccessful forwards the server's own
                    // message text instead of a local string.
                    if (!response.isSuccessed()) {
                        getOrderListFailed(category, response.getRespmessage());
                    } else {
                        getOrderListSuccess(category, response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // In Volley, networkResponse is non-null when the server answered with an
                    // error status, which gets the "get order list failed" text; a null value
                    // means no reply arrived (for example, a timeout or no connection), which gets
                    // the network-error text.
                    if (error.networkResponse != null) {
                        getOrderListFailed(category, mContext.getString(R.string.toast_get_order_list_fail));
                    } else {
                        getOrderListFailed(category, mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or queuing the request, such as a missing
            // adapter, and reports them the same way as a transport failure.
            e.printStackTrace();
            getOrderListFailed(category, mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Wraps each ResponseOrder in an OrderVo, keeping the server's order, and posts the whole list
     * in one message.
     */
    private void getOrderListSuccess(int category, OrderListResponse response){
        // Assumes the body is an ArrayList; any other List type would fail this cast with a
        // ClassCastException.
        ArrayList<ResponseOrder> items = (ArrayList<ResponseOrder>) response.getRespbody();
        ArrayList<OrderVo> voItems = new ArrayList<OrderVo>();
        for (ResponseOrder item : items) {
            OrderVo voItem = new OrderVo(item);
            voItems.add(voItem);
        }
        // each order category has its own message code
        if(category == 1){
            sendMessage(80000015, voItems);
        }else if(category == 2){
            sendMessage(80000013, voItems);
        }else if(category == 3){
            sendMessage(80000017, voItems);
        }
    }

    /**
     * Mirrors the success codes: category 1 posts 80000016, 2 posts 80000014 and 3 posts 80000018.
     * Any other category posts nothing, so no listener hears about the failure.
     */
    private void getOrderListFailed(int category, String msg){
        if(category == 1){
            sendMessage(80000016, msg);
        }else if(category == 2){
            sendMessage(80000014, msg);
        }else if(category == 3){
            sendMessage(80000018, msg);
        }
    }

    /**
     * Sends the cart items to the adapter; on success the raw ResponseAddOrder body is posted
     * unchanged, without conversion to a view object.
     */
    @Override
    public void addOrder(List<ShoppingCartVo> list) {
        try {
            orderHttpAdapter.addOrder(list, new Response.Listener<OrderAddResponse>() {
                @Override
                public void onResponse(OrderAddResponse response) {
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
                        addFailed(mContext.getString(R.string.toast_add_order_fail));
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
     * Posts whatever getRespbody returns, even null, under code 80000001.
     */
    private void addSuccess(OrderAddResponse response){
        sendMessage(80000001, response.getRespbody());
    }

    private void addFailed(String msg){
        sendMessage(80000002, msg);
    }

    /**
     * A successful cancel returns the updated order, which is posted as a ResponseOrder rather
     * than wrapped in an OrderVo.
     */
    @Override
    public void cancelOrder(int order_id) {
        try {
            orderHttpAdapter.cancelOrder(order_id, new Response.Listener<OrderDetailResponse>() {
                @Override
                public void onResponse(OrderDetailResponse response) {
                    if (!response.isSuccessed()) {
                        cancelOrderFailed(response.getRespmessage());
                    } else {
                        cancelOrderSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        cancelOrderFailed(mContext.getString(R.string.toast_cancel_order_fail));
                    } else {
                        cancelOrderFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            cancelOrderFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    private void cancelOrderSuccess(OrderDetailResponse response){
        ResponseOrder item = response.getRespbody();
        sendMessage(80000007, item);
    }

    private void cancelOrderFailed(String msg){
        sendMessage(80000008, msg);
    }

    /**
     * Submits the order details, the chosen address and the cart lines together. Only the
     * order-info part of the reply reaches the success message.
     */
    @Override
    public void submitOrder(OrderVo vo, int address_id, List<ShoppingCartVo> list) {
        try {
            orderHttpAdapter.submitOrder(vo, address_id, list, new Response.Listener<OrderInfoResponse>() {
                @Override
                public void onResponse(OrderInfoResponse response) {
                    if (!response.isSuccessed()) {
                        submitFailed(response.getRespmessage());
                    } else {
                        submitSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        submitFailed(mContext.getString(R.string.toast_submit_order_fail));
                    } else {
                        submitFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            submitFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Unpacks the nested order info and wraps it in an OrderVo, so receivers of 80000005 get the
     * same view type as the order lists.
     */
    private void submitSuccess(OrderInfoResponse response){
        ResponseOrder item = response.getRespbody().getOrderInfo();
        OrderVo vo = new OrderVo(item);
        sendMessage(80000005, vo);
    }

    private void submitFailed(String msg){
        sendMessage(80000006, msg);
    }

    /**
     * Recomputes order data for a new address and goods amount; the reply has the same
     * ResponseAddOrder shape as addOrder.
     */
    @Override
    public void changeAddress(int address_id, float goods_amount) {
        try {
            orderHttpAdapter.changeAddress(address_id, goods_amount, new Response.Listener<OrderAddResponse>() {
                @Override
                public void onResponse(OrderAddResponse response) {
                    if (!response.isSuccessed()) {
                        changeAddressFailed(response.getRespmessage());
                    } else {
                        changeAddressSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                // Unlike the order list, add, cancel and submit handlers, this one does not check
                // networkResponse, so every transport error shows the generic network-error text.
                @Override
                public void onErrorResponse(VolleyError error) {
                    changeAddressFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            changeAddressFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    private void changeAddressSuccess(OrderAddResponse response){
        ResponseAddOrder item = response.getRespbody();
        sendMessage(80000011, item);
    }

    private void changeAddressFailed(String msg){
        sendMessage(80000012, msg);
    }

    /**
     * The getter and setter let the surrounding framework inject the adapter after construction.
     */
    public IOrderHttpAdapter getOrderHttpAdapter() {
        return orderHttpAdapter;
    }

    public void setOrderHttpAdapter(IOrderHttpAdapter orderHttpAdapter) {
        this.orderHttpAdapter = orderHttpAdapter;
    }

    /**
     * Fetches recharge options; the success and failure codes are 80000019 and 80000020.
     */
    @Override
    public void getRechargeItem() {
        try {
            orderHttpAdapter.getRechargeItemList(new Response.Listener<RechargeItemListResponse>() {
                @Override
                public void onResponse(RechargeItemListResponse response) {
                    if (!response.isSuccessed()) {
                        getRechargeItemListFailed(response.getRespmessage());
                    } else {
                        getRechargeItemListSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getRechargeItemListFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getRechargeItemListFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Turns each ResponseRechargeItem into a RechargeItemVo. An empty body posts an empty list; a
     * null body would throw inside the listener, outside this method's try block.
     */
    private void getRechargeItemListSuccess(RechargeItemListResponse response){
        ArrayList<ResponseRechargeItem> items = response.getRespbody();
        ArrayList<RechargeItemVo> voItems = new ArrayList<RechargeItemVo>();
        for (ResponseRechargeItem item : items) {
            RechargeItemVo voItem = new RechargeItemVo(item);
            voItems.add(voItem);
        }
        sendMessage(80000019, voItems);
    }

    private void getRechargeItemListFailed(String msg){
        sendMessage(80000020, msg);
    }

    /**
     * Uses the same response type and conversion as getRechargeItem but different message codes,
     * so both lists can be told apart.
     */
    @Override
    public void getBonus() {
        try {
            orderHttpAdapter.getBonusList(new Response.Listener<RechargeItemListResponse>() {
                @Override
                public void onResponse(RechargeItemListResponse response) {
                    if (!response.isSuccessed()) {
                        getBonusListFailed(response.getRespmessage());
                    } else {
                        getBonusListSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getBonusListFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getBonusListFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * The same conversion as getRechargeItemListSuccess, posted under 80000021.
     */
    private void getBonusListSuccess(RechargeItemListResponse response){
        ArrayList<ResponseRechargeItem> items = response.getRespbody();
        ArrayList<RechargeItemVo> voItems = new ArrayList<RechargeItemVo>();
        for (ResponseRechargeItem item : items) {
            RechargeItemVo voItem = new RechargeItemVo(item);
            voItems.add(voItem);
        }
        sendMessage(80000021, voItems);
    }

    private void getBonusListFailed(String msg){
        sendMessage(80000022, msg);
    }

    /**
     * Sends the payment info string and checks only the success flag; success posts an empty
     * message with no payload.
     */
    @Override
    public void alipayOrder(String alipay_order_info) {
        try {
            orderHttpAdapter.alipayOrder(alipay_order_info, new Response.Listener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (!response.isSuccessed()) {
                        alipayOrderFailed(response.getRespmessage());
                    } else {
                        alipayOrderSuccess();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    alipayOrderFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            alipayOrderFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Receivers of 80000023 get no data and must re-query any state they need.
     */
    private void alipayOrderSuccess(){
        sendEmptyMessage(80000023);
    }

    private void alipayOrderFailed(String msg){
        sendMessage(80000024, msg);
    }

    /**
     * Requests a recharge for custom_money. Only isSuccessed is consulted; the typed response body
     * is not forwarded.
     */
    @Override
    public void alipayRecharge(int custom_money) {
        try {
            orderHttpAdapter.alipayRecharge(custom_money, new Response.Listener<AlipayRechargeResponse>() {
                @Override
                public void onResponse(AlipayRechargeResponse response) {
                    if (!response.isSuccessed()) {
                        alipayRechargeFailed(response.getRespmessage());
                    } else {
                        alipayRechargeSuccess();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    alipayRechargeFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            alipayRechargeFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    private void alipayRechargeSuccess(){
        sendEmptyMessage(80000025);
    }

    private void alipayRechargeFailed(String msg){
        sendMessage(80000026, msg);
    }

    /**
     * Pays for order_sn from the account balance; the reply carries the updated user data that
     * payByBalanceSuccess stores locally.
     */
    @Override
    public void payByBalance(String order_sn) {
        try {
            orderHttpAdapter.payByBalance(order_sn, new Response.Listener<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse response) {
                    if (!response.isSuccessed()) {
                        payByBalanceFailed(response.getRespmessage());
                    } else {
                        payByBalanceSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    payByBalanceFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            payByBalanceFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Writes points and balance to shared preferences before posting 80000027, so receivers
     * reading preferences see the new values.
     */
    private void payByBalanceSuccess(LoginResponse response){
        XSharePrefencesManager.put("score", response.getRespbody().getPay_points());
        // NumberFormat.getInstance uses the default locale, so the decimal separator follows the
        // device locale, and by default at most three fraction digits are kept.
        NumberFormat nf = NumberFormat.getInstance();
        // Turning grouping off stores 12345.5 as "12345.5" rather than "12,345.5", which keeps the
        // stored string free of thousands separators.
        nf.setGroupingUsed(false);
        XSharePrefencesManager.put("balance", nf.format(response.getRespbody().getUser_money()));
        sendEmptyMessage(80000027);
    }

    private void payByBalanceFailed(String msg){
        sendMessage(80000028, msg);
    }

    /**
     * Unlike the other calls, success here is judged only by a non-null response; the whole
     * ResponseWxPayRecharge is posted so the receiver can use its fields.
     */
    @Override
    public void wxPayRecharge(String order_sn) {
        try {
            orderHttpAdapter.wxPayRecharge(order_sn, new Response.Listener<ResponseWxPayRecharge>() {
                @Override
                public void onResponse(ResponseWxPayRecharge response) {
                    // The success flag is not checked, so a non-null reply that the server marked
                    // unsuccessful still goes down the success path.
                    if (response == null) {
                        wxPayRechargeFailed(mContext.getString(R.string.toast_network_error));
                    } else {
                        wxPayRechargeSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    wxPayRechargeFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            // This catch does not print the stack trace; it only posts the network-error message.
            wxPayRechargeFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * This method is reached only after the caller's null check, so the guard here never skips the
     * send.
     */
    private void wxPayRechargeSuccess(ResponseWxPayRecharge response){
        if(response != null){
            sendMessage(80000031, response);
        }
    }

    private void wxPayRechargeFailed(String msg){
        sendMessage(80000032, msg);
    }

    /**
     * The same flow as wxPayRecharge for paying an existing order, using codes 80000029 and
     * 80000030.
     */
    @Override
    public void wxPayOrder(String order_sn) {
        try {
            orderHttpAdapter.wxPayOrder(order_sn, new Response.Listener<ResponseWxPayRecharge>() {
                @Override
                public void onResponse(ResponseWxPayRecharge response) {
                    if (response == null) {
                        wxPayOrderFailed(mContext.getString(R.string.toast_network_error));
                    } else {
                        wxPayOrderSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    wxPayOrderFailed(mContext.getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
            wxPayOrderFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    private void wxPayOrderSuccess(ResponseWxPayRecharge response){
        if(response != null){
            sendMessage(80000029, response);
        }
    }

    private void wxPayOrderFailed(String msg){
        sendMessage(80000030, msg);
    }

}
