/*
 * Table names that the adapter implementations join into raw delete statements, so changing a
 * value here changes which table those deletes empty.
 */
package com.drarivan.mili.db;

public interface DBConfig {

    String GoodsTableName = "goods";
    String CategoryTableName = "category";
    String MarketTableName = "market_item";
    String UserInfoTableName = "user_info";
}
