/*
 * Integer codes selecting comparison by day, month, year, category or date range.
 */
package com.elvitro.quickexpensemanager;

public class CompareCriterion {
	public static final int BY_DAY = 0;
	public static final int BY_MONTH = 1;
	public static final int BY_YEAR = 2;
	public static final int BY_CATEGORY = 3;
	public static final int DATE_RANGE = 4;
}
