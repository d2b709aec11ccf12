package com.elvitro.quickexpensemanager;

import java.lang.reflect.Field;

/** Robolectric keeps static fields between tests while each test gets a new app and database: drop the helper singleton. */
final class Fresh {
    private Fresh() {}

    static void database() throws Exception {
        Field single = ExpenseSQLiteHelper.class.getDeclaredField("single");
        single.setAccessible(true);
        single.set(null, null);
    }
}
