/*
 * Lets the user enter a new expense or edit a stored one, and fills in every field before the
 * action bar handler takes over. onCreate wires the click listeners, then branches on the "ISEDIT"
 * extra. In edit mode it loads the record named by "RECORDID" into the form. In new mode it fills
 * in the current date and time, a passed-in, default or first payment method, and the default
 * event. The category and event popups share the one mwindow field; each dismiss listener nulls
 * it, so onBackPressed can close an open popup before leaving. Ads are set up from consentObtained
 * and loadInterstitialAd, and onResume finishes the screen once
 * GlobalConstants.interstitialAdShown is set.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements IIsRunning by reporting mIsRunning, forwards earned rewards to cameraUtil, and takes
 * consent results through IUserConsent.
 */
public class AddExpenseActivity extends Activity implements IIsRunning,OnUserEarnedRewardListener,IUserConsent{
   
    
	/* (non-Javadoc)
	 * @see com.elvitro.quickexpensemanager.IUserConsent#setUserConsentStatus(boolean)
	 */
	@Override
	public void setUserConsentStatus(boolean userConsentStatus) {
		// Called with the consent result. onCreate passes this field by value to the CameraUtil
		// constructor right after checkConsent returns, so a later change here does not reach that
		// CameraUtil.
		this.consentObtained = userConsentStatus;
	}
	
	/**
	 * Defaults to false until setUserConsentStatus is called.
	 */
	private boolean consentObtained;

	/* (non-Javadoc)
	 * @see com.elvitro.quickexpensemanager.util.IIsRunning#ismIsRunning()
	 */
	@Override
	public boolean ismIsRunning() {
		// True only between onResume and onPause. The popup methods also check it before showing a
		// window.
		return mIsRunning;
	}

