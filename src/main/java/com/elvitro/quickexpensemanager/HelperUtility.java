/*
 * Builds a card for one category's listing: a CommonCategoryHeaderLayout header on top, followed
 * by one ChildItemRecordLayout per record read from ExpenseSQLiteHelper. The constructors set the
 * scope: a month, a month plus one date, or a start/end date range. getItemLayout picks the query
 * based on which of startDate, endDate and date are set. Type 0 counts as an expense: the header
 * shows the value negated and each record is flagged as an expense. A payment type equal to the
 * localized "all" string becomes "All" before it reaches any query.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

public class HelperUtility {

	private Activity activity;
	private Category category;
	/**
	 * Passed to the header as given when type is not 0, and negated when type is 0.
	 */
	private double headerValue;
	private CustomMonth month;
	/**
	 * The five-argument constructor never sets this, so it stays at Java's default 0 and that
	 * listing is treated as an expense.
	 */
	private int type;
	/**
	 * Stays null in the five-argument constructor, and null is what the range query then receives.
	 */
	private String paymentType;
	private String startDate;
	private String endDate;
	
	private CommonCategoryHeaderLayout categoryHeader;
	
	/**
	 * Set only by the seven-argument constructor. A non-null value selects the single-date query
	 * when no range is set.
	 */
	private String date;
	
	
	public HelperUtility(
			Activity activity,
			Category category,
			double headerValue,
			CustomMonth month,
			int type,
			String paymentType
			) {
		
		this.activity = activity;
		this.category = category;
		this.headerValue = headerValue;
		this.month = month;
		this.type = type;
		this.paymentType = paymentType;
		
		// The case-insensitive match against the localized string means the queries receive "All"
		// in every language. paymentType must not be null here, or equalsIgnoreCase is called on
		// null.
		if(paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))) {
			this.paymentType = "All";
		}
		
		// The header is built immediately, so getCommonCategoryHeaderLayout works right after
		// construction.
		categoryHeader = new CommonCategoryHeaderLayout(
				activity,
				category,
				headerValue,
				month,
				type,
				false
				);
	}
	
	public HelperUtility(
			Activity activity,
			Category category,
			double headerValue,
			CustomMonth month,
			int type,
			String paymentType,
			String date
			) {
		
		this.activity = activity;
		this.category = category;
		this.headerValue = headerValue;
		this.month = month;
		this.type = type;
		this.paymentType = paymentType;
		
		if(paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))) {
			this.paymentType = "All";
		}
		
		categoryHeader = new CommonCategoryHeaderLayout(
				activity,
				category,
				headerValue,
				month,
				type,
				false
				);
		
		this.date = date;		
	}
	
	
	public HelperUtility(
			Activity activity,
			Category category,
			double headerValue,
			String startDate,
			String endDate
			) {
		
		this.activity = activity;
		this.category = category;
		this.headerValue = headerValue;
		this.startDate = startDate;
		this.endDate = endDate;
		
		
		
		
		// The range variant of the header receives the dates instead of a month.
		categoryHeader = new CommonCategoryHeaderLayout(
				activity,
				category,
				headerValue,
				startDate,
				endDate
				);
	}


	public HelperUtility(
			Activity activity,
			Category category,
			double headerValue,
			String startDate,
			String endDate,
			int type,
			String paymentType
			) {
		this.activity 		= activity;
		this.category 		= category;
		this.headerValue 	= headerValue;
		this.startDate 		= startDate;
		this.endDate 		= endDate;
		this.type 			= type;
		this.paymentType = paymentType;
		
		if(paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))) {
			this.paymentType = "All";
		}
		
		categoryHeader = new CommonCategoryHeaderLayout(
				activity,
				category,
				headerValue,
				startDate,
				endDate
				);
	}


	public CommonCategoryHeaderLayout getCommonCategoryHeaderLayout() {
		return categoryHeader;
	}

	
	/**
	 * This and setEndDate change only the range used by later getItemLayout calls; the header
	 * keeps the constructor's dates. The range query is chosen only once both dates are non-null.
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;		
	}

	
	public void setEndDate(String endDate) {
		this.endDate = endDate;		
	}


	/**
	 * Each call adds the same header view to a new parent. A second call while the first card is
	 * still built would make addView throw IllegalStateException, because the header already has a
	 * parent.
	 */
	public CardView getItemLayout() {
	
		
		List<Record> records;
		
		
		// The branches are checked in priority order: the date range, then the whole month when no
		// date is set, then the single date.
		if(startDate != null && endDate != null) {
			records = ExpenseSQLiteHelper.getInstance(activity).getRecordsByCategoryForMovementsForWeek(
					category.getCategory(),	//category
					startDate,	//start date
					endDate, 	//end date
					type,
					paymentType
					);
		}
		else if(date == null) {
			// The budgetAll category ignores type and paymentType and loads every expense record
			// of the month.
			if(category.getCategory().equals(activity.getResources().getString(R.string.budgetAll))) {
				records = ExpenseSQLiteHelper.getInstance(activity).getAllExpenseRecordsForCurrentMonth(month);
			}
			else {
				records = ExpenseSQLiteHelper.getInstance(activity).getRecordsByCategoryForMovements(
						month,
						category.getCategory(), 	//category
						type,
						paymentType
						);
			}
		}
		else {
			records = ExpenseSQLiteHelper.getInstance(activity).getRecordsByCategoryForMovementsForDate(
					month,
					category.getCategory(), 	//category
					type,
					paymentType,
					date
					);
		}
		
		
		LinearLayout parentLayout = new LayoutUtility(activity).getParentLayout();
		
		
		boolean fromExpense = false;
		

		// type 0 is an expense: show the header value negated
		if(type == 0) {
			categoryHeader.setHeaderValue(-headerValue);
			fromExpense = true;
			
		}
		else {
			categoryHeader.setHeaderValue(headerValue);
		}


		
		
		LinearLayout headerLayout = categoryHeader.getHeaderLayout();
		headerLayout.setPadding(20, 0, 20, 0);
		parentLayout.addView(headerLayout);
				

		
		// Records are appended in the order the query returns them. An empty list leaves a card
		// with only the header.
		for(Record eachRecord : records) {
			
			// The flag is set on each record before its row is built.
			eachRecord.setIsExpense(fromExpense);
			ChildItemRecordLayout childRecordLayout = new ChildItemRecordLayout(
					activity,
					eachRecord
					);
			
			LinearLayout tempChildRecordLayout = childRecordLayout.getChildRecordLayout();
			tempChildRecordLayout.setPadding(20, 10, 20, 10);
			parentLayout.addView(tempChildRecordLayout);
			
			
		}
		
		
		
		// Wraps the header and rows in a card.
		CardView card = new CardView(activity);
		
		setLayoutParamsForCardView(card);
		card.addView(parentLayout);
		return card;
	}	
	
	
	
	/**
	 * Returns only the header, without records. When headerValue is 0, setHeaderValue is skipped,
	 * leaving the header as the constructor built it.
	 */
	public LinearLayout getOnlyTheHeader() {
		
		
		if(headerValue != 0) {
			if(type == 0) {
				categoryHeader.setHeaderValue(-headerValue);
			}
			else {
				categoryHeader.setHeaderValue(headerValue);
			}
		}

		
		return categoryHeader.getHeaderLayout();
	}
	
	
	private void setLayoutParamsForCardView(CardView card) {
		
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fixed pixel margins: 10 on the sides and bottom, 30 on top, to space consecutive cards
		// apart.
		params.setMargins(10, 30, 10, 10);
		card.setLayoutParams(params);

		// CardView takes the corner radius in pixels, so the rounding looks smaller on denser
		// screens.
		card.setRadius(30);
		card.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());		
	}
}
