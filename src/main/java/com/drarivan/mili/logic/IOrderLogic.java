package com.drarivan.mili.logic;

import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;

import java.util.List;

public interface IOrderLogic {

    void getOrders(int status,int page);

    void changeAddress(int addressId,float discount);

    void getBonus();

    void submitOrder(OrderVo order, int isRegisterDistrib,List<ShoppingCartVo> carts );

	void wxPayOrder(String returnUrl);

	void alipayOrder(String returnUrl);

	void alipayRecharge(int i);

	void wxPayRecharge(String string);

	void getRechargeItem();

	void addOrder(List<ShoppingCartVo> carts);

	void cancelOrder(int orderId);

	void payByBalance(String string);


}
