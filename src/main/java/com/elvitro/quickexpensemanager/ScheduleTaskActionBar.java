/*
 * Builds the custom action bar for the scheduled-task screen: a back arrow, a one-line title and a
 * Save button, all added to one LinearLayout that becomes the bar's custom view. The back arrow
 * hides the soft keyboard and finishes the activity. Save reads the form views by id and checks
 * the category or transfer accounts and the amount, shaking any field that fails. It then turns
 * the typed date and time into a Calendar and moves it forward by the chosen frequency if it lies
 * in the past. Finally it stores a ScheduledRecord, reads back its id and hands it to
 * ScheduledTaskHandler for scheduling.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

/**
 * Creates Action Bar at the top of scheduled task activity
 *
 */

public class ScheduleTaskActionBar 
{
	/**
	 * Activity whose window supplies the action bar, the form views read on Save, and the finish
	 * target for the back arrow.
	 */
	private Activity activity;
	String title;
	ImageView icon;
	
	PopupWindow mwindow;
	
	
	/**
	 * Reassigned from the decor view on every Save click, so it always reflects the screen
	 * currently shown.
	 */
	View rootView;
	
	/**
	 * Only stores the activity; no views are built until setActionBar is called.
	 */
	public ScheduleTaskActionBar(Activity activity)
	{
		this.activity = activity;
	}
	
	// Creates Action Bar
    public void setActionBar(String title)
    {
    	setActionBarTitleAndIcon(title);
    }
    
    // It sets the title and icon
    public void setActionBarTitleAndIcon(String title)
    {
    	// Get currently active Action Bar
        CurrentActionBar cab = new CurrentActionBar(activity);
    	ActionBar currentActionBar = cab.getCurrentActionBar();
    	
    	// Get Action Bar Linear Layout where all other components of Action Bar will be listed
    	ActionBarLayout abl = new ActionBarLayout(activity);
    	// Views are added in order arrow, title, Save, which fixes their left-to-right placement
    	// in the bar.
    	LinearLayout actionbarLL = (LinearLayout) abl.getActionBarLinearLayout();
    	
    	// Adding Up arrow button
    	ImageView upArrow = new ImageView(activity);
		upArrow.setScaleType(ScaleType.CENTER);
		upArrow.setImageResource(R.drawable.baseline_arrow_back_white_24);
		// Weight 0 keeps the arrow at its natural size so the title's weight claims all spare
		// width; the 40 right margin is in pixels, as LayoutParams margins are.
		LinearLayout.LayoutParams upArrowLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0.0f);
		upArrowLayout.rightMargin = 40;
		upArrowLayout.gravity = Gravity.CENTER_VERTICAL;
		upArrow.setLayoutParams(upArrowLayout);

		
		actionbarLL.addView(upArrow);
		
		upArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				handleActivityFinish();

			}
		});
		
		// Add Action Bar Title
    	ActionBarTitle abt = new ActionBarTitle(activity,title);
    	final TextView abtTextView = abt.getActionBarTitle();
		// Single line with end ellipsis, so a long title is cut short instead of pushing the Save
		// button off the bar.
		abtTextView.setMaxLines(1);
		abtTextView.setEllipsize(TextUtils.TruncateAt.END);		
		// Weight 1.0 is the only non-zero weight in the bar, so the title fills whatever space the
		// arrow and Save leave.
		LinearLayout.LayoutParams headerTextLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,1.0f);
		abtTextView.setLayoutParams(headerTextLayout);
		abtTextView.setGravity(Gravity.CENTER_VERTICAL);
		actionbarLL.addView(abtTextView);
		
		// Save Button
		
		TextView saveButton = new TextView(activity); 
		saveButton.setText(activity.getResources().getString(R.string.saveButton)); 
		saveButton.setTextSize(20); 
		saveButton.setBackgroundResource(R.drawable.save_button_background);
	    saveButton.setTypeface(Typeface.DEFAULT_BOLD);
	    LinearLayout.LayoutParams saveButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0.0f);
	    saveButtonLayout.gravity = Gravity.BOTTOM;
	    saveButton.setLayoutParams(saveButtonLayout);
	    saveButton.setTextColor(Color.WHITE);
	    
	    saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{												
				// Form fields are looked up by id at click time, so the current layout must
				// contain every id used below.
				rootView = activity.getWindow().getDecorView().getRootView();
				TextView chooseCategory = (TextView)rootView.findViewById(R.id.choseCategory);
				TextView addExpenseAmount = (TextView)rootView.findViewById(R.id.addExpenseAmount);
				
				String transactionType = "";
				TextView typeText = (TextView)rootView.findViewById(R.id.typeText);
				// Type is chosen by case-insensitive match against localized strings; any text
				// matching neither expense nor transfer is treated as income.
				if(typeText.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.expenseCode)))
				{
					transactionType = "expense";
				}
				else if(typeText.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.transfer)))
				{
					transactionType = "transfer";
				}
				else
				{
					transactionType = "income";
				}
				
				// Expense and income need a category; if the field still shows the choose-category
				// placeholder, it shakes and saving stops.
				if(!(transactionType.equals("transfer")))
				{
					if(chooseCategory.getText().toString().equals(activity.getResources().getString(R.string.chooseCategory)))
			    	{
				    	Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.shake); 
				    	chooseCategory.startAnimation(myAnim);
				    	return;
			    	}
				}
				
				
				TextView sourceValueText = (TextView)rootView.findViewById(R.id.sourceValueText);
				TextView paymentText = (TextView)rootView.findViewById(R.id.paymentText);
				
				if(transactionType.equals("transfer"))
				{
					// Transfers use source and target accounts instead of a category; the source
					// must not still show the placeholder.
					if(sourceValueText.getText().toString().equals(activity.getResources().getString(R.string.chooseCategory)))
			    	{
				    	Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.shake); 
				    	sourceValueText.startAnimation(myAnim);
				    	return;
			    	}
					// A transfer whose source equals its target shakes both fields, shows a
					// message and is not saved.
					if(sourceValueText.getText().toString().equals(paymentText.getText().toString()))
					{
						Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.shake); 
						sourceValueText.startAnimation(myAnim); 
			 			paymentText.startAnimation(myAnim); 
						Toast.makeText(activity, activity.getResources().getString(R.string.sourceTarget), Toast.LENGTH_LONG).show();
				    	return;
					}
				}
				
				if(addExpenseAmount.getText().toString().equals(""))
		    	{
			    	Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.shake); 
			    	addExpenseAmount.startAnimation(myAnim);
			    	return;
		    	}
				
				// A decimal comma becomes a point, so "12,50" is rewritten to "12.50" in the field
				// itself and that text is what gets stored.
				if(addExpenseAmount.getText().toString().contains(","))
		    	{
					String temp = addExpenseAmount.getText().toString().replace(",", ".");
					addExpenseAmount.setText(temp);
		    	}
		    	
		    	// Validate that the amount is a number
		    	try
		    	{
		    		// Parsing only validates; the number is discarded and the field text is used
		    		// later.
		    		Double.parseDouble(addExpenseAmount.getText().toString());
		    	}
		    	catch(NumberFormatException e)
		    	{
		    		Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.shake); 
			    	addExpenseAmount.startAnimation(myAnim);
			    	return;
		    	}
				
				TextView categoryDescription = (TextView)rootView.findViewById(R.id.categoryDesc);
				TextView addExpenseDate = (TextView)rootView.findViewById(R.id.addExpenseDate);
				TextView addExpenseTime = (TextView)rootView.findViewById(R.id.addExpenseTime);
				ImageView choseCategoryImage = (ImageView)rootView.findViewById(R.id.choseCategoryImage); 
				 
				// Managing date
				Calendar c = Calendar.getInstance(LanguageUtil.getLocale(activity));
				String dateString = addExpenseDate.getText().toString();
				// Date text is split on "/" into day, month name and year; the month name is
				// turned into a Calendar month through QEMUtility's mapping.
				String[] splitDate = dateString.trim().split("/");
				// Rebuilt from the trimmed parts and kept as the start date passed to
				// ScheduledRecord.
				String date = splitDate[0]+"/"+splitDate[1]+"/"+splitDate[2];
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(splitDate[0]));
				c.set(Calendar.MONTH, QEMUtility.getMonthToSequenceMapping(activity).get(splitDate[1]));
				c.set(Calendar.YEAR, Integer.parseInt(splitDate[2]));

				// Managing time
				String timeString = addExpenseTime.getText().toString();
				// Time text is expected as "h:mm" followed by a space and am or pm.
				String[] time = timeString.split(" ");
				String[] hourAndMinute = time[0].split(":");
				int hour = Integer.parseInt(hourAndMinute[0]);
				// Calendar.HOUR runs 0 to 11, so 12 becomes 0: "12:30 am" gives 00:30 and "12:15
				// pm" gives 12:15.
				if(hour==12)
				{
					hour = 0;
				}
				
				c.set(Calendar.HOUR, hour);
				c.set(Calendar.MINUTE, Integer.parseInt(hourAndMinute[1]));

				// Only the exact text "am" selects AM; anything else is treated as PM.
				if(time[1].trim().equals("am"))
				{
					c.set(Calendar.AM_PM, Calendar.AM);
				}
				else
				{
					c.set(Calendar.AM_PM, Calendar.PM);
				}
				
				Intent myIntent = new Intent(activity, ScheduledTaskHandler.class);
				
				TextView frequencyText = (TextView)activity.findViewById(R.id.frequencyText);
				TextView repeatText = (TextView)activity.findViewById(R.id.repeatText);
				String repeatString = repeatText.getText().toString();
				String repeatNumber;
				// A repeat of "0", the localized for-ever text or the literal "For ever" all
				// become "5000"; any other text is used as the count, while the raw text is still
				// stored separately.
				if(!repeatString.equals("0") && !repeatString.equals(activity.getResources().getString(R.string.forEver)) && !repeatString.equals("For ever"))
				{
					repeatNumber = repeatString;
				}
				else
				{
					repeatNumber = "5000";
				}
				String frequencyString = frequencyText.getText().toString();
				
				Calendar now = Calendar.getInstance(LanguageUtil.getLocale(activity));
				// A start in the past is stepped forward by the frequency, keeping the time of
				// day, until it is no longer before now; e.g. daily at 10:00 from three days back,
				// with now at 12:00, takes four steps and lands on tomorrow at 10:00.
				if(now.after(c))
				{
					// Date chosen is earlier than current date
					if(frequencyString.equals(activity.getResources().getString(R.string.daily)))
					{
						// adding one day at a time till not after current date
						while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
						{
							c.add(Calendar.DATE, 1);
						}
					}
					else if(frequencyString.equals(activity.getResources().getString(R.string.weekly)))
					{
						// adding one week at a time till not after current date
						while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
						{
							c.add(Calendar.DATE, 7);
						}
					}
					else if(frequencyString.equals(activity.getResources().getString(R.string.biweekly)))
					{
						// adding two weeks at a time till not after current date
						while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
						{
							c.add(Calendar.DATE, 14);
						}
					}
					else if(frequencyString.equals(activity.getResources().getString(R.string.monthly)))
					{
						// adding one month at a time till not after current date
						while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
						{
							// Calendar.add clamps to month length, so January 31 plus one month
							// gives the last day of February, and later steps continue from that
							// clamped day.
							c.add(Calendar.MONTH, 1);
						}
					}
					else if(frequencyString.equals(activity.getResources().getString(R.string.bimonthly)))
					{
						// adding two month at a time till not after current date
						while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
						{
							c.add(Calendar.MONTH, 2);
						}
					}
					else if(frequencyString.equals(activity.getResources().getString(R.string.quarterly)))
					{
						// adding three month at a time till not after current date
						while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
						{
							c.add(Calendar.MONTH, 3);
						}
					}
					else if(frequencyString.equals(activity.getResources().getString(R.string.semiannually)))
					{
						// adding six month at a time till not after current date
						while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
						{
							c.add(Calendar.MONTH, 6);
						}
					}
					else if(frequencyString.equals(activity.getResources().getString(R.string.anual)))
					{
						// adding one year at a time till not after current date
						while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
						{
							c.add(Calendar.YEAR, 1);
						}
					}
				}
				 
				// The record's date fields come from the adjusted Calendar, not from the typed
				// date: month name via the reverse mapping, lowercased, and weekday long name,
				// uppercased.
				int monthsq = c.get(Calendar.MONTH);
				String dayOfMonth = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
				String month = QEMUtility.getSequenceToMonthMapping(activity).get(monthsq).toLowerCase(LanguageUtil.getLocale(activity));
				String year = Integer.toString(c.get(Calendar.YEAR));
				String day = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));
				 
				ExpenseRecord exp;
				// Transfers put the literal "Transfer" where other records put the category, and
				// the source account where others put the transaction type.
				if(transactionType.equals("transfer"))
				{
					exp = new ExpenseRecord(dayOfMonth, day, month.toLowerCase(LanguageUtil.getLocale(activity)), year, addExpenseTime.getText().toString(),
							"Transfer", categoryDescription.getText().toString(), 
							addExpenseAmount.getText().toString(), paymentText.getText().toString(), monthsq, sourceValueText.getText().toString());
				}
				else
				{
					exp = new ExpenseRecord(dayOfMonth, day, month.toLowerCase(LanguageUtil.getLocale(activity)), year, addExpenseTime.getText().toString(),
						chooseCategory.getText().toString(), categoryDescription.getText().toString(), 
						addExpenseAmount.getText().toString(), paymentText.getText().toString(), monthsq, transactionType);
				}
				
				// Reset Values
				addExpenseAmount.setText("");
				// Fields are cleared only after the record has copied their text; the category and
				// its icon reset only for non-transfers, since transfers do not use them.
				categoryDescription.setText("");
				if(!"transfer".equals(transactionType))
				{
					chooseCategory.setText(activity.getResources().getString(R.string.chooseCategory));
					choseCategoryImage.setImageResource(R.drawable.ic_help_white_24dp);
				}
				
				// Gets the original typed start date, while scheduling below uses the Calendar
				// that may have been moved forward.
				ScheduledRecord sr = new ScheduledRecord(exp, frequencyText.getText().toString(), repeatNumber, date, repeatString);
				ExpenseSQLiteHelper.getInstance(activity).addScheduledTask(sr);
				// The id is read back as the latest scheduled task right after the insert, so the
				// record carries it before it is scheduled.
				sr.setId(ExpenseSQLiteHelper.getInstance(activity).getLatestScheduledTaskId());
				// Scheduled for the adjusted time with an intent aimed at ScheduledTaskHandler.
				new ScheduledTaskHandler().scheduleTask(activity, sr, c, myIntent);
				 
				Toast.makeText(activity, activity.getResources().getString(R.string.recordSaveSuccess), Toast.LENGTH_LONG).show();
				
			}

		});
	    actionbarLL.addView(saveButton);
	    // Installed only after all three children are added to the layout.
	    currentActionBar.setCustomView(actionbarLL);
    }
	
	private void handleActivityFinish()
	{
		// With a focused view, focus is cleared and the keyboard is hidden through that view's
		// window token before finishing; with none, the activity just finishes.
		View viewWithFocus = activity.getCurrentFocus();
		if (viewWithFocus != null)
		{
		    viewWithFocus.clearFocus();
		    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    if (inputMethodManager != null)
		    {
		    	inputMethodManager.hideSoftInputFromWindow(viewWithFocus.getWindowToken(), 0);
		    }
		}

		activity.finish();
	}
}
