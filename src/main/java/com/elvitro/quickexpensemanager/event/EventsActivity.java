/*
 * Lists stored events and lets the user set or clear the default event, delete an event, or edit
 * it through popups. onResume recolors the drawer and layout, then rebuilds the list from
 * ExpenseSQLiteHelper.getAllEvents through EventLayoutUtil, passing a click listener that reads
 * the event id from the tapped row's tag. That listener opens an options popup. Its edit choice
 * opens a second, full-screen popup prefilled from the row's header and subheader texts, whose
 * save button validates input and writes an updated EventRecord. Popups set up through
 * commonForBothWindow rebuild the list when dismissed and are shown only while mIsRunning is true
 * and the activity is not finishing.
 */
package com.elvitro.quickexpensemanager.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elvitro.quickexpensemanager.AddExpenseActivityIconsGrid;
import com.elvitro.quickexpensemanager.DateTimePicker;
import com.elvitro.quickexpensemanager.EventsActivityActionBar;
import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.QEMUtility;
import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanager.event.util.EventLayoutUtil;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

/**
 * IIsRunning exposes mIsRunning through ismIsRunning.
 */
public class EventsActivity extends Activity implements IIsRunning {

    /**
     * Owns the action bar and sliding drawer. Menu, back, configuration and request code 2 results
     * are delegated to it.
     */
    private EventsActivityActionBar actionBarHandler;
    private LinearLayout eventsLayout;
    /**
     * Icon name picked through request code 3 in the edit popup open now; null until one is picked,
     * which keeps the stored icon. It is passed to the update when an edited event is saved.
     */
    private String imageString;
    /**
     * Icon view of the most recently opened edit popup. onActivityResult updates it when request
     * code 3 returns, and it is never cleared after that popup closes.
     */
    private ImageView eventIcon;
    /**
     * Compared with the tapped event's id to choose between the set-default and remove-default
     * options; 0 is written when the default is removed.
     */
    private int defaultEventId;
    /**
     * True from onResume until onPause; popups are not shown while it is false.
     */
    private boolean mIsRunning;

    public int getDefaultEventId() {
        return defaultEventId;
    }

