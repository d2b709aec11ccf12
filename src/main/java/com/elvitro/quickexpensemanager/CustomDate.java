package com.elvitro.quickexpensemanager;

/**
 * One day as the database stores it: day of month, weekday, month name and year.
 */
public class CustomDate {
    private final String date;
    private final String day;
    private final String month;
    private final String year;

    public CustomDate(String date, String day, String month, String year) {
        this.date = date;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
