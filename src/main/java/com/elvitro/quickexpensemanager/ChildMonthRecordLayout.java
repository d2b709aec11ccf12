/*
 * Builds one row of a monthly summary list from Android views made in code. The row has the
 * upper-cased month on the left. A middle column holds an expense or income label over a record
 * count, and a right column holds the amount badge over a rough percentage. The record-count and
 * percentage views are created in the constructor and kept in fields, so setWeight can fill the
 * percentage before or after getChildRecordLayout builds the row. getMonthText returns null until
 * getChildRecordLayout has run.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

public class ChildMonthRecordLayout { 
	private Activity activity;
	private Record record;	
	private TextView recordCountText;
	private TextView weightPercentText; 
	private TextView monthTextField;
	
	public ChildMonthRecordLayout(Activity activity, Record record, Weight weight) {
		this.activity = activity;
		this.record = record;
		recordCountText = new TextView(activity);
		weightPercentText = new TextView(activity);
	}
	
	public void setWeight(Weight weight) {
		recordCountText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));		
		// The int cast drops the fraction: a used value of 0.456 gives 45.6 and shows "~45%",
		// which is why the text carries a tilde.
		weightPercentText.setText("~" + (int)(weight.getUsed() * 100) + "%");
	}
	
	public TextView getMonthText() {
		return monthTextField;
	}
	
	/**
	 * Call this at most once per instance, because the stored recordCountText and
	 * weightPercentText are added to the new parents. Android's addView throws if a view already
	 * has a parent.
	 */
	public LinearLayout getChildRecordLayout() {		
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so this leaves a one-pixel gap above each stacked row.
		layoutParams.setMargins(0, 1, 0, 0);
		layout.setLayoutParams(layoutParams);			
		layout.setPadding(10, 10, 10, 10);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(CustomTheme.getBackgroundColor());
		
	    TextView textView = new TextView(activity);
	    // Upper-casing uses the app locale from LanguageUtil rather than the device default, so
	    // case rules follow the app language.
	    textView.setText(record.getMonth().toUpperCase(LanguageUtil.getLocale(activity)));
	    textView.setPadding(5,0,20,0);
	    textView.setTextSize(20);
	    // Dark grey is used on the white theme and white on every other theme, so the month
	    // contrasts with the theme background.
	    if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
	        textView.setTextColor(Color.DKGRAY);
	    } else {
	        textView.setTextColor(Color.WHITE);
	    }
	    textView.setTypeface(Typeface.DEFAULT_BOLD);
	    // Kept so getMonthText can hand out this label once the row exists.
	    monthTextField = textView;
	    // Weight 0 with wrapped width keeps the label at its natural size, leaving the spare width
	    // to the middle column.
	    textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0));
	    // Gravity.CENTER combines centring on both axes.
	    textView.setGravity(Gravity.CENTER);
	    layout.addView(textView);
	    
	    LinearLayout linearLayout = new LinearLayout(activity);
	    // Zero width with weight 1 makes this column fill whatever width the month label and the
	    // amount column leave over.
	    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	    linearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
	    
	    TextView typeOfExpense = new TextView(activity);
	    // The test is exact and case-sensitive, so any other type string, including null-free
	    // variants like "Expense", shows the income label.
	    if(record.getType().equals("expense")) {
	    	typeOfExpense.setText(activity.getResources().getString(R.string.expenseDisplay));
	    } else {
	    	typeOfExpense.setText(activity.getResources().getString(R.string.incomeDisplay));
	    }
	    typeOfExpense.setTextSize(15);
	    typeOfExpense.setTextColor(Color.parseColor("#808080"));
	    typeOfExpense.setTypeface(Typeface.DEFAULT_BOLD);
	    typeOfExpense.setPadding(0, 0, 5, 10);
	    typeOfExpense.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    
	    LinearLayout innerLinearLayout1 = new LinearLayout(activity);
	    innerLinearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    innerLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
	    innerLinearLayout1.setBackgroundColor(CustomTheme.getBackgroundColor());
	    innerLinearLayout1.addView(typeOfExpense);
	    linearLayout.addView(innerLinearLayout1);
	    
	    LinearLayout innerLinearLayout2 = new LinearLayout(activity);
	    innerLinearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    innerLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
	    innerLinearLayout2.setBackgroundColor(CustomTheme.getBackgroundColor());
	    // MATCH_PARENT width with weight 1 lets the count text span the whole inner row.
	    recordCountText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
	    recordCountText.setText(activity.getResources().getString(R.string.records) + " " + record.getNumRecords());
		recordCountText.setTextSize(12);
		recordCountText.setTypeface(Typeface.DEFAULT_BOLD);
		// The colour is read from a string resource and parsed, so that resource must hold a value
		// Color.parseColor accepts or this call throws.
		recordCountText.setTextColor(Color.parseColor(activity.getResources().getString(R.string.numRecordsTextColor)));
	    innerLinearLayout2.addView(recordCountText);    
	    linearLayout.addView(innerLinearLayout2);
	    
	    layout.addView(linearLayout);	    
	    
	    LinearLayout linearLayout2 = new LinearLayout(activity);
	    // Weight 0 with wrapped size keeps the amount column only as wide as the badge or
	    // percentage needs.
	    linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
	    linearLayout2.setOrientation(LinearLayout.VERTICAL);
	    linearLayout2.setBackgroundColor(CustomTheme.getBackgroundColor());
	    
	    TextView textView2 = new TextView(activity);
	    // The symbol is joined straight onto the amount's default string form, with no space or
	    // number formatting.
	    textView2.setText(AppCurrency.getCurrencySymbol() + record.getAmount());
	    textView2.setTextSize(16);
	    textView2.setTextColor(Color.WHITE);
	    // The badge colour follows getIsExpense, which is a separate test from the getType check
	    // that chose the label above.
	    if(record.getIsExpense()) {
	    	textView2.setBackgroundResource(R.drawable.rounded_rectangle);
	    } else {
	    	textView2.setBackgroundResource(R.drawable.rounded_rectangle_green);
	    }
	    textView2.setPadding(10, 10, 10, 10);
	    textView2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
	    
	    weightPercentText.setTextSize(12);
	    weightPercentText.setTextColor(Color.parseColor("#808080"));
	    weightPercentText.setTypeface(Typeface.DEFAULT_BOLD);
	    weightPercentText.setPadding(0, 0, 0, 0);
	    weightPercentText.setGravity(Gravity.RIGHT);
	    
	    linearLayout2.addView(textView2);
	    linearLayout2.addView(weightPercentText);
	    layout.addView(linearLayout2);
	    
	    return layout;
	}
}
