/*
 * Holds one category total with its type and record count for a year-wide view. getAmount formats
 * the amount with the shared CustomNumberFormat formatter and appends a sign marker.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

import java.text.NumberFormat;

/**************************************************************************************************
 * Class that represents/holds a category total with its type and number of records
 **************************************************************************************************/


public class ExpenseRecordAllYear extends Record {

    public ExpenseRecordAllYear(String category, String amount, String type, String numRecords) {
        this.category = category;
        this.amount = amount;
        this.type = type;
        this.numRecords = numRecords;
    }

    @Override
    public String getAmount() {
        NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();

        // The comparison is case-sensitive: only "expense" yields '-', and any other text yields
        // '+'. A null type throws NullPointerException.
        if(type.equals("expense"))
            return (numberFormat.format(Double.parseDouble(this.amount)))+"-";
        else
            return (numberFormat.format(Double.parseDouble(this.amount)))+"+";
    }

}
