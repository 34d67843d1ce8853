/*
 * Declares cart operations with the same names and value parameters as
 * ShoppingCartHttpAdapterImpl's methods, minus the listeners.
 */
package com.drarivan.mili.logic;

public interface IShoppingCartLogic {

    void getItems();

    void delete(int rec_id);

    void update(int goods_number, int rec_id);

    void addToCartOnce(int goods_id);

    void addToCart(int goods_id, int goods_number);

}
