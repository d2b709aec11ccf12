/*
 * Holds the total amount of one year as text. getAmount formats it with the shared
 * CustomNumberFormat formatter and always appends '-', since no type is stored here.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

/**************************************************************************************************
 * Class that represents/holds the expense total of a year
 **************************************************************************************************/

public class ExpenseRecordByYear extends Record {

    public ExpenseRecordByYear(String year, String amount) {

        this.year = year;
        this.amount = amount;
    }

    @Override
    public String getAmount() {
        // A null or non-numeric amount makes Double.parseDouble throw.
        return (CustomNumberFormat.getNumberFormat().format(Double.parseDouble(amount)))+"-";
    }
}