	/**
	 * Grid inside the category popup; each displayCategory call replaces it with the newly
	 * inflated one.
	 */
	private ExpandableGridView gridViewExpenseCategory;
	/**
	 * Set in displayCategory so the popup's inner listeners can build adapters with this activity.
	 */
	private Activity thisActivity;
	private boolean mIsRunning;
    private AddExpenseActivityActionbar actionBarHandler;
    /**
     * The one popup window open at a time, either categories or events. It is null when none is
     * open, and both dismiss listeners reset it to null.
     */
    private PopupWindow mwindow;
    private TextView textDate,textTime;
    private View popupView;
    private InterstitialAd mInterstitialAd;
    /**
     * Active payment categories keyed by display name, whose values give the icon key. Filled in
     * new mode, or lazily by paymentTypeWindow when null or empty.
     */
    private Map<String, IconAndBackground> mapPayment;
    private CameraUtil cameraUtil;
    private RewardVideoUtil rewardVideoUtil;
    private LinearLayout mAdViewContainer;
    /**
     * Order matters here: the views and listeners must exist before the edit/new branch fills
     * them, and actionBarHandler must exist before setIsUpdate or setInterstitialAd is called on
     * it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expense);
        mAdViewContainer = findViewById(R.id.adView);
        // The consent check starts before CameraUtil is built, because the constructor reads
        // consentObtained.
        ConsentChecker checkForConsent = new ConsentChecker();
        checkForConsent.checkConsent(this);
        final ImageView repeatOrCancel = findViewById(R.id.repeatOrCancelIcon);
        // Toggles the repeat schedule. The icon switches between repeat and cancel for the current
        // theme, and scheduleLayout's tag records the state as 0 (off) or 1 (on).
        repeatOrCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				LinearLayout scheduleLayout = findViewById(R.id.scheduleLayout);
				TextView scheduleHelp = findViewById(R.id.scheduleHelp);
				// Schedule was on: show the repeat icon and hide the schedule fields.
				if(scheduleEnabled){
				    if(CustomTheme.getCurrentTheme()==CustomTheme.BLACK) {
				        repeatOrCancel.setBackgroundResource(R.drawable.baseline_repeat_white_36);
                    }else{
				        repeatOrCancel.setBackgroundResource(R.drawable.baseline_repeat_black_36);
                    }
					scheduleEnabled = false;
					scheduleHelp.setVisibility(View.GONE);
					scheduleLayout.setVisibility(View.GONE);
					// The tag mirrors scheduleEnabled as an Integer on the layout itself.
					scheduleLayout.setTag(0);
				}else{
                    if(CustomTheme.getCurrentTheme()==CustomTheme.BLACK) {
                        repeatOrCancel.setBackgroundResource(R.drawable.baseline_cancel_white_36);
                    }else{
                        repeatOrCancel.setBackgroundResource(R.drawable.baseline_cancel_black_36);
                    }
					scheduleEnabled = true;
					scheduleHelp.setVisibility(View.VISIBLE);
					scheduleLayout.setVisibility(View.VISIBLE);
					scheduleLayout.setTag(1);
				}
				
			}
        	
        });
        final ImageView watchImageView=findViewById(R.id.watchImage);
        // Clears the chosen event on screen: puts back the "choose event" prompt and help icon,
        // and hides this clear button.
        watchImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final TextView chooseEvent= findViewById(R.id.chooseEvent);
                final ImageView chooseEventImage=findViewById(R.id.chooseEventImage);

                chooseEvent.setText(getResources().getString(R.string.chooseEvent));
                chooseEventImage.setImageResource(R.drawable.ic_help_white_24dp);
                watchImageView.setVisibility(View.INVISIBLE);
            }
        });
        final ImageView imageViewAdd = findViewById(R.id.categoryAddIcon);
        // Opens the category editor with CATEGORY_TYPE "expense", so it edits expense categories.
        imageViewAdd.setOnClickListener(new OnClickListener(){

            public void onClick(View view) {
                final Intent intent = new Intent(AddExpenseActivity.this,
                        EditActivity.class);
                intent.putExtra("CATEGORY_TYPE", "expense");
                startActivity(intent);

            }
        });
        final ImageView paymentAddIconImageView = findViewById(R.id.paymentAddIcon);
        paymentAddIconImageView.setOnClickListener(new OnClickListener(){

            public void onClick(View view) {
                final Intent intent = new Intent(AddExpenseActivity.this,
                        AccountsAndCardsEditActivity.class);
                startActivity(intent);

            }
        });

        final ImageView addEventIconImageView = findViewById(R.id.eventAddIcon);
        addEventIconImageView.setOnClickListener(new OnClickListener(){

            public void onClick(View view) {
                final Intent intent = new Intent(AddExpenseActivity.this,
                        EventsActivity.class);
                startActivity(intent);

            }
        });

        View paymentLayoutParent = findViewById(R.id.paymentLayoutParent);
        // The reward helper is tied to the payment section and then handed to CameraUtil.
        // onUserEarnedReward later calls back into cameraUtil.
        rewardVideoUtil = new RewardVideoUtil(this, paymentLayoutParent);

        cameraUtil = new CameraUtil(this, rewardVideoUtil,consentObtained);
        // Sets up the camera/attachment controls through CameraUtil.
        cameraUtil.setCamera();

        // Interstitials are only considered when no license is installed. loadInterstitialAd adds
        // a launch-count condition on top.
        if(!LicenseUtil.isLicenseInstalled(this)){
           loadInterstitialAd();
        }

        actionBarHandler = new AddExpenseActivityActionbar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.addExpense));

        textTime = findViewById(R.id.addExpenseTime);
        textDate = findViewById(R.id.addExpenseDate);
        final Intent intent=getIntent();
        // Absent extra means a new expense.
        boolean isEdit=intent.getBooleanExtra("ISEDIT", false);
        final EditText textAmount=findViewById(R.id.addExpenseAmount);
        // Asks the window to show the soft keyboard so the amount can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView incomeType= findViewById(R.id.textIncomeType);
        incomeType.setClickable(true);
        // Switching to income or transfer starts that screen and finishes this one, so Back does
        // not return to the half-filled expense form.
        incomeType.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
                Intent intent = new Intent(AddExpenseActivity.this,AddIncomeActivity.class);
                startActivity(intent);
                AddExpenseActivity.this.finish();

            }

        });

        TextView transferType= findViewById(R.id.textTransferType);
        transferType.setClickable(true);
        transferType.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
                Intent intent = new Intent(AddExpenseActivity.this,TransferActivity.class);
                startActivity(intent);
                AddExpenseActivity.this.finish();
            }
        });

        // Edit mode: the repeat toggle is hidden, so scheduling is only offered for new expenses.
        if(isEdit){
        	repeatOrCancel.setVisibility(View.GONE);
            String id=intent.getStringExtra("RECORDID");
            // Loads the stored record by the id passed in the intent.
            Record record=ExpenseSQLiteHelper.getInstance(this).getRecord(id);

            // An event id of 0 means the record has no event. Otherwise the event's name, white
            // icon and id (as the tag) are shown.
            if(record.getEventId()!=0){
                EventRecord event=ExpenseSQLiteHelper.getInstance(this).getEvent(record.getEventId());
                if(event!=null) {
                    final TextView chooseEvent = findViewById(R.id.chooseEvent);
                    final ImageView chooseEventImage = findViewById(R.id.chooseEventImage);
                    chooseEvent.setTag(record.getEventId());
                    chooseEvent.setText(event.getEventName());
                    Map<String, Integer> map = QEMUtility.getCategoryImageMap();
                    // Icons are found by adding "_white" to the stored icon name, as in "ic_help"
                    // giving "ic_help_white", and looking that key up in the image map.
                    chooseEventImage.setImageResource(map.get(event.getEventImage() + "_white"));
                    final ImageView watchIconImageView = findViewById(R.id.watchImage);
                    watchIconImageView.setVisibility(View.VISIBLE);
                }

            }

            // Shown through Double.toString, so a stored 20 appears as "20.0" and 12.5 as "12.5".
            textAmount.setText(Double.toString(record.getNumericAmount()));
            TextView choseCategoryText=findViewById(R.id.choseCategory);
            // The stored category "Transfer" is shown through the localized transfer string; any
            // other category is shown as stored.
            if(record.getCategory().equals("Transfer")) {
                choseCategoryText.setText(getResources().getString(R.string.transfer));
            }else{
                choseCategoryText.setText(record.getCategory());
            }
            EditText choseCategoryDesc=findViewById(R.id.categoryDesc);
            choseCategoryDesc.setText(record.getCategoryDescription());
            TextView dateAmount=findViewById(R.id.addExpenseDate);
            Map<Integer,String> mapMonth=QEMUtility.getSequenceToMonthMapping(this);
            // Builds day/monthName/year, the same form the new-expense branch writes from the
            // calendar, with the month name taken from the app's sequence-to-month map.
            dateAmount.setText(record.getDate()+"/"+mapMonth.get(record.getMonthNumber())+"/"+record.getYear());
            TextView time=findViewById(R.id.addExpenseTime);
            time.setText(record.getTime());
            TextView payment=findViewById(R.id.paymentText);
            payment.setText(record.getPaymentMethod());
            // Category and payment icons are looked up in the database by name, then mapped to
            // white drawables the same way as the event icon.
            IconAndBackground iconKey=ExpenseSQLiteHelper.getInstance(this).getExpenseCategoryIconKey(record.getCategory());
            Map<String, Integer> map=QEMUtility.getCategoryImageMap();
            ImageView imageViewSelected=findViewById(R.id.choseCategoryImage);
            imageViewSelected.setImageResource(map.get(iconKey.getIcon()+"_white"));
            IconAndBackground iconPaymentKey=ExpenseSQLiteHelper.getInstance(this).getPaymentCategoryIconKey(record.getPaymentMethod());
            ImageView imageViewPayment=findViewById(R.id.paymentIcon);
            imageViewPayment.setImageResource(map.get(iconPaymentKey.getIcon()+"_white"));
            if(cameraUtil==null){
                cameraUtil = new CameraUtil(this, rewardVideoUtil,consentObtained);
            }
            // Restores the record's attached images into the camera helper.
            cameraUtil.setImages(record.getImages());
            // Puts the action bar handler into update mode for this record id.
            actionBarHandler.setIsUpdate(id);
        }else{
            textAmount.requestFocus();
            // Showing the keyboard is posted so it runs after the amount field is laid out and
            // attached. A direct call during onCreate may have no window to show it in.
            textAmount.post(new Runnable() {
                public void run() {
                    final InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm!=null)
                        imm.showSoftInput(textAmount, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            repeatOrCancel.setVisibility(View.VISIBLE);
            // Payment names feed the default choice below and the payment popup menu.
            mapPayment=ExpenseSQLiteHelper.getInstance(this).getAllActivePaymentCategories();
            // If the first query returns nothing, the connection is closed and reopened and the
            // query runs once more. The result is kept even if still empty.
            if(mapPayment.isEmpty()){
                ExpenseSQLiteHelper.getInstance(this).closeConnection();
                ExpenseSQLiteHelper.getInstance(this).openConnection();
                mapPayment=ExpenseSQLiteHelper.getInstance(this).getAllActivePaymentCategories();
            }
            ImageView paymentImageView=findViewById(R.id.paymentIcon);
            // A caller may preselect the payment method with "accountValue" and an optional "icon"
            // name.
            if(intent.getStringExtra("accountValue")!=null){
                TextView paymentOption=findViewById(R.id.paymentText);
                paymentOption.setText(intent.getStringExtra("accountValue"));
                String icon="ic_help";
                try{
                    icon=intent.getStringExtra("icon");
                    // A missing or empty icon name falls back to "ic_help".
                    if(icon==null || icon.isEmpty()){
                        icon="ic_help";
                    }

                }catch(Exception e){
                    icon="ic_help";
                }
                String iconName=icon+"_white";
                // An icon name not in the image map also falls back to the white help icon.
                if(QEMUtility.getCategoryImageMap().containsKey(iconName)){
                    paymentImageView.setImageResource(QEMUtility.getCategoryImageMap().get(iconName));
                }else{
                    paymentImageView.setImageResource(QEMUtility.getCategoryImageMap().get("ic_help_white"));
                }

            }else{
                // Without a preselection, the stored default payment type is used. Failing that,
                // the first key of mapPayment is used, in the map's own iteration order. If there
                // are no payment methods, the "choose category" text is shown.
                String defaultPaymentCategory=ExpenseSQLiteHelper.getInstance(this).getDefaultPaymentType();
                if(defaultPaymentCategory==null || defaultPaymentCategory.isEmpty()){
                    Iterator<String> iterator = mapPayment.keySet().iterator();
                    if (iterator.hasNext())
                        defaultPaymentCategory=iterator.next();
                    else
                        defaultPaymentCategory=getResources().getString(R.string.chooseCategory);
                }
                final TextView paymentOption=findViewById(R.id.paymentText);
                paymentOption.setText(defaultPaymentCategory);
                IconAndBackground iconPaymentKey=ExpenseSQLiteHelper.getInstance(this).getPaymentCategoryIconKey(defaultPaymentCategory);
                Map<String, Integer> map=QEMUtility.getCategoryImageMap();
                paymentImageView.setImageResource(map.get(iconPaymentKey.getIcon()+"_white"));
            }


            // Current time in the app's language locale, shown in 12-hour form.
            final Calendar cal = Calendar.getInstance(LanguageUtil.getLocale((this)));
            int hour0 = cal.get(Calendar.HOUR_OF_DAY);
            int minutes= cal.get(Calendar.MINUTE);
            String am_pm="am";
            int hour=hour0;
            // Converts the 24-hour value: 13 to 17 become 1 to 5, 0 becomes 12, and 1 to 12 stay
            // as they are. With the pm flag from Calendar.AM_PM, 0:05 gives "12:05 am", 12:30
            // gives "12:30 pm" and 17:07 gives "05:07 pm".
            if(hour0>12){
                hour=hour0-12;
            }else if(hour0==0){
                hour=12;
            }
            // The "00" pattern pads to two digits, so 5 becomes "05".
            DecimalFormat mFormat= new DecimalFormat("00");
            if(cal.get(Calendar.AM_PM) == Calendar.PM){
                am_pm="pm";
            }
            textTime.setText(mFormat.format(hour)+":"+mFormat.format(minutes)+" "+am_pm);
            int day=cal.get(Calendar.DAY_OF_MONTH);
            int year=cal.get(Calendar.YEAR);
            Map<Integer,String> mapMonth=QEMUtility.getSequenceToMonthMapping(this);
            // Calendar.MONTH is zero-based, so the month map is keyed from 0 for January here.
            String month=mapMonth.get(cal.get(Calendar.MONTH));
            textDate.setText(day+"/"+month+"/"+year);

            // Preselects the default event, if one exists, storing its id in the chooseEvent tag.
            EventRecord event=ExpenseSQLiteHelper.getInstance(this).getDefaultEvent();
            if(event!=null){
                final TextView chooseEvent= findViewById(R.id.chooseEvent);
                chooseEvent.setText(event.getEventName());
                final ImageView chooseEventImage=findViewById(R.id.chooseEventImage);
                chooseEventImage.setImageResource(QEMUtility.getCategoryImageMap().get(event.getEventImage()+"_white"));
                chooseEvent.setTag(event.getEventId());
                final ImageView watchIconImageView = findViewById(R.id.watchImage);
                watchIconImageView.setVisibility(View.VISIBLE);
            }

        }


    }
    public String getActivityTitle(){
    	return getResources().getString(R.string.addExpense);
    }
    
    /**
     * Permission results only matter to the camera helper, so they are passed straight on.
     */
    public void onRequestPermissionsResult(int requestCode,
    		@NonNull String[] permissions, int[] grantResults) {
    	cameraUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
    /**
     * Back first closes an open popup and nulls mwindow; only a press with no popup open leaves
     * the screen.
     */
    @Override
    public void onBackPressed(){
        if(mwindow!=null){
            mwindow.dismiss();
            mwindow=null;
            return;
        }else{
            super.onBackPressed();
        }
    }
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the app's chosen locale, so resources and strings resolve in
        // that language.
        super.attachBaseContext(LanguageUtil.setLocale(base));
    }

