/*
 * Keeps category rows through the inherited DbAdapter, which supplies save, findAll and raw
 * execute. saveList replaces the table contents: it first deletes every row of the category table,
 * then saves the given items one at a time. Save failures print a stack trace, while read and
 * clear failures are logged under TAG, so no method lets an exception reach its caller.
 */
package com.drarivan.mili.db.impl;

import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.db.DBConfig;
import com.drarivan.mili.db.ICategoryDbAdapter;
import com.drarivan.mili.model.db.DbCategory;

import java.util.ArrayList;

public class CategoryDbAdapterImpl extends BaseDBAdapterImpl implements ICategoryDbAdapter {

    private static final String TAG = "CategoryDbAdapterImpl";

    @Override
    public void save(DbCategory item) {
        try {
            super.save(item);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveList(ArrayList<DbCategory> items) {
        try {
            // The delete is issued before any save, so an empty list leaves the table empty, and
            // if a later save throws, the loop stops with the remaining items unwritten.
            super.execute("delete from " + DBConfig.CategoryTableName + " where 1=1", new Object[0]);
            for(DbCategory item : items)
                super.save(item);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<DbCategory> getAll() {
        ArrayList<DbCategory> items = new ArrayList<>();
        try {
            // If findAll throws, the message is logged and the empty list created above is
            // returned instead.
            items = (ArrayList<DbCategory>) super.findAll(DbCategory.class);
        } catch(Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return items;
    }

    @Override
    public void clearAll() {
        StringBuilder sql = new StringBuilder();
        // The condition where 1=1 matches every row, so this statement removes the whole category
        // table.
        sql.append("delete from ").append(DBConfig.CategoryTableName).append(" where 1=1");

        try {
            super.execute(sql.toString(), new Object[0]);
        } catch(Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
