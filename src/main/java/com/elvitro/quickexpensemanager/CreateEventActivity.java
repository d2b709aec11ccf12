/*
 * A screen for creating an event with a name, a description, a start date, an end date and an
 * icon. The icon is picked in AddExpenseActivityIconsGrid and returned through onActivityResult.
 * The dates are set by DateTimePicker through displayStartDate and displayEndDate. Saving checks,
 * in order, for a non-blank name, then for no apostrophe, then that both dates have left their
 * placeholder text. It then stores the event through ExpenseSQLiteHelper and finishes with
 * RESULT_OK. attachBaseContext wraps the context in the app locale before any resources are read.
 */
package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

public class CreateEventActivity extends AppCompatActivity {

    private EditText eventName;
    private TextView eventStartDate;
    private TextView eventEndDate;
    private EditText eventDescription;
    private PopupWindow mwindow2;

    /**
     * The icon key used for both the background and the saved event when the user never picks an
     * icon; it must be a key of the image background map.
     */
    private String imageString = "ic_help";
    private ImageView icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);

        icon = (ImageView) findViewById(androidx.media.R.id.icon);
        // The map lookup is unboxed to int, so a key missing from the map would throw here.
        icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(imageString));
        icon.setPadding(15,15,15,15);

        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateEventActivity.this, AddExpenseActivityIconsGrid.class);
                // Request code 2 is the value onActivityResult checks before reading the chosen
                // icon.
                startActivityForResult(i, 2);
            }
        });

        initialize();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The picker returns a key. The foreground image uses the key plus "_white", so
                // "ic_help" looks up "ic_help_white", while the background uses the plain key.
                imageString = data.getStringExtra("SELECTED_ICON_STRING");
                icon.setImageResource(QEMUtility.getCategoryImageMap().get(imageString + "_white"));
                icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(imageString));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        eventName = (EditText) findViewById(R.id.eventName);
        eventName.setTextColor(CustomTheme.getTextColor());
        eventName.setHintTextColor(CustomTheme.getHintTextColor());

        eventDescription = (EditText) findViewById(R.id.eventDescription);
        eventDescription.setTextColor(CustomTheme.getTextColor());
        eventDescription.setHintTextColor(CustomTheme.getHintTextColor());
    }

    private void initialize() {

        ((LinearLayout) findViewById(R.id.newCategoryLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView eventTitle = (TextView) findViewById(R.id.eventTitle);
        eventTitle.setTextColor(CustomTheme.getTextColor());
        eventTitle.setText(getResources().getString(R.string.addNewEvent));

        eventName = (EditText) findViewById(R.id.eventName);
        eventStartDate = (TextView) findViewById(R.id.eventStartDate);
        eventEndDate = (TextView) findViewById(R.id.eventEndDate);
        eventDescription = (EditText) findViewById(R.id.eventDescription);

        TextView saveButton = (TextView) findViewById(R.id.saveButton);

        TextView cancelButton = (TextView) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Trimming first means a name of only spaces counts as empty and shows a toast
                // instead of saving.
                if(eventName.getText().toString().trim().equals("")) {
                    Toast.makeText(CreateEventActivity.this, CreateEventActivity.this.getResources().getString(R.string.eventEmpty), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The apostrophe check runs on the untrimmed name. It hides the keyboard and shows
                // an attention popup in place of saving.
                if(eventName.getText().toString().contains("\'")) {
                    InputMethodManager imm = (InputMethodManager) CreateEventActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    LayoutInflater inflater = (LayoutInflater) CreateEventActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The content view is the inflation parent so the popup's layout parameters
                    // resolve. The decor view's content is used if the direct lookup fails.
                    ViewGroup customView = (ViewGroup) CreateEventActivity.this.findViewById(android.R.id.content);
                    if(customView == null) {
                        customView = (ViewGroup) CreateEventActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
                    }
                    View popupView = inflater.inflate(R.layout.attention_popup, customView, false);

                    TextView okButton = (TextView) popupView.findViewById(R.id.saveButton);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mwindow2.dismiss();
                        }
                    });

                    // Stored in a field so the OK button and the touch interceptor can dismiss the
                    // same popup.
                    mwindow2 = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    View mainView = CreateEventActivity.this.findViewById(R.id.eventStartDateValues);

                    // Outside-touchable plus a background drawable lets outside touches reach the
                    // interceptor, which dismisses the popup on ACTION_OUTSIDE.
                    mwindow2.setOutsideTouchable(true);
                    mwindow2.setBackgroundDrawable(new ColorDrawable());

                    mwindow2.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {

                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                            {
                                if(mwindow2 !=null)
                                {
                                    mwindow2.dismiss();
                                }
                                return true;
                            }
                            return false;
                        }
                    });

                    try {
                        // showAtLocation needs an attached anchor, so the popup is shown only
                        // then. Any exception is swallowed and simply leaves no popup.
                        if(mainView.isAttachedToWindow()) {
                            mwindow2.showAtLocation(mainView, Gravity.CENTER, 0, 0);
                            mwindow2.setFocusable(true);
                            mwindow2.update();
                        }
                    } catch (Exception e) {

                    }
                    // Returning here keeps a name containing an apostrophe from being saved.
                    return;
                }

                // A date still showing its placeholder string has not been picked, so the field
                // shakes and saving stops.
                if(eventStartDate.getText().toString().equals(getResources().getString(R.string.startDate))) {
                    Animation shake = AnimationUtils.loadAnimation(CreateEventActivity.this, R.anim.shake);
                    eventStartDate.startAnimation(shake);
                    return;
                }

                if(eventEndDate.getText().toString().equals(getResources().getString(R.string.endDate))) {
                    Animation shake = AnimationUtils.loadAnimation(CreateEventActivity.this, R.anim.shake);
                    eventEndDate.startAnimation(shake);
                    return;
                }

                // The name and description are trimmed, and both dates are converted to
                // year-month-day before the record is stored.
                ExpenseSQLiteHelper.getInstance(CreateEventActivity.this).addEvent(new EventRecord(eventName.getText().toString().trim(), eventDescription.getText().toString().trim(), getCustomDate(eventStartDate), getCustomDate(eventEndDate), imageString));
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Turns "day/monthName/year" into "year-MM-DD", the same hyphenated shape that
     * CommonCategoryHeaderLayout's date-range constructor splits. For example, day "7" with a
     * month whose sequence is 3 gives "year-03-07", while sequence 12 stays "12". The month name
     * must be a key of the mapping, or the unboxing throws.
     */
    private String getCustomDate(TextView dateTextView) {
        String[] dateString = dateTextView.getText().toString().trim().split("/");
        int monthSequence = QEMUtility.getMonthToSequenceMapping(this).get(dateString[1]);
        String month = "";
        if(monthSequence <= 9) {
            month = "0" + String.valueOf(QEMUtility.getMonthToSequenceMapping(this).get(dateString[1]));
        } else {
            month = Integer.toString(monthSequence);
        }
        String day = dateString[0].length() == 1 ? ("0" + dateString[0]) : dateString[0];
        return dateString[2] + "-" + month + "-" + day;
    }

    /**
     * Hands the tapped view's parent to DateTimePicker, which fills in the start date there.
     */
    public void displayStartDate(View view) {
        DateTimePicker dtp = new DateTimePicker(this);
        dtp.displayEventStartDate((View)view.getParent());
    }

    /**
     * Same as displayStartDate, but for the end date.
     */
    public void displayEndDate(View view) {
        DateTimePicker dtp = new DateTimePicker(this);
        dtp.displayEventEndDate((View)view.getParent());
    }
}
