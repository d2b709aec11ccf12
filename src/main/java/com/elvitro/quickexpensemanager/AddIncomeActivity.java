/*
 * Screen for entering or editing one income record: amount, category, description, date, time,
 * payment method, optional event, attached images and an optional repeat schedule. onCreate wires
 * the header and add icons, builds the reward-video and camera helpers, then either fills every
 * field from a stored Record when the ISEDIT extra is true or fills defaults for a new entry
 * (current time, default payment, default event). The category and event pickers share the single
 * mwindow popup field, which dismiss listeners, onBackPressed and onDestroy clear; payment,
 * frequency and repeat choices use PopupMenus that write straight into their TextViews. onResume
 * marks the activity running and reapplies theme colours, and the popups are shown only while it
 * is running. Ads load only when no license is installed: an interstitial gated by launch count in
 * onCreate, and a banner once consent is reported back.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.common.util.CollectionUtils;
import com.elvitro.quickexpensemanager.event.EventsActivity;
import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanager.event.util.EventLayoutUtil;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CameraUtil;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanager.util.RewardVideoUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Implements IIsRunning so helpers can ask whether the screen is in the foreground, forwards
 * earned rewards to the camera helper, and receives the consent flag and callback through
 * IUserConsent.
 */
public class AddIncomeActivity extends Activity implements IIsRunning, OnUserEarnedRewardListener,IUserConsent {
	/**
	 * Payment method name to icon and background, loaded from the database in onCreate for new
	 * entries or lazily by paymentTypeWindow; the keys are the menu titles, so a selected title
	 * maps back to its icon.
	 */
	private Map<String, IconAndBackground> mapPayment;
	private CameraUtil cameraUtil;
	private RewardVideoUtil rewardVideoUtil; 
	/**
	 * mIsRunning is true between onResume and onPause; consentObtained holds whatever
	 * setUserConsentStatus last stored.
	 */
	private boolean mIsRunning, consentObtained;
	/**
	 * The one popup currently shown by displayCategory or displayEvents, or null; dismiss
	 * listeners reset it so onBackPressed can tell whether a popup is open.
	 */
	private PopupWindow mwindow;
	/**
	 * Mirrors whether the repeat schedule section is open; onThemeChange reads it to pick the
	 * cancel or repeat icon so a resume keeps the right icon.
	 */
	private boolean scheduleEnabled = false;
	private TextView textTime,textDate;
	private  AddIncomeActivityActionbar actionBarHandler;
	/**
	 * Filled only by the load callback in loadInterstitialAd and handed to the action bar handler;
	 * stays null when no ad was requested or loading failed.
	 */
	private InterstitialAd mInterstitialAd;
	private LinearLayout mAdViewContainer;


	/**
	 * Wrapping the base context here, before onCreate runs, makes every getString and layout
	 * inflation in this screen use the locale that LanguageUtil returns.
	 */
	@Override
	protected void attachBaseContext(Context newBase)
	{
		// To override the language change option
		super.attachBaseContext(LanguageUtil.setLocale(newBase));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_income);
		// The consent check is started first; its outcome comes back through setUserConsentStatus
		// and consentObtained, which is where the banner ad is created.
		new ConsentChecker().checkConsent(this);
		final ImageView repeatOrCancel = (ImageView) findViewById(R.id.repeatOrCancelIcon);
		// Toggles the schedule section: each click flips scheduleEnabled, swaps the icon between
		// repeat and cancel in the theme's colour, and shows or hides the help text and schedule
		// layout together.
		repeatOrCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final LinearLayout scheduleLayout = (LinearLayout) findViewById(R.id.scheduleLayout);
				final TextView helpText = (TextView) findViewById(R.id.scheduleHelp);

