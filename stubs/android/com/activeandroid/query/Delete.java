// ActiveAndroid replacement (small ORM over android.database.sqlite): starts a delete from a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
