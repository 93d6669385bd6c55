// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: stores entity objects as rows of an
// android SQLite database at the path the app gives.
// Table: @Table(name) or the class name with '.' turned into '_', created on first use.
// Id: the field marked @Id, else the field named id or _id; an int/long id is AUTOINCREMENT (unless @NoAutoIncrement).
// Columns: every other non-static, non-transient field (not @Transient) of type String, int, long, short, boolean,
// float or double (or their boxes); the column name is @Column(column) or the field name. Other fields are not stored.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DbUtils {

    private static final HashMap<String, DbUtils> sDaoMap = new HashMap<String, DbUtils>();

    private final SQLiteDatabase mDatabase;
    private final HashSet<String> mCreatedTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        mDatabase = database;
    }

    /** one instance per database file: dbDir/dbName */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
        File file = new File(dbDir, dbName);
        // The instances are keyed by the full path, so the same file name in two folders gives two
        // instances, while xUtils keys its instances by database name alone.
        DbUtils dao = sDaoMap.get(file.getAbsolutePath());
        if (dao == null || !dao.mDatabase.isOpen()) {
            file.getParentFile().mkdirs();
            dao = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            sDaoMap.put(file.getAbsolutePath(), dao);
        }
        return dao;
    }

    /** inserts the entity and writes the generated id back into it */
    public void saveBindingId(Object entity) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            long rowId = mDatabase.insertOrThrow(table.name, null, table.values(entity));
            if (table.autoId) {
                table.id.set(entity, table.id.getType() == long.class || table.id.getType() == Long.class
                        ? (Object) rowId : (Object) (int) rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** writes the entity's columns into the rows that match (all rows when whereBuilder is null) */
    public void update(Object entity, WhereBuilder whereBuilder) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            mDatabase.update(table.name, table.values(entity),
                    whereBuilder == null ? null : whereBuilder.toString(),
                    whereBuilder == null ? null : whereBuilder.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** deletes the entity's row, by id */
    public void delete(Object entity) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            mDatabase.delete(table.name, "\"" + table.idColumn + "\" = ?",
                    new String[]{String.valueOf(table.id.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** deletes the rows of the entity type that match */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            mDatabase.delete(table(entityType).name, whereBuilder.toString(), whereBuilder.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** the first row that matches, or null */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** the rows that match, as a new list (empty when none) */
    public <T> List<T> findAll(Selector selector) throws DbException {
        // When the table does not exist yet, this stub creates it and returns an empty list, while
        // xUtils returns null.
        return query(selector, "");
    }

    private <T> List<T> query(Selector selector, String limit) throws DbException {
        List<T> list = new ArrayList<T>();
        try {
            TableInfo table = table(selector.getEntityType());
            WhereBuilder where = selector.getWhereBuilder();
            Cursor cursor = mDatabase.rawQuery("SELECT * FROM \"" + table.name + "\""
                            + (where == null ? "" : " WHERE " + where) + selector.getOrderBy() + limit,
                    where == null ? null : where.getArgs());
            try {
                Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    Object entity = constructor.newInstance();
                    table.read(cursor, table.id, table.idColumn, entity);
                    for (int i = 0; i < table.columns.size(); i++) {
                        table.read(cursor, table.columns.get(i), table.columnNames.get(i), entity);
                    }
                    list.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    private TableInfo table(Class<?> type) {
        TableInfo table = new TableInfo(type);
        if (!mCreatedTables.contains(table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (\"")
                    .append(table.idColumn).append(table.autoId ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" "
                            + sqlType(table.id.getType()) + " PRIMARY KEY");
            for (int i = 0; i < table.columns.size(); i++) {
                sql.append(", \"").append(table.columnNames.get(i)).append("\" ")
                        .append(sqlType(table.columns.get(i).getType()));
            }
            mDatabase.execSQL(sql.append(")").toString());
            mCreatedTables.add(table.name);
        }
        return table;
    }

    /** the column type of a stored field type, null for a type that is not stored */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static class TableInfo {

        final String name;
        Field id;
        String idColumn;
        final boolean autoId;
        final List<Field> columns = new ArrayList<Field>();
        final List<String> columnNames = new ArrayList<String>();

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getName().replace('.', '_');
            Field named = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(Id.class)) {
                        id = field;
                    } else if (named == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        named = field;
                    } else {
                        Column column = field.getAnnotation(Column.class);
                        columns.add(field);
                        columnNames.add(column != null && column.column().length() > 0 ? column.column() : field.getName());
                    }
                }
            }
            if (id == null) {
                id = named;
            } else if (named != null) {
                columns.add(named);
                columnNames.add(named.getName());
            }
            if (id == null) {
                throw new IllegalArgumentException(type.getName() + " has no id field");
            }
            Id idAnnotation = id.getAnnotation(Id.class);
            idColumn = idAnnotation != null && idAnnotation.column().length() > 0 ? idAnnotation.column() : id.getName();
            Class<?> idType = id.getType();
            autoId = !id.isAnnotationPresent(NoAutoIncrement.class) && (idType == int.class || idType == Integer.class
                    || idType == long.class || idType == Long.class);
        }

        /** the entity's columns, with the id unless it is generated */
        ContentValues values(Object entity) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            if (!autoId) {
                put(values, idColumn, id.get(entity));
            }
            for (int i = 0; i < columns.size(); i++) {
                put(values, columnNames.get(i), columns.get(i).get(entity));
            }
            return values;
        }

        private static void put(ContentValues values, String column, Object value) {
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else {
                // the column's type affinity turns numbers given as text back into numbers
                values.put(column, String.valueOf(value));
            }
        }

        void read(Cursor cursor, Field field, String column, Object entity) throws IllegalAccessException {
            int index = cursor.getColumnIndex(column);
            if (index < 0 || cursor.isNull(index)) {
                return;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) == 1);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else {
                field.set(entity, cursor.getDouble(index));
            }
        }
    }
}
