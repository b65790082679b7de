// ActiveAndroid replacement (small ORM over android.database.sqlite): the table, WHERE and ORDER BY of a
// select or delete, and their runs (rows come back as models).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;
    private final List<Object> args = new ArrayList<>();
    private String where;
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From where(String clause, Object... whereArgs) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        if (whereArgs != null) {
            args.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** Runs the select and returns its rows as models; a delete removes the rows and returns null. */
    public <T extends Model> List<T> execute() {
        if (delete) {
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + tableName(table) + whereSql(), bindArgs(args));
            return null;
        }
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        // Always selects with LIMIT 1, even on a delete builder; ActiveAndroid's executeSingle on
        // a delete removes that one row and returns null.
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + tableName(table) + whereSql(), stringArgs(args));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean exists() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "SELECT EXISTS(SELECT 1 FROM " + tableName(table) + whereSql() + ")", stringArgs(args));
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        String sql = "SELECT * FROM " + tableName(table) + whereSql()
                + (orderBy == null ? "" : " ORDER BY " + orderBy) + (limit == null ? "" : " LIMIT " + limit);
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, stringArgs(args));
        try {
            while (cursor.moveToNext()) {
                // Each row becomes a new model object; ActiveAndroid returns its cached instance
                // when a model with that id is already loaded.
                rows.add((T) Model.load(table, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private String whereSql() {
        return where == null ? "" : " WHERE " + where;
    }

    static String tableName(Class<? extends Model> table) {
        Table t = table.getAnnotation(Table.class);
        return t != null ? t.name() : table.getSimpleName();
    }

    static Object[] bindArgs(List<Object> args) {
        Object[] out = new Object[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object v = args.get(i);
            if (v instanceof Boolean) {
                v = (Boolean) v ? 1 : 0;
            } else if (v instanceof Float) {
                v = ((Float) v).doubleValue();
            }
            out[i] = v;
        }
        return out;
    }

    private static String[] stringArgs(List<Object> args) {
        if (args.isEmpty()) {
            return null;
        }
        Object[] bound = bindArgs(args);
        String[] out = new String[bound.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = bound[i] == null ? null : bound[i].toString();
        }
        return out;
    }
}
