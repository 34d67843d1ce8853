/*
 * Keeps market items through the inherited DbAdapter save, findAll and execute. saveList works as
 * a full replacement: it deletes every row of the market table, then saves each given item in list
 * order. Reads and clears log failures under TAG and return quietly, while saves print the stack
 * trace, so callers see no exception from any method here.
 */
package com.drarivan.mili.db.impl;

import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.db.DBConfig;
import com.drarivan.mili.db.IMarketDbAdapter;
import com.drarivan.mili.model.db.DbMarketItem;

import java.util.ArrayList;

public class MarketDbAdapterImpl extends BaseDBAdapterImpl implements IMarketDbAdapter {

    private static final String TAG = "MarketDbAdapterImpl";

    @Override
    public void save(DbMarketItem item) {
        try {
            super.save(item);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveList(ArrayList<DbMarketItem> items) {
        try {
            // This delete runs before the loop, so passing an empty list clears the table, and a
            // save that throws partway leaves only the items written before it.
            super.execute("delete from " + DBConfig.MarketTableName + " where 1=1", new Object[0]);
            for(DbMarketItem item : items)
                super.save(item);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<DbMarketItem> getAll() {
        ArrayList<DbMarketItem> items = new ArrayList<>();
        try {
            // When findAll throws, the empty list created above is what the caller receives.
            items = (ArrayList<DbMarketItem>) super.findAll(DbMarketItem.class);
        } catch(Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return items;
    }

    @Override
    public void clearAll() {
        StringBuilder sql = new StringBuilder();
        // The always-true where 1=1 makes this delete every market row.
        sql.append("delete from ").append(DBConfig.MarketTableName).append(" where 1=1");

        try {
            super.execute(sql.toString(), new Object[0]);
        } catch(Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
