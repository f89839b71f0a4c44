/*
 * Base for entities that name the database table they map to.
 */
package com.ralvatra.base;

public abstract class TableEntity {
    /**
     * 返回该对象对应的数据库表名
     *
     * @return 数据库表名
     */
    public abstract String getTableName();
}
