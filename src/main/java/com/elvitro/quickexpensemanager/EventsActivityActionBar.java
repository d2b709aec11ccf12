/*
 * Puts a custom action bar on the events screen and runs its add-event form. The bar has a
 * weighted title and a plus icon. Tapping the icon inflates a full-screen popup, checks its fields
 * in a fixed order and stores an EventRecord through ExpenseSQLiteHelper. Choosing an icon starts
 * a separate activity, and its answer must come back through onActivityResult(String), which
 * updates the form's icon and imageString. Every way of closing the form calls
 * resumeAfterAddingNewEvent on the host, so the host must be an EventsActivity.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.event.EventsActivity;
import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanagerfree.R;

public class EventsActivityActionBar extends ActionBarDrawerUtility {
    private TextView eventStartDate, eventEndDate;
    private ImageView icon;
    /**
     * Icon name stored with a new event. It is reset to "ic_help" each time the form opens and
     * replaced when the user picks an icon.
     */
    private String imageString = "ic_help";
    private EditText eventName, eventDescription;
    /**
     * mwindow holds the add-event form and mwindow2 the attention popup for a rejected name. Both
     * are rebuilt on every use rather than reused.
     */
    private PopupWindow mwindow, mwindow2;

    /**
     * Every builder and popup below reads this activity for resources, views and system services.
     */
    public EventsActivityActionBar(Activity activity) {
        this.activity = activity;
    }

    public void setActionBar(String title) {
        // The drawer is set up before the custom title row is built and installed.
        setDrawer();
        setActionBarTitleAndIcon(title);
    }

    public void setActionBarTitleAndIcon(String title) {
        ActionBar actionBar = (new CurrentActionBar(activity).getCurrentActionBar());
        LinearLayout actionBarLinearLayout = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();
        TextView actionBarTitleTextView = new ActionBarTitle(activity, title).getActionBarTitle();
        // Wrap width with weight 1 gives the title all leftover width in the row, which pushes the
        // icon added after it to the far end.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        actionBarTitleTextView.setLayoutParams(layoutParams);
        actionBarTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        actionBarLinearLayout.addView(actionBarTitleTextView);
        ImageView rightIconImageView = new ActionBarRightIcon(activity, R.drawable.ic_control_point_white_36dp).getActionBarRightIcon();
        actionBarLinearLayout.addView(rightIconImageView);
        actionBar.setCustomView(actionBarLinearLayout);

        // Each tap inflates a new form and reassigns the widget fields, so the save handler only
        // reads widgets of the popup that is open.
        rightIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // If the content view is not found, the decor view's content is used instead. It
                // only supplies layout params, because attachToRoot is false and the popup owns
                // the view.
                ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                if (viewGroup == null) {
                    viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                }
                View layout = inflater.inflate(R.layout.add_new_event, viewGroup, false);

                LinearLayout editEventLayout = layout.findViewById(R.id.newCategoryLayout);
                editEventLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

                TextView addNewEventTextView = layout.findViewById(R.id.eventTitle);
                addNewEventTextView.setTextColor(CustomTheme.getTextColor());
                addNewEventTextView.setText(activity.getResources().getString(R.string.addNewEvent));

                eventName = layout.findViewById(R.id.eventName);
                eventName.setTextColor(CustomTheme.getTextColor());

                eventStartDate = layout.findViewById(R.id.eventStartDate);
                eventEndDate = layout.findViewById(R.id.eventEndDate);
                eventDescription = layout.findViewById(R.id.eventDescription);
                eventDescription.setTextColor(CustomTheme.getTextColor());

                TextView saveButton = layout.findViewById(R.id.saveButton);
                TextView cancelButton = layout.findViewById(R.id.cancelButton);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mwindow.dismiss();
                    }
                });

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: blank name, name with a single quote, start date
                        // not picked, end date not picked. Only the first failure is reported, and
                        // the form stays open.
                        if (eventName.getText().toString().trim().equals("")) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.eventEmpty), Toast.LENGTH_SHORT).show();
                        } else if(eventName.getText().toString().contains("'")) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden first so it does not overlap the centered
                            // attention popup.
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                            if (viewGroup == null) {
                                viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                            }
                            View layout = inflater.inflate(R.layout.attention_popup, viewGroup, false);

                            TextView saveButton = layout.findViewById(R.id.saveButton);
                            saveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mwindow2.dismiss();
                                }
                            });

                            // The wrap-size popup sits over the form. Its only button and any
                            // outside touch dismiss it and leave the form as it was.
                            mwindow2 = new PopupWindow(layout, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                            View locationView = activity.findViewById(R.id.eventsActivityLayout);
                            mwindow2.setOutsideTouchable(true);
                            // A background drawable together with outside-touchable lets
                            // ACTION_OUTSIDE events reach the interceptor below.
                            mwindow2.setBackgroundDrawable(new ColorDrawable());
                            mwindow2.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                        if (mwindow2 != null)
                                            mwindow2.dismiss();
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            // The popup is shown only when the host implements IIsRunning, reports
                            // running, is not finishing and its layout is attached. Any exception
                            // from showing is swallowed, and no popup appears.
                            if (activity instanceof IIsRunning)
                                if (((IIsRunning) activity).ismIsRunning() && !activity.isFinishing()) {
                                    try {
                                        if (locationView.isAttachedToWindow()) {
                                            mwindow2.showAtLocation(locationView, Gravity.CENTER, 0, 0);
                                            // Focusability set after showAtLocation only takes
                                            // effect through the update() call that follows.
                                            mwindow2.setFocusable(true);
                                            mwindow2.update();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                        } else if (eventStartDate.getText().toString().equals(activity.getResources().getString(R.string.startDate))) {
                            Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                            eventStartDate.startAnimation(shake);
                        } else if (eventEndDate.getText().toString().equals(activity.getResources().getString(R.string.endDate))) {
                            Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                            eventEndDate.startAnimation(shake);
                        } else {
                            // Name and description are trimmed, both date labels go through
                            // getCustomDate, and the icon is the current imageString. The dismiss
                            // that follows triggers the host refresh.
                            ExpenseSQLiteHelper.getInstance(activity).addEvent(new EventRecord(eventName.getText().toString().trim(), eventDescription.getText().toString().trim(), getCustomDate(eventStartDate), getCustomDate(eventEndDate), imageString));
                            mwindow.dismiss();
                        }
                    }
                });

                icon = layout.findViewById(R.id.icon);
                // Resetting here keeps an icon chosen on an earlier form from carrying over.
                imageString = "ic_help";
                icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(imageString));
                icon.setPadding(15, 15, 15, 15);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent selectExpenseCategoryIntent = new Intent(activity, AddExpenseActivityIconsGrid.class);
                        // Request code 2. The host has to route the chosen name back into
                        // onActivityResult(String).
                        activity.startActivityForResult(selectExpenseCategoryIntent, 2);
                    }
                });
                mwindow = new PopupWindow(layout, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                View locationView = activity.findViewById(R.id.eventsActivityLayout);
                mwindow.setOutsideTouchable(true);
                mwindow.setBackgroundDrawable(new ColorDrawable());
                mwindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            if (mwindow != null)
                                mwindow.dismiss();
                            // The field is cleared after an outside dismissal. The next tap on the
                            // plus icon creates it again.
                            mwindow = null;
                            return true;
                        }
                        return false;
                    }
                });
                // This runs on cancel, save and outside touch alike, so the host refreshes even
                // when nothing was stored. The cast throws if the host is not an EventsActivity.
                mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ((EventsActivity) activity).resumeAfterAddingNewEvent();
                    }
                });
                // The keyboard opens together with the form so the name can be typed at once.
                mwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                if (activity instanceof IIsRunning)
                    if (((IIsRunning) activity).ismIsRunning() && !activity.isFinishing()) {
                        try {
                            if (locationView.isAttachedToWindow()) {
                                mwindow.showAtLocation(locationView, Gravity.CENTER, 0, 0);
                                mwindow.setFocusable(true);
                                mwindow.update();
                            }
                        } catch (Exception e) {
                        }
                    }
            }
        });
    }

    /**
     * Needs icon to be set, which happens only after the form has been opened once. The icon uses
     * the name plus "_white" as its key and the background uses the plain name. A name missing
     * from either map makes the Integer unboxing throw.
     */
    public void onActivityResult(String imageResourceString) {
        icon.setImageResource(QEMUtility.getCategoryImageMap().get(imageResourceString + "_white"));
        icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(imageResourceString));
        imageString = imageResourceString;
    }

    /**
     * Same lookup, but on an ImageView the caller supplies. It still overwrites imageString, and
     * returns the name so the caller can keep its own copy.
     */
    public String onActivityResult(ImageView icon, String imageResourceString) {
        icon.setImageResource(QEMUtility.getCategoryImageMap().get(imageResourceString + "_white"));
        icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(imageResourceString));
        imageString = imageResourceString;
        return imageString;
    }

    // Converts a "day/month/year" label into "yyyy-MM-dd"
    private String getCustomDate(TextView textView) {
        String dateString = textView.getText().toString().trim();
        String[] partsArray = dateString.split("/");
        String day, month, year;

        // The middle part is looked up in the month mapping. A text not found there makes the
        // unboxing throw. A mapped value of 9 or less gets a leading zero, so 3 becomes "03".
        int monthIntValue = QEMUtility.getMonthToSequenceMapping(activity).get(partsArray[1]);
        if (monthIntValue <= 9)
            month = "0" + QEMUtility.getMonthToSequenceMapping(activity).get(partsArray[1]);
        else
            month = Integer.toString(monthIntValue);

        // Example: parts "7", M and Y, with M mapped to 3, give day "07" and month "03". The year
        // is copied as written, so the result is "Y-03-07".
        day = partsArray[0];
        if(day.length() == 1)
            day = "0" + day;
        year = partsArray[2];

        String date = "";
        date += year + "-" + month + "-" + day;
        return date;
    }
}
