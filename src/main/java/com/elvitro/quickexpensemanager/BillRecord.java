/*
 * Models a recurring bill as a Record whose inherited fields are filled in by the constructors,
 * plus recurrence settings, an active flag, a paid flag and an id. The first constructor wraps an
 * existing Record, copies its fields into the inherited ones and starts the schedule as active.
 * The other two set only date, category, description, amount and time, and the last also sets the
 * paid flag and id. getType reports "expense" whatever type was stored.
 */
package com.elvitro.quickexpensemanager;

public class BillRecord extends Record
{
    /**
     * The wrapped source record; only the first constructor sets it, so it stays null for the
     * other two.
     */
    private Record record;
    private String id;
    private String frequency, numTimesRepeat, isActive, startDate, numRepeatOriginal;
    /**
     * 1 means paid and any other value unpaid (see isPaid); it is 0 unless set.
     */
    private int isPaid;

    /**
     * In BillTaskActionBar, numTimesRepeat receives a count ("5000" for a bill that repeats
     * forever), while numRepeatOriginal receives the repeat text as the user saw it.
     */
    public BillRecord(Record record, String frequency, String numTimesRepeat, String startDate, String numRepeatOriginal)
    {
        this.record = record;
        this.frequency = frequency;
        this.numTimesRepeat = numTimesRepeat;

        super.category = record.getCategory();
        super.categoryDescription = record.getCategoryDescription();
        super.date = record.getDate();
        super.day = record.getDay();
        super.month = record.getMonth();
        super.year = record.getYear();
        // The amount is rebuilt from its numeric value, so it is in Double.toString form; a value
        // of 12 becomes "12.0".
        super.amount = Double.toString(record.getNumericAmount());
        super.time = record.getTime();
        super.paymentMethod = record.getPaymentMethod();
        super.type = record.getType();
        super.monthNumber = record.getMonthNumber();

        // New schedules start active; the other constructors leave isActive null.
        isActive = "true";
        this.startDate = startDate;
        this.numRepeatOriginal = numRepeatOriginal;
    }

    public BillRecord(String date, String category, String categoryDescription, String amount, String time)
    {
        super.date = date;
        super.category = category;
        super.categoryDescription = categoryDescription;
        super.amount = amount;
        super.time = time;
    }

    public BillRecord(String date, String category, String categoryDescription, String amount, String time, int isPaid, String id)
    {
        super.date = date;
        super.category = category;
        super.categoryDescription = categoryDescription;
        super.amount = amount;
        super.time = time;
        this.isPaid = isPaid;
        this.id = id;
    }

    @Override
    public String getAmount()
    {
        return super.amount;
    }

    public String getFrequency()
    {
        return frequency;
    }

    public String getNumTimesRepeat()
    {
        return numTimesRepeat;
    }

    public Record getRecord()
    {
        return record;
    }

    public String getId(){
        return id;
    }

    public String getIsActive(){
        return isActive;
    }

    public void setIsActive(String isActive)
    {
        this.isActive = isActive;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getNumRepeatOroginal() {
        return numRepeatOriginal;
    }

    public boolean isPaid() {
        return isPaid == 1;
    }

    public void setIsPaid(int isPaid)
    {
        this.isPaid = isPaid;
    }

    /**
     * Always "expense", whatever type the wrapped record had.
     */
    @Override
    public String getType()
    {
        return "expense";
    }
}
