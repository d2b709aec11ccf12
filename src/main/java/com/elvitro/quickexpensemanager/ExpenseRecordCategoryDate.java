/*
 * Holds a per-date summary made of date, day, amount text, record count and type. getAmount
 * renders the amount with the shared formatter.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

/**************************************************************************************************
 * Class that represents/holds expense data summarized by date
 **************************************************************************************************/

public class ExpenseRecordCategoryDate extends Record {

    public ExpenseRecordCategoryDate(String date, String day, String amount, String numRecords, String type) {

        this.date = date;
        this.day = day;
        this.amount = amount;
        this.numRecords = numRecords;
        this.type = type;
    }

    @Override
    public String getAmount() {
        // The stored type is not consulted here, so the sign marker is always '-'. A null or
        // non-numeric amount makes parsing throw.
        return (CustomNumberFormat.getNumberFormat().format(Double.parseDouble(amount)))+"-";
    }
}
