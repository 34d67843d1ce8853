/*
 * Cart storage contract offering single save, list save and a full read, all over DbCategory
 * records.
 */
package com.drarivan.mili.db;

import com.drarivan.mili.model.db.DbCategory;

import java.util.ArrayList;

public interface IShoppingCartDbAdapter {
    void save(DbCategory item);
    void saveList(ArrayList<DbCategory> items);
    ArrayList<DbCategory> getAll();
}
