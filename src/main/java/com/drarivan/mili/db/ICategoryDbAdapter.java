/*
 * Category storage contract: save one or many records, read every stored row, or delete them all.
 */
package com.drarivan.mili.db;

import com.drarivan.mili.model.db.DbCategory;

import java.util.ArrayList;

public interface ICategoryDbAdapter {
    void save(DbCategory item);
    void saveList(ArrayList<DbCategory> items);
    ArrayList<DbCategory> getAll();
    void clearAll();
}
