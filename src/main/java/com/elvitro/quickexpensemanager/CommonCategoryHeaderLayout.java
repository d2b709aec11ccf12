/*
 * Holds the values for a category header and passes them to HeaderLayoutUtility, which builds the
 * actual view. One constructor labels the header with a month and year, or with only the year. The
 * other labels it with a start-to-end date range. getHeaderLayout pushes every stored value into
 * the utility before returning its layout. setHeaderValue and setWeight forward later changes to
 * that same utility instance.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.widget.LinearLayout;

import com.elvitro.quickexpensemanagerfree.R;

public class CommonCategoryHeaderLayout {

	private Activity activity;
	private int icon;
	private String imageBackgroundKey;
	private String header;
	private String subHeader;
	private double headerValue;
	private String headerMonthYear;
	private int typeOfExpense;
	private HeaderLayoutUtility headerUtility;
	
	public CommonCategoryHeaderLayout(Activity activity, Category category, double headerValue, CustomMonth month, int typeOfExpense, boolean isEventHeader) {
		this.activity = activity;
		icon = category.getIcon();
		imageBackgroundKey = category.getImageBackgroundKey();
		// The match is case-insensitive, so a category named transfer in any case shows the
		// localized transfer string instead of its stored name.
		if("transfer".equalsIgnoreCase(category.getCategory())) {
			header = activity.getResources().getString(R.string.transfer);
		} else {
			header = category.getCategory();
		}
		
		this.headerValue = headerValue;
		this.typeOfExpense = typeOfExpense;
		// Event headers, and headers whose month is null, show only the year, prefixed by a space.
		if(!isEventHeader) {
			if(month.getMonth() != null) {
				headerMonthYear = month.getMonth() + " " + month.getYear();
			}else {
				headerMonthYear = " " + month.getYear();
			}
		} else {
			headerMonthYear = " " + month.getYear();
		}
		
		headerUtility = new HeaderLayoutUtility(this.activity);
	}
	
	public CommonCategoryHeaderLayout(Activity activity, Category category, double amount, String startDate, String endDate) {
		this.activity = activity;
		icon = category.getIcon();
		imageBackgroundKey = category.getImageBackgroundKey();
		if("transfer".equalsIgnoreCase(category.getCategory())) {
			header = activity.getResources().getString(R.string.transfer);
		} else {
			header = category.getCategory();
		}	
		this.headerValue = amount;
		// The date-range header has no expense type, so setWeight later forwards 0.
		this.typeOfExpense = 0;
		
		// Expects year, month and day joined by hyphens. The month part is parsed as an integer,
		// so "04" becomes 4, and is then looked up in the month-name mapping. The result is
		// day/monthName/year.
		String[] dateArray = startDate.split("-");
		String year = dateArray[0];
		String month = QEMUtility.getSequenceToMonthMapping(activity).get(Integer.parseInt(dateArray[1]));
		String day = dateArray[2];
		startDate = day + "/" + month + "/" + year;
		
		dateArray = endDate.split("-");
		year = dateArray[0];
		month = QEMUtility.getSequenceToMonthMapping(activity).get(Integer.parseInt(dateArray[1]));
		day = dateArray[2];
		endDate = day + "/" + month + "/" + year;
		// The " to " joiner is fixed text rather than a resource string.
		headerMonthYear = startDate + " to " + endDate;
		
		headerUtility = new HeaderLayoutUtility(this.activity);
	}
	
	public LinearLayout getHeaderLayout() {
		headerUtility.setHeaderText(header);
		headerUtility.setSubHeaderText(subHeader);
		headerUtility.setHeaderIcon(icon, imageBackgroundKey);
		headerUtility.setHeaderValue(headerValue);
		headerUtility.setHeaderMonthYear(headerMonthYear);
		headerUtility.setHeaderTextSize(15);
		headerUtility.setHeaderColor();
		headerUtility.setHeaderAndSubHeaderTextGravity();
		headerUtility.setHeaderValueGravity();
				
		return headerUtility.getHeaderLayout();
	}
	
	public void setHeaderValue(double value) {
		// Updating both the field and the utility keeps getHeaderValue in step with what is
		// displayed.
		headerValue = value;
		headerUtility.setHeaderValue(value);
	}
	
	public double getHeaderValue() {
		return headerValue;
	}
	
	public void setWeight(Weight weight) {
		headerUtility.setWeight(weight, typeOfExpense);
	}
	
}
