/*
 * Holds one month's total as text along with its name and month number. getAmount formats the
 * total with the shared formatter and always appends '-'.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

/**************************************************************************************************
 * Class that represents/holds the expense total of a month
 **************************************************************************************************/
public class ExpenseRecordDup extends Record {
    public ExpenseRecordDup(String month, String amount, String monthNumber) {

        this.month = month;
        this.amount = amount;
        // The month number arrives as text. Null or non-numeric input throws
        // NumberFormatException.
        this.monthNumber = Integer.parseInt(monthNumber);
    }

    @Override
    public String getAmount() {
        return (CustomNumberFormat.getNumberFormat().format(Double.parseDouble(amount)))+"-";
    }
}
