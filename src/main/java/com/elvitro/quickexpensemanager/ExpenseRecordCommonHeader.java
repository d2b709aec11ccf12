/*
 * Holds a category name with its total amount as text. getAmount formats that total with the
 * shared CustomNumberFormat formatter and always appends '-'.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

/**************************************************************************************************
 * Class that represents/holds a category with its total amount
 **************************************************************************************************/

public class ExpenseRecordCommonHeader extends Record {

    public ExpenseRecordCommonHeader(String category, String amount) {

        this.category = category;
        this.amount = amount;
    }

    @Override
    public String getAmount() {
        // A null or non-numeric amount makes Double.parseDouble throw.
        return (CustomNumberFormat.getNumberFormat().format(Double.parseDouble(amount)))+"-";
    }
}
