/*
 * Stores user-info records through the save inherited from DbAdapter, printing the stack trace of
 * any exception rather than passing it to the caller.
 */
package com.drarivan.mili.db.impl;

import com.drarivan.mili.db.IAccountDbAdapter;
import com.drarivan.mili.model.db.DbUserInfo;

import java.util.ArrayList;

public class AccountDbAdapterImpl extends BaseDBAdapterImpl implements IAccountDbAdapter {

    @Override
    public void save(DbUserInfo userInfo) {
        try {
            super.save(userInfo);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveList(ArrayList<DbUserInfo> userInfos) {
        try {
            // One try wraps the whole loop, so the first exception ends it and the records after
            // the failing one are not attempted.
            for(DbUserInfo userInfo : userInfos)
                super.save(userInfo);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
