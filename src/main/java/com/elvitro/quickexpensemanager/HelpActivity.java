/*
 * Shows the help screen. onCreate fills each section's TextView by joining string resources with
 * the platform line separator. onResume chooses the background and each section icon to match the
 * current theme. A SettingsActionBar created in onCreate handles the title and drawer, and it
 * receives the menu, back, post-create and configuration callbacks. The locale is applied in
 * attachBaseContext, so every resource lookup below resolves in the chosen language.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

public class HelpActivity extends Activity {

	
	private SettingsActionBar actionBarHandler;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base Context must be wrapped before onCreate, because every getString call reads
		// from it.
		super.attachBaseContext(LanguageUtil.setLocale(newBase));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be inflated first; each findViewById below returns null without it.
        this.setContentView(R.layout.activity_help);
        
        // Created here because every later callback calls it; they rely on onCreate having run.
        actionBarHandler = new SettingsActionBar(this);
        actionBarHandler.setActionBar(this.getResources().getString(R.string.sHelp));
        
        
        TextView appSummary = (TextView)findViewById(R.id.appSummary);
        appSummary.setTextColor(Color.GRAY);
        // hFirstLine and hSecondLine join with no separator. Each pair of line separators after
        // that leaves one blank line between paragraphs.
        String appSummaryString = this.getResources().getString(R.string.hFirstLine)
        		+ this.getResources().getString(R.string.hSecondLine)
        		+ System.getProperty("line.separator")
        		+ System.getProperty("line.separator")
        		+ this.getResources().getString(R.string.hThirdLine)
        		+ System.getProperty("line.separator")
        		+ System.getProperty("line.separator")
        		+ this.getResources().getString(R.string.hFourthLine);
        appSummary.setText(appSummaryString);
        
        
        TextView expense = (TextView)findViewById(R.id.expense);
        expense.setTextColor(Color.GRAY);
        
        String expenseString = this.getResources().getString(R.string.hAddExpenseF)
        		+ System.getProperty("line.separator")
        		+ System.getProperty("line.separator")
        		+ this.getResources().getString(R.string.hAddExpenseS);
        expense.setText(expenseString);
        
        
        TextView income = (TextView)findViewById(R.id.income);
        income.setTextColor(Color.GRAY);
        String incomeString = this.getResources().getString(R.string.hAddIncome);
        income.setText(incomeString);
        
        
        TextView accounts = (TextView)findViewById(R.id.accounts);
        accounts.setTextColor(Color.GRAY);
        // A trailing space is kept before the separators.
        String accountsString = this.getResources().getString(R.string.hManageAccount) + " "
        		+ System.getProperty("line.separator")
        		+ System.getProperty("line.separator")
        		+ this.getResources().getString(R.string.hDeactivateAccount)
        		+ System.getProperty("line.separator")
        		+ System.getProperty("line.separator")
        		+ this.getResources().getString(R.string.hReportsAccount);
        accounts.setText(accountsString);
        
        
        TextView schedule = (TextView)findViewById(R.id.schedule);
        schedule.setTextColor(Color.GRAY);
        String scheduleString = this.getResources().getString(R.string.hSchedule) + " "
        		+ System.getProperty("line.separator")
        		+ System.getProperty("line.separator")
        		+ this.getResources().getString(R.string.hScheduleTime);
        schedule.setText(scheduleString);
        
        
        
        TextView budget = (TextView)findViewById(R.id.budget);
        budget.setTextColor(Color.GRAY);
        String budgetString = this.getResources().getString(R.string.hBudgetF) + " "
        		+ System.getProperty("line.separator")
        		+ System.getProperty("line.separator")
        		+ this.getResources().getString(R.string.hBudgetS);
        budget.setText(budgetString);
        
        
        TextView reportsCategory = (TextView)findViewById(R.id.reportsCategory);
        reportsCategory.setTextColor(Color.GRAY);
        String reportsCategoryString = this.getResources().getString(R.string.hReportExpense);
        reportsCategory.setText(reportsCategoryString);
        
        
        TextView reportsDate = (TextView)findViewById(R.id.reportsDate);
        reportsDate.setTextColor(Color.GRAY);
        String reportsDateString = this.getResources().getString(R.string.hReportIncome);
        reportsDate.setText(reportsDateString);
        
        
        TextView fav = (TextView)findViewById(R.id.fav);
        fav.setTextColor(Color.GRAY);
        String favString = this.getResources().getString(R.string.hReportFav);
        fav.setText(favString);
        
        
        TextView reminder = (TextView)findViewById(R.id.reminder);
        reminder.setTextColor(Color.GRAY);
        String reminderString = this.getResources().getString(R.string.hBillReminderF)
        		+ System.getProperty("line.separator")
        		+ System.getProperty("line.separator")
        		+ this.getResources().getString(R.string.hBillReminderS);
        reminder.setText(reminderString);
	}
	
	
	@Override
	public void onResume() {
		// The theme is re-applied on every resume, so a theme changed on another screen shows when
		// the user returns.
		super.onResume();
		
		ListView mDrawerList = (ListView)findViewById(R.id.slider_list); 
        mDrawerList.setBackgroundColor(CustomTheme.getSliderBackgroundColor());
        
        // The drawer menu is rebuilt on each resume after its list background is recoloured.
        actionBarHandler.getDrawer().setUpSlidingMenu();
        

		LinearLayout parentLayout = (LinearLayout)findViewById(R.id.parentSummaryLayout);
		
		// Only the BLACK theme uses the theme background; every other theme gets a white
		// background.
		if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
			parentLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		}
		else {
			parentLayout.setBackgroundColor(Color.WHITE);
		}
		
		
		ImageView checkBoxImage = (ImageView)findViewById(R.id.checkBoxImage);
		// Each icon below follows the same rule: black glyphs for the WHITE theme, white glyphs
		// for any other theme.
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			checkBoxImage.setImageResource(R.drawable.ic_indeterminate_check_box_black_24dp);
		}
		else {
			checkBoxImage.setImageResource(R.drawable.baseline_indeterminate_check_box_white_24);
		}

		
		
		ImageView helpIncomeImage = (ImageView)findViewById(R.id.helpIncomeImage);
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			helpIncomeImage.setImageResource(R.drawable.ic_add_box_black_24dp);
		}
		else {
			helpIncomeImage.setImageResource(R.drawable.baseline_add_box_white_24);
		}
		

		ImageView helpAccountsImage = (ImageView)findViewById(R.id.helpAccountsImage);
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			helpAccountsImage.setImageResource(R.drawable.ic_payment_black_24dp);
		}
		else {
			helpAccountsImage.setImageResource(R.drawable.ic_credit_card_white_24dp);
		}

		ImageView helpScheduleImage = (ImageView)findViewById(R.id.helpScheduleImage);
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			helpScheduleImage.setImageResource(R.drawable.ic_query_builder_black_24dp);
		}
		else {
			helpScheduleImage.setImageResource(R.drawable.ic_schedule_white_24dp);
		}
		
		
		ImageView helpBudgetImage = (ImageView)findViewById(R.id.helpBudgetImage);
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			helpBudgetImage.setImageResource(R.drawable.ic_swap_vert_black_24dp);
		}
		else {
			helpBudgetImage.setImageResource(R.drawable.ic_import_export_white_24dp);
		}
		

		ImageView helpCategoryImage = (ImageView)findViewById(R.id.helpCategoryImage);
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			helpCategoryImage.setImageResource(R.drawable.ic_pie_chart_black_24dp);
		}
		else {
			helpCategoryImage.setImageResource(R.drawable.ic_pie_chart_white_24dp);
		}

		ImageView helpByDateImage = (ImageView)findViewById(R.id.helpByDateImage);
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			helpByDateImage.setImageResource(R.drawable.ic_report_black_24dp);
		}
		else {
			helpByDateImage.setImageResource(R.drawable.ic_report_white_24dp);
		}
		
		
		ImageView helpFavImage = (ImageView)findViewById(R.id.helpFavImage);
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			helpFavImage.setImageResource(R.drawable.ic_favorite_black_24dp);
		}
		else {
			helpFavImage.setImageResource(R.drawable.ic_favorite_white_24dp);
		}
		
		
		ImageView helpReminderImage = (ImageView)findViewById(R.id.helpReminderImage);
		if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
			helpReminderImage.setImageResource(R.drawable.ic_alarm_black_24dp);
		}
		else {
			helpReminderImage.setImageResource(R.drawable.ic_alarm_white_24dp);
		}
        

	}
	
	
	/**
	 * Takes a View so it has the signature of a click handler, and opens TermsActivity on top of
	 * this screen.
	 */
	public void openTerms(View v) {
		startActivity(new Intent(this, TermsActivity.class));
	}

	public String getActivityTitle() {
		// Returns the same string used as the action bar title in onCreate.
		return this.getResources().getString(R.string.sHelp);		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The handler gets the item first. The default handling runs only if the handler returns
		// false.
		if(actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The handler adjusts the menu items before the default preparation runs.
		actionBarHandler.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after super.onPostCreate, so any restored state is in place before the handler
		// syncs.
		actionBarHandler.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Pass any configuration change to the drawer toggles
		actionBarHandler.onConfigurationChanged(newConfig);
	}
	

	@Override
	public void onBackPressed() {
		// Default back behaviour (finishing the screen) happens only when the handler returns
		// false.
		if(!actionBarHandler.onBackPressed()) {
			super.onBackPressed();
		}
	}

}
