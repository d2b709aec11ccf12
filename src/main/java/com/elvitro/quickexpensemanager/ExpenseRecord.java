/*
 * Holds one income or expense entry as text in the fields it inherits from Record. Callers pick
 * whichever of the many constructors matches the columns they have, and fields a constructor does
 * not take keep their default values. getAmount turns the stored numeric amount text into display
 * text through the shared CustomNumberFormat formatter and appends a sign marker: '-' for expenses
 * and '+' for other types.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

import java.text.NumberFormat;

/**
 * Class that represents/holds data of an individual expense
 */
public class ExpenseRecord  extends  Record {
    private int id;

    /**
     * Date-first full form with an integer month number; it sets neither mainRecordId nor images.
     */
    public ExpenseRecord(String date, String day, String month, String year, String time, String category, String categoryDescription, String amount, String paymentMethod, int monthNumber, String type) {

        this.category = category;
        this.categoryDescription = categoryDescription;
        this.date = date;
        this.day = day;
        this.month = month;
        this.year = year;
        this.amount = amount;
        this.time = time;
        this.paymentMethod = paymentMethod;
        this.type = type;
        this.monthNumber = monthNumber;

    }

    /**
     * The parameter order differs from the other full constructors. The id argument goes into
     * mainRecordId, and monthNumber keeps its default.
     */
    public ExpenseRecord(String category, String paymentMethod, String categoryDescription, String date, String month, String year, String time, String day, String type, String id, String amount) {
        this.category = category;
        this.categoryDescription = categoryDescription;
        this.date = date;
        this.month = month;
        this.year = year;
        this.time = time;
        this.day = day;
        this.paymentMethod = paymentMethod;
        this.type = type;
        this.mainRecordId = id;
        this.amount = amount;

    }

    /**
     * Same as the eleven-argument date-first constructor, plus the images text.
     */
    public ExpenseRecord(String date, String day, String month, String year, String time, String category, String categoryDescription, String amount, String paymentMethod, int monthNumber, String type, String images) {

        this.category = category;
        this.categoryDescription = categoryDescription;
        this.date = date;
        this.day = day;
        this.month = month;
        this.year = year;
        this.amount = amount;
        this.time = time;
        this.paymentMethod = paymentMethod;
        this.type = type;
        this.monthNumber = monthNumber;
        this.images = images;
    }

    @Override
    public String getAmount() {
        NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();

        // A null type is treated as an expense and takes the '-' branch. When type is set, only
        // the exact, case-sensitive text "expense" gives '-', and any other value, including
        // "Expense", gives '+'. For example, amount "12.5" with type "income" gives the
        // formatter's rendering of 12.5 followed by '+'. Double.parseDouble throws if amount is
        // null or not numeric.
        if(this.type != null) {
            if (type.equals("expense")) {
                return (numberFormat.format(Double.parseDouble(amount))) + "-";
            } else {
                return (numberFormat.format(Double.parseDouble(amount))) + "+";
            }
        }
        else{
            return (numberFormat.format(Double.parseDouble(amount))) + "-";
        }
    }

    /**
     * Minimal form carrying only a category and its amount; with type left null, getAmount marks
     * the amount with '-'.
     */
    public ExpenseRecord(String category, String amount) {

        this.category = category;
        this.amount = amount;
    }

    public ExpenseRecord(String category, String categoryDescription, String amount, String time) {

        this.category = category;
        this.categoryDescription = categoryDescription;
        this.amount = amount;
        this.time = time;
    }

    public ExpenseRecord(String category, String categoryDescription, String amount, String time, String type, String mainrecordId) {

        this.category = category;
        this.categoryDescription = categoryDescription;
        this.amount = amount;
        this.time = time;
        this.type = type;
        this.mainRecordId = mainrecordId;
    }

    /**
     * Builds time by joining the separate parts with single spaces, so day "d", month "m" and year
     * "y" give "d m y". The date, month, day and year fields themselves stay unset.
     */
    public ExpenseRecord(String category, String categoryDescription, String amount, String month, String day, String year, String type) {

        this.category = category;
        this.categoryDescription = categoryDescription;
        this.amount = amount;
        this.time = day + " " + month + " " + year;
        this.type = type;
    }

    public ExpenseRecord(String date, String day, String amount) {

        this.date = date;
        this.day = day;
        this.amount = amount;
    }

    /**
     * Integer month number and year, with no category or type, so getAmount uses the null-type '-'
     * branch.
     */
    public ExpenseRecord(String date, String day, String amount, int monthNumber, String year) {

        this.date = date;
        this.day = day;
        this.amount = amount;
        this.monthNumber = monthNumber;
        this.year = year;
    }

    /**
     * monthNumber arrives as text and is parsed last. A null or non-numeric value makes the
     * constructor throw NumberFormatException.
     */
    public ExpenseRecord(String category, String categoryDescription, String amount, String time, String type, String mainrecordId, String date, String monthNumber) {

        this.category = category;
        this.categoryDescription = categoryDescription;
        this.amount = amount;
        this.time = time;
        this.type = type;
        this.mainRecordId = mainrecordId;
        this.date = date;
        this.monthNumber = Integer.parseInt(monthNumber);
    }
}
