package com.elvitro.quickexpensemanager;

import java.util.Calendar;

/**
 * This class is used to keep track of various QEM backup attempts.
 *
 */

public class BackUpClass implements Comparable<BackUpClass> {

    private DatabaseRecord record;//database record containing backup info
    private Calendar cal;

    public BackUpClass(DatabaseRecord record, Calendar cal) {
        this.record = record;
        this.cal = cal;
    }

    /**
     * Orders by calendar, earliest first, so sorting a list of these puts backups in time order.
     */
    @Override
    public int compareTo(BackUpClass c) {
        return this.cal.compareTo(c.getCalendar());
    }

    public DatabaseRecord getDatabaseRecord() {
        return this.record;
    }

    public Calendar getCalendar() {
        return this.cal;
    }

}
