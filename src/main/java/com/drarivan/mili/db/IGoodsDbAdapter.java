/*
 * Goods storage contract offering single and bulk save, a full read, a read filtered by an int
 * type, and a clear.
 */
package com.drarivan.mili.db;

import com.drarivan.mili.model.db.DbGoods;

import java.util.ArrayList;

public interface IGoodsDbAdapter {
    void save(DbGoods item);
    void saveList(ArrayList<DbGoods> items);
    ArrayList<DbGoods> getAll();
    ArrayList<DbGoods> getByType(int type);
    void clearAll();
}
