/*
 * Holds one individual entry with its category, description, month, date, time, type, main record
 * id and month number. getAmount renders the amount with the shared CustomNumberFormat formatter
 * and a sign marker that depends on the type.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

import java.text.NumberFormat;

/**************************************************************************************************
 * Class that represents/holds data of an individual expense record
 **************************************************************************************************/
public class ExpenseRecordLastTen extends Record {

    public ExpenseRecordLastTen(String category, String categoryDescription, String amount, String month, String date, String time, String type, String mainrecordId,
                                int monthnumber) {

        this.category = category;
        this.categoryDescription = categoryDescription;
        this.amount = amount;
        this.month = month;
        this.date = date;
        this.time = time;
        this.type = type;
        this.mainRecordId = mainrecordId;
        this.monthNumber = monthnumber;
    }

    @Override
    public String getAmount() {

        NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();

        // A null type falls through to '-', the same as "expense". Any other non-null type gets
        // '+'. For example, amount "40" with type "income" gives the formatter's rendering of 40
        // followed by '+', and the same amount with a null type ends in '-'.
        if(this.type != null){
            if(type.equals("expense")){
                return (numberFormat.format(Double.parseDouble(amount)))+"-";
            }
            else{
                return (numberFormat.format(Double.parseDouble(amount)))+"+";
            }
        }
        else{
            return (numberFormat.format(Double.parseDouble(this.amount)))+"-";
        }

    }
}
