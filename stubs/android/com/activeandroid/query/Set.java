// ActiveAndroid replacement (small ORM over android.database.sqlite): the SET and WHERE of an update, and its run.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> table;
    private final String set;
    private final List<Object> args = new ArrayList<>();
    private String where;

    Set(Class<? extends Model> table, String set, Object[] setArgs) {
        this.table = table;
        this.set = set;
        if (setArgs != null) {
            args.addAll(Arrays.asList(setArgs));
        }
    }

    public Set where(String where, Object... whereArgs) {
        this.where = this.where == null ? where : "(" + this.where + ") AND (" + where + ")";
        if (whereArgs != null) {
            args.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + From.tableName(table) + " SET " + set + (where == null ? "" : " WHERE " + where);
        ActiveAndroid.getDatabase().execSQL(sql, From.bindArgs(args));
    }
}
