/*
 * Turns the chosen sample-number label into a numeric format code. It applies the code through
 * CustomNumberFormat and commits it as "CURRENT_FORMAT" in "FORMAT_PREF", so the choice carries
 * across launches.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/**
 * Saves the number format chosen in the welcome spinner to the format preferences.
 */

public class WelcomeFormatListener implements AdapterView.OnItemSelectedListener {

    private Activity context;

    public WelcomeFormatListener(Activity context) {
        this.context = context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String format = (String) parent.getItemAtPosition(pos);
        int code = getFormatCode(format);
        // The code is applied in memory first and then written synchronously with commit.
        CustomNumberFormat.setNumberFormat(code);
        SharedPreferences formatPreferences = context.getSharedPreferences("FORMAT_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = formatPreferences.edit();
        editor.putInt("CURRENT_FORMAT", code);
        editor.commit();
    }

    /**
     * Maps the six sample labels to codes by separator style. With decimals, comma thousands gives
     * 1, dot thousands 2 and space thousands 3; the same three without decimals give 4, 5 and 6.
     * Any other label falls back to 1, for example "1'000.00". A null label throws, because a
     * switch on a null String does.
     */
    private int getFormatCode(String format) {
        int code = 1;
        switch (format) {
            case "1,000.00":
                code = 1;
                break;
            case "1.000,00":
                code = 2;
                break;
            case "1 000,00":
                code = 3;
                break;
            case "1,000":
                code = 4;
                break;
            case "1.000":
                code = 5;
                break;
            case "1 000":
                code = 6;
                break;
        }
        return code;
    }

    /**
     * With nothing selected, the current format is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