    public void setDefaultEventId(int defaultEventId) {
        this.defaultEventId = defaultEventId;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before any resources are resolved,
        // so this activity's strings use that language.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        eventsLayout = (LinearLayout) findViewById(R.id.eventsActivityLayout);

        // Set actionBar
        actionBarHandler = new EventsActivityActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.dEvents));
    }

    /**
     * Reports the flag set in onResume and cleared in onPause.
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

    @Override
    public void onResume() {
        super.onResume();

        // Refresh slider colors
        ListView sliderList = (ListView) findViewById(R.id.slider_list);
        // Colors are reapplied on every resume, so the current CustomTheme values take effect each
        // time the activity returns.
        sliderList.setBackgroundColor(CustomTheme.getSliderBackgroundColor());
        actionBarHandler.getDrawer().setUpSlidingMenu();

        // Set before the list is rebuilt, so popups opened from the new rows pass the running
        // check.
        mIsRunning = true;

        // Set the background colors
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        eventsLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        // The list is reloaded from the database on every resume.
        setLayoutAsync();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forward options menu selections to drawer
        if (actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
            return true;
        }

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
        // Sync the toggle state after onRestoreInstanceState has occurred.
        actionBarHandler.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        actionBarHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // When the handler returns false, the default back behaviour runs.
        if (!actionBarHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Clears the rows and adds one per stored event; with no events the layout is left empty.
     */
    private void setLayoutAsync() {
        eventsLayout.removeAllViews();
        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(this);
        List<EventRecord> events = db.getAllEvents();
        if(events.isEmpty()) {
            return;
        }
        // A fresh listener is created for every rebuild and shared by all rows.
        EventLayoutUtil.createLayoutForAllEvents(this, eventsLayout, createListener(), events);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 results go to the action bar handler; code 3 comes from the icon picker
        // started in the edit popup.
        if (requestCode == 2) {
            if(resultCode == RESULT_OK) {
                actionBarHandler.onActivityResult(data.getStringExtra("SELECTED_ICON_STRING"));
            }
        } else if(requestCode == 3) {
            // Request code to change icon for events
            if (resultCode == RESULT_OK) {
                // The name is kept for save to pass to updateEvent. The open popup's icon gets the
                // name's _white image and the matching background from the two maps.
                imageString = data.getStringExtra("SELECTED_ICON_STRING");
                if(eventIcon != null) {
                    eventIcon.setImageResource(QEMUtility.getCategoryImageMap().get(imageString + "_white"));
                    eventIcon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(imageString));
                }
            }
        }
    }
    /**
     * Also used after delete and on every popup dismissal. Calling onResume directly re-runs the
     * theme colors and the database reload, and sets mIsRunning to true.
     */
    public void resumeAfterAddingNewEvent() {
        eventsLayout.removeAllViews();
        onResume();
    }

    /**
     * The picker receives the parent of the tapped view, not the view itself; displayEndDate does
     * the same for the end date.
     */
    public void displayStartDate(View view) {
        DateTimePicker dateTimePicker = new DateTimePicker(this);
        dateTimePicker.displayEventStartDate((View)view.getParent());
    }

    public void displayEndDate(View view) {
        DateTimePicker dateTimePicker = new DateTimePicker(this);
        dateTimePicker.displayEventEndDate((View)view.getParent());
    }

    /**
     * Each row's tag must hold the event id as an Integer, which the cast to int unboxes.
     */
    private View.OnClickListener createListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                final int eventId = (int) view.getTag();

                final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                ViewGroup v = (ViewGroup) findViewById(android.R.id.content);
                // If not found, try this
                if (v == null) {
                    v = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                }
                // The content root is passed only for layout params; false keeps the view detached
                // so the PopupWindow can own it.
                View popupView = inflater.inflate(R.layout.event_popup, v, false);

                // Set tap actions
                LinearLayout editLayout = (LinearLayout) popupView.findViewById(R.id.editLayout);
                LinearLayout deleteLayout = (LinearLayout) popupView.findViewById(R.id.deleteLayout);
                LinearLayout setDefaultLayout = (LinearLayout) popupView.findViewById(R.id.setDefaultLayout);
                LinearLayout removeDefaultLayout = (LinearLayout) popupView.findViewById(R.id.removeDefaultLayout);

                // Set as default event only if currently not selected as default
                if(getDefaultEventId() == eventId) {
                    setDefaultLayout.setVisibility(View.GONE);
                    removeDefaultLayout.setVisibility(View.VISIBLE);
                } else {
                    setDefaultLayout.setVisibility(View.VISIBLE);
                    removeDefaultLayout.setVisibility(View.GONE);
                }

                // Width is the screen width minus 100 pixels from getWidth, and height wraps the
                // options; commonForBothWindow shows it centered.
                final PopupWindow popupWindowToHoldOptions = new PopupWindow(popupView, getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                commonForBothWindow(popupWindowToHoldOptions);

                setDefaultLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindowToHoldOptions.dismiss();
                        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(EventsActivity.this);
                        // Both the database and the field are updated, so the next popup shows the
                        // matching option without a reload.
                        db.setDefaultEvent(eventId);
                        setDefaultEventId(eventId);
                    }
                });

                removeDefaultLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindowToHoldOptions.dismiss();
                        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(EventsActivity.this);
                        db.removeDefaultEvent(eventId);
                        setDefaultEventId(0); // current default event removed, so there is no default now
                    }
                });

                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindowToHoldOptions.dismiss();
                        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(EventsActivity.this);
                        // The explicit rebuild after deleteEvent reloads the list once the row is
                        // gone from the database.
                        db.deleteEvent(eventId);
                        resumeAfterAddingNewEvent();
                    }
                });

                editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewAnchor) {
                        // This dismissal triggers the onDismiss rebuild, which removes the tapped
                        // row from the layout; the row view is still read below for its texts and
                        // icon.
                        popupWindowToHoldOptions.dismiss(); // Close the options popup window

                        ViewGroup v = (ViewGroup) findViewById(android.R.id.content);
                        // If not found, try this
                        if (v == null) {
                            v = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                        }

                        View editPopupView = inflater.inflate(R.layout.add_new_event, v, false);

                        final LinearLayout editLayout = (LinearLayout) editPopupView.findViewById(R.id.newCategoryLayout);
                        editLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

                        TextView eventTitle = (TextView) editPopupView.findViewById(R.id.eventTitle);
                        eventTitle.setTextColor(CustomTheme.getTextColor());
                        eventTitle.setText("Edit event");

                        final TextView eventName = (TextView) editPopupView.findViewById(R.id.eventName);
                        eventName.setTextColor(CustomTheme.getTextColor());

                        final TextView eventStartDateText = (TextView) editPopupView.findViewById(R.id.eventStartDate);
                        final TextView eventEndDateText = (TextView) editPopupView.findViewById(R.id.eventEndDate);
                        final TextView eventDescription = (TextView) editPopupView.findViewById(R.id.eventDescription);

                        // Kept in the field so a picked icon can update this popup. The following
                        // reset to null makes an unchanged icon keep the stored one on save.
                        eventIcon = (ImageView) editPopupView.findViewById(R.id.icon);
                        imageString = null;
                        eventIcon.setPadding(15, 15, 15, 15);
                        eventIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentChangeEventIcon = new Intent(EventsActivity.this, AddExpenseActivityIconsGrid.class);
                                // Request code 3 is handled in onActivityResult.
                                startActivityForResult(intentChangeEventIcon, 3);
                            }
                        });

                        // Populate data
                        TextView textViewHeader = (TextView) view.findViewById(R.id.header);
                        // The subheader and icon are read from the tapped row, not from the
                        // database.
                        TextView textViewSubHeader = (TextView) view.findViewById(R.id.subHeader);
                        ImageView eventIconFromEventsList = (ImageView) view.findViewById(R.id.icon);

                        // eventString contains the event title, then ": " and the event description
                        // when there is one; the title is read from the database, as either may hold a colon
                        String eventString = textViewHeader.getText().toString();
                        final String title = ExpenseSQLiteHelper.getInstance(EventsActivity.this).getEvent(eventId).getEventName();
                        String description = null;
                        // With title "Trip" and header "Trip: Beach week", length 16 is more than
                        // 4, so substring from index 6 gives "Beach week". A header equal to the
                        // title leaves description null.
                        if(eventString.length() > title.length()) {
                            description = eventString.substring(title.length() + 2);
                        }
                        // dateString contains both start date and end date
                        String[] dateString = textViewSubHeader.getText().toString().split("-");
                        // The split is on every hyphen, so index 0 and index 1 are the start and
                        // end only when neither date text contains a hyphen; trim drops the spaces
                        // around it.
                        String startDate = dateString[0].trim();
                        String endDate = dateString[1].trim();

                        eventName.setText(title);
                        eventDescription.setText(description);
                        eventStartDateText.setText(startDate);
                        eventEndDateText.setText(endDate);

                        // The row's icon image and background are copied. Before API 16
                        // setBackground does not exist, so the ic_help background is used instead.
                        eventIcon.setImageDrawable(eventIconFromEventsList.getDrawable());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            eventIcon.setBackground(eventIconFromEventsList.getBackground());
                        } else {
                            eventIcon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get("ic_help"));
                        }

                        final TextView save = (TextView) editPopupView.findViewById(R.id.saveButton);
                        TextView cancel = (TextView) editPopupView.findViewById(R.id.cancelButton);

                        // A full-screen popup holds the edit form.
                        final PopupWindow popupWindowToHoldEditLayout = new PopupWindow(editPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty or blank name shows a toast and keeps the popup open.
                                String title = eventName.getText().toString().trim();
                                if(title.equals("")) {
                                    Toast.makeText(EventsActivity.this, getResources().getString(R.string.eventEmpty), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A name containing an apostrophe is not saved. Instead the
                                // keyboard is hidden, an attention popup appears, and the edit
                                // popup stays open.
                                if(title.contains("'")) {
                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    ViewGroup v = (ViewGroup) findViewById(android.R.id.content);
                                    // If not found, try this
                                    if (v == null) {
                                        v = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                                    }
                                    View v1 = layoutInflater.inflate(R.layout.attention_popup, v, false);
                                    final TextView saveButton = (TextView) v1.findViewById(R.id.saveButton);

                                    // Set up by hand rather than through commonForBothWindow, so
                                    // dismissing it neither rebuilds the list nor closes the edit
                                    // popup beneath.
                                    final PopupWindow popupWindow = new PopupWindow(v1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    saveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });
                                    View anchor = findViewById(R.id.eventsActivityLayout);
                                    // Closes the popup window when touch outside.
                                    popupWindow.setOutsideTouchable(true);
                                    // Removes default background.
                                    popupWindow.setBackgroundDrawable(new ColorDrawable());
                                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View view, MotionEvent event) {
                                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                                popupWindow.dismiss();
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                    // Same guards as commonForBothWindow: no popup while paused or
                                    // finishing.
                                    if(!mIsRunning) {
                                        return;
                                    }
                                    if(isFinishing()) {
                                        return;
                                    }
                                    try {
                                        // Showing is skipped when the anchor is not attached, and
                                        // any exception from showing simply abandons the popup.
                                        if(anchor.isAttachedToWindow()) {
                                            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                                            popupWindow.setFocusable(true);
                                            popupWindow.update();
                                        }
                                    } catch (Exception e) {
                                        return;
                                    }
                                    return;
                                }

                                // A date text still equal to its placeholder string means no date
                                // was picked, so the field shakes and save stops.
                                if(eventStartDateText.getText().toString().equals(getResources().getString(R.string.startDate))) {
                                    // Shake the textview with start date
                                    Animation shake = AnimationUtils.loadAnimation(EventsActivity.this, R.anim.shake);
                                    eventStartDateText.startAnimation(shake);
                                    return;
                                }
                                if(eventEndDateText.getText().toString().equals(getResources().getString(R.string.endDate))) {
                                    // Shake the textview with end date
                                    Animation shake = AnimationUtils.loadAnimation(EventsActivity.this, R.anim.shake);
                                    eventEndDateText.startAnimation(shake);
                                    return;
                                }
                                // Name and description are trimmed, and dates are converted by
                                // getCustomDate. imageString is null when no new icon was picked.
                                EventRecord event = new EventRecord(eventName.getText().toString().trim(),
                                        eventDescription.getText().toString().trim(),
                                        getCustomDate(eventStartDateText), getCustomDate(eventEndDateText),
                                        imageString);
                                // The id makes updateEvent target the tapped event.
                                event.setEventId(eventId);
                                ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(EventsActivity.this);
                                db.updateEvent(event);

                                Toast.makeText(EventsActivity.this, getResources().getString(R.string.eventSuccess), Toast.LENGTH_SHORT).show();
                                // Dismissing triggers the rebuild that shows the saved values.
                                popupWindowToHoldEditLayout.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindowToHoldEditLayout.dismiss();
                            }
                        });
                        // Goes through the shared setup, so dismissing the edit popup reloads the
                        // list.
                        commonForBothWindow(popupWindowToHoldEditLayout);
                        final int flags = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
                        // Keeps the soft keyboard shown while the form is open.
                        popupWindowToHoldEditLayout.setSoftInputMode(flags);
                    }
                });
            }
        };
    }

    /**
     * Shared setup for the options and edit popups. Outside taps dismiss, and every dismissal
     * rebuilds the list. The popup is shown centered over eventsLayout only while the activity
     * runs, is not finishing and the layout is attached; focusable is set after showing and
     * applied with update.
     */
    private void commonForBothWindow(final PopupWindow popupWindowToHoldEditLayout) {
        // Closes the popup window when touch outside.
        popupWindowToHoldEditLayout.setOutsideTouchable(true);
        // Removes default background.
        popupWindowToHoldEditLayout.setBackgroundDrawable(new ColorDrawable());
        // ACTION_OUTSIDE events are consumed by dismissing; any other touch is passed on by
        // returning false.
        popupWindowToHoldEditLayout.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindowToHoldEditLayout.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindowToHoldEditLayout.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restart layout after window is dismissed
                resumeAfterAddingNewEvent();
            }
        });
        // The listeners above stay attached even when these checks stop the popup from showing.
        if(!mIsRunning) {
            return;
        }
        if(isFinishing()) {
            return;
        }
        try {
            if(eventsLayout.isAttachedToWindow()) {
                popupWindowToHoldEditLayout.showAtLocation(eventsLayout, Gravity.CENTER, 0, 0);
                popupWindowToHoldEditLayout.setFocusable(true);
                popupWindowToHoldEditLayout.update();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Expects day/month/year with a month name known to getMonthToSequenceMapping, and returns
     * year-month-day with a two-digit month and day. For day 5, a month name mapped to 3 and year
     * Y, it returns "Y-03-05".
     */
    private String getCustomDate(TextView textView) {
        String dateString = textView.getText().toString().trim();
        String[] date = dateString.split("/");
        int month = QEMUtility.getMonthToSequenceMapping(this).get(date[1]);
        String mon;
        if(month <= 9) {
            mon = "0" + String.valueOf(QEMUtility.getMonthToSequenceMapping(this).get(date[1]));
        } else {
            mon = Integer.toString(month);
        }

        // Add '0' before day if it is single digit
        String day;
        if(date[0].length() == 1) {
            day = "0" + date[0];
        } else {
            day = date[0];
        }

        return date[2] + "-" + mon + "-" + day;
    }

    /**
     * Default display width in pixels minus 100, used as the options popup width so it leaves a
     * margin at the sides.
     */
    private int getWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return (size.x - 100);
    }
}
