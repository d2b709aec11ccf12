/*
 * Reports the card account's initial-amount type to AccountsInitializationActivity whenever its
 * spinner selection changes.
 */
package com.elvitro.quickexpensemanager.util;

import android.view.View;
import android.widget.AdapterView;

import com.elvitro.quickexpensemanager.AccountsInitializationActivity;

public class CardInitialAmountListener implements AdapterView.OnItemSelectedListener {

    private AccountsInitializationActivity activity;

    public CardInitialAmountListener(AccountsInitializationActivity accountInitializationActivity) {
        this.activity = accountInitializationActivity;
    }

    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {

        // Only a selected item equal to "NO" means INCOME; any other item, including null, means
        // EXPENSE.
        String type = "NO".equals(parent.getItemAtPosition(pos)) ? "INCOME" : "EXPENSE";

        activity.collectInitialAmountTypes("CARD", type);
    }

    /**
     * With no selection, the card type falls back to EXPENSE.
     */
    public void onNothingSelected(AdapterView<?> parent) {
        activity.collectInitialAmountTypes("CARD", "EXPENSE");
    }
}