				if(scheduleEnabled) {
					if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK){
						repeatOrCancel.setBackgroundResource(R.drawable.baseline_repeat_white_36);
					} else {
						repeatOrCancel.setBackgroundResource(R.drawable.baseline_repeat_black_36);
					}
					scheduleEnabled = false;
					helpText.setVisibility(View.GONE);
					scheduleLayout.setVisibility(View.GONE);
					// The tag records the same state on the view as 0 (closed) or 1 (open), so the
					// state can be read from the layout without this activity's field.
					scheduleLayout.setTag(0);
				} else {
					if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK){
						repeatOrCancel.setBackgroundResource(R.drawable.baseline_cancel_white_36);
					} else {
						repeatOrCancel.setBackgroundResource(R.drawable.baseline_cancel_black_36);
					}
					scheduleEnabled = true;
					helpText.setVisibility(View.VISIBLE);
					scheduleLayout.setVisibility(View.VISIBLE);
					scheduleLayout.setTag(1);
				}
			}
		});

		final ImageView watchImageView = (ImageView) findViewById(R.id.watchImage);
		// Clears the chosen event from the display by restoring the prompt text and help icon,
		// then hides itself until an event is chosen again.
		watchImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView chooseEventText = (TextView) findViewById(R.id.chooseEvent);
				ImageView chooseEventImage = (ImageView) findViewById(R.id.chooseEventImage);
				chooseEventText.setText( getResources().getString(R.string.chooseEvent));
				chooseEventImage.setImageResource(R.drawable.ic_help_white_24dp);
				watchImageView.setVisibility(View.INVISIBLE);
			}
		});

		final ImageView categoryAddIcon = (ImageView) findViewById(R.id.categoryAddIcon);
		categoryAddIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddIncomeActivity.this, EditActivity.class);
				// The extra tells EditActivity to work on income categories rather than expense
				// ones.
				intent.putExtra("CATEGORY_TYPE", "income");
				startActivity(intent);
			}
		});

		final ImageView paymentAddIcon = (ImageView) findViewById(R.id.paymentAddIcon);
		paymentAddIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddIncomeActivity.this, AccountsAndCardsEditActivity.class);
				startActivity(intent);
			}
		});

		final ImageView eventAddIcon = (ImageView) findViewById(R.id.eventAddIcon);
		eventAddIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddIncomeActivity.this, EventsActivity.class);
				startActivity(intent);
			}
		});

		View rootView = (View)findViewById(R.id.paymentLayoutParent);
		//set camera
		rewardVideoUtil = new RewardVideoUtil(this, rootView);
		cameraUtil = new CameraUtil(this, rewardVideoUtil,consentObtained);
		cameraUtil.setCamera();
		// show adMob interstitial add if not premium
		if(!LicenseUtil.isLicenseInstalled(this)){
			loadInterstitialAd();
		}
		
		// The handler gets the localized title and, for edits, the record id later through
		// setIsUpdate; it also receives the interstitial once loaded.
		actionBarHandler = new AddIncomeActivityActionbar(this);
		actionBarHandler.setActionBar(this.getResources().getString(R.string.addIncome));
		textTime = (TextView) findViewById(R.id.addExpenseTime);
		textDate = (TextView) findViewById(R.id.addExpenseDate);

		Intent intent = getIntent();
		boolean isEdit = intent.getBooleanExtra("ISEDIT",false);
		// Asks for the keyboard to be shown when the window gets focus, so the amount can be typed
		// straight away.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final TextView expenseTypeText = (TextView) findViewById(R.id.textExpenseType);
		expenseTypeText.setClickable(true);
		expenseTypeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to expense or transfer entry starts that screen and finishes this one,
				// so Back does not return to a half-filled income form.
				Intent intent = new Intent(AddIncomeActivity.this, AddExpenseActivity.class);
				startActivity(intent);
				finish();
			}
		});

		final TextView transferTypeText = (TextView) findViewById(R.id.textTransferType);
		transferTypeText.setClickable(true);
		transferTypeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddIncomeActivity.this, TransferActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// Edit mode: the record named by the RECORDID extra supplies every field, and the repeat
		// control is hidden so a schedule can only be set on a new income.
		if(isEdit){
			repeatOrCancel.setVisibility(View.GONE);
			String recordId = intent.getStringExtra("RECORDID");
			Record record = ExpenseSQLiteHelper.getInstance(this).getRecord(recordId);

			// An event id of 0 means the record has no event; a non-zero id whose event no longer
			// exists also leaves the event row at its default.
			if(record.getEventId() != 0) {
				EventRecord eventRecord = ExpenseSQLiteHelper.getInstance(this).getEvent(record.getEventId());
				if(eventRecord != null) {
					//set event
					TextView chooseEventText = (TextView) findViewById(R.id.chooseEvent);
					// The chooseEvent tag carries the event id, the same way createEventListener
					// and the default-event path set it.
					chooseEventText.setTag(record.getEventId());
					chooseEventText.setText(eventRecord.getEventName());
					ImageView chooseEventImage = (ImageView) findViewById(R.id.chooseEventImage);
					// Icon drawables are looked up by the stored icon name plus the "_white"
					// suffix, for example "ic_help" becomes the key "ic_help_white"; the Integer
					// from the map is unboxed into drawableId.
					int drawableId = QEMUtility.getCategoryImageMap().get(eventRecord.getEventImage()+"_white");
					chooseEventImage.setImageResource(drawableId);
					ImageView watchImage = (ImageView) findViewById(R.id.watchImage);
					watchImage.setVisibility(View.VISIBLE);
				}
			}

			//set amount
			EditText editTextAmount = (EditText)findViewById(R.id.addExpenseAmount);
			// Double.toString keeps a decimal part, so an amount of 100 is shown as "100.0" and
			// 12.5 as "12.5".
			editTextAmount.setText(Double.toString(record.getNumericAmount()));

			//set type
			TextView categoryType = (TextView) findViewById(R.id.choseCategory);
			// The stored category "Transfer" is shown through the localized string, while any
			// other name is shown as stored.
			String categoryName = record.getCategory().equals("Transfer") ?
					getResources().getString(R.string.transfer) : record.getCategory();
			categoryType.setText(categoryName);

			//set description
			TextView textDesc = (TextView) findViewById(R.id.categoryDesc);
			textDesc.setText(record.getCategoryDescription());

			// set date
			TextView textDate = (TextView) findViewById(R.id.addExpenseDate);
			Map<Integer,String> monthMap = QEMUtility.getSequenceToMonthMapping(this);
			// Builds day/month/year with the month name taken from the sequence map, for example
			// date 7, month key 2 and year 2024 give "7/" + monthMap.get(2) + "/2024".
			textDate.setText(record.getDate()+"/"+monthMap.get(record.getMonthNumber())+"/"+record.getYear());
			
			// set time
			TextView textTime =(TextView) findViewById(R.id.addExpenseTime);
			textTime.setText(record.getTime());

			// set payment
			TextView textPayment = (TextView) findViewById(R.id.paymentText);
			textPayment.setText(record.getPaymentMethod());

			//set category image
			IconAndBackground incomeIconAndBackground = ExpenseSQLiteHelper.getInstance(this).getIncomeCategoryIconKey(record.getCategory());
			final ImageView categoryImage = (ImageView) findViewById(R.id.choseCategoryImage);
			int drawableId = QEMUtility.getCategoryImageMap().get(incomeIconAndBackground.getIcon()+"_white");
			categoryImage.setImageResource(drawableId);

			//set payment category image
			IconAndBackground paymentIconAndBackground = ExpenseSQLiteHelper.getInstance(this).getPaymentCategoryIconKey(record.getPaymentMethod());
			final ImageView paymentImage = (ImageView) findViewById(R.id.paymentIcon);
			drawableId = QEMUtility.getCategoryImageMap().get(paymentIconAndBackground.getIcon()+"_white");
			paymentImage.setImageResource(drawableId);

			// cameraUtil is already built earlier in onCreate, so this only matters if that step
			// is ever moved; the record's stored images are then loaded into it.
			if (cameraUtil == null) {
				cameraUtil = new CameraUtil(this, rewardVideoUtil, consentObtained);
			}
			cameraUtil.setImages(record.getImages());
			// Puts the action bar into update mode for this record id instead of creating a new
			// record.
			actionBarHandler.setIsUpdate(recordId);
		} else {
			final EditText textAmount = (EditText) findViewById(R.id.addExpenseAmount);
			textAmount.requestFocus();
			// Posting defers showSoftInput until the view is laid out and attached; calling it
			// immediately after requestFocus can leave the keyboard hidden.
			textAmount.post(new Runnable() {
				@Override
				public void run() {
					InputMethodManager inputMethodManager = (InputMethodManager) AddIncomeActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
					if (inputMethodManager != null) {
						inputMethodManager.showSoftInput(textAmount, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			});
			repeatOrCancel.setVisibility(View.VISIBLE);
			//get active payment categories to populate
			mapPayment = ExpenseSQLiteHelper.getInstance(this).getAllActivePaymentCategories();
			// An empty result gets one retry after closing and reopening the database connection;
			// if it is still empty, mapPayment stays an empty map.
			if(mapPayment.isEmpty()){
				ExpenseSQLiteHelper.getInstance(this).closeConnection();
				ExpenseSQLiteHelper.getInstance(this).openConnection();
				mapPayment = ExpenseSQLiteHelper.getInstance(this).getAllActivePaymentCategories();
			}
			final ImageView paymentImage = (ImageView) findViewById(R.id.paymentIcon);

			// A caller can preselect the account through the accountValue extra and optionally
			// give its icon name in the icon extra; a missing or empty icon keeps "ic_help".
			if(intent.getStringExtra("accountValue") != null){
				TextView textPayment = (TextView) findViewById(R.id.paymentText);
				textPayment.setText(intent.getStringExtra("accountValue"));
				String iconName = "ic_help";
				try {
					String iconIntent = intent.getStringExtra("icon");
					if(iconIntent != null && !iconIntent.isEmpty()){
						iconName = iconIntent;
					}

				}catch (Exception ex){
					//to nothing.
				}
				String iconKey = iconName + "_white";
				// Unknown icon names fall back to the help icon instead of failing the map lookup.
				if(QEMUtility.getCategoryImageMap().containsKey(iconKey)) {
					paymentImage.setImageResource(QEMUtility.getCategoryImageMap().get(iconKey));
				} else {
					paymentImage.setImageResource(QEMUtility.getCategoryImageMap().get("ic_help_white"));
				}
			} else {

				// Without an account extra, the stored default payment type is used; when none is
				// set, the first key in mapPayment's iteration order is taken, and with no payment
				// methods at all the "choose category" text is shown.
				String paymentValue = ExpenseSQLiteHelper.getInstance(this).getDefaultPaymentType();
				if(paymentValue == null || paymentValue.isEmpty()){
					if(mapPayment.keySet().iterator().hasNext()) {
						paymentValue = mapPayment.keySet().iterator().next();
					} else {
						paymentValue = this.getResources().getString(R.string.chooseCategory);
					}
				}
				TextView textPayment = (TextView) findViewById(R.id.paymentText);
				textPayment.setText(paymentValue);
				// set default icon
				IconAndBackground paymentIconAndBackground = ExpenseSQLiteHelper.getInstance(this).getPaymentCategoryIconKey(paymentValue);
				paymentImage.setImageResource(QEMUtility.getCategoryImageMap().get(paymentIconAndBackground.getIcon()+"_white"));
			}


			// set default time and date
			Calendar now = Calendar.getInstance(LanguageUtil.getLocale(this));
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int minute = now.get(Calendar.MINUTE);



			// Converts the 24-hour clock to 12-hour: 0 becomes 12, 13 to 23 lose 12, and 1 to 12
			// stay, so 14:05 is shown as "02:05 pm" and 00:30 as "12:30 am".
			if (hour > 12) {
				hour -= 12;
			} else if (hour == 0) {
				hour = 12;
			}
			// The "00" pattern pads single digits, so hour 2 and minute 5 format as "02" and "05".
			DecimalFormat twoDigit = new DecimalFormat("00");
			int amPM = 0;
			amPM = now.get(Calendar.AM_PM);
			String minutes_string = "AM";
			// The "AM" set above is always overwritten with "am" or "pm".
			if (amPM == Calendar.PM) {
				minutes_string = "pm";
			} else {
				minutes_string = "am";
			}
			textTime.setText(twoDigit.format(hour) + ":" + twoDigit.format(minute) + " " + minutes_string);
			int date = now.get(Calendar.DAY_OF_MONTH);
			int year = now.get(Calendar.YEAR);

			Map<Integer,String> monthMap = QEMUtility.getSequenceToMonthMapping(this);
			// The map is keyed by Calendar.MONTH, so for a new entry the key is the calendar's own
			// month index; the edit path keys the same map with the record's month number.
			String month = monthMap.get(now.get(Calendar.MONTH));
			textDate.setText(date + "/" + month + "/" + year);

			// check if a default event exists
			EventRecord eventRecord = ExpenseSQLiteHelper.getInstance(this).getDefaultEvent();
			if(eventRecord != null){
				TextView chooseEventText =(TextView) findViewById(R.id.chooseEvent);
				chooseEventText.setText(eventRecord.getEventName());
				ImageView chooseEventImage = (ImageView) findViewById(R.id.chooseEventImage);
				int drawableId = QEMUtility.getCategoryImageMap().get(eventRecord.getEventImage()+"_white");
				chooseEventImage.setImageResource(drawableId);
				chooseEventText.setTag(eventRecord.getEventId());
				ImageView watchImage = (ImageView) findViewById(R.id.watchImage);
				watchImage.setVisibility(View.VISIBLE);
			}
		}
	}



	/**
	 * Returns the same localized title that onCreate passes to the action bar.
	 */
	public String getActivityTitle(){
		return this.getResources().getString(R.string.addIncome);

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go straight to the camera helper, which is created in onCreate before
		// any request can be made.
		cameraUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
		return;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 carries an icon choice for the action bar, 3 and 4 belong to the camera
		// helper, and 5 is the event creation started by showFirstEventInfoDialog.
		switch(requestCode) {
			case 2:
				// A cancelled code-2 result leaves the action bar unchanged.
				if (resultCode == RESULT_OK) {
					actionBarHandler.onActivityResult(data.getStringExtra("SELECTED_ICON_STRING"));
					return;
				}
				break;
			case 3:
			case 4:
				cameraUtil.onActivityResult(requestCode, resultCode, data);
				return;
			// Handled for any result code: the event list is read again and, if it is not empty,
			// the first event is shown as the chosen one.
			case 5:
				List<EventRecord> eventRecordList = ExpenseSQLiteHelper.getInstance(this).getAllEvents();
				if(!CollectionUtils.isEmpty(eventRecordList)) {
					// This path starts only when the event list was empty, so a single newly
					// created event is the one at index 0.
					EventRecord eventRecord = eventRecordList.get(0);
					int drawableId = QEMUtility.getCategoryImageMap()
							.get(eventRecord.getEventImage() + "_white");
					TextView chooseEventText = (TextView) findViewById(R.id.chooseEvent);
					ImageView chooseEventImage = (ImageView) findViewById(R.id.chooseEventImage);
					chooseEventText.setText(eventRecord.getEventName());
					chooseEventText.setTag(eventRecord.getEventId());
					chooseEventImage.setImageResource(drawableId);
					ImageView watchImage = (ImageView) findViewById(R.id.watchImage);
					watchImage.setVisibility(View.VISIBLE);
				}
				break;
		}
		return;
	}

	@Override
	public void onBackPressed(){
		// Back first closes an open category or event popup and stays on the screen; only with no
		// popup does it leave the activity.
		if(mwindow != null){
			mwindow.dismiss();
			mwindow = null;
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean ismIsRunning() {
		return mIsRunning;
	}
	@Override
	public void onPause(){
		super.onPause();
		// Clearing the flag makes displayCategory and displayEvents skip showing a popup while
		// paused.
		mIsRunning = false;
	}

	@Override
	public void onResume(){
		super.onResume();
		// When the flag is set, it is reset before finishing so the next screen that checks it is
		// not finished as well.
		if (GlobalConstants.interstitialAdShown){
			GlobalConstants.interstitialAdShown = false;
			finish();
		}
		mIsRunning = true;
		// Colours are reapplied on every resume, so a theme changed on another screen takes effect
		// here when the user returns.
		onThemeChange();
	}

	public void popupDate(View v){
		// Each call makes a new DateTimePicker for this activity; popupTime does the same with the
		// time picker.
		DateTimePicker datePicker = new DateTimePicker(this);
		datePicker.displayCalendar();
	}

	public void popupTime(View v){
		DateTimePicker datePicker = new DateTimePicker(this);
		datePicker.displayTime();
	}

	/**
	 * Shows the income categories in a centred popup grid, then clears focus from the amount and
	 * description fields and hides the keyboard so it does not cover the popup.
	 */
	public void displayCategory(final View view){
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		// Falls back to the decor view's content container when the activity lookup returns null;
		// the container is used only for layout parameters because attachToRoot is false.
		if(container == null){
			container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}

		View root = layoutInflater.inflate(R.layout.chose_income_category, container,false);
		((CardView) root.findViewById(R.id.chooseCategoryCardView)).setCardBackgroundColor(CustomTheme.getChooseCategoryBackgroundColor());
		ExpandableGridView gridView = (ExpandableGridView) root.findViewById(R.id.gridviewExpenseCategory);
		Map<String,IconAndBackground> mapCategories = ExpenseSQLiteHelper.getInstance(this).getAllIncomeCategories();

		mwindow = new PopupWindow(root,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The adapter gets the popup window along with the categories loaded from the database.
		gridView.setAdapter(new ExpenseCategoryAdapter(this,mapCategories,mwindow));
		mwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mwindow = null;
			}
		});

		// popupMain is the anchor for showAtLocation; with Gravity.CENTER and zero offsets the
		// popup is centred in the window.
		View main_view1 = findViewById(R.id.popupMain);

		mwindow.setOutsideTouchable(true);
		// the drawable is needed along with setOutSideTouchable, setFocusable, else the pop-up will not close if. clicked outside of it.
		mwindow.setBackgroundDrawable(new ColorDrawable());
		// A touch outside the popup dismisses it and consumes the event; other touches are left to
		// the popup's own views.
		mwindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					if(mwindow != null){
						mwindow.dismiss();
					}
					mwindow = null;
					return true;
				}
				return false;
			}
		});
		try {
			// The popup is shown only while the activity is resumed, not finishing, and the anchor
			// is attached, since showing on a window that is going away can throw; any exception
			// from showing is swallowed and the screen stays as it was.
			if (mIsRunning && !isFinishing()) {
				if (main_view1.isAttachedToWindow()) {
					mwindow.showAtLocation(main_view1, Gravity.CENTER, 0, 0);
					mwindow.setFocusable(true);
				}
			}
		}catch (Exception ex){
			// do nothing.
		}
		((EditText)findViewById(R.id.addExpenseAmount)).clearFocus();
		((TextView)findViewById(R.id.categoryDesc)).clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}


	/**
	 * Lists each payment method as a menu item whose title is the map key; choosing one writes the
	 * title into paymentText and shows its icon.
	 */
	public void paymentTypeWindow(View view){
		PopupMenu popupMenu = new PopupMenu(this, view);
		//inflate menu from XML resource
		popupMenu.getMenuInflater().inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
		// mapPayment is null when the screen was opened in edit mode, so it is loaded here on
		// first use.
		if(mapPayment == null || mapPayment.isEmpty()){
			mapPayment = ExpenseSQLiteHelper.getInstance(this).getAllActivePaymentCategories();
		}
		Set<String> keySet = mapPayment.keySet();
		for(String key:keySet){
			popupMenu.getMenu().add(key);
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextView textView = (TextView) findViewById(R.id.paymentText);
				ImageView paymentImage = (ImageView) findViewById(R.id.paymentIcon);
				textView.setText(item.getTitle());
				// The item title is used as the key back into mapPayment, then the icon name gets
				// the "_white" suffix for the image map lookup.
				paymentImage.setImageResource(QEMUtility.getCategoryImageMap().get(mapPayment.get(item.getTitle().toString()).getIcon()+"_white"));
				return true;
			}
		});

		//displaying the popup
		popupMenu.show();
	}

	/**
	 * The calculator is told which view was clicked, with the amount field passed as that view.
	 */
	public void calculatorPopup(View view){
		TextView textView = (TextView) findViewById(R.id.addExpenseAmount);
		// set the calculator call
		CalculatorPopup calculatorPopup = new CalculatorPopup(this);
		calculatorPopup.getCalculator().setViewWhereClickHappen(textView);
		calculatorPopup.show();
	}

	@Override
	public void onDestroy() {
		// The popup is dismissed so its window does not outlive the activity, and the camera and
		// reward-video helpers get their own onDestroy calls.
		super.onDestroy();
		if(mwindow != null){
			mwindow.dismiss();
		}
		if(cameraUtil != null){
			cameraUtil.onDestroy();
		}
		if(rewardVideoUtil != null){
			rewardVideoUtil.onDestroy();
		}
	}

	/**
	 * Shows all events in a vertical popup list built by EventLayoutUtil, each row wired to
	 * createEventListener; with no events a dialog offering to create one appears instead.
	 */
	public void displayEvents(View view){
		List<EventRecord> eventRecordList
				= ExpenseSQLiteHelper.getInstance(this).getAllEvents();
		if(eventRecordList.isEmpty()){
			showFirstEventInfoDialog();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		mwindow = new PopupWindow(layout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Rows are added to the layout before the popup is shown, so the WRAP_CONTENT size fits
		// the list.
		EventLayoutUtil.createLayoutForAllEvents(this, layout, createEventListener(), eventRecordList);

		mwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mwindow = null;
			}
		});

		View main_view1 = findViewById(R.id.popupMain);
		// this mwindow made outside touchable so that when clicked outside the pop-up. The pop-up will close
		mwindow.setOutsideTouchable(true);
		mwindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					if(mwindow != null){
						mwindow.dismiss();
					}
					mwindow = null;
					return true;
				}
				return false;
			}
		});
		try {
			if (mIsRunning && !isFinishing()) {
				if (main_view1.isAttachedToWindow()) {
					mwindow.showAtLocation(main_view1, Gravity.CENTER, 0, 0);
					mwindow.setFocusable(true);
				}
			}
		}catch (Exception ex) {
			// nothing to do. ignore
		}
		((EditText)findViewById(R.id.addExpenseAmount)).clearFocus();
		((TextView)findViewById(R.id.categoryDesc)).clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	/**
	 * Each row's tag must be the Integer event id; the click copies the event name, id and the
	 * row's icon drawable into the event row, shows the clear icon and closes the popup.
	 */
	public View.OnClickListener createEventListener(){
		return new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Read by the row's event id: the header also holds the description, and a name may contain ':'.
				String eventName
						= ExpenseSQLiteHelper.getInstance(AddIncomeActivity.this).getEvent((Integer) v.getTag()).getEventName();
				TextView chooseEventText = (TextView) findViewById(R.id.chooseEvent);
				ImageView chooseEventImage = (ImageView) findViewById(R.id.chooseEventImage);
				chooseEventText.setText(eventName);
				chooseEventText.setTag(v.getTag());
				// The icon is copied as a drawable from the clicked row's view with id
				// androidx.media.R.id.icon, so no icon-name lookup is needed here.
				chooseEventImage.setImageDrawable(((ImageView)(v.findViewById(androidx.media.R.id.icon))).getDrawable());
				ImageView watchImage = (ImageView) findViewById(R.id.watchImage);
				watchImage.setVisibility(View.VISIBLE);

				// Dismissing triggers the popup's dismiss listener, which sets mwindow back to
				// null.
				if(mwindow != null) {
					mwindow.dismiss();
				}
			}
		};
	}

	/**
	 * Applies the current theme's colours and icon variants to every section of the form; it runs
	 * on each onResume, after onCreate has filled the fields.
	 */
	private void onThemeChange() {
		CardView adViewParent = (CardView) findViewById(R.id.adViewParent);
		adViewParent.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		//main background pop-up
		LinearLayout mainBackgroundLayout = (LinearLayout) findViewById(R.id.popupMain);
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE){
			// The WHITE theme uses a fixed light grey behind the form; other themes use the main
			// activity background colour.
			mainBackgroundLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
		} else {
			mainBackgroundLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		}

		// set income/expense
		final TextView textIncome = (TextView) findViewById(R.id.textIncomeType);
		textIncome.setTextColor(CustomTheme.getTextColor());
		textIncome.setBackgroundColor(CustomTheme.getBackgroundColor());

		final TextView expenseTypeText = (TextView) findViewById(R.id.textExpenseType);
		expenseTypeText.setBackgroundColor(CustomTheme.getBackgroundColor());

		final TextView transferTypeText = (TextView) findViewById(R.id.textTransferType);
		transferTypeText.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout linearLayoutAmount = (LinearLayout) findViewById(R.id.addExpenseParent);
		linearLayoutAmount.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout linearLayoutAmount1 = (LinearLayout) findViewById(R.id.addExpenseAmountValues);
		linearLayoutAmount1.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout linearLayoutCategory = (LinearLayout) findViewById(R.id.addExpenseCategoryParent);
		linearLayoutCategory.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout linearLayoutCategoryDesc = (LinearLayout) findViewById(R.id.addExpenseDescParent);
		linearLayoutCategoryDesc.setBackgroundColor(CustomTheme.getBackgroundColor());

		ImageView linearLayoutCategoryImage = (ImageView) findViewById(R.id.addExpenseDescImage);
		ImageView linearLayoutCategoryImagePhoto = (ImageView) findViewById(R.id.choseCategoryImagePhoto);

		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE){
			linearLayoutCategoryImage.setBackgroundResource(R.drawable.baseline_eco_black_36);
			linearLayoutCategoryImagePhoto.setBackgroundResource(R.drawable.baseline_camera_enhance_black_36);
		} else {
			linearLayoutCategoryImage.setBackgroundResource(R.drawable.baseline_eco_white_36);
			linearLayoutCategoryImagePhoto.setBackgroundResource(R.drawable.baseline_camera_alt_white_36);
		}

		LinearLayout linearLayoutCategoryDescValues = (LinearLayout) findViewById(R.id.addExpenseDescValues);
		linearLayoutCategoryDescValues.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout linearLayoutCategoryDate = (LinearLayout) findViewById(R.id.addExpenseDateParent);
		linearLayoutCategoryDate.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout linearLayoutCategoryPayment = (LinearLayout) findViewById(R.id.paymentLayoutParent);
		linearLayoutCategoryPayment.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout eventLayoutParent = (LinearLayout) findViewById(R.id.eventLayoutParent);
		eventLayoutParent.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout layoutAttachment = (LinearLayout) findViewById(R.id.attachmentLayout);
		layoutAttachment.setBackgroundColor(CustomTheme.getBackgroundColor());

		ScrollView scrollView = (ScrollView) findViewById(R.id.addExpenseScroll);
		scrollView.setBackgroundColor(CustomTheme.getBackgroundColor());
		EditText editText = (EditText) findViewById(R.id.addExpenseAmount);
		editText.setTextColor(CustomTheme.getTextColor());
		TextView amountTextView = (TextView) findViewById(R.id.addExpenseAmountIcon);
		// The currency symbol box is shown only when AppCurrency is enabled, with fixed dark
		// colours that do not follow the theme.
		if(AppCurrency.isIsEnabled()){
			amountTextView.setVisibility(View.VISIBLE);
			amountTextView.setText(AppCurrency.getCurrencySymbol());
			amountTextView.setTextColor(Color.parseColor("#000000"));
			amountTextView.setBackgroundColor(Color.parseColor("#454545"));

		} else {
			amountTextView.setVisibility(View.GONE);
		}

		EditText editText2 = (EditText) findViewById(R.id.categoryDesc);
		editText2.setTextColor(CustomTheme.getTextColor());

		LinearLayout linearLayoutOption = (LinearLayout) findViewById(R.id.optionsLayout);
		linearLayoutOption.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		ImageView repeatOrCancel = (ImageView) findViewById(R.id.repeatOrCancelIcon);


		// Picks the icon from both theme and scheduleEnabled, matching the click listener in
		// onCreate, so reapplying the theme does not undo an open schedule's cancel icon.
		if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK){
			if(scheduleEnabled) {
				repeatOrCancel.setBackgroundResource(R.drawable.baseline_cancel_white_36);
			} else {
				repeatOrCancel.setBackgroundResource(R.drawable.baseline_repeat_white_36);
			}
		} else {
			if(scheduleEnabled) {
				repeatOrCancel.setBackgroundResource(R.drawable.baseline_cancel_black_36);
			} else {
				repeatOrCancel.setBackgroundResource(R.drawable.baseline_repeat_black_36);
			}
		}

		ImageView watchImage = (ImageView) findViewById(R.id.watchImage);
		// The clear-event icon gets its theme colour here; its visibility is set by the event
		// selection paths.
		if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK){
			watchImage.setBackgroundResource(R.drawable.baseline_cancel_white_36);
		} else {
			watchImage.setBackgroundResource(R.drawable.baseline_cancel_black_36);
		}
	}

	/**
	 * Offers eight schedule frequencies as localized strings; the chosen title is written into
	 * frequencyValue as displayed text.
	 */
	public void frequencyWindow(View view){
		PopupMenu popupMenu = new PopupMenu(this, view);
		//inflate menu from XML resource
		popupMenu.getMenuInflater().inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
		// Items are added after the inflated XML menu, so they appear after any items that menu
		// already defines.
		popupMenu.getMenu().add(this.getResources().getString(R.string.daily));
		popupMenu.getMenu().add(this.getResources().getString(R.string.weekly));
		popupMenu.getMenu().add(this.getResources().getString(R.string.biweekly));
		popupMenu.getMenu().add(this.getResources().getString(R.string.monthly));
		popupMenu.getMenu().add(this.getResources().getString(R.string.bimonthly));
		popupMenu.getMenu().add(this.getResources().getString(R.string.quarterly));
		popupMenu.getMenu().add(this.getResources().getString(R.string.semiannually));
		popupMenu.getMenu().add(this.getResources().getString(R.string.anual));

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextView textView = (TextView) findViewById(R.id.frequencyValue);
				textView.setText(item.getTitle());
				return true;
			}
		});

		//displaying the popup
		popupMenu.show();
	}

	public void repeatWindow(View view){
		PopupMenu popupMenu = new PopupMenu(this, view);
		//inflate menu from XML resource
		popupMenu.getMenuInflater().inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
		// Adds repeat counts 0 through 50 inclusive, 51 items in all.
		for(int i=0;i<51;i++) {
			popupMenu.getMenu().add(Integer.toString(i));
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextView textView = (TextView) findViewById(R.id.repeatValue);
				textView.setText(item.getTitle());
				return true;
			}
		});

		//displaying the popup
		popupMenu.show();
	}

	/**
	 * Requests an interstitial based on the launch_count stored in the apprater preferences and a
	 * random 0 or 1 from nextInt(2).
	 */
	private void loadInterstitialAd(){
		Random rand = new Random();
		int v =  rand.nextInt(2);
		long launchCount =  getSharedPreferences("apprater", MODE_PRIVATE).getLong("launch_count", 0);
		// At 30 or more launches an ad is always requested; from 5 to 29 only when v is 1, about
		// half the time; below 5 never. For example launch count 12 with v 0 skips the request.
		if(launchCount >= 30 || (launchCount >= 5 && v == 1)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
					adRequest, new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
							// The ad arrives asynchronously, so the action bar handler only gets
							// it if loading succeeds; it is never passed on when loading fails.
							mInterstitialAd = interstitialAd;
							actionBarHandler.setInterstitialAd(mInterstitialAd);
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							mInterstitialAd = null;
						}
					});
		}
	}

	@Override
	public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
		// The reward goes to the camera helper when it exists.
		if (cameraUtil != null){
			cameraUtil.rewardUser();
		}
	}

	@Override
	public void consentObtained() {
		// Called once consent is obtained; the banner is a medium rectangle added to the adView
		// container, and licensed users get the container hidden instead.
		mAdViewContainer = (LinearLayout) findViewById(R.id.adView);
		// show adMob ad if not premium

		if (!LicenseUtil.isLicenseInstalled(this)) {
			// MobileAds is initialized only on the non-licensed path, before the AdView is created
			// and loaded.
			MobileAds.initialize(this);
			AdView adView = new AdView(this);
			adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			mAdViewContainer.addView(adView);
			adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			AdUtil.loadBanner(adView, this, AdSize.MEDIUM_RECTANGLE);
		} else {

			mAdViewContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Offers to create a first event; choosing create starts CreateEventActivity for result with
	 * request code 5, which onActivityResult uses to select the new event.
	 */
	private void showFirstEventInfoDialog() {
		new AlertDialog.Builder(this, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
				.setTitle(getString(R.string.first_event_dialog_title))
				.setMessage(getString(R.string.first_event_dialog_message))
				.setPositiveButton(getString(R.string.create_event), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(AddIncomeActivity.this,
								CreateEventActivity.class);
						startActivityForResult(intent, 5);
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	@Override
	public void setUserConsentStatus(boolean consentObtained) {
		// Stores the consent flag; CameraUtil is built in onCreate with whatever value the field
		// held then.
		this.consentObtained = consentObtained;
	}
}
