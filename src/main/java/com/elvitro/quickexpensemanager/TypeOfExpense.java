/*
 * Integer codes for a record's type filter: expense, income, or both.
 */
package com.elvitro.quickexpensemanager;

public class TypeOfExpense {
    public static final int EXPENSE = 0;
    public static final int INCOME = 1;
    public static final int ALL = 2;
}
