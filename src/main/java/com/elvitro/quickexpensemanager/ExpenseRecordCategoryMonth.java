/*
 * Holds a per-month summary made of month name, amount text, type and record count. getAmount
 * renders the amount with the shared formatter.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

/**************************************************************************************************
 * Class that represents/holds expense data summarized by month
 **************************************************************************************************/

public class ExpenseRecordCategoryMonth extends Record {

    public ExpenseRecordCategoryMonth(String month, String amount, String type, String numRecords) {

        this.month = month;
        this.amount = amount;
        this.type = type;
        this.numRecords = numRecords;
    }


    @Override
    public String getAmount() {
        // The type field is not read here, so the suffix is always '-'. The amount must be numeric
        // text.
        return (CustomNumberFormat.getNumberFormat().format(Double.parseDouble(this.amount)))+"-";
    }
}
