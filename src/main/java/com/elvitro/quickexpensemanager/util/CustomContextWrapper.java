package com.elvitro.quickexpensemanager.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources resolve in the language the user chose in the settings.
 */
public class CustomContextWrapper extends ContextWrapper {

    public CustomContextWrapper(Context base) {
        super(base);
    }

    /**
     * Returns a wrapper around a copy of the context whose configuration carries the locale of
     * langCode, e.g. "fr". The locale also becomes the default, so dialogs built by the framework
     * follow it.
     */
    public static ContextWrapper wrap(Context context, String langCode) {
        Locale locale = Locale.forLanguageTag(langCode);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new CustomContextWrapper(context.createConfigurationContext(configuration));
    }
}
