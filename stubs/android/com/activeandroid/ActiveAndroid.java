// ActiveAndroid replacement (small ORM over android.database.sqlite): opens and closes the current database,
// and runs transactions on it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static DatabaseHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        // Closes any open database first, so a repeat call reopens it; ActiveAndroid ignores a
        // repeat initialize.
        dispose();
        helper = new DatabaseHelper(configuration);
        helper.getWritableDatabase();
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
