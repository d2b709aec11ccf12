/*
 * Turns a TypeOfExpense code into a label from the activity's string resources.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;

import com.elvitro.quickexpensemanagerfree.R;

public class TranslateType {

    int type;
    Activity activity;

    public TranslateType(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    /**
     * EXPENSE and INCOME get localized strings. Any other code, ALL included, gets the fixed,
     * untranslated "All".
     */
    public String getTranslation() {
        String translation = "All";
        switch (type) {
            case TypeOfExpense.EXPENSE:
                translation = activity.getResources().getString(R.string.expenseDisplay);
                break;
            case TypeOfExpense.INCOME:
                translation = activity.getResources().getString(R.string.incomeDisplay);
                break;
        }
        return translation;
    }
}
