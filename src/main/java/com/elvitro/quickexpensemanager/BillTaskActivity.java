/*
 * Screen for adding a bill reminder. It fills in the current time and date and a default payment
 * method, and lets the user pick the category, payment method, frequency and repeat count through
 * popups. onResume does the setup for each visit: theme colours, time and date text, and the
 * default payment. Each popup method is a click handler that takes the tapped view. The category
 * PopupWindow is held in mwindow, and every dismissal path resets it to null so onBackPressed can
 * tell whether it is open. mIsRunning, toggled by onResume and onPause, decides whether that popup
 * may be shown.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;

public class BillTaskActivity extends Activity {
	
	private BillTaskActionBar actionBarHandler;
	/**
	 * Category popup currently open, or null; set in displayCategory and cleared on outside touch,
	 * on dismiss and on back press.
	 */
	private PopupWindow mwindow;
	/**
	 * Payment categories keyed by display name; onResume fills it with active ones only, and
	 * paymentTypeWindow replaces it with all of them so its click lookup finds any listed title.
	 */
	private Map<String, IconAndBackground> mapPayment;
	private TextView textDate;
	private TextView textTime;
	/**
	 * True between onResume and onPause; displayCategory shows its popup only while this holds.
	 */
	private boolean mIsRunning;
	
	@Override
	protected void attachBaseContext(Context base) {
		// set the new context with modified locale.
		super.attachBaseContext(LanguageUtil.setLocale(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bill_task);
		
		//set the action bar
		actionBarHandler=new BillTaskActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.addReminder));
        
        // Kept as fields because onResume rewrites both texts on every resume.
        textTime = (TextView) findViewById(R.id.addExpenseTime);
        textDate = (TextView) findViewById(R.id.addExpenseDate);
	}
	
	public String getActivityTitle() {
	    return getResources().getString(R.string.addReminder);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// A back press while the category popup is open only closes the popup; the activity stays.
		if(mwindow!=null) {
			mwindow.dismiss();
			mwindow=null;
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mIsRunning=false;
	}
	
	@Override
    public void onResume() {
		super.onResume();
		mIsRunning=true;
		
		// Theme colours are read from CustomTheme again on every resume, so they follow the
		// current theme when the screen returns.
		onThemeChange();
		
		//display the time and date
		Calendar calendar=Calendar.getInstance(LanguageUtil.getLocale(this));
		int dh=calendar.get(Calendar.HOUR_OF_DAY);
		int dm=calendar.get(Calendar.MINUTE);
		
		// Converts the 24-hour HOUR_OF_DAY to a 12-hour clock: 15 becomes 3, 0 becomes 12 and 12
		// stays 12; AM_PM below supplies the suffix, so 15:05 shows as "03:05 pm" and 00:07 as
		// "12:07 am".
		if(dh>12) {
			dh=dh-12;
		} else if(dh==0){
			dh=12;
		}
		
		// Pads hour and minute to two digits, e.g. 3 becomes "03".
		DecimalFormat formatter = new DecimalFormat("00") ;
		String am_pm="";
		if(calendar.get(Calendar.AM_PM)==Calendar.PM){
			am_pm="pm";
		} else if(calendar.get(Calendar.AM_PM)==Calendar.AM){
			am_pm="am";
		}
		
		textTime.setText(formatter.format(dh)+":"+formatter.format(dm)+" "+am_pm);
		
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		int yr=calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0); that index is looked up in the month
		// mapping to give the label used in the day/month/year text.
		String mth=QEMUtility.getSequenceToMonthMapping(BillTaskActivity.this).get(calendar.get(Calendar.MONTH));
		
		textDate.setText(day+"/"+mth+"/"+yr);
		// Asks for the soft keyboard to be visible when the window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		//get all the payment categories that are designated by user
		mapPayment= ExpenseSQLiteHelper.getInstance(BillTaskActivity.this).getAllActivePaymentCategories();
		
		String category=ExpenseSQLiteHelper.getInstance(BillTaskActivity.this).getDefaultPaymentType();
		// With no stored default, an active payment name containing the localized Cash string is
		// taken; the loop has no break, so with several matches the last one iterated wins.
		if(category==null || category.isEmpty()) {
			for(String payment:mapPayment.keySet()) {
				if(payment.contains(getResources().getString(R.string.Cash))){
					category=payment;
				}
			}
		}
		
		TextView paymentText=(TextView) findViewById(R.id.paymentText);
		// Only a null category falls back to the first key in the map's iteration order; the loop
		// stops after one pass.
		if(category==null) {
			for(String payment:mapPayment.keySet()) {
				category=payment;
				break;
			}
		}
		
		// With no payment categories at all, the prompt text is shown in place of a name.
		if(category==null) {
			category=getResources().getString(R.string.chooseCategory);
		}	
		paymentText.setText(category);
		ImageView paymentIcon=(ImageView) findViewById(R.id.paymentIcon);
		// The chosen category's icon key plus "_white" selects the drawable from the category
		// image map.
		paymentIcon.setImageResource(QEMUtility.getCategoryImageMap().get(ExpenseSQLiteHelper.getInstance(BillTaskActivity.this).getPaymentCategoryIconKey(category).getIcon()+"_white"));
	}
	
	public void popupDate(View view)
    {
        DateTimePicker datePicker=new DateTimePicker(this);
        datePicker.displayCalendar();
    }
    
    public void popupTime(View view)
    {
        DateTimePicker timePicker=new DateTimePicker(this);
        timePicker.displayTime();
    }

    /**
     * Click handler that shows the expense categories in a grid inside a PopupWindow centred on
     * popupMain; the adapter is given the window as well.
     */
    public void displayCategory(View view) {	
		LayoutInflater layoutInflater
        = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// The inflater uses android.R.id.content as parent for layout params, found through the
		// decor view if the direct lookup returns null; attachToRoot is false, so only the popup
		// holds the view.
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
	    if ((container == null)) {
	    container = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content); 
	    }
		View popupView = layoutInflater.inflate(R.layout.chose_income_category, container, false); 
		
		LinearLayout choseIncomeParent=(LinearLayout) popupView.findViewById(R.id.choseIncomeParent);
		// The black theme uses its own background colour; every other theme uses a fixed light
		// grey.
		if(CustomTheme.getCurrentTheme()==CustomTheme.BLACK) {
			choseIncomeParent.setBackgroundColor(CustomTheme.getBackgroundColor()); 
		} else {
			choseIncomeParent.setBackgroundColor(Color.parseColor("#f0f0f0")); 
		}
		
		ExpandableGridView expenseCategoryGrid=(ExpandableGridView) popupView.findViewById(R.id.gridviewExpenseCategory);
		Map<String, IconAndBackground> categoryMap=ExpenseSQLiteHelper.getInstance(this).getAllExpenseCategories();
		
		mwindow=new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT);

		expenseCategoryGrid.setAdapter(new ExpenseCategoryAdapter(this, categoryMap, mwindow));
		
		View viewAnchor=findViewById(R.id.popupMain);
		
		// Set a PopupWindow.OnDismissListener object
		// to know about when this popup window is closed.
		mwindow.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets touches outside the popup
		// close it.
		mwindow.setBackgroundDrawable(new ColorDrawable());
		mwindow.setTouchInterceptor(new View.OnTouchListener() {
                       @Override
                       public boolean onTouch(View v, MotionEvent event) {
                               // An outside touch dismisses the popup and consumes the event;
                               // other touches go on to the popup's views.
                               if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                       //explicitly dismiss and set object to null.
                                       
                                       if(mwindow!=null) {
                                               mwindow.dismiss();
                                               mwindow = null;
                                       }
                                       return true;
                               }
                               return false;
                       }
               });

		// Clears mwindow on any dismissal, so onBackPressed and the next displayCategory see no
		// open popup.
		mwindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
		   @Override
		   public void onDismiss() {
			   mwindow=null;
		   }});
		
			// Showing a window for a paused or finishing activity, or over an anchor not yet
			// attached, can fail with a bad-token error, so those cases skip showing.
			if(mIsRunning && !isFinishing()) {
				 try {
		            if (viewAnchor.isAttachedToWindow()){
		            	mwindow.showAtLocation(viewAnchor, Gravity.CENTER, 0, 0);
				        mwindow.setFocusable(true);
		            }
		        } catch (Exception e){
		        	
		        }
				
			}
			
		// Both text fields lose focus and the keyboard is hidden using the tapped view's window
		// token.
		EditText amountTV=(EditText) findViewById(R.id.addExpenseAmount);
		amountTV.clearFocus();
		TextView descTV=(TextView) findViewById(R.id.categoryDesc);
		descTV.clearFocus();
		InputMethodManager imm = (InputMethodManager) BillTaskActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
    
  //display the window for choosing the payment category
  	public void paymentTypeWindow(View view) {
  		// Each payment category name becomes a menu item; choosing one copies its title into
  		// paymentText and its white icon into paymentIcon.
  		PopupMenu popup = new PopupMenu(this, view);
  		MenuInflater inflater = popup.getMenuInflater(); 
  		inflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());
  		Menu menu = popup.getMenu();

  		// Loads all payment categories, not only active ones, into the field that the click
  		// listener reads.
  		mapPayment=ExpenseSQLiteHelper.getInstance(BillTaskActivity.this).getAllPaymentCategories();
  		
  		for(String key:mapPayment.keySet()) {
  			menu.add(key);
  		}
  		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
  			@Override
  			public boolean onMenuItemClick(MenuItem item) {
  				 
  				TextView paymentText=(TextView)findViewById(R.id.paymentText);
  				ImageView paymentIcon=(ImageView) findViewById(R.id.paymentIcon);
  				paymentText.setText(item.getTitle());
  				// The item title is the map key, so the lookup returns the entry that was added to
  				// the menu above.
  				paymentIcon.setImageResource(QEMUtility.getCategoryImageMap().get(mapPayment.get(item.getTitle().toString()).getIcon()+"_white"));
  				return true;
  			}
  		});
  		popup.show();	
  	}
  	
    /**
     * These eight labels are the strings BillTaskHandler.initTask compares the stored frequency
     * against, so the chosen text sets the interval between reminders.
     */
    public void frequencyWindow(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        menu.add(getResources().getString(R.string.daily));
        menu.add(getResources().getString(R.string.weekly));
        menu.add(getResources().getString(R.string.biweekly));
        menu.add(getResources().getString(R.string.monthly));
        menu.add(getResources().getString(R.string.bimonthly));
        menu.add(getResources().getString(R.string.quarterly));
        menu.add(getResources().getString(R.string.semiannually));
        menu.add(getResources().getString(R.string.anual));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                 
                TextView frequencyText=(TextView)findViewById(R.id.frequencyText);
                frequencyText.setText(item.getTitle());
                return true;
            }
        });
        popup.show();   
    }
	
	public void repeatWindow(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        // Offers repeat counts 0 through 50 (51 items), followed by the forever option;
        // BillTaskHandler.initTask later parses the stored count as an integer and counts it down.
        for(int i=0;i<51;i++) {
            menu.add(Integer.toString(i));
        }
        menu.add(getResources().getString(R.string.forEver));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                 
                TextView repeatText=(TextView)findViewById(R.id.repeatText);
                repeatText.setText(item.getTitle());
                return true;
            }
        });
        popup.show();	
	}
	
	/**
	 * Applies CustomTheme colours to the screen's layouts and text fields; each id looked up here
	 * must be a LinearLayout or EditText in the content view.
	 */
	private void onThemeChange() {
		LinearLayout linearView= (LinearLayout) this.findViewById(R.id.drawer_layout);
		linearView.setBackgroundColor(CustomTheme.getBackgroundForMainActivity()); 
		
		//amount edit layout
		linearView= (LinearLayout) this.findViewById(R.id.amountEditLayout);
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor()); 
		EditText editText=(EditText)this.findViewById(R.id.addExpenseAmount);
		editText.setTextColor(CustomTheme.getTextColor()); 
		
		//second level layout
		linearView= (LinearLayout) this.findViewById(R.id.secondLevelLayout); 
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor());
		linearView= (LinearLayout) this.findViewById(R.id.scheduleCategoryLayout);
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor());
		linearView= (LinearLayout) this.findViewById(R.id.billDescLayout);
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor());
		linearView=(LinearLayout) this.findViewById(R.id.scheduleDescLayout);
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor());
		editText=(EditText)this.findViewById(R.id.categoryDesc);
		editText.setTextColor(CustomTheme.getTextColor()); 
		
		linearView=(LinearLayout) this.findViewById(R.id.scheduleStartLayout);
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor());
		linearView= (LinearLayout) this.findViewById(R.id.scheduleTimeLayout); 
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor());
		linearView= (LinearLayout) this.findViewById(R.id.schedulePaymentLayout);
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor());
		linearView=(LinearLayout)this.findViewById(R.id.scheduleFrequencyLayout);
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor());
		linearView=(LinearLayout)this.findViewById(R.id.scheduleRepeatLayout);
		linearView.setBackgroundColor(CustomTheme.getBackgroundColor());
	}
}
