package com.elvitro.quickexpensemanager;

/**
 * A month name and a year, as the database stores them. The month may be null for a whole year.
 */
public class CustomMonth {
    private final String month;
    private final String year;

    public CustomMonth(String month, String year) {
        this.month = month;
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
