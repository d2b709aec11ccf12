/*
 * Holds a transaction together with its repeat schedule. The constructor copies the wrapped
 * record's fields into the inherited ones and keeps the record itself. It adds frequency,
 * remaining and original repeat counts, a start date and an active flag.
 */
package com.elvitro.quickexpensemanager;

/*
  Class that represents a scheduled record
 */

public class ScheduledRecord extends Record {
    /**
     * Not set by the constructor, so getId returns null until setId is called.
     */
    private String id;
    private String frequency;
    private String numTimesRepeat;
    private String isActive;
    private String startDate;
    private String numRepeatOriginal; //Original number of repeats, does not change unlike numTimesRepeat
    private Record record;

    public ScheduledRecord(Record record, String frequency, String numTimesRepeat, String startDate, String numRepeatOriginal){
        this.record = record;
        this.frequency = frequency;
        this.numTimesRepeat = numTimesRepeat; //remaining left
        this.category = record.getCategory();
        this.categoryDescription = record.getCategoryDescription();
        this.date = record.getDate();
        this.day = record.getDay();
        this.month = record.getMonth();
        this.year = record.getYear();
        // The amount is rebuilt from its numeric value, so 12 becomes the text 12.0 and 12.5 stays
        // 12.5.
        this.amount = Double.toString(record.getNumericAmount());
        this.time = record.getTime();
        this.paymentMethod = record.getPaymentMethod();
        this.type = record.getType();
        this.monthNumber = record.getMonthNumber();
        // Every new schedule starts active; setIsActive stores the flag as text.
        this.isActive = "true";
        this.startDate = startDate;
        this.numRepeatOriginal = numRepeatOriginal; //original number of repeats/installments (not dynamic)
    }

    @Override
    public String getAmount() {
        return amount;
    }

    public String getFrequency(){
        return this.frequency;
    }

    public String getNumTimesRepeat(){
        return this.numTimesRepeat;
    }

    public Record getRecord(){
        return this.record;
    }

    public String getId(){
        return this.id;
    }

    public String getIsActive(){
        return this.isActive;
    }

    public void setIsActive(String active){
        this.isActive = active;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getStartDate(){
        return this.startDate;
    }

    public String getNumRepeatOroginal(){
        return this.numRepeatOriginal;
    }
}
