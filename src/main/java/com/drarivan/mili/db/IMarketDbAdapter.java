/*
 * Market item storage contract: save one or many records, read all stored rows, or delete them
 * all.
 */
package com.drarivan.mili.db;

import com.drarivan.mili.model.db.DbMarketItem;

import java.util.ArrayList;

public interface IMarketDbAdapter {
    void save(DbMarketItem item);
    void saveList(ArrayList<DbMarketItem> items);
    ArrayList<DbMarketItem> getAll();
    void clearAll();
}
