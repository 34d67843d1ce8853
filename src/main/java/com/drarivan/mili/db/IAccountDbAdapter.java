/*
 * Persistence contract for user-info records, saved one at a time or as a list.
 */
package com.drarivan.mili.db;

import com.drarivan.mili.model.db.DbUserInfo;

import java.util.ArrayList;

public interface IAccountDbAdapter {
    void save(DbUserInfo userInfo);
    void saveList(ArrayList<DbUserInfo> userInfos);
}
