/*
 * Holds one budget row: the planned budget amount alongside the inherited spent amount, the
 * frequency, the date parts, the week key, and the ids that link the budget and schedule tables.
 * Amounts stay as strings and are parsed on every read, so a non-numeric value makes each amount
 * getter throw NumberFormatException. The schedule id is set after the schedule row is inserted,
 * as the save flow does.
 */
package com.elvitro.quickexpensemanager;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

/*
  This class will create the Budget record
  for saving in the SQLite Budget Table
 */

public class BudgetRecord extends Record {
    private String budgetAmount;
    private String scheduleId;
    private String weekNumber;
    private String frequency;
    private String id;
    private String numTimesRepeat;
    private String latestId;

    /**
     * Argument order matters: budgetAmount comes before the spent amount, date is the day of the
     * month and day is the weekday name.
     */
    public BudgetRecord(String category, String budgetAmount, String amount, String frequency, String date, String day, String month, int monthNumber, String year, String weekNumber) {
        this.category = category;
        this.budgetAmount = budgetAmount;
        this.amount = amount;
        this.frequency = frequency;
        this.date = date;
        this.day = day;
        this.month = month;
        this.monthNumber = monthNumber;
        this.year = year;
        this.weekNumber = weekNumber;
    }
    /*
    Build the corresponding getters and setters
     */

    @Override
    public String getAmount() {
        // The spent amount is formatted by the shared NumberFormat and given a trailing minus
        // sign.
        return CustomNumberFormat.getNumberFormat().format(Double.parseDouble(this.amount)) + "-";
    }

    public String getBudgetAmount() {
        return CustomNumberFormat.getNumberFormat().format(Double.parseDouble(this.budgetAmount));
    }

    /**
     * Unformatted value for arithmetic such as the spent fraction.
     */
    public double getNumericBudgetAmount() {
        return Double.parseDouble(this.budgetAmount);
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String id) {
        scheduleId = id;
    }

    public String getWeekNumber() {
        return this.weekNumber;
    }

    public String getFrequency() {
        return this.frequency;
    }

    /**
     * Returns the id it just stored.
     */
    public String setId(String id) {
        this.id = id;
        return this.id;
    }

    public String getId() {
        return this.id;
    }

    public String getNumTimesRepeat() {
        return this.numTimesRepeat;
    }

    public void setNumTimesRepeat(String numTimesRepeat) {
        this.numTimesRepeat = numTimesRepeat;
    }

    public String getLatestBudgetId() {
        return this.latestId;
    }

    public void setLatestBudgetId(String latestId){
        this.latestId = latestId;
    }
}
