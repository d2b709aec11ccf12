/*
 * Holds one individual entry together with its payment method. getAmount renders the amount with
 * the shared formatter and appends a sign marker chosen from the type. The constructor taking the
 * extra date, month-number and year parameters also parses the month number from text.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

import java.text.NumberFormat;

/**************************************************************************************************
 * Class that represents/holds data of an individual expense record with its payment method
 **************************************************************************************************/
public class ExpenseRecordShare extends Record {
    @Override
    public String getAmount() {

        NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();

        // A null type is treated as an expense and gets '-'. Among non-null values, only the
        // exact, case-sensitive "expense" gives '-', and everything else gives '+'.
        // Double.parseDouble throws if the amount is null or not numeric.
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

    /**
     * Short form without date, month number or year; those fields keep their defaults.
     */
    public ExpenseRecordShare(String category, String categoryDescription, String amount, String time, String type, String mainrecordId, String paymentMethod) {

        this.category = category;
        this.categoryDescription = categoryDescription;
        this.amount = amount;
        this.time = time;
        this.type = type;
        this.mainRecordId = mainrecordId;
        this.paymentMethod = paymentMethod;
    }

    /**
     * monthNumber is parsed from text. Null or non-numeric input throws NumberFormatException, so
     * the constructor fails before the remaining fields are assigned.
     */
    public ExpenseRecordShare(String date, String monthNumber, String year, String category,
                              String categoryDescription, String amount, String time,
                              String type, String mainrecordId, String paymentMethod) {

        this.date = date;
        this.monthNumber = Integer.parseInt(monthNumber);
        this.year = year;
        this.category = category;
        this.categoryDescription = categoryDescription;
        this.amount = amount;
        this.time = time;
        this.type = type;
        this.mainRecordId = mainrecordId;
        this.paymentMethod = paymentMethod;
    }
}
