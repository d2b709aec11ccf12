/*
 * Builds a custom action bar for an income entry screen, with a back arrow, a one-line title and a
 * Save text button, and handles the save. On Save, the click handler reads the form views from the
 * activity window and shakes the category or amount view when its value is invalid. It then splits
 * the date text into parts and a sortable date string and builds an income ExpenseRecord. If
 * setIsUpdate was called first, the record replaces recordId and the screen closes; otherwise it
 * is inserted, optionally scheduled, and the form is cleared for another entry. Database work runs
 * as Tasks on one single-thread executor, so writes leave the UI thread and run one at a time in
 * the order queued.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.ScheduleUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AddIncomeActivityActionbar {
	
	private View rootView;

	/**
	 * Record to replace on save; it is only read when isUpdate is true.
	 */
	private String recordId;

	private ImageView icon;

	/**
	 * Only setIsUpdate sets this to true, and nothing resets it, so once it is set every Save on
	 * this instance updates instead of inserting.
	 */
	private boolean isUpdate;

	private Activity activity;

	private InterstitialAd interstitialAd;

	/**
	 * Recomputed from the schedule layout's tag on each Save click, then copied by createRecord
	 * when the task is queued.
	 */
	private boolean scheduleEnabled = false;

	/**
	 * One worker thread, so queued update and insert tasks never overlap and run in submission
	 * order.
	 */
	private final Executor mExecutor = Executors.newSingleThreadExecutor();

	public AddIncomeActivityActionbar(Activity activity) {

		this.activity = activity;

	}

	public void setInterstitialAd(InterstitialAd interstitialAd) {
		this.interstitialAd = interstitialAd;
	}

	/**
	 * Must be called before Save is tapped to switch the button into update mode.
	 */
	public void setIsUpdate(String recordId) {
		this.isUpdate = true;
		this.recordId = recordId;
	}

	public void setActionBar(String title) {
		setActionBarTitleAndIcon(title);
	}

	public void setActionBarTitleAndIcon(String title) {

		ActionBar actionBar = new CurrentActionBar(activity)
				.getCurrentActionBar();

		LinearLayout actionBarView = (LinearLayout) new ActionBarLayout(activity)
				.getActionBarLinearLayout();

		// back button image view
		ImageView backImageView = new ImageView(activity);
		backImageView.setScaleType(ImageView.ScaleType.CENTER);
		backImageView.setImageResource(R.drawable.baseline_arrow_back_white_24);
		LinearLayout.LayoutParams backImageviewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		backImageviewLayoutParams.rightMargin = 40;
		backImageviewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		backImageView.setLayoutParams(backImageviewLayoutParams);
		actionBarView.addView(backImageView);
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Goes through handleActivityFinish so the soft keyboard is hidden before the
				// activity closes.
				handleActivityFinish();
			}

		});

		// action bar title
		TextView actionBarTitle = new ActionBarTitle(activity, title)
				.getActionBarTitle();
		actionBarTitle.setMaxLines(1);
		actionBarTitle.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams actionBarTitleLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		actionBarTitle.setLayoutParams(actionBarTitleLayoutParams);
		actionBarTitle.setGravity(Gravity.CENTER_VERTICAL);
		actionBarView.addView(actionBarTitle);

		// save button text view
		TextView saveTextView = new TextView(activity);
		saveTextView.setText(activity.getResources().getString(
				R.string.saveButton));
		saveTextView.setTextSize(20);
		
		saveTextView.setBackgroundResource(R.drawable.save_button_background);

		saveTextView.setTypeface(Typeface.DEFAULT_BOLD);
		LinearLayout.LayoutParams saveButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		saveButtonParams.gravity = Gravity.BOTTOM;
		saveTextView.setLayoutParams(saveButtonParams);
		saveTextView.setTextColor(Color.WHITE);

		// update database
		saveTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Views are looked up at click time from the whole window, so the current layout
				// must contain these ids whenever Save is tapped.
				rootView = activity.getWindow().getDecorView().getRootView();
				// get all the fields
				TextView categoryChoseTextView = rootView
						.findViewById(R.id.choseCategory);
				TextView categoryDescTextView = rootView
						.findViewById(R.id.categoryDesc);
				TextView dateTextView = rootView
						.findViewById(R.id.addExpenseDate);
				TextView timeTextView = rootView
						.findViewById(R.id.addExpenseTime);
				TextView amountTextView = rootView
						.findViewById(R.id.addExpenseAmount);
				TextView paymentTextView = rootView
						.findViewById(R.id.paymentText);
				ImageView choseCategoryImage = rootView
						.findViewById(R.id.choseCategoryImage);

				// validation initiated.
				if (categoryChoseTextView.getText().toString()
						.equals(activity.getResources().getString(R.string.chooseCategory))) {
					Animation shake = AnimationUtils.loadAnimation(activity,
							R.anim.shake);
					categoryChoseTextView.startAnimation(shake);
					return;
				}
				if (amountTextView.getText().toString().equals("")) {
					Animation shake = AnimationUtils.loadAnimation(activity,
							R.anim.shake);
					amountTextView.startAnimation(shake);
					return;
				}
				// A comma decimal separator is rewritten in the view itself, so "12,50" becomes
				// "12.50", and both the parse check and the stored amount see the dot form.
				if (amountTextView.getText().toString().contains(",")) {
					amountTextView.setText(amountTextView.getText().toString()
							.replace(",", "."));
				}
				try {
					// The parse only validates the amount; the record keeps the amount text, not a
					// number.
					Double.parseDouble(amountTextView.getText().toString());
				} catch (NumberFormatException nfe) {
					Animation shake = AnimationUtils.loadAnimation(activity,
							R.anim.shake);
					amountTextView.startAnimation(shake);
					return;
				}
				
				// event records
				TextView chooseEventTextView = rootView
						.findViewById(R.id.chooseEvent);
				// Stays 0 unless the event view carries an Integer tag and no longer shows its
				// placeholder text.
				int eventRecordId = 0;
				if(chooseEventTextView.getTag() instanceof Integer && !chooseEventTextView.getText().toString().equals(activity.getResources().getString(R.string.chooseEvent))){
					eventRecordId = (int) chooseEventTextView.getTag();
				}

				LinearLayout scheduleLinearLayout = activity.findViewById(R.id.scheduleLayout);
				String frequency = null, repeat = null;
				scheduleEnabled = false;
				// Scheduling is on only when the layout's tag is the Integer 1; otherwise
				// frequency and repeat stay null.
				if(scheduleLinearLayout.getTag() instanceof Integer && (int)scheduleLinearLayout.getTag() == 1) {
					scheduleEnabled = true;
					TextView frequencyTextView = activity.findViewById(R.id.frequencyValue);
					TextView repeatTextView = activity.findViewById(R.id.repeatValue);
					frequency = frequencyTextView.getText().toString();
					repeat = repeatTextView.getText().toString();
				}

				// get month from the dateTextView.
				// get seqId from the month-seqId map.
				// get weekday from the dateTextView
				// month extract
				Calendar calendar = Calendar.getInstance(LanguageUtil
						.getLocale(activity));
				// The date text is split on slashes into day, month and year parts, and the month
				// part is used as a key into the month-to-sequence map.
				String[] dateArray = dateTextView.getText().toString().trim()
						.split("/");
				int currentContextMonth = (int) QEMUtility
						.getMonthToSequenceMapping(activity).get(dateArray[1]);
				String currentMonth;
				// A single-digit month and day are zero-padded so dateIntStr has a fixed width:
				// day "5" with month sequence 3 gives the year followed by "-03-05".
				if (currentContextMonth <= 9) {
					currentMonth = "0"
							+ String.valueOf(QEMUtility
									.getMonthToSequenceMapping(activity).get(
											dateArray[1]));
				} else {
					currentMonth = Integer.toString(currentContextMonth);
				}
				// date extract
				String currentDate;
				if (dateArray[0].length() == 1) {
					currentDate = "0" + dateArray[0];
				} else {
					currentDate = dateArray[0];
				}
				String dateIntStr = dateArray[2] + "-" + currentMonth + "-"
						+ currentDate;
				// This calendar is used only to get the short weekday name, upper-cased in the app
				// locale.
				calendar.set(Calendar.DATE, Integer.parseInt(dateArray[0]));
				calendar.set(
						Calendar.MONTH,
						(int) QEMUtility.getMonthToSequenceMapping(activity)
								.get(dateArray[1]));
				calendar.set(Calendar.YEAR, Integer.parseInt(dateArray[2]));
				int monthInt = (int) QEMUtility
						.getMonthToSequenceMapping(activity).get(dateArray[1]);
				String weekDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.SHORT, LanguageUtil.getLocale(activity))
						.toUpperCase(LanguageUtil.getLocale(activity));

				// attachments
				LinearLayout attachmentLinearLayout = activity
						.findViewById(R.id.attachmentLayout);
				// The tags of the attachment children are joined with commas, so tags a and b give
				// "a,b", and no children give an empty string.
				int childCount = attachmentLinearLayout.getChildCount();
				StringBuilder attachmentString = new StringBuilder();
				if (childCount > 0) {
					for (int i = 0; i < childCount; i++) {
						if (i == 0) {
							attachmentString.append(attachmentLinearLayout
									.getChildAt(i).getTag().toString());
						} else {
							attachmentString.append(","
									+ attachmentLinearLayout.getChildAt(i)
											.getTag().toString());
						}
					}
				}

				if (isUpdate) {
					// create the expense record and update the DB
					String category = (categoryChoseTextView.getText()
							.toString().equals(activity.getResources().getString(R.string.transfer))) ? "Transfer"
							: categoryChoseTextView.getText().toString();
					ExpenseRecord expense = new ExpenseRecord(dateArray[0],
							weekDay, dateArray[1].toLowerCase(LanguageUtil
									.getLocale(activity)), dateArray[2],
							timeTextView.getText().toString(), category,
							categoryDescTextView.getText().toString(),
							amountTextView.getText().toString(), paymentTextView
									.getText().toString(), monthInt, "income",
							attachmentString.toString());
					expense.setDateString(dateIntStr);
					expense.setEventId(eventRecordId);
					// updateRecord only queues the write, so the screen finishes without waiting
					// for it.
					updateRecord(recordId, expense);
					handleActivityFinish();
				} else {
					// create the expense record and insert into DB
					ExpenseRecord expense = new ExpenseRecord(dateArray[0],
							weekDay, dateArray[1].toLowerCase(LanguageUtil
									.getLocale(activity)), dateArray[2],
							timeTextView.getText().toString(),
							categoryChoseTextView.getText().toString(),
							categoryDescTextView.getText().toString(),
							amountTextView.getText().toString(), paymentTextView
									.getText().toString(), monthInt, "income",
							attachmentString.toString());
					expense.setDateString(dateIntStr);
					expense.setEventId(eventRecordId);
					// The raw month part of the date is passed for scheduling, not the padded
					// month number.
					createRecord(expense, dateArray[1], frequency, repeat);
					// Amount, category, description and attachments are reset while date, time,
					// payment and event stay, so another income can be entered right away.
					amountTextView.setText("");
					categoryChoseTextView.setText(activity.getResources().getString(R.string.chooseCategory));
					categoryDescTextView.setText("");
					choseCategoryImage
							.setImageResource(R.drawable.ic_help_white_24dp);
					if (childCount > 0)
						attachmentLinearLayout.removeAllViews();
					// When an ad is loaded it is shown in place of the keyboard hiding and the
					// success toast of the else branch.
					if (interstitialAd != null) {
						GlobalConstants.interstitialAdShown = true;
						interstitialAd.show(activity);
					} else {
						InputMethodManager inputManager = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						Toast.makeText(activity, activity.getResources().getString(R.string.recordSaveSuccess),
								Toast.LENGTH_LONG).show();
					}
				}
			}

		});
		actionBarView.addView(saveTextView);

		// set the actionbar.
		actionBar.setCustomView(actionBarView);

	}

	/**
	 * Sets the form's category image to the icon that the category map gives for the chosen
	 * category.
	 */
	public void onActivityResult(String category) {
		Map<String, Integer> categoryImageMap = QEMUtility
				.getCategoryImageMap();
		icon = activity.findViewById(R.id.choseCategoryImage);
		icon.setImageResource(categoryImageMap.get(category));
	}

	/**
	 * Runs the update on mExecutor; the caller ignores the returned Task.
	 */
	private Task<Void> updateRecord(final String recordId,
			final ExpenseRecord expenseRecord) {
		return Tasks.call(mExecutor, new Callable<Void>() {
			@Override
			public Void call() {
				ExpenseSQLiteHelper exSqlHelper = ExpenseSQLiteHelper
						.getInstance(activity);
				exSqlHelper.updateRecord(recordId, expenseRecord);
				return null;
			}
		});
	}

	/**
	 * scheduleEnabled is read when the task is queued, not when it runs. The schedule entry is
	 * made only after addRecord returns.
	 */
	private Task<Void> createRecord(final ExpenseRecord expenseRecord, String currentMonth,
										  String frequency, String repeat) {
		final boolean schedule = scheduleEnabled;
		return Tasks.call(mExecutor, new Callable<Void>() {
			@Override
			public Void call() {
				ExpenseSQLiteHelper exSqlHelper = ExpenseSQLiteHelper
						.getInstance(activity);
				exSqlHelper.addRecord(expenseRecord);
				if(schedule) {
					ScheduleUtil.scheduleEntry(activity, expenseRecord, currentMonth, frequency, repeat, null);
				}
				return null;
			}
		});
	}

	/**
	 * Clears focus and hides the soft keyboard for the focused view's window before finishing;
	 * with no focused view it only finishes.
	 */
	private void handleActivityFinish(){
		View v = activity.getCurrentFocus();
		if (v != null) {
			v.clearFocus();
			InputMethodManager keyboard = (InputMethodManager)
					activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (keyboard != null) {
				keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		activity.finish();
	}

}
