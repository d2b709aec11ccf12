/*
 * Reads the language code kept in LANGUAGE_PREF and turns it into a Locale, a context wrapped with
 * that language, or a spinner position. Only setLocale writes. When no code is stored, it saves
 * the device language if that language is supported and English otherwise, so later calls to
 * getLocale and getSelection see that value.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtil {

    /**
     * Maps each supported code to the index getSelection returns; membership here also decides
     * whether setLocale accepts the device language. The double-brace form creates an anonymous
     * HashMap subclass filled in its initializer.
     */
    private static final Map<String, Integer> languageMap = new HashMap<String, Integer>() {{
        put("en", 0);
        put("fr", 1);
        put("es", 2);
        put("pt", 3);
        put("ru", 4);
        put("de", 5);
        put("in", 6);
        put("it", 7);
        put("as", 8);
        put("zh", 9);
    }};

    /**
     * Falls back to the device default without saving it and without checking it against
     * languageMap, unlike setLocale.
     */
    public static Locale getLocale(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LANGUAGE_PREF", Context.MODE_PRIVATE);
        String langCode = sharedPreferences.getString("LANGUAGE_CODE", null);
        if (null == langCode) {
            return Locale.getDefault();
        }
        return Locale.forLanguageTag(langCode);
    }

    public static ContextWrapper setLocale(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LANGUAGE_PREF", Context.MODE_PRIVATE);
        String langCode = sharedPreferences.getString("LANGUAGE_CODE", null);
        if (null == langCode) {
            // Example: a device set to Japanese yields "ja", which is absent from the map, so "en"
            // is stored; a device set to German stores "de".
            langCode = Locale.getDefault().getLanguage();
            if (!languageMap.containsKey(langCode)) {
                langCode = "en";
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("LANGUAGE_CODE", langCode);
            editor.commit();
            // locale not set
        }

        return CustomContextWrapper.wrap(context, langCode);
    }

    /**
     * Returns 0, the index of "en", both when nothing is stored and when the stored code is
     * unknown; a stored "ru" gives 4.
     */
    public static int getSelection(Activity activity) {
        int selection = 0;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("LANGUAGE_PREF", Context.MODE_PRIVATE);
        String langCode = sharedPreferences.getString("LANGUAGE_CODE", null);
        if (null == langCode) {
            return selection;
        }

        if (languageMap.containsKey(langCode)) {
            selection = languageMap.get(langCode);
        }
        
        return selection;
    }
}
