// ActiveAndroid replacement (small ORM over android.database.sqlite): a model class's table, id and columns,
// read from its @Table and @Column annotations, with the conversions between fields (numbers, booleans,
// strings) and SQLite values.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class TableInfo {
    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    final String name;
    final String idName;
    final List<ColumnInfo> columns = new ArrayList<>();

    static TableInfo of(Class<?> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.add(new ColumnInfo(column.name().isEmpty() ? field.getName() : column.name(), field));
                }
            }
        }
    }

    static final class ColumnInfo {
        final String name;
        final Field field;

        ColumnInfo(String name, Field field) {
            this.name = name;
            this.field = field;
        }

        /**
         * Only float and double map to REAL and String to TEXT; every other type becomes INTEGER,
         * whereas ActiveAndroid stores char as TEXT and byte arrays as BLOB.
         */
        String sqlType() {
            Class<?> t = field.getType();
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            return t == String.class ? "TEXT" : "INTEGER";
        }

        void put(ContentValues values, Object owner) throws IllegalAccessException {
            Object v = field.get(owner);
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Integer) {
                values.put(name, (Integer) v);
            } else if (v instanceof Long) {
                values.put(name, (Long) v);
            } else if (v instanceof Float) {
                values.put(name, (Float) v);
            } else if (v instanceof Double) {
                values.put(name, (Double) v);
            } else {
                // Other values are stored as their toString text; ActiveAndroid instead uses type
                // serializers for types such as dates and stores a related model as its id.
                values.put(name, v.toString());
            }
        }

        void read(Cursor cursor, int index, Object owner) throws IllegalAccessException {
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    field.set(owner, null);
                }
            } else if (t == int.class || t == Integer.class) {
                field.set(owner, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(owner, cursor.getLong(index));
            } else if (t == float.class || t == Float.class) {
                field.set(owner, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(owner, cursor.getDouble(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(owner, cursor.getInt(index) != 0);
            } else {
                field.set(owner, cursor.getString(index));
            }
        }
    }
}
