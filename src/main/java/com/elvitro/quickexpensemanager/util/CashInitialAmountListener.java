/*
 * Reports the cash account's initial-amount type to AccountsInitializationActivity whenever its
 * spinner selection changes.
 */
package com.elvitro.quickexpensemanager.util;

import android.view.View;
import android.widget.AdapterView;

import com.elvitro.quickexpensemanager.AccountsInitializationActivity;

public class CashInitialAmountListener implements AdapterView.OnItemSelectedListener {

    private AccountsInitializationActivity activity;

    public CashInitialAmountListener(AccountsInitializationActivity accountInitializationActivity) {
        this.activity = accountInitializationActivity;
    }

    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {
        // "NO" maps to INCOME and every other item maps to EXPENSE, the same rule the card
        // listener uses.
        String type = "NO".equals(parent.getItemAtPosition(pos)) ? "INCOME" : "EXPENSE";

        activity.collectInitialAmountTypes("CASH", type);
    }

    /**
     * Unlike a selected item other than "NO", an empty selection reports INCOME for cash.
     */
    public void onNothingSelected(AdapterView<?> parent) {
        activity.collectInitialAmountTypes("CASH", "INCOME");
    }
}
