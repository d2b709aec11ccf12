/*
 * Spinner listener that turns the chosen language name into a short code and saves it in the
 * private LANGUAGE_PREF preferences under LANGUAGE_CODE. LanguageUtil reads that same key to pick
 * the locale and the spinner position. The constructor builds the name-to-code map once, and each
 * selection event does one lookup followed by a synchronous write.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {

    /**
     * Keys are the visible language names and must equal the spinner's item strings character for
     * character; the values are the codes listed in LanguageUtil.languageMap.
     */
    private Map<String, String> languageNameToCodeMap;
    private Activity activity;

    public LanguageSelectedListener(Activity activity) {
        this.activity = activity;
        initMap();
    }

    private void initMap() {
        this.languageNameToCodeMap = new HashMap<>();
        languageNameToCodeMap.put("English", "en");
        languageNameToCodeMap.put("Français", "fr");
        languageNameToCodeMap.put("Español", "es");
        languageNameToCodeMap.put("Português", "pt");
        languageNameToCodeMap.put("Русский", "ru");
        languageNameToCodeMap.put("Deutsch", "de");
        languageNameToCodeMap.put("Bahasa Indonesia", "in");
        languageNameToCodeMap.put("Italiano", "it");
        languageNameToCodeMap.put("অসমীয়া", "as");
        languageNameToCodeMap.put("中国人", "zh");

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter holds Strings. A name missing from the map gives a null
        // code, and putString with null removes the key, so LanguageUtil then falls back as if
        // nothing had been chosen.
        String lang = (String) parent.getItemAtPosition(position);
        String langCode = languageNameToCodeMap.get(lang);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("LANGUAGE_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LANGUAGE_CODE", langCode);
        // commit writes to disk before returning, so a context built right after this event
        // already sees the new code.
        editor.commit();
    }

    /**
     * Clearing the selection keeps the code stored earlier.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
