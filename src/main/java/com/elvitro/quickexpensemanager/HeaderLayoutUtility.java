/*
 * Builds a header view in code. The header is a vertical container. Its first horizontal row holds
 * an optional icon, a bold title, a grey subtitle that takes the spare width, and a signed amount
 * shown on a rounded background. A grey month/year line sits below that row. The constructor
 * creates every view and links them through createHeaderLayout, so callers only fill in text and
 * styling through the setters and then take the finished tree from getHeaderLayout. setWeight goes
 * through setCategoryPercentage and setPercentage, which move the month/year text into a new row
 * beside a percentage label. Several setters share or replace the same LayoutParams objects, so
 * their effect depends on the order of the calls.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;

public class HeaderLayoutUtility {

	
	/**
	 * Used as the Context for the views created later, in setHeaderIcon and setPercentage.
	 */
	private Activity activity;
	/**
	 * Null until setHeaderIcon runs. Each call creates a new ImageView and inserts it, so calling
	 * it twice leaves two icons in the row.
	 */
	private ImageView headerIcon;
	
	/**
	 * The root that getHeaderLayout returns. It is vertical: the first row is on top and the
	 * month/year line (or the percentage row) is below it.
	 */
	private LinearLayout headerLayout;
	private TextView headerText;
	private TextView subHeaderText;
	private TextView headerValue;
	/**
	 * Not part of the view tree until setPercentage adds it to the new bottom row.
	 */
	private TextView valuePercent;
	private TextView headerMonthYear;
	/**
	 * The horizontal row that holds the icon, title, subtitle and amount, in that left-to-right
	 * order.
	 */
	private LinearLayout headerLayoutFirstComponent;
	
	
	private LinearLayout.LayoutParams headerFirstComponentLayoutParams;
	private LinearLayout.LayoutParams layoutParamsDateAndDay;
	/**
	 * Starts with a 30 px left margin and a 15 px bottom margin. setHeaderAndSubHeaderTextGravity
	 * replaces it with a margin-free object.
	 */
	private LinearLayout.LayoutParams layoutParamsValue;
	
	
	public HeaderLayoutUtility(Activity activity) {
		
		// Every view must exist before createHeaderLayout runs, because that method styles the
		// views and adds them to the tree.
		this.valuePercent = new TextView(activity);
		this.activity = activity;
		this.headerLayout = new LinearLayout(activity);
		this.headerLayoutFirstComponent = new LinearLayout(activity);
		this.headerText = new TextView(activity);
		this.subHeaderText = new TextView(activity);
		this.headerValue = new TextView(activity);
		this.headerMonthYear = new TextView(activity);	
		
		
		this.headerFirstComponentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 0 keeps the title and the amount at their content width. Only the subtitle, with
		// weight 1, absorbs the extra width, which pushes the amount to the right end of the row.
		this.layoutParamsDateAndDay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
		this.layoutParamsValue = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
		this.layoutParamsValue.setMargins(30, 0, 0, 15);
		
		this.headerFirstComponentLayoutParams.setMargins(0, 0, 0, 5);
		
		// Must run last, because it reads the LayoutParams prepared above.
		createHeaderLayout();
	}
	
	
	public void setWeight(
			Weight weight,
			int categoryNum
			) {
		
		// The used value is scaled by 100 and truncated, not rounded: a used value of 0.456 gives
		// 45.6, then (int) gives 45, shown as "~45%".
		this.valuePercent.setText(
				"~" + (int)(weight.getUsed() * 100) + "%"
				);
		// Call this at most once per instance. After the first call, the month/year and percentage
		// views already have a parent, and adding them to another row makes addView throw
		// IllegalStateException.
		setCategoryPercentage(weight.getUsed(), weight.getRemaining(), categoryNum);
	}
	
	
	public void setHeaderText(String text) {
		this.headerText.setText(text);
		// The theme text colour is re-applied on every text change. A colour set earlier, for
		// example white by setHeaderAndSubHeaderTextGravity, is overwritten if this runs
		// afterwards.
		this.headerText.setTextColor(CustomTheme.getTextColor());
		
	}
	
	public void setHeaderTextSize(int sizeInSp) {
		// TextView.setTextSize with a plain number treats the value as sp.
		this.headerText.setTextSize(sizeInSp);		
	}
	
	public void setSubHeaderText(String text) {
		this.subHeaderText.setText(text);
	}
	
	/**
	 * Exposes the view itself so callers can restyle it beyond setSubHeaderText.
	 */
	public TextView getSubHeaderText() {
		return subHeaderText;
	}
	
	public void setHeaderColor() {
		this.headerText.setTextColor(CustomTheme.getTextColor());
	}
	
	/**
	 * The sign becomes a trailing suffix, and only the magnitude is formatted. For example, -12.5
	 * shows the currency symbol, the formatted 12.5 and then "-", on rounded_rectangle; 12.5 ends
	 * in "+" on rounded_rectangle_green.
	 */
	public void setHeaderValue(double value) {
		
		NumberFormat defaultFormat = CustomNumberFormat.getNumberFormat();
		
		// Padding is set again here, because setBackgroundResource can replace the padding with
		// the drawable's own.
		headerValue.setPadding(40, 10, 10, 10);
		
		headerValue.setTextColor(Color.WHITE);
		
		if(value < 0) {
			headerValue.setText(
					AppCurrency.getCurrencySymbol() + defaultFormat.format(-value) + "-");
			
			headerValue.setBackgroundResource(R.drawable.rounded_rectangle);
		}
		else {
			headerValue.setText(
					AppCurrency.getCurrencySymbol() + defaultFormat.format(value) + "+");
			
			headerValue.setBackgroundResource(R.drawable.rounded_rectangle_green);
		}
			// Zero first takes the else branch and is then hidden. INVISIBLE keeps its width in
			// the row so the layout does not shift. No branch sets the view back to VISIBLE, so a
			// later non-zero value stays hidden.
			if(value == 0) {
                headerValue.setVisibility(View.INVISIBLE);
            }
	}
	
	
	public void setHeaderIcon(
			int icon,
			String category
			) {
		// Created on each call rather than once in the constructor, so headers without an icon
		// carry no empty ImageView.
		headerIcon = new ImageView(activity);

		headerIcon.setImageResource(icon);
		
		// 8dp padding converted to pixels
		Resources r = activity.getResources();
        // Converts 8 dp to pixels, with 0.5 added before truncation to round. At density 2.0 this
        // gives 16.5, which truncates to 16 px; at 1.5 it gives 12.5, which becomes 12 px.
        int px = (int) (8 * r.getDisplayMetrics().density + 0.5f);
        
        headerIcon.setPadding(px, px, px, px);

		// With a null category the icon gets no background. Otherwise the background comes from
		// QEMUtility's map, keyed by the category text.
		if(category != null) {
			headerIcon.setBackgroundResource(
					QEMUtility.getImageBackgroundMap().get(category)
					);
		}
		
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
		layoutParams.setMargins(0,0,20,0);
		// Aligns the icon to the bottom edge of the row rather than the top.
		layoutParams.gravity = Gravity.BOTTOM; 
		
		headerIcon.setLayoutParams(layoutParams);
		
		// Index 0 places the icon before the title, which was added first in createHeaderLayout.
		headerLayoutFirstComponent.addView(headerIcon, 0);
	}
	
	
	
	
	public void setHeaderMonthYear(String monthYear) {
		headerMonthYear.setText(monthYear);
	}
	
	
	public void setHeaderAndSubHeaderTextGravity() {
		
		// Changes the params object already attached to headerText, so the title centres without
		// calling setLayoutParams again.
		layoutParamsDateAndDay.gravity = Gravity.CENTER;

		
		// A new object drops the constructor's 30/15 px margins and any gravity set earlier by
		// setHeaderValueGravity. Call setHeaderValueGravity after this method if both are needed.
		layoutParamsValue = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
		layoutParamsValue.setMargins(0, 0, 0, 0);

		headerValue.setLayoutParams(layoutParamsValue); 
		headerValue.setPadding(40, 10, 10, 10);
		headerValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		
		// Only the WHITE theme gets the grey pill; every other theme gets the blackish one.
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			headerText.setBackgroundResource(R.drawable.rounded_rectangle_gray);
		}
		else {
			headerText.setBackgroundResource(R.drawable.rounded_rectangle_blackish);
		}
		
		headerText.setPadding(15, 0, 15, 0);
		// White text reads on either pill. A later setHeaderText call would reset it to the theme
		// colour.
		headerText.setTextColor(Color.WHITE);
	}
	
	public void setHeaderValueGravity() {
		// Changes whatever params object headerValue currently holds. If
		// setHeaderAndSubHeaderTextGravity runs after this, the change is lost.
		layoutParamsValue.gravity = Gravity.CENTER;
	}
	
	public void setHeaderPadding() {
		// Overrides the symmetric 15 px padding set by setHeaderAndSubHeaderTextGravity, leaving
		// only left padding.
		headerText.setPadding(15, 0, 0, 0);		
	}
	
	
	public void setMonthYearGone() {
		// GONE, unlike INVISIBLE, gives up the line's space in the layout.
		headerMonthYear.setVisibility(LinearLayout.GONE);
	}
	
	
	/**
	 * The order of the addView calls sets the on-screen order: title, subtitle and amount in the
	 * first row, then month/year below it.
	 */
	private void createHeaderLayout() {
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 5);
		
		headerLayout.setLayoutParams(layoutParams);
		
		// The theme background is read once, at construction. A later theme change does not
		// repaint an existing header.
		headerLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
		
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		
		headerLayoutFirstComponent.setLayoutParams(headerFirstComponentLayoutParams);
		headerLayoutFirstComponent.setPadding(10, 10, 0, 0);
		
		//probably not needed here since LinearLayout by default has orientation horizontal
		headerLayoutFirstComponent.setOrientation(LinearLayout.HORIZONTAL);

		
		
		headerText.setLayoutParams(layoutParamsDateAndDay);
		headerText.setTypeface(Typeface.DEFAULT_BOLD);
		headerLayoutFirstComponent.addView(headerText);

		// Weight 1 makes the subtitle fill the width between the title and the amount.
		LinearLayout.LayoutParams layoutParamsSubHeaderText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		subHeaderText.setLayoutParams(layoutParamsSubHeaderText);
		subHeaderText.setTextSize(12);
		subHeaderText.setTypeface(Typeface.DEFAULT_BOLD);
		subHeaderText.setPadding(5, 0, 0, 0);
		subHeaderText.setTextColor(Color.parseColor("#808080"));
		headerLayoutFirstComponent.addView(subHeaderText);

		
		headerValue.setLayoutParams(layoutParamsValue); 
		headerValue.setTextSize(18);
		headerValue.setTypeface(Typeface.DEFAULT_BOLD);
		headerValue.setPadding(40, 10, 10, 10);
		// Right-aligns the text within the amount view's own bounds.
		headerValue.setGravity(Gravity.RIGHT);
		headerLayoutFirstComponent.addView(headerValue);
		
		// Added before headerMonthYear so that, in the vertical root, month/year sits below the
		// first row.
		headerLayout.addView(headerLayoutFirstComponent);
		
		LinearLayout.LayoutParams layoutParamsMonthYear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParamsMonthYear.setMargins(0, 0, 0, 4);
		headerMonthYear.setLayoutParams(layoutParamsMonthYear);
		headerMonthYear.setPadding(15, 0, 10, 10);
		headerMonthYear.setTextSize(12);
		headerMonthYear.setTypeface(Typeface.DEFAULT_BOLD);
		headerMonthYear.setTextColor(Color.parseColor("#808080"));
		
		headerLayout.addView(headerMonthYear);
		
	}
	
	
	public LinearLayout getHeaderLayout() {
		return headerLayout;
	}

	/**
	 * Moves the month/year text into a new row together with the used percentage.
	 */
	public void setCategoryPercentage(
			double balanceUsedPercentage,
			double balanceRemainingPercentage,
			final int category
			) {
		

		// Adds the new row at the end of the root, where headerMonthYear used to be.
		this.headerLayout.addView(setPercentage(headerMonthYear, balanceUsedPercentage, balanceRemainingPercentage, category));
	}
	
	
	private LinearLayout setPercentage(TextView headerMonthYear, double balanceUsedPercentage, double balanceRemainingPercentage, int category) {
		
		
		// A view can have only one parent, so the month/year text must be detached from the root
		// before it is added to the new row.
		headerLayout.removeView(headerMonthYear);
		
		// With MATCH_PARENT width and weight 1, the percentage takes all the width left of the
		// month/year text, and RIGHT gravity pins its text to the right edge.
		LinearLayout.LayoutParams valuePercentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);		

		LinearLayout layoutBelowHeaderText = new LinearLayout(activity);
		layoutBelowHeaderText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutBelowHeaderText.setOrientation(LinearLayout.HORIZONTAL);		
		// Matches the root's theme background so the new row does not show a different colour.
		layoutBelowHeaderText.setBackgroundColor(CustomTheme.getBackgroundColor());		
		layoutBelowHeaderText.setPadding(0, 0, 0, 10);

		
		
		layoutBelowHeaderText.addView(headerMonthYear);
		

		
		valuePercent.setLayoutParams(valuePercentLayoutParams);
		valuePercent.setGravity(Gravity.RIGHT);
		valuePercent.setPadding(10, 0, 10, 10);
		valuePercent.setTextSize(12);
		valuePercent.setTypeface(Typeface.DEFAULT_BOLD);
		valuePercent.setTextColor(Color.DKGRAY);
		layoutBelowHeaderText.addView(valuePercent);
		
		
		return layoutBelowHeaderText;
		
	}
	
}
