/*
 * Lets the user turn ten home-screen sections on or off, and saves each choice as a boolean in the
 * private "HOME_SCREEN_PREF" preferences file. onCreate repeats one pattern per switch: look up
 * the Switch, restore its state only if its key has been stored, then attach a listener that
 * writes each new state back with commit. onResume recolors the root, every section header and
 * every section row from CustomTheme, so theme values are reapplied each time the screen comes to
 * the front. The key strings are literals repeated in the read and in the write, so both copies
 * must stay identical.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

public class HomeScreenOptions extends Activity {

    /**
     * Used only in onCreate to install the custom action bar with the back arrow and title.
     */
    private HomeScreenOptionsActionbar actionBarHandler;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LanguageUtil.setLocale before the activity attaches to
        // it, so resources such as the header title resolve against that locale.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_screen_options);

        actionBarHandler = new HomeScreenOptionsActionbar(this);
        actionBarHandler.setActionBarTitleAndIcon(getResources().getString(R.string.homeHeader));

        // One handle is used here to read the initial states; the listeners reopen the file by the
        // same name and mode, which gives them the same stored data.
        SharedPreferences sharedPreferences = getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);

        // The cast assumes the view with this id is a Switch; any other widget type throws
        // ClassCastException.
        Switch buttonSwitch = (Switch) findViewById(R.id.buttonsSwitch);
        // With no stored key the switch keeps whatever checked state the layout declares, until
        // the user toggles it for the first time.
        if (sharedPreferences.contains("BUTTONS_ENABLED")) {
            if (sharedPreferences.getBoolean("BUTTONS_ENABLED", false)) {
                buttonSwitch.setChecked(true);
            } else {
                buttonSwitch.setChecked(false);
            }
        }
        // The listener is attached only after the initial state is set, so restoring the stored
        // value does not trigger a write; in the reverse order every screen open would write the
        // value back.
        buttonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnChecked) {
                // Both branches store the new state under the same key, so the stored value always
                // equals the switch's current position.
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isOnChecked) {
                    editor.putBoolean("BUTTONS_ENABLED", true);
                    // commit writes synchronously on the UI thread, and its boolean success result
                    // is not checked.
                    editor.commit();
                } else {
                    editor.putBoolean("BUTTONS_ENABLED", false);
                    editor.commit();
                }
            }
        });

        // The account summary toggle uses "ACCOUNTS_ENABLED"; like the buttons switch, it keeps
        // its layout state until that key has been written once.
        Switch accountSummarySwitch = (Switch) findViewById(R.id.accountSummarySwitch);
        if (sharedPreferences.contains("ACCOUNTS_ENABLED")) {
            if (sharedPreferences.getBoolean("ACCOUNTS_ENABLED", false)) {
                accountSummarySwitch.setChecked(true);
            } else {
                accountSummarySwitch.setChecked(false);
            }
        }
        // Writes "ACCOUNTS_ENABLED" on every change, so leaving the screen needs no separate save
        // step.
        accountSummarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnChecked) {
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isOnChecked) {
                    editor.putBoolean("ACCOUNTS_ENABLED", true);
                    editor.commit();
                } else {
                    editor.putBoolean("ACCOUNTS_ENABLED", false);
                    editor.commit();
                }
            }
        });

        // The budget summary toggle uses "BUDGET_ENABLED" and is restored before its listener
        // exists, for the same reason as the buttons switch.
        Switch budgetSummarySwitch = (Switch) findViewById(R.id.budgetSummarySwitch);
        if (sharedPreferences.contains("BUDGET_ENABLED")) {
            if (sharedPreferences.getBoolean("BUDGET_ENABLED", false)) {
                budgetSummarySwitch.setChecked(true);
            } else {
                budgetSummarySwitch.setChecked(false);
            }
        }
        // Stores the new budget state with a synchronous commit.
        budgetSummarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnChecked) {
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isOnChecked) {
                    editor.putBoolean("BUDGET_ENABLED", true);
                    editor.commit();
                } else {
                    editor.putBoolean("BUDGET_ENABLED", false);
                    editor.commit();
                }
            }
        });

        // The opening/closing balance toggle uses "OPENING_CLOSING_ENABLED"; the stored value
        // overrides the layout's checked state only when the key is present.
        Switch openingClosingBalanceSwitch = (Switch) findViewById(R.id.openingClosingBalanceSwitch);
        if (sharedPreferences.contains("OPENING_CLOSING_ENABLED")) {
            if (sharedPreferences.getBoolean("OPENING_CLOSING_ENABLED", false)) {
                openingClosingBalanceSwitch.setChecked(true);
            } else {
                openingClosingBalanceSwitch.setChecked(false);
            }
        }
        openingClosingBalanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnChecked) {
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isOnChecked) {
                    editor.putBoolean("OPENING_CLOSING_ENABLED", true);
                    editor.commit();
                } else {
                    editor.putBoolean("OPENING_CLOSING_ENABLED", false);
                    editor.commit();
                }
            }
        });

        // The month summary toggle uses "MONTH_ENABLED".
        Switch monthSummarySwitch = (Switch) findViewById(R.id.monthSummarySwitch);
        if (sharedPreferences.contains("MONTH_ENABLED")) {
            if (sharedPreferences.getBoolean("MONTH_ENABLED", false)) {
                monthSummarySwitch.setChecked(true);
            } else {
                monthSummarySwitch.setChecked(false);
            }
        }
        monthSummarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnChecked) {
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isOnChecked) {
                    editor.putBoolean("MONTH_ENABLED", true);
                    editor.commit();
                } else {
                    editor.putBoolean("MONTH_ENABLED", false);
                    editor.commit();
                }
            }
        });

        // The seven-day summary toggle uses "SEVEN_DAYS_ENABLED"; its view id is sevenDaysSwitch
        // rather than a ...SummarySwitch name, so view ids and keys do not follow one naming
        // scheme.
        Switch sevenDaysSummarySwitch = (Switch) findViewById(R.id.sevenDaysSwitch);
        if (sharedPreferences.contains("SEVEN_DAYS_ENABLED")) {
            if (sharedPreferences.getBoolean("SEVEN_DAYS_ENABLED", false)) {
                sevenDaysSummarySwitch.setChecked(true);
            } else {
                sevenDaysSummarySwitch.setChecked(false);
            }
        }
        sevenDaysSummarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnChecked) {
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isOnChecked) {
                    editor.putBoolean("SEVEN_DAYS_ENABLED", true);
                    editor.commit();
                } else {
                    editor.putBoolean("SEVEN_DAYS_ENABLED", false);
                    editor.commit();
                }
            }
        });

        // The ten-day summary toggle uses "TEN_DAYS_ENABLED" and the view id tenDaysSwitch.
        Switch tenDaysSummarySwitch = (Switch) findViewById(R.id.tenDaysSwitch);
        if (sharedPreferences.contains("TEN_DAYS_ENABLED")) {
            if (sharedPreferences.getBoolean("TEN_DAYS_ENABLED", false)) {
                tenDaysSummarySwitch.setChecked(true);
            } else {
                tenDaysSummarySwitch.setChecked(false);
            }
        }
        tenDaysSummarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnChecked) {
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isOnChecked) {
                    editor.putBoolean("TEN_DAYS_ENABLED", true);
                    editor.commit();
                } else {
                    editor.putBoolean("TEN_DAYS_ENABLED", false);
                    editor.commit();
                }
            }
        });

        // The year summary toggle uses "YEAR_ENABLED".
        Switch yearSummarySwitch = (Switch) findViewById(R.id.yearSummarySwitch);
        if (sharedPreferences.contains("YEAR_ENABLED")) {
            if (sharedPreferences.getBoolean("YEAR_ENABLED", false)) {
                yearSummarySwitch.setChecked(true);
            } else {
                yearSummarySwitch.setChecked(false);
            }
        }
        yearSummarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnChecked) {
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isOnChecked) {
                    editor.putBoolean("YEAR_ENABLED", true);
                    editor.commit();
                } else {
                    editor.putBoolean("YEAR_ENABLED", false);
                    editor.commit();
                }
            }
        });

        // The category summary toggle uses "CATEGORY_ENABLED".
        Switch categorySummarySwitch = (Switch) findViewById(R.id.categorySummarySwitch);
        if (sharedPreferences.contains("CATEGORY_ENABLED")) {
            if (sharedPreferences.getBoolean("CATEGORY_ENABLED", false)) {
                categorySummarySwitch.setChecked(true);
            } else {
                categorySummarySwitch.setChecked(false);
            }
        }
        categorySummarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnChecked) {
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isOnChecked) {
                    editor.putBoolean("CATEGORY_ENABLED", true);
                    editor.commit();
                } else {
                    editor.putBoolean("CATEGORY_ENABLED", false);
                    editor.commit();
                }
            }
        });

        // The category chart toggle uses "CATEGORY_CHART_ENABLED" and is the last of the ten; a
        // new section needs its own lookup, restore and listener steps with a new key.
        Switch categoryChartSwitch = (Switch) findViewById(R.id.categoryChartSwitch);
        if(sharedPreferences.contains("CATEGORY_CHART_ENABLED")){
            if(sharedPreferences.getBoolean("CATEGORY_CHART_ENABLED", false)){
                categoryChartSwitch.setChecked(true);
            }
            else {
                categoryChartSwitch.setChecked(false);
            }
        }
        categoryChartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sharedPreferences = HomeScreenOptions.this.getSharedPreferences("HOME_SCREEN_PREF",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // isChecked plays the same role here as isOnChecked in the other listeners.
                if(isChecked){
                    editor.putBoolean("CATEGORY_CHART_ENABLED",true);
                    editor.commit();
                }
                else{
                    editor.putBoolean("CATEGORY_CHART_ENABLED",false);
                    editor.commit();
                }
            }
        });
    }

    /**
     * Theme colors are applied here rather than in onCreate, so any change to the CustomTheme
     * values made while this activity was in the background shows when it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The generic findViewById infers LinearLayout, so drawer_layout must be a LinearLayout in
        // this layout. The root uses the main-activity background, while each section row below
        // uses getBackgroundColor.
        LinearLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        // Each of the ten sections gets the same two steps: the theme text color on its header and
        // the theme background on its row, in the same order as the switches in onCreate.
        TextView buttonsHeader = findViewById(R.id.buttonsHeader);
        buttonsHeader.setTextColor(CustomTheme.getTextColor());
        LinearLayout buttonsLayout = findViewById(R.id.buttonsLayout);
        buttonsLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView accountSummaryHeader = findViewById(R.id.accountSummaryHeader);
        accountSummaryHeader.setTextColor(CustomTheme.getTextColor());
        LinearLayout accountSummaryLayout = findViewById(R.id.accountSummaryLayout);
        accountSummaryLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView budgetSummaryHeader = findViewById(R.id.budgetSummaryHeader);
        budgetSummaryHeader.setTextColor(CustomTheme.getTextColor());
        LinearLayout budgetSummaryLayout = findViewById(R.id.budgetSummaryLayout);
        budgetSummaryLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView openingClosingBalanceHeader = findViewById(R.id.openingClosingBalanceHeader);
        openingClosingBalanceHeader.setTextColor(CustomTheme.getTextColor());
        // This row's id is openingClosingBalance, without the Layout suffix that the other rows
        // use.
        LinearLayout openingClosingBalanceLayout = findViewById(R.id.openingClosingBalance);
        openingClosingBalanceLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView monthSummaryHeader = findViewById(R.id.monthSummaryHeader);
        monthSummaryHeader.setTextColor(CustomTheme.getTextColor());
        LinearLayout monthSummaryLayout = findViewById(R.id.monthSummaryLayout);
        monthSummaryLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView sevenDaysHeader = findViewById(R.id.sevenDaysHeader);
        sevenDaysHeader.setTextColor(CustomTheme.getTextColor());
        LinearLayout sevenDaysLayout = findViewById(R.id.sevenDaysLayout);
        sevenDaysLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView tenDaysHeader = findViewById(R.id.tenDaysHeader);
        tenDaysHeader.setTextColor(CustomTheme.getTextColor());
        LinearLayout tenDaysLayout = findViewById(R.id.tenDaysLayout);
        tenDaysLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView yearSummaryHeader = findViewById(R.id.yearSummaryHeader);
        yearSummaryHeader.setTextColor(CustomTheme.getTextColor());
        LinearLayout yearSummaryLayout = findViewById(R.id.yearSummaryLayout);
        yearSummaryLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView categorySummaryHeader = findViewById(R.id.categorySummaryHeader);
        categorySummaryHeader.setTextColor(CustomTheme.getTextColor());
        LinearLayout categorySummaryLayout = findViewById(R.id.categorySummaryLayout);
        categorySummaryLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        // This is the last section; a section added in onCreate also needs its header and row
        // recolored here, or it keeps the layout's colors.
        TextView categoryChartHeader = findViewById(R.id.categoryChartHeader);
        categoryChartHeader.setTextColor(CustomTheme.getTextColor());
        LinearLayout categoryChartLayout = findViewById(R.id.categoryChartLayout);
        categoryChartLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
    }
}
