/*
 * Holds one entry listed under a category, with its date, description, time and the id of its main
 * record. getAmount formats the amount with the shared formatter and always appends '-'.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

/*****************************
 * A class that holds an individual expense of a category with its date and description
 ****************************/
public class ExpenseRecordCategoryMovement extends Record {

    /**
     * The category argument is stored in categoryDescription, and the category field itself stays
     * unset.
     */
    public ExpenseRecordCategoryMovement(String date, String day,
                                         String category, String amount, String time, String mainRecordId) {

        this.date = date;
        this.day = day;
        this.categoryDescription = category;
        this.amount = amount;
        this.time = time;
        this.mainRecordId = mainRecordId;
    }

    /**
     * Same as the six-argument form, but it also parses the month number text. Null or non-numeric
     * input throws NumberFormatException.
     */
    public ExpenseRecordCategoryMovement(String date, String day, String monthNumber,
                                         String category, String amount, String time, String mainRecordId) {

        this.date = date;
        this.day = day;
        this.monthNumber = Integer.parseInt(monthNumber);
        this.categoryDescription = category;
        this.amount = amount;
        this.time = time;
        this.mainRecordId = mainRecordId;
    }

    @Override
    public String getAmount() {
        // No type is set by either constructor, so every amount gets the '-' suffix.
        return (CustomNumberFormat.getNumberFormat().format(Double.parseDouble(amount)))+"-";
    }
}
