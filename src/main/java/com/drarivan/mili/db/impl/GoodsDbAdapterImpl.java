/*
 * Goods persistence over the inherited DbAdapter: save and saveList insert records, getAll reads
 * all DbGoods rows, and clearAll empties the goods table with a raw delete. Unlike the category
 * and market adapters, saveList here does not delete first, so repeated calls add to the existing
 * rows; callers wanting a replacement need to call clearAll before it.
 */
package com.drarivan.mili.db.impl;

import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.db.DBConfig;
import com.drarivan.mili.db.IGoodsDbAdapter;
import com.drarivan.mili.model.db.DbGoods;

import java.util.ArrayList;

public class GoodsDbAdapterImpl extends BaseDBAdapterImpl implements IGoodsDbAdapter {

    private static final String TAG = "GoodsDbAdapterImpl";

    @Override
    public void save(DbGoods item) {
        try {
            super.save(item);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveList(ArrayList<DbGoods> items) {
        try {
            // A single try covers the loop, so the first save that throws skips every item after
            // it.
            for(DbGoods item : items)
                super.save(item);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<DbGoods> getAll() {
        ArrayList<DbGoods> goods = new ArrayList<>();
        try {
            // On an exception the message is logged and the empty list built above is returned.
            goods = (ArrayList<DbGoods>) super.findAll(DbGoods.class);
        } catch(Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return goods;
    }

    @Override
    public ArrayList<DbGoods> getByType(int type) {
        return new ArrayList<>();
    }

    @Override
    public void clearAll() {
        StringBuilder sql = new StringBuilder();
        // where 1=1 matches every row, so the whole goods table is emptied.
        sql.append("delete from ").append(DBConfig.GoodsTableName).append(" where 1=1");

        try {
            super.execute(sql.toString(), new Object[0]);
        } catch(Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
