// ActiveAndroid replacement (small ORM over android.database.sqlite): base class of stored models
// (save inserts the row, or updates it by its id once it has one).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class Model {
    private transient Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        ContentValues values = new ContentValues();
        try {
            for (TableInfo.ColumnInfo column : info.columns) {
                column.put(values, this);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(info.name, null, values);
        } else {
            ActiveAndroid.getDatabase().update(info.name, values, info.idName + "=?", new String[]{mId.toString()});
        }
        return mId;
    }

    /** Fills a model of the given class from the current row of a query over its table (used by the queries). */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        TableInfo info = TableInfo.of(type);
        try {
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            int idIndex = cursor.getColumnIndex(info.idName);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                ((Model) model).mId = cursor.getLong(idIndex);
            }
            for (TableInfo.ColumnInfo column : info.columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index >= 0) {
                    column.read(cursor, index, model);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