    @Override
    public void onPause() {
        
        super.onPause();
        // While paused, the popup methods refuse to show windows.
        mIsRunning = false;

    }
    /**
     * When an interstitial has been shown, the flag is cleared and the screen finishes on return.
     * The theme is reapplied on each resume so changes made elsewhere show up.
     */
    @Override
    public void onResume(){
    	super.onResume();
    	if(GlobalConstants.interstitialAdShown){
			GlobalConstants.interstitialAdShown = false;
			finish();
		}
    	mIsRunning = true;
    	onThemeChange();
    }
    /**
     * Request codes: 2 returns a chosen icon to the action bar handler, 3 and 4 go to the camera
     * helper, and 5 comes back from CreateEventActivity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode==RESULT_OK) {

                // Image has been selected.
                actionBarHandler.onActivityResult(data.getStringExtra("SELECTED_ICON_STRING"));
            }
        }else if(requestCode==3 || requestCode==4){
            cameraUtil.onActivityResult(requestCode, resultCode, data);
        }else if(requestCode==5){
            // After creating an event, the first event in getAllEvents is selected, with its name,
            // id tag and white icon.
            List<EventRecord> events = ExpenseSQLiteHelper.getInstance(
                    this).getAllEvents();
            if(!CollectionUtils.isEmpty(events)){
                EventRecord event= events.get(0);
                String iconName= event.getEventImage();
                int id= (int) QEMUtility.getCategoryImageMap().get(iconName+"_white");
                final TextView chooseEvent= findViewById(R.id.chooseEvent);
                final ImageView chooseEventImageView=findViewById(R.id.chooseEventImage);
                chooseEvent.setText(event.getEventName());
                chooseEvent.setTag(event.getEventId());
                chooseEventImageView.setImageResource(id);
                final ImageView watchIconImageView = findViewById(R.id.watchImage);
                watchIconImageView.setVisibility(View.VISIBLE);
            }
        }
    }
      
    
    /**
     * True while the repeat schedule is open. The toggle and onThemeChange read it to pick the
     * repeat or cancel icon.
     */
    private boolean scheduleEnabled=false;
    /**
     * A new DateTimePicker is built for each tap; it is given this activity to work with.
     */
    public void popupDate(View view){
        DateTimePicker dateTimePicker=new DateTimePicker(this);
        dateTimePicker.displayCalendar();
    }
    
