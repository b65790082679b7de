// ActiveAndroid replacement (small ORM over android.database.sqlite): one database's name, version and model classes.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    final Context context;
    final String databaseName;
    final int databaseVersion;
    final List<Class<? extends Model>> modelClasses;

    private Configuration(Builder builder) {
        context = builder.context;
        databaseName = builder.databaseName;
        databaseVersion = builder.databaseVersion;
        modelClasses = new ArrayList<>(builder.modelClasses);
    }

    public static class Builder {
        private final Context context;
        private String databaseName;
        private int databaseVersion = 1;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDatabaseName(String name) {
            databaseName = name;
            return this;
        }

        public Builder setDatabaseVersion(int version) {
            databaseVersion = version;
            return this;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            modelClasses.add(modelClass);
            return this;
        }

        /**
         * Uses only what was set here; ActiveAndroid's create also falls back to manifest
         * meta-data and scans for model classes.
         */
        public Configuration create() {
            return new Configuration(this);
        }
    }
}
