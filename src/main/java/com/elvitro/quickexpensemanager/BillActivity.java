/*
 * Lists every stored bill reminder as a card and lets the user edit, delete, turn off or turn on
 * each one. onResume reads all bill records from ExpenseSQLiteHelper, clears the list and inflates
 * one card per record, tagging each card with its record id. Tapping a card calls displayPopup,
 * which stores that id, the tapped view and the open PopupWindow in fields that the popup's click
 * handlers read later. Deleting or turning off cancels the scheduled task through BillTaskHandler
 * before the row changes, while turning on recomputes the next run and schedules the task again.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Implements IIsRunning so the activity can be passed to QEMUtility.displayPopup, which takes that
 * type.
 */
public class BillActivity extends Activity implements IIsRunning {

	private BillActivityActionBar actionBarHandler;
	/**
	 * Holds the popup on screen: the action popup from displayPopup, replaced by the delete
	 * confirmation popup when delete is chosen, so each dismiss call acts on the visible one.
	 */
	private PopupWindow popup;
	/**
	 * Record id of the card last tapped; set in displayPopup and used by the edit, delete and turn
	 * on/off handlers to reload the record from the database.
	 */
	private String id;
	/**
	 * Assigned in displayPopup and used as the Context for database access, intents and scheduling
	 * inside the click handlers.
	 */
	private Activity thisActivity;
	/**
	 * Card last tapped; the turn on/off handlers recolour it and update its next-run text in place
	 * instead of rebuilding the list, and the delete confirmation popup is anchored to it.
	 */
	private View layoutView;
	// Tracks whether the activity is currently running (see ismIsRunning).
	private boolean mIsRunning;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context in the app's chosen locale, so string resources resolve in that
		// language, including the frequency names the turn-on handler compares against.
		super.attachBaseContext(LanguageUtil.setLocale(newBase));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		actionBarHandler = new BillActivityActionBar(this);
		actionBarHandler.setActionBar(getResources().getString(R.string.billReminder));
	}

	/**
	 * Returns the flag that onResume sets and onPause clears; other code reads it through
	 * IIsRunning.
	 */
	public boolean ismIsRunning() {
		return mIsRunning;
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsRunning = false;
	}

    /**
     * Rebuilds the whole list each time the activity comes back to the foreground, so changes made
     * in other screens appear here; the delete handler also calls it directly.
     */
    public void onResume(){
        super.onResume();
        mIsRunning = true;
        LinearLayout mainBackgroundLayout = findViewById(R.id.drawer_layout);
        mainBackgroundLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        LinearLayout parentLayout = findViewById(R.id.parentScheduleLayout);
        // Removes the cards from the previous pass; without this, each resume would add a second
        // copy of every card.
        parentLayout.removeAllViews();
        ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(this);
        List<BillRecord> tasksRecord = expenseSQLiteHelper.getAllBillRecords();

        NumberFormat formatter = CustomNumberFormat.getNumberFormat();

		parentLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        // Each bill record is shown in its own programmatically created CardView
		for (BillRecord task : tasksRecord) {
			CardView c = new CardView(this);
			setLayoutParamsForCardView(c);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View innerView = inflater.inflate(R.layout.bill_record_layout, parentLayout, false);
			LinearLayout scheduleParentLinearLayout = innerView.findViewById(R.id.scheduleParent);
			scheduleParentLinearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
			// displayPopup reads this tag back to find out which reminder was tapped.
			innerView.setTag(task.getId());
			ImageView imgType = (ImageView) innerView.findViewById(R.id.type);
			TextView scheduleAmount = (TextView) innerView.findViewById(R.id.amount);

			// The sign goes after the amount: an expense of 12.5 shows the currency symbol, then
			// 12.5 as formatted, then "-"; income ends in "+".
			String amt = AppCurrency.getCurrencySymbol() + formatter.format(task.getNumericAmount());

			// Any type other than "expense" is treated as income, so its icon and background are
			// looked up among the income categories.
			if (task.getType().equals("expense")) {
				amt = amt + "-";
				scheduleAmount.setBackground(this.getDrawable(R.drawable.ic_trending_down));
				IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getExpenseCategoryIconKey(task.getCategory());
				String icon = iconAndBackground.getIcon();
				String background = iconAndBackground.getBackground();
				// Adding the "_white" suffix to the category's icon key selects the white variant
				// from the image map.
				imgType.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
				imgType.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(background));
			} else {
				amt = amt + "+";
				scheduleAmount.setBackground(this.getDrawable(R.drawable.ic_trending_up));
				IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getIncomeCategoryIconKey(task.getCategory());
				String icon = iconAndBackground.getIcon();
				String background = iconAndBackground.getBackground();
				imgType.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
				imgType.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(background));
			}

			TextView startDate = (TextView) innerView.findViewById(R.id.date);
			startDate.setTextColor(CustomTheme.getTextColor());
			TextView category = (TextView) innerView.findViewById(R.id.category);
			category.setTextColor(CustomTheme.getTextColor());
			TextView categoryDesc = (TextView) innerView.findViewById(R.id.categoryDesc);
			categoryDesc.setTextColor(CustomTheme.getTextColor());
			TextView frequency = (TextView) innerView.findViewById(R.id.frequency);
			frequency.setTextColor(CustomTheme.getTextColor());

			category.setText(task.getCategory() + " | " + task.getPaymentMethod() + " | " + amt);
			// An empty description hides the line completely instead of leaving a blank row.
			if ("".equals(task.getCategoryDescription())) {
				categoryDesc.setVisibility(View.GONE);
			} else {
				categoryDesc.setText(task.getCategoryDescription());
				categoryDesc.setTextColor(Color.GRAY);
			}
			frequency.setText(task.getFrequency() + " | " + task.getNumRepeatOroginal());
			startDate.setText(getResources().getString(R.string.start) + ": " + task.getStartDate());
			TextView nextRunDate = innerView.findViewById(R.id.nextRunDate);
			nextRunDate.setTextColor(CustomTheme.getTextColor());
			// The month number is mapped to its month name, so the text reads day/month-name/year
			// followed by the stored time.
			nextRunDate.setText(getResources().getString(R.string.nextRun) + ": " + task.getDate() + "/" + QEMUtility.getSequenceToMonthMapping(this).get(task.getMonthNumber()) + "/" + task.getYear() + " " + task.getTime());
			startDate.setTextColor(Color.GRAY);

			SwitchCompat isPaidSwitchCompat = (SwitchCompat) innerView.findViewById(R.id.switchCompat);
			// The paid switch is set up only on Lollipop and later; on older versions it is
			// hidden.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				switchLogic(task, isPaidSwitchCompat);
			} else {
				isPaidSwitchCompat.setVisibility(View.GONE);
			}

			c.addView(innerView);
			parentLayout.addView(c);

			innerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayPopup(v);
				}
			});
			// Inactive reminders get the deactivated background, the same colour the turn-off
			// handler applies without a reload.
			if (task.getIsActive().equals("false")) {
				innerView.setBackgroundColor(CustomTheme.getDeactivatedBackgroundColor());
			} else {
				innerView.setBackgroundColor(CustomTheme.getBackgroundColor());
			}
		}
    }

    /**
     * Opens the action popup for the tapped card. It stores the card's id and view in fields
     * first, because the edit, delete and turn on/off listeners run later and read them. If the
     * record is no longer in the database, the popup stays open but none of its actions are wired.
     */
    public void displayPopup(View view){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = findViewById(android.R.id.content);
		// Falls back to the decor view's content frame; the group serves only as the parent for
		// the layout params during inflation.
		if (vg == null) {
			vg = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		View inflatedView = inflater.inflate(R.layout.schedule_popup, vg, false);

		// Setting the id of the selected layout, which can be used to navigate to Edit and
		// Delete task views.
		id = (String) view.getTag();
		layoutView = view;
		popup = QEMUtility.displayPopup(this, view, inflatedView);
		ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(thisActivity);
		BillRecord billRecord = expenseSQLiteHelper.getBillRecord(id);
		if (billRecord == null) {
			return;
		}
		LinearLayout editLayout = inflatedView.findViewById(R.id.editLayout);
		LinearLayout deleteLayout = inflatedView.findViewById(R.id.deleteLayout);
		LinearLayout turnOffLayout = inflatedView.findViewById(R.id.turnOffLayout);
		TextView textTurnOff = turnOffLayout.findViewById(R.id.turnOffText);
		TextView textDelete = deleteLayout.findViewById(R.id.textDelete);
		TextView textEdit = editLayout.findViewById(R.id.textEdit);
		textEdit.setText(getResources().getString(R.string.editReminder));
		textDelete.setText(getResources().getString(R.string.deleteReminder));

		ImageView img = turnOffLayout.findViewById(R.id.imageTurnOff);
		// The toggle's label, and so what a click on it does, follows the stored active flag:
		// "true" offers turn off, and any other value offers turn on.
		if (billRecord.getIsActive().equals("true")) {
			textTurnOff.setText(getResources().getString(R.string.turnOff));
			img.setImageResource(R.drawable.ic_thumb_down_white_24dp);
			turnOffLayout.setBackgroundResource(R.drawable.black_button);
		} else {
			textTurnOff.setText(getResources().getString(R.string.turnOn));
			img.setImageResource(R.drawable.ic_thumb_up_white_24dp);
			turnOffLayout.setBackgroundResource(R.drawable.black_button);
		}
		thisActivity = this;

		editLayout.setPadding(40,40, 40, 40);
		deleteLayout.setPadding(40,40, 40, 40);
		turnOffLayout.setPadding(40,40, 40, 40);

		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(thisActivity);
				BillRecord bTask = expenseSQLiteHelper.getBillRecord(id);
				Intent i = new Intent(thisActivity, EditBillActivity.class);
				// The start date is split into its day, month and year parts
				String[] tokens = bTask.getStartDate().split("/");
				i.putExtra("getTaskId", bTask.getId());
				i.putExtra("date", tokens[0]);
				i.putExtra("day", bTask.getDay());
				i.putExtra("month", tokens[1]);
				i.putExtra("year", tokens[2]);
				i.putExtra("time", bTask.getTime());
				i.putExtra("category", bTask.getCategory());
				i.putExtra("categoryDesc", bTask.getCategoryDescription());
				i.putExtra("amount", Double.toString(bTask.getNumericAmount()));
				i.putExtra("paymentMethod", bTask.getPaymentMethod());
				i.putExtra("monthNumber", Integer.toString(bTask.getMonthNumber()));
				// The type is compared in lower case here but passed to EditBillActivity
				// capitalised.
				if (bTask.getType().equals("expense")) {
					i.putExtra("type", "Expense");
				} else {
					i.putExtra("type", "Income");
				}
				i.putExtra("numTimesRepeat", bTask.getNumRepeatOroginal());
				i.putExtra("frequency", bTask.getFrequency());
				startActivity(i);
			}
		});

		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the action popup with a delete confirmation; nothing is removed until
				// its save button is pressed.
				popup.dismiss();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup vg = findViewById(android.R.id.content);
				if (vg == null) {
					vg = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
				}
				View inflatedView = inflater.inflate(R.layout.delete_popup, vg, false);
				TextView saveButton = inflatedView.findViewById(R.id.saveButton);
				saveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(thisActivity);
						BillRecord billRecord = expenseSQLiteHelper.getBillRecord(id);
						// The scheduled task is cancelled before the row is deleted, while the
						// record can still be loaded and passed to cancelTask.
						BillTaskHandler billTaskHandler = new BillTaskHandler();
						billTaskHandler.cancelTask(thisActivity, billRecord);
						expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(thisActivity);
						expenseSQLiteHelper.deleteBillTask(billRecord.getId());
						popup.dismiss();
						// Calls onResume directly so the list is rebuilt without the deleted card.
						onResume();
					}
				});
				TextView cancelButton = inflatedView.findViewById(R.id.cancelButton);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popup.dismiss();
					}
				});
				// Assigning the confirmation to popup lets both of its buttons dismiss it through
				// the same field.
				popup = QEMUtility.displayPopup(BillActivity.this, layoutView, inflatedView);
			}
		});

		turnOffLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textActivate = v.findViewById(R.id.turnOffText);
				ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(thisActivity);
				BillRecord billRecord = expenseSQLiteHelper.getBillRecord(id);
				// Picks the action by comparing the label shown with the localised turn-off text,
				// ignoring case; any other label means turn on.
				if (textActivate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.turnOff))) {
					popup.dismiss();
					BillTaskHandler billTaskHandler = new BillTaskHandler();
					// As with delete, the pending task is cancelled first, then the row is marked
					// inactive and the card is greyed in place.
					billTaskHandler.cancelTask(thisActivity, billRecord);
					expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(thisActivity);
					expenseSQLiteHelper.deActivateBillRecord(billRecord.getId());
					layoutView.setBackgroundColor(CustomTheme.getDeactivatedBackgroundColor());
				} else {
					popup.dismiss();
					Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this));
					// The start date is in day/month/year form, with the month given by name
					String[] firstTokens = billRecord.getStartDate().split("/");
					// Joins the first three parts back together, dropping anything after a third
					// slash, as the start date saved with the record.
					String date = firstTokens[0] + "/" + firstTokens[1] + "/" + firstTokens[2];

					calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(firstTokens[0]));
					// The month part is a month name, mapped here to its Calendar sequence number.
					calendar.set(Calendar.MONTH, QEMUtility.getMonthToSequenceMapping(BillActivity.this).get(firstTokens[1]));
					calendar.set(Calendar.YEAR, Integer.parseInt(firstTokens[2]));
					// The time is parsed as "h:mm am" or "h:mm pm". Calendar.HOUR runs from 0 to
					// 11, so 12 becomes 0: "12:30 pm" sets hour 0, minute 30 and PM, which is
					// 12:30 in the afternoon, and "12:05 am" is just after midnight.
					String secondTokens[] = billRecord.getTime().split(" ");
					String third[] = secondTokens[0].split(":");
					int hrs = Integer.parseInt(third[0]);
					if (hrs == 12){
						hrs = 0;
					}
					calendar.set(Calendar.HOUR, hrs);
					calendar.set(Calendar.MINUTE, Integer.parseInt(third[1]));
					// Any suffix other than "am" is taken as PM.
					if (secondTokens[1].trim().equals("am")){
						calendar.set(Calendar.AM_PM, Calendar.AM);
					} else {
						calendar.set(Calendar.AM_PM, Calendar.PM);
					}

					Intent intent = new Intent(thisActivity, ScheduledTaskHandler.class);
					//originalNumRepeat is the total num of times the task will be repeated
					String numTimesRepeat = billRecord.getNumTimesRepeat();
					String originalNumRepeat = billRecord.getNumRepeatOroginal();
					String frequency = billRecord.getFrequency();

					// If the start date is already past, it is advanced by the frequency
					// until it lies in the future, giving the next run.

					Calendar currentDate = Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this));

					// Example: weekly, with a start ten days ago at the same time of day, the loop
					// adds 7 days twice and lands four days ahead. Each check takes a fresh
					// current time. A frequency that matches none of the localised names leaves a
					// past start date unchanged.
					if (currentDate.after(calendar)) {
						if (frequency.equals(getResources().getString(R.string.daily))) {
							while (Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this)).after(calendar)) {
								calendar.add(Calendar.DATE, 1);
							}
						} else if (frequency.equals(getResources().getString(R.string.weekly))) {
							while (Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this)).after(calendar)) {
								calendar.add(Calendar.DATE, 7);
							}
						} else if (frequency.equals(getResources().getString(R.string.biweekly))) {
							while (Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this)).after(calendar)) {
								calendar.add(Calendar.DATE, 14);
							}
						} else if (frequency.equals(getResources().getString(R.string.monthly))) {
							// Calendar.add keeps the day of month where it can and clamps it
							// otherwise, so a start on the 31st moves to the last day of a shorter
							// month and keeps that day in later steps.
							while (Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this)).after(calendar)) {
								calendar.add(Calendar.MONTH, 1);
							}
						} else if (frequency.equals(getResources().getString(R.string.bimonthly))) {
							while (Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this)).after(calendar)) {
								calendar.add(Calendar.MONTH, 2);
							}
						} else if (frequency.equals(getResources().getString(R.string.quarterly))) {
							while (Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this)).after(calendar)) {
								calendar.add(Calendar.MONTH, 3);
							}
						} else if (frequency.equals(getResources().getString(R.string.semiannually))) {
							while (Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this)).after(calendar)) {
								calendar.add(Calendar.MONTH, 6);
							}
						} else if (frequency.equals(getResources().getString(R.string.anual))) {
							while (Calendar.getInstance(LanguageUtil.getLocale(BillActivity.this)).after(calendar)) {
								calendar.add(Calendar.YEAR, 1);
							}
						}
					}

					int month = calendar.get(Calendar.MONTH);
					String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
					String monthString = QEMUtility.getSequenceToMonthMapping(BillActivity.this).get(month).toLowerCase(LanguageUtil.getLocale(thisActivity));
					String year = Integer.toString(calendar.get(Calendar.YEAR));
					String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(thisActivity)).toUpperCase(LanguageUtil.getLocale(thisActivity));
					// Rebuilds the record around the computed next run: day, upper-cased weekday
					// name, lower-cased month name and year come from calendar, and the other
					// fields come from the stored record.
					ExpenseRecord expenseRecord = new ExpenseRecord(day, dayOfWeek, monthString.toLowerCase(LanguageUtil.getLocale(thisActivity)), year, billRecord.getTime(),
							billRecord.getCategory(), billRecord.getCategoryDescription(), billRecord.getAmount(), billRecord.getPaymentMethod(), month, billRecord.getType());
					BillTaskHandler billTaskHandler = new BillTaskHandler();
					BillRecord task = new BillRecord(expenseRecord, frequency, numTimesRepeat, date, originalNumRepeat);
					// Carries the stored id over to the rebuilt record, so the update and schedule
					// calls refer to the same reminder.
					task.setId(billRecord.getId());
					expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(thisActivity);
					expenseSQLiteHelper.updateBillTask(task);
					// The database is updated before the task is scheduled at the computed
					// calendar time.
					billTaskHandler.scheduleTask(thisActivity, task, calendar, intent);
					TextView nextRunDate = layoutView.findViewById(R.id.nextRunDate);
					// Updates the tapped card in place; unlike the text built in onResume, this
					// one leaves out the time.
					nextRunDate.setText(getResources().getString(R.string.nextRun) + ": " + day + "/" + QEMUtility.getSequenceToMonthMapping(BillActivity.this).get(month) + "/" + year);
					layoutView.setBackgroundColor(CustomTheme.getBackgroundColor());
				}
			}
		});
    }

	public String getActivityTitle(){
		return getResources().getString(R.string.billReminder);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Styles the paid switch with tints that depend on its state and ties it to the record's paid
	 * flag, writing 1 or 0 to the database on each toggle.
	 */
	private void switchLogic(final BillRecord record, SwitchCompat isPaidSwitchCompat) {

		isPaidSwitchCompat.setTextColor(Color.GRAY);
		isPaidSwitchCompat.setTextSize(12);

		// The tint lists choose colours by state: the first entry applies when unchecked, the
		// second when checked.
		int[][] states = new int[][] {
				new int[] { -android.R.attr.state_checked }, // unchecked
				new int[] {  android.R.attr.state_checked }  // checked
		};
		int[] thumbColours = new int[] {
				Color.GRAY,
				Color.parseColor("#BB86FC")
		};
		int[] trackColours = new int[] {
				Color.LTGRAY,
				Color.parseColor("#cec1e7")
		};

		DrawableCompat.setTintList(DrawableCompat.wrap(isPaidSwitchCompat.getThumbDrawable()), new ColorStateList(states, thumbColours));
		DrawableCompat.setTintList(DrawableCompat.wrap(isPaidSwitchCompat.getTrackDrawable()), new ColorStateList(states, trackColours));

		// The checked state is set before the listener is attached, so loading the stored value
		// does not cause a database write.
		if (record.isPaid()){
			isPaidSwitchCompat.setChecked(true);
		} else {
			isPaidSwitchCompat.setChecked(false);
		}

		isPaidSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					ExpenseSQLiteHelper.getInstance(BillActivity.this).updateBillIsPaid(record.getId(), 1);
				} else {
					ExpenseSQLiteHelper.getInstance(BillActivity.this).updateBillIsPaid(record.getId(), 0);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any open popup so its window does not outlive the activity.
		if (popup != null) {
			popup.dismiss();
		}
	}

	/**
	 * Gives each card full width, pixel margins of 20 left and right, 40 above and 10 below, a 40
	 * px corner radius and the theme background.
	 */
	private void setLayoutParamsForCardView(CardView c){
		ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((ViewGroup.MarginLayoutParams) params).setMargins(20, 40, 20, 10);
		c.setLayoutParams(params);
		c.setRadius(40);
		c.setCardBackgroundColor(CustomTheme.getBackgroundColor());

	}
}
