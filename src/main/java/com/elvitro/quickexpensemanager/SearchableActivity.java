package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * SearchableActivity
 * ****************************************************************************************
 * Purpose: To show the search result and also provide an option to search again.
 * Detail: The search result is shown on this page in the form of mini expense record.
 * Search again implementation is going using the default search dialog box of android.
 */
public class SearchableActivity extends Activity implements IIsRunning {

    /**
     * Handles the ACTION_SEARCH intent and lists each matching record as a tappable card.
     */
    private SearchableActivityActionbar actionBarHandler;

    /**
     * True only between onResume and onPause.
     */
    private boolean mIsRunning;

    /**
     * attachBaseContext
     * Purpose: To set up the locale. The base context which the user has set it's default locale for the app.
     * Detail: This method it getting called before onCreate and other method for this activity.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied before any views are inflated, so resources load in the chosen
        // language.
        super.attachBaseContext(LanguageUtil.setLocale(base));
    }

    /**
     * onCreate
     * Purpose: To display the search result and also to handle user interaction with the search parameters provided.
     * Detail: onCreate will be getting the search query from the intent and then it queries the database.
     *         After getting the result, all these are shown as mini expense record to the user.
     *         Also allow user to do more search by clicking the search button.
     * @param savedInstanceState: The previously saved state of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);

        //getting the action bar related things to be done
        actionBarHandler = new SearchableActivityActionbar(this);
        actionBarHandler.setActionBar("");

        Intent intent = getIntent();
        // Results are built only here, in onCreate. Any other action, or a null or blank query,
        // leaves the page empty.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if(query != null && !"".equalsIgnoreCase(query.trim())) {
                //query is fetched
                String[] tokensOfQuery = query.split(" ");
                List<Record> recordsForThisSearch = ExpenseSQLiteHelper.getInstance(this).getAllRecordsForSearch(tokensOfQuery);

                //now call a method to get the views that are to be added/shown
                List<View> buttonsToBeAdded = getViewsForSearchedRecords(recordsForThisSearch);

                //getting a reference to the parent linear layout from the linked xml and then adding all those views to that
                LinearLayout linearLayout = findViewById(R.id.parentLinearLayout);
                linearLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
                for(View view: buttonsToBeAdded) {
                    // Cards appear in the order the query returned the records.
                    linearLayout.addView(view);
                }
            }
        }
    }

    /**
     * Method to check whether the activity is running or not
     * @return true or false
     */
    @Override
    public boolean ismIsRunning() {
        return mIsRunning;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    /**
     * onResume
     * Purpose: To setup the drawers and to set the initial color.
     * Detail: This method sets up the sliding menu of the drawer and applies the theme colors.
     */
    @Override
    public void onResume() {
        super.onResume();

        //draw slidingDrawer
        ((ListView) findViewById(R.id.slider_list)).setBackgroundColor(CustomTheme.getSliderBackgroundColor());
        // Set up on every resume so the theme colours are reapplied when returning to this screen.
        actionBarHandler.getDrawer().setUpSlidingMenu();
        mIsRunning = true;

        //setting the background for the activity
        ((DrawerLayout)findViewById(R.id.drawer_layout)).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        findViewById(R.id.parentScroll).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar handler gets the first chance at the item. Only when it returns false
        // does the default handling run.
        if(!actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
            // If it returns false then,
            //do nothing, do default onItemSelected task
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //mention the action bar
        actionBarHandler.onPrepareOptionsMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarHandler.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        actionBarHandler.onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed() {
        // The handler returns true when it consumed the press itself.
        if(!actionBarHandler.onBackPressed()) {
            //in this case do nothing and let the control come out of the app
            super.onBackPressed();
        }
    }

    /**
     * Method to make CardView, TextView to be the child of CardView and it's other chracteristics
     * @param recordList: List of Records for which the views needs to be prepared
     * @return List of Views which this method creates
     */
    private List<View> getViewsForSearchedRecords(List<Record> recordList) {
        List<View> viewList = new ArrayList<>();

        //for each record we need to generate view and set the necessary attributes
        for(final Record record: recordList) {
            CardView cardView= new CardView(this);
            this.setLayoutParamsForCardView(cardView);
            String amountString;
            //setting - or + symbol based on the record type
            if("expense".equals(record.getType())) {
                amountString = "-";
            } else {
                amountString = "+";
            }

            NumberFormat nf = CustomNumberFormat.getNumberFormat();

            // The sign follows the amount, so an expense of 12.5 reads as the currency symbol, the
            // formatted number, then "-".
            String firstLine = AppCurrency.getCurrencySymbol() + nf.format(record.getNumericAmount()) + amountString;
            // firstLine is used only inside secondLine, which is the card's heading.
            String secondLine = firstLine + " | " + record.getCategory() + " | " + record.getPaymentMethod();
            String thirdLine = null;
            // Only a null or empty description is skipped; a description of spaces alone is still
            // shown.
            if(record.getCategoryDescription()!= null && !record.getCategoryDescription().equalsIgnoreCase("")) {
                thirdLine = record.getCategoryDescription();
            }
            String fourthLine = null;
            String date = record.getDate() + "-" + record.getMonth().toUpperCase(LanguageUtil.getLocale(this)) + "-" +
                    record.getYear() + " | " + record.getDay() + " | " + record.getTime();
            fourthLine = date;

            LinearLayout linearLayout = getChildLayoutForCardView();
            linearLayout.addView(getView(secondLine, 15, CustomTheme.getTextColor()));
            if(thirdLine != null) {
                linearLayout.addView(getView(thirdLine, 12, Color.GRAY));
            }

            LinearLayout linearLayoutForDate = new LinearLayout(this);
            linearLayoutForDate.setLayoutParams(getLayoutParamsForChildView());
            TextView textViewForDate = (TextView) getView(fourthLine, 12, Color.GRAY);
            TextView textViewForDotDotDot = (TextView) getView("...", 18, CustomTheme.getTextColor());
            // The date text has weight 1 and takes the free width, while "..." has weight 0 and
            // keeps its own width at the right edge.
            textViewForDate.setLayoutParams(getLayoutParamsForThirdLine(1));
            textViewForDotDotDot.setLayoutParams(getLayoutParamsForThirdLine(0));
            textViewForDate.setGravity(Gravity.LEFT);
            textViewForDotDotDot.setGravity(Gravity.RIGHT);
            linearLayoutForDate.addView(textViewForDate);
            linearLayoutForDate.addView(textViewForDotDotDot);

            linearLayout.addView(linearLayoutForDate);

            //if image is there, then show it as icon
            if(record.getImages() != null && !record.getImages().isEmpty()) {
                //need to add an ImageView with this linear layout
                ImageView img = new ImageView(this);
                img.setImageResource(R.drawable.ic_image_camera);
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                linearParam.setMargins(5,5,0,0);
                linearParam.gravity = Gravity.BOTTOM;
                img.setLayoutParams(linearParam);
                linearLayout.addView(img);
            }

            linearLayout.setOnClickListener(view -> {
                Intent i = null;

                // The check here ignores case. Every non-expense record opens the income editor,
                // and that includes the income half of a transfer.
                if("expense".equalsIgnoreCase(record.getType())) {
                    i = new Intent(this, AddExpenseActivity.class);
                } else {
                    i = new Intent(this, AddIncomeActivity.class);
                }

                i.putExtra("ISEDIT", true);
                // The editor looks the record up by its main record id.
                i.putExtra("RECORDID", record.getMainRecordId());
                startActivity(i);
            });

            cardView.addView(linearLayout);

            viewList.add(cardView);
        }

        return viewList;
    }

    private LinearLayout getChildLayoutForCardView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(getLayoutParamsForChildView());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        // setPadding takes pixels, so this padding does not scale with screen density.
        linearLayout.setPadding(50, 50, 50, 50);

        return linearLayout;
    }

    private LinearLayout.LayoutParams getLayoutParamsForChildView() {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return llp;
    }

    private LinearLayout.LayoutParams getLayoutParamsForThirdLine(int weight) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        return llp;
    }

    private void setLayoutParamsForCardView(CardView cardView) {
        //setting layout param for CardView
        ViewGroup.LayoutParams llp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams)llp).setMargins(20,10,20,10);
        cardView.setLayoutParams(llp);
        cardView.setRadius(30);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundColor());
    }

    private View getView(String string, int fontSize, int fontColor) {
        TextView textView = new TextView(this);
        textView.setText(string);
        textView.setTextColor(fontColor);
        // The int size is read as scaled pixels, so 15 and 12 follow the user's font-size setting.
        textView.setTextSize(fontSize);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(getLayoutParamsForChildView());
        textView.setPadding(10,10,10,10);
        return textView;
    }
}
