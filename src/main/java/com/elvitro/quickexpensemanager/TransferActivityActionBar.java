/*
 * Builds a custom action bar for the transfer screen: a back arrow, a single-line title and a save
 * button, placed in a LinearLayout that becomes the action bar's custom view. When save is tapped,
 * the handler reads the screen's fields through the window's root view and checks the source, the
 * target and the amount. It then turns the displayed date into a sortable date string and a
 * weekday name. It builds two records that share the date, amount and description, an "expense"
 * for the source and an "income" for the target, and passes them to createRecord, which writes
 * them on a background thread and may schedule a repeat. Afterwards the form is reset and either
 * an interstitial ad or a success toast follows.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.ScheduleUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TransferActivityActionBar {

    /**
     * Host activity: its window supplies the form views, its resources supply the strings, and
     * finishing it closes the screen.
     */
    private Activity activity;
    PopupWindow popupWindow;
    ImageView icon;
    String title;
    /**
     * Name of the last chosen category icon; it starts at "ic_help" and onActivityResult replaces
     * it.
     */
    String imageString = "ic_help";
    View rootView;
    /**
     * Optional. When it is set, a successful save shows this ad; otherwise the keyboard is hidden
     * and a toast is shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * Each save click sets this from the schedule layout's tag, and createRecord copies it into a
     * local before its task runs.
     */
    private boolean scheduleEnabled = false;
    /**
     * A single worker thread, so the writes from successive saves run one after another, in the
     * order they were submitted.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    public TransferActivityActionBar(Activity a) {
        activity = a;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * Delegates directly; both entry points build the same bar.
     */
    public void setActionBar(String title) {
        setActionBarTitleAndIcon(title);
    }

    /**
     * Adds the back arrow, then the title, then the save button; that order of addView calls gives
     * their left-to-right order in the bar. The form views are looked up only when save is tapped,
     * not here.
     */
    public void setActionBarTitleAndIcon(String title) {
        CurrentActionBar currentActionBar = new CurrentActionBar(activity);
        ActionBar actionBar = currentActionBar.getCurrentActionBar();

        //LinearLayout
        ActionBarLayout actionBarLayoutHelper = new ActionBarLayout(activity);
        LinearLayout linearLayout = (LinearLayout) actionBarLayoutHelper.getActionBarLinearLayout();

        ImageView imageButtonBack = new ImageView(activity);
        imageButtonBack.setScaleType(ImageView.ScaleType.CENTER);
        imageButtonBack.setImageResource(R.drawable.baseline_arrow_back_white_24);
        // Weight 0 keeps the arrow at its natural width, and the 40-pixel right margin keeps it
        // apart from the title.
        LinearLayout.LayoutParams imageLayoutParams =
                new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
        imageLayoutParams.rightMargin = 40;
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageButtonBack.setLayoutParams(imageLayoutParams);
        linearLayout.addView(imageButtonBack);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   handleActivityFinish();
                                               }
                                           });

        //Details
        ActionBarTitle actionBarTitleHelper = new ActionBarTitle(activity, title);
        TextView textView = actionBarTitleHelper.getActionBarTitle();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 is given only to the title, so it takes all leftover width. With one line and
        // END ellipsizing, a long title is cut off with an ellipsis instead of pushing the save
        // button out of the bar.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView);

        // Save Button
        TextView saveButton = new TextView(activity);
        saveButton.setText(activity.getResources().getString(R.string.saveButton));
        // The plain setTextSize call treats 20 as scaled pixels (sp).
        saveButton.setTextSize(20);
        saveButton.setBackgroundResource(R.drawable.save_button_background);
        saveButton.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams saveButtonParams =
                new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
        saveButtonParams.gravity = Gravity.BOTTOM;
        saveButton.setLayoutParams(saveButtonParams);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              // The root view is fetched on each click, so the
                                              // checks below see the current field values.
                                              rootView = activity.getWindow().getDecorView().getRootView();
                                              final TextView textViewSourceCategory = (TextView) rootView.findViewById(R.id.choseSourceCategory);
                                              final TextView textViewTargetCategory = (TextView) rootView.findViewById(R.id.choseTargetCategory);
                                              // Text still equal to the placeholder string means
                                              // no source was picked. The checks run in order
                                              // (source, target, same category, amount), and only
                                              // the first failure is shaken and stops the save.
                                              if (textViewSourceCategory.getText().toString().equals(activity.getResources().getString(R.string.source))) {
                                                  Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                                                  textViewSourceCategory.startAnimation(shake);
                                                  return;
                                              } else if (textViewTargetCategory.getText().toString().equals(activity.getResources().getString(R.string.target))) {
                                                  Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                                                  textViewTargetCategory.startAnimation(shake);
                                                  return;
                                              } else if (textViewSourceCategory.getText().toString().equals(textViewTargetCategory.getText().toString())) {
                                                  Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                                                  textViewSourceCategory.startAnimation(shake);
                                                  textViewTargetCategory.startAnimation(shake);
                                                  Toast.makeText(activity, activity.getResources().getString(R.string.sourceTarget), Toast.LENGTH_LONG).show();
                                                  return;
                                              }
                                              TextView textViewAmount = (TextView) rootView.findViewById(R.id.addExpenseAmount);
                                              // An empty amount is rejected. A comma is rewritten
                                              // to a dot in the field itself, so "12,5" becomes
                                              // "12.5" before parsing.
                                              if (textViewAmount.getText().toString().equals("")) {
                                                  Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                                                  textViewAmount.startAnimation(shake);
                                                  return;
                                              } else if (textViewAmount.getText().toString().contains(","))
                                                  textViewAmount.setText(textViewAmount.getText().toString().replace(",","."));
                                              try {
                                                  // The parse only validates the text; the number is
                                                  // thrown away, and the amount is stored as the
                                                  // field's text.
                                                  Double.parseDouble(textViewAmount.getText().toString());
                                              } catch (NumberFormatException nfe) {
                                                  Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                                                  textViewAmount.startAnimation(shake);
                                                  return;
                                              }
                                              final TextView textViewCategoryDesc = (TextView) rootView.findViewById(R.id.categoryDesc);
                                              final TextView textViewDate = (TextView) rootView.findViewById(R.id.addExpenseDate);
                                              final TextView textViewTime = (TextView) rootView.findViewById(R.id.addExpenseTime);
                                              final ImageView imageViewSourceImage = (ImageView) rootView.findViewById(R.id.choseSourceImage);
                                              final ImageView imageViewTargetImage = (ImageView) rootView.findViewById(R.id.choseTargetImage);

                                              //Get the event id for this entry
                                              final TextView eventView = (TextView) rootView.findViewById(R.id.chooseEvent);
                                              final int eventId;
                                              // The event tag counts only when it is an Integer
                                              // and the text differs from the "choose event"
                                              // placeholder; otherwise the records get event id 0.
                                              if (eventView.getTag() instanceof Integer && !(eventView.getText().toString().equals(activity.getResources().getString(R.string.chooseEvent))))
                                                  eventId = (int) eventView.getTag();
                                              else
                                                  eventId = 0;

                                              final LinearLayout scheduleLayout = activity.findViewById(R.id.scheduleLayout);
                                              String frequency = null, repeat = null;
                                              // Reset on every click so the previous save's
                                              // schedule choice does not carry over. Tag 1 turns
                                              // scheduling on and reads frequency and repeat; tag
                                              // 0, any other integer, or a non-Integer tag leaves
                                              // both null and scheduling off.
                                              scheduleEnabled = false;
                                              if (scheduleLayout.getTag() instanceof Integer) {
                                                  int tagValue = (int) scheduleLayout.getTag();
                                                  switch (tagValue) {
                                                      case 1:
                                                          scheduleEnabled = true;
                                                          TextView frequencyValue = activity.findViewById(R.id.frequencyValue);
                                                          TextView repeatValue = activity.findViewById(R.id.repeatValue);
                                                          frequency = frequencyValue.getText().toString();
                                                          repeat = repeatValue.getText().toString();
                                                          break;
                                                      case 0:
                                                      default:
                                                          break;
                                                  }
                                              }

                                              //Date Processing
                                              Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(activity));
                                              // Expects the date text as day/month/year, where the
                                              // month part is a key of the month-to-sequence map.
                                              // For a day part "5" and a mapped value 3, the
                                              // result is "<year>-03-05": a one-digit day gets a
                                              // leading zero, and values up to 9 get a "0" prefix.
                                              String[] dateComponents = textViewDate.getText().toString().trim().split("/");
                                              final String dayOfMonth = dateComponents[0].length() == 1 ? "0" + dateComponents[0] : dateComponents[0];
                                              final String dateString;
                                              if (((int) QEMUtility.getMonthToSequenceMapping(activity).get(dateComponents[1]) <= 9))
                                                  dateString = dateComponents[2] + "-" + "0" + (QEMUtility.getMonthToSequenceMapping(activity).get(dateComponents[1])) + "-" + dayOfMonth;
                                              else
                                                  dateString = dateComponents[2] + "-" + Integer.toString(QEMUtility.getMonthToSequenceMapping(activity).get(dateComponents[1])) + "-" + dayOfMonth;
                                              // The Calendar is set from the same parts so that
                                              // getDisplayName can give the short weekday name.
                                              // That name is uppercased in the app's locale and
                                              // stored on both records.
                                              cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateComponents[0]));
                                              cal.set(Calendar.MONTH, QEMUtility.getMonthToSequenceMapping(activity).get(dateComponents[1]));
                                              cal.set(Calendar.YEAR, Integer.parseInt(dateComponents[2]));
                                              int sequence = QEMUtility.getMonthToSequenceMapping(activity).get(dateComponents[1]);
                                              String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));

                                              //From Entry
                                              String description = textViewCategoryDesc.getText().toString();
                                              String amount = textViewAmount.getText().toString();
                                              String time = textViewTime.getText().toString();
                                              String fromString = activity.getResources().getString(R.string.from);
                                              String toString = activity.getResources().getString(R.string.to);
                                              // The description always starts with the localized
                                              // "from <source> to <target>". Any non-blank user
                                              // text is added after " - ".
                                              if (description.trim().equals(""))
                                                  description = fromString + " " + textViewSourceCategory.getText().toString() + " " + toString + " " + textViewTargetCategory.getText().toString();
                                              else
                                                  description = fromString + " " + textViewSourceCategory.getText().toString() + " " + toString + " " + textViewTargetCategory.getText().toString() + " - " + description;
                                              final String entryFrom = textViewSourceCategory.getText().toString();
                                              // Both records share every field except category and
                                              // type: the source gets "expense" and the target
                                              // gets "income", so the same amount leaves one
                                              // category and enters the other. Both carry the
                                              // category "Transfer".
                                              ExpenseRecord fromEntry = new ExpenseRecord(dateComponents[0], day, dateComponents[1].toLowerCase(LanguageUtil.getLocale(activity)), dateComponents[2],
                                                      time, "Transfer", description, amount, entryFrom, sequence, "expense");
                                              fromEntry.setDateString(dateString);
                                              fromEntry.setEventId(eventId);

                                              //To Entry
                                              final String entryTo = textViewTargetCategory.getText().toString();
                                              ExpenseRecord toEntry = new ExpenseRecord(dateComponents[0], day, dateComponents[1].toLowerCase(LanguageUtil.getLocale(activity)), dateComponents[2],
                                                      time, "Transfer", description, amount, entryTo, sequence, "income");
                                              toEntry.setDateString(dateString);
                                              toEntry.setEventId(eventId);

                                              // The records already hold the values read above, so
                                              // clearing the views afterwards does not change what
                                              // is written. The write runs asynchronously, and the
                                              // toast or ad below does not wait for it.
                                              createRecord(fromEntry, toEntry, dateComponents[1], frequency, repeat, entryFrom);

                                              // Only the amount, description, source and target
                                              // are reset; the date, time, event and schedule stay
                                              // for the next entry.
                                              textViewAmount.setText("");
                                              textViewSourceCategory.setText(activity.getResources().getString(R.string.source));
                                              textViewCategoryDesc.setText("");
                                              imageViewSourceImage.setImageResource(R.drawable.ic_help_white_24dp);
                                              textViewTargetCategory.setText(activity.getResources().getString(R.string.target));
                                              imageViewTargetImage.setImageResource(R.drawable.ic_help_white_24dp);
                                              // The global flag is set just before the ad is
                                              // shown. Without an ad, the keyboard is hidden using
                                              // the tapped button's window token.
                                              if (interstitialAd != null) {
                                                  GlobalConstants.interstitialAdShown = true;
                                                  interstitialAd.show(activity);
                                              } else {
                                                  InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                  imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                  Toast.makeText(activity, activity.getResources().getString(R.string.recordSaveSuccess), Toast.LENGTH_LONG).show();
                                              }
                                          }
                                      }
        );
        linearLayout.addView(saveButton);
        // The whole layout replaces the action bar's custom view.
        actionBar.setCustomView(linearLayout);
    }

    /**
     * Expects iconString to be a key of the category image map; a missing key makes get return
     * null, and unboxing it throws.
     */
    public void onActivityResult(String iconString) {
        this.icon.setImageResource(QEMUtility.getCategoryImageMap().get(iconString));
        imageString = iconString;
    }

    /**
     * scheduleEnabled is copied into a final local before the task is submitted, because a later
     * click can change the field before the task runs. The source record is written first, then
     * the target. Scheduling uses the income-side record together with the month name, frequency,
     * repeat and source category. The returned Task completes after all of this is done.
     */
    private Task<Void> createRecord(ExpenseRecord fromEntry, ExpenseRecord toEntry, String month, String frequency, String repeat, String source) {
        final boolean schedule = scheduleEnabled;
        return Tasks.call(mExecutor, () -> {
            ExpenseSQLiteHelper.getInstance(activity).addRecord(fromEntry);
            ExpenseSQLiteHelper.getInstance(activity).addRecord(toEntry);

            //Call schedule job
            if (schedule) {
                ScheduleUtil.scheduleEntry(activity, toEntry, month, frequency, repeat, source);
            }
            return null;
        });
    }

    //Hides keyboard and finishes activity
    private void handleActivityFinish() {
        View view = activity.getCurrentFocus();
        // With nothing focused, the activity finishes without touching the keyboard; otherwise
        // focus is cleared and the keyboard is hidden first, so it does not stay on screen.
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        activity.finish();
    }
}
