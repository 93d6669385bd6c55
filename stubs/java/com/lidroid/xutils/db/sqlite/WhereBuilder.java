// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: a WHERE clause, values passed as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder mSql = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();

    /** op: "=", "<>", "<", ">", "like"... as in SQL */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (mSql.length() > 0) {
            mSql.append(" AND ");
        }
        mSql.append('"').append(columnName).append('"');
        if (value == null) {
            mSql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            mSql.append(' ').append(op).append(" ?");
            mArgs.add(String.valueOf(value));
        }
        return this;
    }

    public String[] getArgs() {
        return mArgs.toArray(new String[mArgs.size()]);
    }

    @Override
    public String toString() {
        // The clause holds ? placeholders and works only together with getArgs(), while xUtils
        // writes the quoted values into the clause itself.
        return mSql.toString();
    }
}
