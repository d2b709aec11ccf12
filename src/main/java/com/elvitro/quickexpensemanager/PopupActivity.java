/*
 * Lets the user pick a month and a year and hands the choice back to the activity that opened it.
 * onCreate fills a grid with twelve month names and sets the year label to the current year.
 * displayYears opens a floating grid of years 2000 to 2099 whose cells, through
 * PopupActivityYearAdapter, rewrite that label. Tapping a month then returns the month name, a
 * dash and the label's year under "SELECTED_MONTH_YEAR" with RESULT_OK, and finishes. The field
 * mwindow holds the year popup while it is open; an outside touch, the back key or dismissPopup
 * sets it back to null.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

public class PopupActivity extends Activity {

    /**
     * Set to this instance in onCreate, so displayYears, which calls activity.findViewById, can
     * only run after onCreate.
     */
    private Activity activity;
    /**
     * Index 0 holds January and index 11 holds December, so a month grid position maps straight to
     * an index here.
     */
    private String months[] = new String[12];
    /**
     * Sized to hold exactly the 100 years that displayYears writes into it, from 2000 to 2099.
     */
    private String years[] = new String[100];
    private View rootView;
    /**
     * Non-null only while a year popup is open; onBackPressed uses this to decide whether back
     * closes the popup or the activity.
     */
    private PopupWindow mwindow;
    /**
     * True between onResume and onPause; displayYears shows its popup only while this is true.
     */
    private boolean mIsRunning;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LanguageUtil.setLocale is attached in place of the given one, so
        // resources loaded later, such as the month names, resolve through it.
        newBase = LanguageUtil.setLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);

        TextView tv = (TextView) findViewById(R.id.buttonPopupYear);
        // Uses the Calendar for LanguageUtil's locale; this text is later joined into the result
        // string, so it must stay a plain year.
        tv.setText(Integer.toString(Calendar.getInstance(LanguageUtil.getLocale(this)).get(Calendar.YEAR)));

        ExpandableGridView gridView = (ExpandableGridView) findViewById(R.id.gridviewMonths);

        months[0] = getResources().getString(R.string.jan);
        months[1] = getResources().getString(R.string.feb);
        months[2] = getResources().getString(R.string.mar);
        months[3] = getResources().getString(R.string.apr);
        months[4] = getResources().getString(R.string.may);
        months[5] = getResources().getString(R.string.jun);
        months[6] = getResources().getString(R.string.jul);
        months[7] = getResources().getString(R.string.aug);
        months[8] = getResources().getString(R.string.sep);
        months[9] = getResources().getString(R.string.oct);
        months[10] = getResources().getString(R.string.nov);
        months[11] = getResources().getString(R.string.dec);

        // The adapter gets the same array the click listener reads, so grid positions and names
        // agree.
        gridView.setAdapter(new PopupActivityMonthAdapter(this, months));
        activity = this;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The year label is looked up when the click happens, so the result picks up any
                // year chosen in the popup after onCreate.
                rootView = activity.getWindow().getDecorView().getRootView();
                Intent i = new Intent();
                TextView textViewYear = (TextView) rootView.findViewById(R.id.buttonPopupYear);
                // Example: position 2 with the label showing 2024 gives the March string resource
                // followed by "-2024".
                String passedDate = months[position] + "-" + textViewYear.getText().toString();
                i.putExtra("SELECTED_MONTH_YEAR", passedDate);
                // The result is set before finish so that the caller receives it when this
                // activity closes.
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsRunning = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.popup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void displayYears(final View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The container only supplies layout parameters for the inflation, because attachToRoot is
        // false; if content cannot be found, the decor view is searched instead.
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        if (container == null) {
            container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View popupView = layoutInflater.inflate(R.layout.year_grid, container, false);
        ExpandableGridView yearGrid = (ExpandableGridView) popupView.findViewById(R.id.gridviewYears);
        int yearCount = 0;
        // Writes years[0] = "2000" up to years[99] = "2099", filling all 100 slots each time the
        // popup opens.
        for (int i = 2000; i <= 2099; i++) {
            years[yearCount] = Integer.toString(i);
            yearCount++;
        }
        mwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Passing this activity lets a tapped year call dismissPopup, which clears mwindow after
        // the adapter closes the window.
        yearGrid.setAdapter(new PopupActivityYearAdapter(this, years, mwindow, this));
        final View popupMainView = (View) findViewById(R.id.popupMain);
        mwindow.setOutsideTouchable(true);
        mwindow.setBackgroundDrawable(new ColorDrawable());
        mwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside closes the popup, clears the reference and consumes the event;
                // any other event returns false and goes on as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (mwindow != null) {
                        mwindow.dismiss();
                        mwindow = null;
                        return true;
                    }
                }

                return false;
            }
        });

        // The popup is shown only while the activity is resumed, not finishing, and its anchor is
        // attached to a window.
        if (mIsRunning && !this.isFinishing()) {
            try {
                if (popupMainView.isAttachedToWindow()) {
                    mwindow.showAtLocation(popupMainView, Gravity.CENTER, 0, 0);
                    mwindow.setFocusable(true);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open year popup; only when none is open does it leave the activity.
        if (mwindow != null) {
            mwindow.dismiss();
            mwindow = null;
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Only drops the reference, because the caller has already dismissed the window; after this,
     * back leaves the activity.
     */
    public void dismissPopup() {
        mwindow = null;

    }
}
