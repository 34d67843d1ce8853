/*
 * Declares market-page loads: hot, best and new items, ads, an activity by id, and items.
 */
package com.drarivan.mili.logic;

public interface IMarketLogic {

    void getHotItems();

    void getBestItems();

    void getNewItems();
    
    void getAds();
    
    void getActivity(String activityId);

    void getItems(boolean isFromServer);

}
