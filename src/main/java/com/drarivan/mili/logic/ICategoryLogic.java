/*
 * Declares one void call that loads category items, taking an isFromServer flag.
 */
package com.drarivan.mili.logic;

public interface ICategoryLogic {

    void getItems(boolean isFromServer);
    
}
