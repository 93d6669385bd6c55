// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: a query of DbUtils.findAll/findFirst.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> mEntityType;
    private WhereBuilder mWhere;
    private String mOrderBy = "";

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        mWhere = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        mWhere.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        // A second call replaces the ordering here, while xUtils adds it as a further sort key.
        mOrderBy = " ORDER BY \"" + columnName + "\"" + (desc ? " DESC" : "");
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    /** null when the query has no condition */
    public WhereBuilder getWhereBuilder() {
        return mWhere;
    }

    public String getOrderBy() {
        return mOrderBy;
    }
}