    public void popupTime(View view){
        DateTimePicker dateTimePicker=new DateTimePicker(this);
        dateTimePicker.displayTime();
    }


    /**
     * Builds the category popup from the chose_expense_category layout. The grid starts with all
     * expense categories, and the "all" and "favourite" tabs swap its adapter. Each adapter also
     * receives mwindow.
     */
    public void displayCategory(View view) {
    	LayoutInflater layoutInflater 
           = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// The content view is only used as the parent for layout parameters; attachToRoot is
    	// false, so the popup is not added to it.
    	ViewGroup vg = findViewById(android.R.id.content);
    	
    	if(vg==null){
    		vg=(ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
    	}
        popupView = layoutInflater.inflate(R.layout.chose_expense_category, vg,false);
        final CardView chooseCategoryCardView = popupView.findViewById(R.id.chooseCategoryCardView);
        chooseCategoryCardView.setCardBackgroundColor(CustomTheme.getChooseCategoryBackgroundColor());
        final TextView allCategory = popupView.findViewById(R.id.allCategory);
        final TextView favCategory = popupView.findViewById(R.id.favCategory);
        gridViewExpenseCategory = popupView.findViewById(R.id.gridviewExpenseCategory);
        thisActivity=this;
        Map<String, IconAndBackground> map = ExpenseSQLiteHelper.getInstance(
				this).getAllExpenseCategories();
        // A new window replaces the field, so the dismiss listener below clears whichever popup
        // was shown last.
        mwindow = new PopupWindow(
        		popupView, 
                WindowManager.LayoutParams.WRAP_CONTENT,  
                WindowManager.LayoutParams.WRAP_CONTENT); 
		ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(thisActivity, map,mwindow);
		gridViewExpenseCategory.setAdapter(adapter);
		
		mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				mwindow = null;

			}
		});

		final View noGraph = popupView.findViewById(R.id.noGraph);
		noGraph.setBackgroundColor(CustomTheme.getChooseCategoryBackgroundColor());
        // The "all" tab re-queries the database and rebuilds the adapter on every tap.
        allCategory.setOnClickListener(new OnClickListener(){

            
            public void onClick(View v) {
                noGraph.setVisibility(View.GONE);
                gridViewExpenseCategory.setVisibility(View.VISIBLE);
                Map<String, IconAndBackground> map = ExpenseSQLiteHelper.getInstance(
        				thisActivity).getAllExpenseCategories();
                ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(thisActivity, map,mwindow);
        		gridViewExpenseCategory.setAdapter(adapter);
                
            }
            
        });
        // The "favourite" tab shows the empty-state view in place of the grid when there are no
        // favourite categories.
        favCategory.setOnClickListener(new OnClickListener(){

            
            public void onClick(View v) {
                Map<String, IconAndBackground> map = ExpenseSQLiteHelper.getInstance(
                        thisActivity).getAllFavExpenseCategories();
                if(map.isEmpty()){
                	noGraph.setVisibility(View.VISIBLE);
                    gridViewExpenseCategory.setVisibility(View.GONE);
                }else {
	                noGraph.setVisibility(View.GONE);
	                gridViewExpenseCategory.setVisibility(View.VISIBLE);
	                ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(thisActivity, map,mwindow);
					gridViewExpenseCategory.setAdapter(adapter);
                }
                
            }
            
        });
        final View popupMainView = findViewById(R.id.popupMain);
        mwindow.setOutsideTouchable(true);

        // PopupWindow needs a background drawable for outside touches and Back to be handled on
        // older Android versions; an empty ColorDrawable gives a transparent one.
        mwindow.setBackgroundDrawable(new ColorDrawable());
        mwindow.setTouchInterceptor(new OnTouchListener() {

            
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside dismisses the popup and is consumed by returning true. Other
                // touches return false and reach the popup's views as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    // Destroy pop up while touched outside.
                	if(mwindow!=null){
                    	mwindow.dismiss();
                	}
                	mwindow=null;
                    return true;
                }
                return false;
            }

        });
        // The popup is only shown while the activity is running, not finishing, and the anchor is
        // attached to a window. Any exception thrown while showing it is swallowed, leaving no
        // popup.
        if(mIsRunning && !isFinishing()){
	        try{if(popupMainView.isAttachedToWindow()){
	        mwindow.showAtLocation(popupMainView, Gravity.CENTER, 0, 0);
	        mwindow.setFocusable(true);
	        }}catch(Exception e){}
        }
        // Clears focus from both text fields and hides the keyboard with the tapped view's window
        // token, so the keyboard does not cover the popup.
        EditText textAmount=findViewById(R.id.addExpenseAmount);
        textAmount.clearFocus();
        TextView description=findViewById(R.id.categoryDesc);
        description.clearFocus();
        InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds the payment menu from the resource menu plus one item per payment name. The chosen
     * title is shown, and its icon is found by looking the title up in mapPayment.
     */
    public void paymentTypeWindow(View view){
        final PopupMenu popup = new PopupMenu(this, view);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());
        // Loads the payment names here if onCreate did not, which is the case in edit mode.
        if(mapPayment==null || mapPayment.isEmpty()){
            mapPayment=ExpenseSQLiteHelper.getInstance(this).getAllActivePaymentCategories();
        }
        Iterator<String> mapPaymentIt=mapPayment.keySet().iterator();

        while(mapPaymentIt.hasNext()){
            popup.getMenu().add(mapPaymentIt.next());
        }
        popup
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        final TextView paymentOption=findViewById(R.id.paymentText);
                        final ImageView paymentIcon=findViewById(R.id.paymentIcon);
                        paymentOption.setText(item.getTitle());
                        paymentIcon.setImageResource(QEMUtility.getCategoryImageMap().get(mapPayment.get(item.getTitle().toString()).getIcon()+"_white"));
                        return true;
                    }
                });
        popup.show();
    }



    public void calculatorPopup(View view){
        EditText amount=findViewById(R.id.addExpenseAmount);
        // The calculator writes its result back into the amount field passed to
        // setViewWhereClickHappen.
        CalculatorPopup calc = new CalculatorPopup(this);
        calc.getCalculator().setViewWhereClickHappen(amount);
        calc.show();
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Dismisses any open popup so its window does not outlive the activity, then lets the
    	// camera and reward helpers release their resources.
    	if(mwindow!=null){
    		mwindow.dismiss();
    	}
    	if(cameraUtil!=null) {
    	    cameraUtil.onDestroy();
        }
        if(rewardVideoUtil!=null){
    	    rewardVideoUtil.onDestroy();
        }

    }




    /**
     * With no events, a dialog offers to create the first one and no popup is shown. Otherwise
     * EventLayoutUtil fills a vertical list whose rows use createEventListener.
     */
    public void displayEvents(View view) {
        List<EventRecord> events= ExpenseSQLiteHelper.getInstance(this).getAllEvents();
        if(events.isEmpty()){
                showFirstEventInfoDialog();
                return;
        }else {
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
            // Replaces mwindow in the same way as the category popup, so Back and onDestroy handle
            // both the same.
            this.mwindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            EventLayoutUtil.createLayoutForAllEvents(this, layout, createEventListener(), events);
            mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                public void onDismiss() {
                    mwindow = null;

                }
            });
            final View popupMainView = findViewById(R.id.popupMain);
            mwindow.setOutsideTouchable(true);

            mwindow.setTouchInterceptor(new OnTouchListener() {


                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                        if (mwindow != null) {
                            mwindow.dismiss();
                        }
                        mwindow = null;
                        return true;
                    }
                    return false;
                }

            });
            // Shown under the same running, finishing and attached checks as the category popup,
            // with any exception swallowed.
            if(mIsRunning && !isFinishing()){
                try{
                	if(popupMainView.isAttachedToWindow()){
                		mwindow.showAtLocation(popupMainView, Gravity.CENTER, 0, 0);
                		mwindow.setFocusable(true);
                	}
                }catch(Exception e){

                }
            }
        }

        // Like displayCategory, this clears focus and hides the keyboard, even when only the
        // dialog was shown.
        EditText textAmount=findViewById(R.id.addExpenseAmount);
        textAmount.clearFocus();
        TextView description=findViewById(R.id.categoryDesc);
        description.clearFocus();
        InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Each event row's tag holds its event id as an int. The listener copies the name, id and row
     * icon into the event field, then dismisses the popup, whose dismiss listener clears mwindow.
     */
    public OnClickListener createEventListener(){
        return new OnClickListener(){

            @Override
            public void onClick(View finalView) {
                // The event name is read by the row's event id: the header also holds ": " and the
                // description, and a name may itself contain ":".
                String eventName=ExpenseSQLiteHelper.getInstance(AddExpenseActivity.this).getEvent((int) finalView.getTag()).getEventName();
                final TextView chooseEvent= findViewById(R.id.chooseEvent);
                final ImageView chooseEventImage=findViewById(R.id.chooseEventImage);
                chooseEvent.setText(eventName);
                chooseEvent.setTag(finalView.getTag());
                // Reuses the drawable already shown in the row instead of looking the icon up
                // again.
                Drawable newDrawable=((ImageView)finalView.findViewById(androidx.media.R.id.icon)).getDrawable();
                chooseEventImage.setImageDrawable(newDrawable);
                final ImageView watchIconImageView = findViewById(R.id.watchImage);
                watchIconImageView.setVisibility(View.VISIBLE);
                if(mwindow!=null)
                mwindow.dismiss();
            }

        };

    }
    
    /**
     * Recolours every section with the current CustomTheme colours; it runs on each onResume.
     */
    private void onThemeChange(){
    	final CardView adViewParent = findViewById(R.id.adViewParent);
    	adViewParent.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    	LinearLayout popupMain=findViewById(R.id.popupMain);
        // The WHITE theme gets a fixed grey around the form; other themes use the main background
        // colour.
        if(CustomTheme.getCurrentTheme()==CustomTheme.WHITE) {
            popupMain.setBackgroundColor(Color.parseColor("#dcdcdc"));
        }else {
            popupMain.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
            
        }
        TextView incomeType= findViewById(R.id.textIncomeType);
        incomeType.setBackgroundColor(CustomTheme.getBackgroundColor());
        TextView transfer= findViewById(R.id.textTransferType);
        transfer.setBackgroundColor(CustomTheme.getBackgroundColor());
        final LinearLayout addExpenseParent= findViewById(R.id.addExpenseParent);
        addExpenseParent.setBackgroundColor(CustomTheme.getBackgroundColor());
        final LinearLayout addExpenseAmountVal= findViewById(R.id.addExpenseAmountValues);
        addExpenseAmountVal.setBackgroundColor(CustomTheme.getBackgroundColor());
        final LinearLayout addExpenseCatParent= findViewById(R.id.addExpenseCategoryParent);
        addExpenseCatParent.setBackgroundColor(CustomTheme.getBackgroundColor());
        final LinearLayout addExpenseDescParent= findViewById(R.id.addExpenseDescParent);
        addExpenseDescParent.setBackgroundColor(CustomTheme.getBackgroundColor());
        final ImageView addExpenseDescIcon = findViewById(R.id.addExpenseDescImage);
        final ImageView photoIcon = findViewById(R.id.choseCategoryImagePhoto);
        // Only WHITE uses the black icons here, while the repeat and watch icons below test for
        // BLACK instead.
        if(CustomTheme.getCurrentTheme()==CustomTheme.WHITE) {
            addExpenseDescIcon.setBackgroundResource(R.drawable.baseline_eco_black_36);
            photoIcon.setBackgroundResource(R.drawable.baseline_camera_enhance_black_36);
        }else{
            addExpenseDescIcon.setBackgroundResource(R.drawable.baseline_eco_white_36);
            photoIcon.setBackgroundResource(R.drawable.baseline_camera_alt_white_36);
        }

        final LinearLayout addExpenseDescVal= findViewById(R.id.addExpenseDescValues);
        addExpenseDescVal.setBackgroundColor(CustomTheme.getBackgroundColor());
        final LinearLayout addExpenseDateParent= findViewById(R.id.addExpenseDateParent);
        addExpenseDateParent.setBackgroundColor(CustomTheme.getBackgroundColor());
        final LinearLayout paymentLayoutParent= findViewById(R.id.paymentLayoutParent);
        paymentLayoutParent.setBackgroundColor(CustomTheme.getBackgroundColor());
        final LinearLayout eventLayoutParent= findViewById(R.id.eventLayoutParent);
        eventLayoutParent.setBackgroundColor(CustomTheme.getBackgroundColor());
        final LinearLayout attachmentLayout= findViewById(R.id.attachmentLayout);
        attachmentLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        final ScrollView mainLayout = findViewById(R.id.addExpenseScroll);
        mainLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        final EditText amount= findViewById(R.id.addExpenseAmount);
        amount.setTextColor(CustomTheme.getTextColor());
        TextView amtSymbol= findViewById(R.id.addExpenseAmountIcon);
        // The currency symbol is shown beside the amount only when AppCurrency is enabled, and
        // hidden otherwise.
        if(AppCurrency.isIsEnabled()){
            amtSymbol.setVisibility(View.VISIBLE);
            amtSymbol.setText(AppCurrency.getCurrencySymbol());
            amtSymbol.setTextColor(Color.BLACK);
            amtSymbol.setBackgroundColor(Color.parseColor("#454545"));
        }else{
            amtSymbol.setVisibility(View.GONE);
        }
        TextView desc = findViewById(R.id.categoryDesc);
        desc.setTextColor(CustomTheme.getTextColor());
        LinearLayout optionsLayout = findViewById(R.id.optionsLayout);
        optionsLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        TextView expense=findViewById(R.id.textExpenseType);
        expense.setTextColor(CustomTheme.getTextColor());
        expense.setBackgroundColor(CustomTheme.getBackgroundColor());
        final ImageView repeatOrCancelIcon = findViewById(R.id.repeatOrCancelIcon);
        // Picks the icon from both the theme and scheduleEnabled, matching what the toggle
        // listener sets.
        if(CustomTheme.getCurrentTheme()==CustomTheme.BLACK) {
            if(scheduleEnabled) {
                repeatOrCancelIcon.setBackgroundResource(R.drawable.baseline_cancel_white_36);
            }else{
                repeatOrCancelIcon.setBackgroundResource(R.drawable.baseline_repeat_white_36);
            }
        }else{
            if(scheduleEnabled) {
                repeatOrCancelIcon.setBackgroundResource(R.drawable.baseline_cancel_black_36);
            }else{
                repeatOrCancelIcon.setBackgroundResource(R.drawable.baseline_repeat_black_36);
            }
        }
        ImageView watchImage = findViewById(R.id.watchImage);
        if(CustomTheme.getCurrentTheme()==CustomTheme.BLACK) {
            watchImage.setBackgroundResource(R.drawable.baseline_cancel_white_36);
        }else{
            watchImage.setBackgroundResource(R.drawable.baseline_cancel_black_36);
        }


    }

    /**
     * Eight fixed frequency choices, from daily to yearly, are added after the resource menu
     * items. The chosen label is written as text into frequencyValue.
     */
    public void frequencyWindow(View view){
        final PopupMenu popup = new PopupMenu(this, view);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());
        popup.getMenu().add(getResources().getString(R.string.daily));
        popup.getMenu().add(getResources().getString(R.string.weekly));
        popup.getMenu().add(getResources().getString(R.string.biweekly));
        popup.getMenu().add(getResources().getString(R.string.monthly));
        popup.getMenu().add(getResources().getString(R.string.bimonthly));
        popup.getMenu().add(getResources().getString(R.string.quarterly));
        popup.getMenu().add(getResources().getString(R.string.semiannually));
        popup.getMenu().add(getResources().getString(R.string.anual));
        popup
        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                TextView frequencyValue=findViewById(R.id.frequencyValue);
                frequencyValue.setText(item.getTitle());
                return true;
            }
        });
        popup.show();
    }

    public void repeatWindow(View view){
        final PopupMenu popup = new PopupMenu(this, view);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());
        // Adds repeat counts 0 through 50 inclusive, 51 items in all. The chosen number is written
        // as text into repeatValue.
        for(int i=0;i<=50;i++){
            popup.getMenu().add(Integer.toString(i));
        }
        
        popup
        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                TextView repeatValue=findViewById(R.id.repeatValue);
                repeatValue.setText(item.getTitle());
                return true;
            }
        });
        popup.show();
    }

    /**
     * Decides from the launch count in the "apprater" preferences whether to load an interstitial.
     * Counts below 5 never load one, 5 to 29 load on a random coin flip (n is 0 or 1), and 30 or
     * more always load.
     */
    private void loadInterstitialAd(){
        Random random=new Random();
        int n=random.nextInt(2); // get 0 or 1
       SharedPreferences prefs = this.getSharedPreferences(
                "apprater", Context.MODE_PRIVATE);
        long launch_count = prefs.getLong("launch_count", 0);
        if(launch_count>=30 || (launch_count>=5 && n==1)) {
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                           AddExpenseActivity.this.mInterstitialAd = interstitialAd;
                           AddExpenseActivity.this.actionBarHandler.setInterstitialAd(AddExpenseActivity.this.mInterstitialAd);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            AddExpenseActivity.this.mInterstitialAd = null;
                        }
                    });
        }
    }
	
	


	@Override
	public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
		// The reward is passed to the camera helper, which holds the reward-gated feature.
		if(cameraUtil!=null){
			cameraUtil.rewardUser();
		}
	}

	/* (non-Javadoc)
	 * @see com.elvitro.quickexpensemanager.IUserConsent#consentObtained()
	 */
	@Override
	public void consentObtained() {
		if(!LicenseUtil.isLicenseInstalled(this)){
			MobileAds.initialize(this);
			AdView adview = new AdView(this);
			// Blocking descendant focus stops the banner from taking focus away from the form's
			// text fields.
			adview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mAdViewContainer.addView(adview);
			adview.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
			AdUtil.loadBanner(adview, this, AdSize.MEDIUM_RECTANGLE);
		}else{
			mAdViewContainer.setVisibility(View.GONE);
		}

	}
	/**
	 * Shown when there are no events. The positive button opens CreateEventActivity with request
	 * code 5, which onActivityResult handles by selecting an event; the negative button just
	 * closes the dialog.
	 */
	private void showFirstEventInfoDialog(){
		DialogInterface.OnClickListener dialogClickListener  = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Yes button clicked - create event.
						Intent intent = new Intent(AddExpenseActivity.this, CreateEventActivity.class);
						startActivityForResult(intent, 5);
						dialog.dismiss();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
				}
			}
		};

		final AlertDialog.Builder builder = new AlertDialog.Builder(this,androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);
		builder.setTitle(getString(R.string.first_event_dialog_title))
				.setMessage(getString(R.string.first_event_dialog_message))
				.setPositiveButton(getString(R.string.create_event), dialogClickListener)
				.setNegativeButton(getString(R.string.ok), dialogClickListener).show();
	}


}
