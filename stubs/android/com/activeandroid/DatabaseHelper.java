// ActiveAndroid replacement (small ORM over android.database.sqlite): opens one database and keeps its tables
// in step with the model classes (missing tables and columns are added).
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {
    /** Name of the database file that the next ActiveAndroid.initialize opens (the app sets it before each switch). */
    public static String databaseName;

    private final Configuration configuration;

    DatabaseHelper(Configuration configuration) {
        super(configuration.context, fileName(configuration), null, configuration.databaseVersion);
        this.configuration = configuration;
    }

    private static String fileName(Configuration configuration) {
        if (!TextUtils.isEmpty(databaseName)) {
            return databaseName;
        }
        return TextUtils.isEmpty(configuration.databaseName) ? "Application.db" : configuration.databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every writable open, not only on create and upgrade, adding missing tables and
        // columns; ActiveAndroid leaves new columns to migration scripts run on upgrade.
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    private void createTables(SQLiteDatabase db) {
        for (Class<? extends Model> type : configuration.modelClasses) {
            TableInfo info = TableInfo.of(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.name)
                    .append(" (").append(info.idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (TableInfo.ColumnInfo column : info.columns) {
                sql.append(", ").append(column.name).append(' ').append(column.sqlType());
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + info.name + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
                }
            } finally {
                cursor.close();
            }
            for (TableInfo.ColumnInfo column : info.columns) {
                if (!existing.contains(column.name.toLowerCase())) {
                    db.execSQL("ALTER TABLE " + info.name + " ADD COLUMN " + column.name + " " + column.sqlType());
                }
            }
        }
    }
}
