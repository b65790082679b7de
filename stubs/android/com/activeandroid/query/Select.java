// ActiveAndroid replacement (small ORM over android.database.sqlite): starts a query over a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
