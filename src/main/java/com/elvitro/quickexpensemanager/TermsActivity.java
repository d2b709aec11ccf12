/*
 * Shows the terms-of-use screen. onCreate fills four text views with gray description strings
 * under a SettingsActionBar. onResume reapplies the current theme's slider and background colors.
 * Menu, back and configuration events go to that action bar first.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

/**
 * Activity showing the terms of use
 */
public class TermsActivity extends Activity {

    private SettingsActionBar actionBarHandler;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LanguageUtil before any resources load, so
        // the strings below come out in that language.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Action Bar
        actionBarHandler = new SettingsActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.sTermsOfUse));

        TextView summary = (TextView) findViewById(R.id.appSummary);
        summary.setTextColor(Color.GRAY);
        summary.setText(getResources().getString(R.string.thankYou));

        // The layout's expense, income and schedule views are reused for the description
        // paragraphs.
        TextView freeVersionText = (TextView) findViewById(R.id.expense);
        freeVersionText.setTextColor(Color.GRAY);
        freeVersionText.setText(getResources().getString(R.string.freeVersionDesc));

        TextView privacyText = (TextView) findViewById(R.id.income);
        privacyText.setTextColor(Color.GRAY);
        privacyText.setText(getResources().getString(R.string.privacyDesc));

        TextView proVersionText = (TextView) findViewById(R.id.schedule);
        proVersionText.setTextColor(Color.GRAY);
        proVersionText.setText(getResources().getString(R.string.proVersionDesc));
    }

    @Override
    public void onResume(){
        super.onResume();
        // Slide menu Color
        ListView listView = (ListView) findViewById(R.id.slider_list);
        // Reapplied on every resume, so a theme change made on another screen shows when the user
        // returns here.
        listView.setBackgroundColor(CustomTheme.getSliderBackgroundColor());
        //drawer
        actionBarHandler.getDrawer().setUpSlidingMenu();
        DrawerLayout drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // BLACK uses the theme's main-activity background; any other theme gets plain white.
        if(CustomTheme.getCurrentTheme()==CustomTheme.BLACK){
            drawer_layout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        }else{
            drawer_layout.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Returns the same string that onCreate sets as the action bar title.
     */
    public String getActivityTitle() {
        String title = getResources().getString(R.string.sTermsOfUse);
        return title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar handler gets the item first, and a true result skips the default
        // handling.
        if (actionBarHandler.onOptionsItemSelected(item, R.id.action_settings))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        actionBarHandler.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and any restored state, so the action bar syncs against that state.
        actionBarHandler.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Default back handling, which finishes the activity, runs only when the action bar
        // handler returns false.
        if (!actionBarHandler.onBackPressed())
            super.onBackPressed();
    }
}
