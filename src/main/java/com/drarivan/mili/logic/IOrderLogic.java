/*
 * Declares order operations: paged listing by status, address change with a goods amount, bonus
 * lookup, adding and submitting orders from ShoppingCartVo lists, cancelling, and paying or
 * recharging through the wxPay, alipay and balance calls. All return void.
 */
package com.drarivan.mili.logic;

import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;

import java.util.List;

public interface IOrderLogic {

    void getOrders(int status,int page);

    void changeAddress(int addressId,float goodsAmount);

    void getBonus();

    void submitOrder(OrderVo order, int addressId,List<ShoppingCartVo> carts );

	void wxPayOrder(String orderSn);

	void alipayOrder(String alipayOrderInfo);

	void alipayRecharge(int customMoney);

	void wxPayRecharge(String orderSn);

	void getRechargeItem();

	void addOrder(List<ShoppingCartVo> carts);

	void cancelOrder(int orderId);

	void payByBalance(String orderSn);


}
