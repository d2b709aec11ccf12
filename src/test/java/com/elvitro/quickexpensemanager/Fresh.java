package com.elvitro.quickexpensemanager;

import androidx.core.content.FileProvider;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

/**
 * Robolectric keeps static fields between tests while each test gets a new app and database: drop
 * the helper singleton and put back the process-wide settings that a start would load.
 */
final class Fresh {
    private static final Locale LOCALE = Locale.getDefault();

    private Fresh() {}

    static void database() throws Exception {
        set(ExpenseSQLiteHelper.class, "single", null);
        // FileProvider keeps the first test's files folder as its root
        set(FileProvider.class, "sCache", new HashMap<>());
        set(LicenseUtil.class, "firstTime", true);
        set(LicenseUtil.class, "licenseInstalled", false);
        Locale.setDefault(LOCALE);
        CustomNumberFormat.setNumberFormat(1);
        AppCurrency.setIsEnabled(false);
        GlobalConstants.VIEW_TYPE = null;
        GlobalConstants.startDate = null;
        GlobalConstants.endDate = null;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
