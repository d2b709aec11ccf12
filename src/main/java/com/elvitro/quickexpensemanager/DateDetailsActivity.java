/*
 * Shows the details for one date taken from the launching Intent. On every resume it clears the
 * container, adjusts the scroll view's top margin, and queries the header record for that date,
 * type, payment subtype and category. If a record is found, its SingleDayRecordsMovement layout is
 * added; if not, the activity closes. mIsRunning is true between onResume and onPause for
 * IIsRunning callers, and CustomTheme.reverseTheme runs in both callbacks.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

public class DateDetailsActivity extends Activity implements IIsRunning {

    /**
     * Set in onResume and cleared in onPause, then read through ismIsRunning.
     */
    private boolean mIsRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context here applies the chosen locale before any resources are
        // loaded.
        super.attachBaseContext(LanguageUtil.setLocale(base));
    }
    @Override
    public boolean ismIsRunning() {
        return mIsRunning;
    }
    @Override
    public void onPause(){
        super.onPause();
        mIsRunning = false;
        CustomTheme.reverseTheme();
    }

    @Override
    public void onResume(){
        super.onResume();
        mIsRunning = true;
        CustomTheme.reverseTheme();
        // Rebuilding happens on each resume, so the view reflects the database after returning
        // from another screen. A false result means no record remains, so the activity finishes.
        if(!this.updateData()){
            finish();
        }
    }

    public boolean updateData(){
        Intent recdDetailsIntent=getIntent();
        // The "CATEGORY" extra is read into category and later passed as the final query argument.
        String category=recdDetailsIntent.getStringExtra("CATEGORY");
        String month=recdDetailsIntent.getStringExtra("MONTH");
        String year=recdDetailsIntent.getStringExtra("YEAR");
        String paymentType=recdDetailsIntent.getStringExtra("PAYMENTTYPE");
        String expenseType=recdDetailsIntent.getStringExtra("EXPENSETYPE");
        // The height arrives as a string extra; if it is missing or not numeric, parseInt throws
        // and the activity crashes.
        int actionBarHeight=Integer.parseInt(recdDetailsIntent.getStringExtra("ACTIONBARHEIGHT"));
        String headerType=recdDetailsIntent.getStringExtra("HEADERTYPE");
        String subType=paymentType;
        // The localized "all" label is compared without regard to case and replaced with the fixed
        // query value "All". Any other label is passed through unchanged.
        if(paymentType.equalsIgnoreCase(getResources().getString(R.string.paymentAll))){
            subType="All";
        }
        ScrollView scrollView=(ScrollView)DateDetailsActivity.this.findViewById(R.id.scrollId);
        FrameLayout.LayoutParams scrollViewLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin clears the action bar plus a 25dp band plus 10px. Example: with height
        // 112 and density 2.0, the margin is 112 + ceil(50) + 10 = 172px.
        scrollViewLayoutParams.setMargins(10, actionBarHeight + (int)Math.ceil(25 * getResources().getDisplayMetrics().density)+10, 10, 0);
        scrollView.setLayoutParams(scrollViewLayoutParams);
        LinearLayout parentLinearLayout=(LinearLayout)DateDetailsActivity.this.findViewById(R.id.parentLinearLayout);
        // The container is cleared first so repeated resumes don't stack duplicate layouts.
        parentLinearLayout.removeAllViews();
        int type=TypeOfExpense.EXPENSE;
        // Only the exact string "income" selects INCOME; any other value falls back to EXPENSE.
        if(expenseType.equals("income")){
            type=TypeOfExpense.INCOME;
        }
        // For any headerType other than "date", the container stays empty and the method still
        // returns true.
        if(headerType.equals("date")){
            String date=recdDetailsIntent.getStringExtra("DATE");
            String dow=recdDetailsIntent.getStringExtra("DAY");
            ExpenseSQLiteHelper db=ExpenseSQLiteHelper.getInstance(DateDetailsActivity.this);
            Record record=db.getHeaderForADate(new CustomDate(date,dow,month,year),type,subType,category);
            if(record==null){
                return false;
            }else{
                SingleDayRecordsMovement singleDayRecordsMovement=new SingleDayRecordsMovement(this
                        , new CustomDate(record.getDate(),record.getDay(),month,year), record.getNumericAmount(),type,subType,false,category);
                parentLinearLayout.addView(singleDayRecordsMovement.getSingleDayRecordsLayout());
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.category_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
