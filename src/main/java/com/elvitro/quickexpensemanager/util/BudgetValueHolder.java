/*
 * Carries budget form values between screens through static fields, so the whole process sees one
 * shared set of values. Each setter overwrites the previous value and nothing here clears them. A
 * reader gets whatever was last stored, or null if nothing was set yet. Every field except the
 * record is a string, which leaves parsing to the code that reads it.
 */
package com.elvitro.quickexpensemanager.util;

import com.elvitro.quickexpensemanager.BudgetRecord;

public class BudgetValueHolder {
    /**
     * The whole budget record, held alongside the separate string fields; this class does not keep
     * the two in sync.
     */
    private static BudgetRecord record;
    private static String amount;
    private static String category;
    private static String frequency;
    private static String repeat;
    private static String budgetId;
    private static String scheduleId;

    public static BudgetRecord getRecord() {
        return record;
    }

    public static void setRecord(BudgetRecord record) {
        BudgetValueHolder.record = record;
    }

    public static String getAmount() {
        return amount;
    }

    public static void setAmount(String amount) {
        BudgetValueHolder.amount = amount;
    }

    public static String getCategory() {
        return category;
    }

    public static void setCategory(String category) {
        BudgetValueHolder.category = category;
    }

    public static String getFrequency() {
        return frequency;
    }

    public static void setFrequency(String frequency) {
        BudgetValueHolder.frequency = frequency;
    }

    public static String getRepeat() {
        return repeat;
    }

    public static void setRepeat(String repeat) {
        BudgetValueHolder.repeat = repeat;
    }

    public static String getBudgetId() {
        return budgetId;
    }

    public static void setBudgetId(String budgetId) {
        BudgetValueHolder.budgetId = budgetId;
    }

    public static String getScheduleId() {
        return scheduleId;
    }

    public static void setScheduleId(String scheduleId) {
        BudgetValueHolder.scheduleId = scheduleId;
    }
}
