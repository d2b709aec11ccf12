/*
 * Turns a yes/no spinner choice into the transaction type for the savings account's initial amount
 * and passes it to AccountsInitializationActivity.collectInitialAmountTypes.
 */
package com.elvitro.quickexpensemanager.util;

import android.view.View;
import android.widget.AdapterView;

import com.elvitro.quickexpensemanager.AccountsInitializationActivity;

public class SavingsInitialAmountListener implements AdapterView.OnItemSelectedListener {

    private AccountsInitializationActivity activity;

    public SavingsInitialAmountListener(AccountsInitializationActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the exact item "NO" yields INCOME; any other item yields EXPENSE.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String selectedType = (String) parent.getItemAtPosition(pos);
        String recordTransactionType = "EXPENSE";
        if ("NO".equals(selectedType)) {
            recordTransactionType = "INCOME";
        }
        activity.collectInitialAmountTypes("SAVINGS", recordTransactionType);
    }

    /**
     * With no selection, the savings initial amount is treated as INCOME, the same as choosing
     * "NO".
     */
    public void onNothingSelected(AdapterView<?> parent) {
        activity.collectInitialAmountTypes("SAVINGS", "INCOME");
    }
}
