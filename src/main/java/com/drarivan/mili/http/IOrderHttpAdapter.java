/*
 * Order, payment and recharge requests over Volley. An order is created from a list of
 * ShoppingCartVo lines, either by addOrder or by submitOrder, which also takes an OrderVo and an
 * address id. changeAddress sends an address id with a float goods amount and, like addOrder,
 * replies with OrderAddResponse. Orders are paid by order number through payByBalance or
 * wxPayOrder, or with an Alipay order-info string, and balance recharges go through alipayRecharge
 * with an int amount or wxPayRecharge with an orderSn.
 */
package com.drarivan.mili.http;

import com.android.volley.Response;
import com.drarivan.mili.model.net.base.BaseResponse;
import com.drarivan.mili.model.net.response.AlipayRechargeResponse;
import com.drarivan.mili.model.net.response.LoginResponse;
import com.drarivan.mili.model.net.response.OrderAddResponse;
import com.drarivan.mili.model.net.response.OrderDetailResponse;
import com.drarivan.mili.model.net.response.OrderInfoResponse;
import com.drarivan.mili.model.net.response.OrderListResponse;
import com.drarivan.mili.model.net.response.RechargeItemListResponse;
import com.drarivan.mili.model.net.response.ResponseWxPayRecharge;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;

import java.util.List;

public interface IOrderHttpAdapter {
    void addOrder(List<ShoppingCartVo> goodsList, Response.Listener<OrderAddResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void alipayOrder(String alipayOrderInfo, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void alipayRecharge(int amount, Response.Listener<AlipayRechargeResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * Cancelling takes the int order id and replies with the order detail, while the payment calls
     * below take the String order number.
     */
    void cancelOrder(int orderId, Response.Listener<OrderDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void changeAddress(int addressId, float goodsAmount, Response.Listener<OrderAddResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * getBonusList replies with RechargeItemListResponse, the same type as getRechargeItemList.
     */
    void getBonusList(Response.Listener<RechargeItemListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * Both status and page are plain ints, so passing them in swapped order still compiles.
     */
    void getOrders(int status, int page, Response.Listener<OrderListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getRechargeItemList(Response.Listener<RechargeItemListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * payByBalance replies with LoginResponse, the same type the account adapter's login returns.
     */
    void payByBalance(String orderNo, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * Submits the order together with the address id and the cart lines.
     */
    void submitOrder(OrderVo order, int addressId, List<ShoppingCartVo> goods, Response.Listener<OrderInfoResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void wxPayOrder(String orderNo, Response.Listener<ResponseWxPayRecharge> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * wxPayRecharge and wxPayOrder share the ResponseWxPayRecharge reply, taking orderSn and
     * orderNo respectively.
     */
    void wxPayRecharge(String orderSn, Response.Listener<ResponseWxPayRecharge> listener, Response.ErrorListener errorListener) throws Exception;
}
