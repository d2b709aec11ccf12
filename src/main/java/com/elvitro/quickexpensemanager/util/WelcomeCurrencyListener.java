/*
 * Keeps the in-memory AppCurrency settings and the "CURRENCY_PREF" preferences in step for each
 * currency chosen in the welcome spinner.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.elvitro.quickexpensemanagerfree.R;

/**
 * Saves the currency chosen in the welcome spinner to the currency preferences.
 */

public class WelcomeCurrencyListener implements AdapterView.OnItemSelectedListener {

    private Activity context;

    public WelcomeCurrencyListener(Activity context) {
        this.context = context;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String code = (String) parent.getItemAtPosition(pos);
        // The localized "none" entry turns currency display off. The code is cleared in memory and
        // removed from preferences, and the method returns before any symbol lookup.
        if (code.equals(context.getResources().getString(R.string.none))) {
            SharedPreferences setupPrefs = context.getSharedPreferences("CURRENCY_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setupPrefs.edit();
            AppCurrency.setCurrencyCode(null);
            AppCurrency.setIsEnabled(false);
            editor.putBoolean("IS_ENABLED", false);
            editor.remove("CURRENCY_CODE");
            // commit writes synchronously, so the change is on disk before the method returns.
            editor.commit();
            return;
        } else {
            AppCurrency.setCurrencyCode(code);
        }
        // Any other entry is treated as a currency code, and its symbol comes from CurrencyMap.
        AppCurrency.setCurrencySymbol(CurrencyMap.getCurrencySymbol(code));
        SharedPreferences setupPrefs = context.getSharedPreferences("CURRENCY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setupPrefs.edit();
        editor.putString("CURRENCY_CODE", code);
        // The enabled flag is set in memory and in preferences together with the stored code.
        AppCurrency.setIsEnabled(true);
        editor.putBoolean("IS_ENABLED", true);
        editor.commit();
    }

    /**
     * With nothing selected, the current currency setting is left unchanged.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
