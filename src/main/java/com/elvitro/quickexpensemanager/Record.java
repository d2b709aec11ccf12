/*
 * Abstract base for expense records, storing category, amount and date parts mostly as strings
 * that subclasses fill through the protected fields. Sorting goes through compareTo, whose
 * ordering is picked per record by the criterion set with setComapreCriterion, using
 * CompareCriterion constants. Numeric fields are parsed from their strings at compare or read
 * time. The valid flag starts true and can only be cleared by invalidate.
 */
package com.elvitro.quickexpensemanager;

public abstract class Record implements Comparable<Record> {

    protected String category;
    protected String categoryDescription;
    /**
     * Kept as text; getNumericAmount parses it, and getAmountString returns it as stored.
     */
    protected String amount;
    protected String type;
    /**
     * In comparisons this holds the day of the month and is parsed as an integer.
     */
    protected String date;
    protected int eventId;
    private boolean isExpenseRecord;
    protected String day;
    protected String month;
    protected boolean valid = true;
    protected String time;
    protected String paymentMethod;
    protected int monthNumber;
    /**
     * Defaults to 0, so a record whose criterion was never set uses whichever branch 0 matches, or
     * the year comparison if none.
     */
    protected int compareCriterion;
    protected String dateString;
    protected String numRecords;
    protected String images;
    protected String year;
    protected String mainRecordId;
    protected String actualCategoryMFLAG;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return this.eventId;
    }

    public void setActualCategoryMFLAG(String categoryMFLAG) {
        this.actualCategoryMFLAG = categoryMFLAG;
    }

    public String getActualCategoryMFLAG() {
        return this.actualCategoryMFLAG;
    }

    public String getMainRecordId() {
        return this.mainRecordId;
    }

    public String getDateString() {
        return this.dateString;
    }

    public void setDateString(String date) {
        this.dateString = date;
    }

    public String getCategory() {
        return this.category;
    }

    public String getCategoryDescription() {
        return this.categoryDescription;
    }

    public String getDate() {
        return this.date;
    }

    public String getDay() {
        return this.day;
    }

    public String getMonth() {
        return this.month;
    }

    public String getYear() {
        return this.year;
    }

    public String getType() {
        return this.type;
    }

    public String getTime() {
        return this.time;
    }

    public String getPaymentMethod() {
        return this.paymentMethod;
    }

    public void setIsExpense(boolean isExpense) {
        this.isExpenseRecord = isExpense;
    }

    public boolean getIsExpense() {
        return this.isExpenseRecord;
    }

    public double getNumericAmount() {
        // A null amount counts as 0.0; otherwise "12.50" gives 12.5, and text that is not numeric
        // makes parseDouble throw NumberFormatException.
        if (amount == null) {
            return 0.0;
        }
        return Double.parseDouble(amount);
    }

    public int getMonthNumber() {
        return this.monthNumber;
    }

    public boolean isValid() {
        return valid;
    }

    public void invalidate() {
        valid = false;
    }

    /**
     * The ordering uses this record's criterion, not the other record's.
     */
    @Override
    public int compareTo(Record other) {
        int returnVal = 0;
        if (compareCriterion == CompareCriterion.BY_DAY) {
            // Ascending by day: date "5" against "12" returns -7.
            return (Integer.parseInt(date) - Integer.parseInt((other.getDate())));
        } else if (compareCriterion == CompareCriterion.BY_MONTH) {
            returnVal = monthNumber - other.getMonthNumber();
        } else if (compareCriterion == CompareCriterion.DATE_RANGE) {//For cash flow, we need to compare year, then month and then date
            //first get the year difference and return if that is not 0;
            int returnValue = Integer.parseInt(year) - Integer.parseInt(other.getYear());
            if (returnValue != 0) {
                return returnValue;
            } else {
                //now we have to compare months
                returnValue = monthNumber - other.getMonthNumber();
                if (returnValue != 0) {
                    return returnValue;
                } else {
                    return (Integer.parseInt(date) - Integer.parseInt((other.getDate())));
                }
            }
        } else {
            // Any other criterion orders by year only, so records from the same year compare as
            // equal.
            returnVal = Integer.parseInt(year) - Integer.parseInt(other.getYear());
        }
        return returnVal;
    }

    public void setComapreCriterion(int ccr) {
        this.compareCriterion = ccr;
    }

    public int getCompareCriterion() {
        return this.compareCriterion;
    }

    public String getNumRecords() {
        return this.numRecords;
    }

    public String getImages() {
        return this.images;
    }

    public String getAmountString() {
        return this.amount;
    }

    public abstract String getAmount();

    public void setImages(String imgsPaths) {
        this.images = imgsPaths;
    }
}
