/*
 * Builds the settings screen and keeps each setting in step with where it is stored: the setup
 * calls in onCreate read SharedPreferences or the ExpenseSQLiteHelper database into one widget
 * each, and each widget's listener writes a change back and applies it to the running app through
 * CustomTheme, AppCurrency or the reminder alarm. The password dialogs share getDialogLayout,
 * addField and showPasswordDialog, and each checks its input with isValidNewPassword before
 * saving. The currencyPopup field holds the one open currency list and is cleared by that popup's
 * dismiss listener. The reminder time goes from the time picker into a TextView, and a watcher on
 * that view saves it.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CurrencyMap;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LanguageSelectedListener;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.ThemeType;
import com.elvitro.quickexpensemanager.util.WelcomeFormatListener;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Locale;

/**
 * Settings screen: theme (MODE_PREF THEME_TYPE), language (LANGUAGE_PREF LANGUAGE_CODE), currency
 * (CURRENCY_PREF IS_ENABLED and CURRENCY_CODE), number format (FORMAT_PREF CURRENT_FORMAT),
 * password lock (passwordTable), fingerprint unlock (PASSWORD_PREF FINGERPRINT) and the daily
 * entry reminder (EntryReminder table and its alarm).
 */
public class SettingsActivity extends Activity {
    /**
     * Language names in the order of LanguageUtil's positions; each must equal a name that
     * LanguageSelectedListener maps to its code.
     */
    private static final String[] LANGUAGES = {"English", "Français", "Español", "Português",
            "Русский", "Deutsch", "Bahasa Indonesia", "Italiano", "অসমীয়া", "中国人"};

    /**
     * Created in onCreate. onPostCreate, onResume, onOptionsItemSelected, onConfigurationChanged
     * and onBackPressed all dereference it, so it must be set before any of them runs.
     */
    private SettingsActionBar actionBarHandler;
    /**
     * Non-null only while the currency list is showing. updatePopupWindow sets it when the list
     * opens and clears it on dismiss, so displayCurrencyPopup opens at most one list at a time.
     */
    private PopupWindow currencyPopup;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before onCreate runs, so the getString calls made during setup
        // resolve in the stored language.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the set* calls below, because each of them looks up its widget with
        // findViewById.
        setContentView(R.layout.activity_settings);

        actionBarHandler = new SettingsActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.dSettings));

        // Each switch gets its stored state from setChecked before its listener is attached, so
        // building the screen saves nothing. A spinner can still report its initial selection to a
        // listener attached afterwards, which is why the theme listener compares the selection
        // with the saved value.
        setThemeSpinner();
        setLanguageSpinner();
        setCurrency();
        setFormatSpinner();
        setFingerprintSwitch();
        setEntryReminderTime();
        updatePasswordButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on each return to this screen, so the colours follow whichever theme is
        // current at that point.
        applyThemeColors();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the list fires its dismiss listener, which clears currencyPopup. Without
        // this, a list left open when the screen paused would keep blocking displayCurrencyPopup.
        if (currencyPopup != null) {
            currencyPopup.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar handler sees the home item first; only items it does not consume go to
        // the framework.
        if (actionBarHandler.onOptionsItemSelected(item, android.R.id.home)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the activity has restored its state, so the handler can bring its own state
        // in line with it.
        actionBarHandler.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // If the handler consumes the back press it returns true and the screen stays open;
        // otherwise the default behaviour finishes the activity.
        if (!actionBarHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void applyThemeColors() {
        // Both colours come from CustomTheme's current theme, so applyTheme must already have run
        // when this is called after a theme change.
        findViewById(R.id.settingsScroll).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        findViewById(R.id.slider_list).setBackgroundColor(CustomTheme.getSliderBackgroundColor());
        // The drawer rows take their colours and icons from the current theme.
        actionBarHandler.getDrawer().setUpSlidingMenu();
    }

    /******* Theme *************/

    private void setThemeSpinner() {
        Spinner themeSpinner = (Spinner) findViewById(R.id.themeSpinner);
        // In the order of ThemeType's constants, so a position is an ordinal.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[]{getString(R.string.setThemeSystem), getString(R.string.setThemeLight),
                        getString(R.string.setThemeDark)});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        themeSpinner.setAdapter(adapter);
        // The saved theme's ordinal is used as the position directly, which only works because the
        // adapter lists the themes in the enum's order.
        themeSpinner.setSelection(getSavedThemeType().ordinal());
        themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With three entries, position 0 gives SYSTEM, 1 gives LIGHT and 2 gives DARK.
                ThemeType themeType = ThemeType.values()[position];
                // The spinner reports its first selection too; only a change is saved and applied.
                if (themeType == getSavedThemeType()) {
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("MODE_PREF", MODE_PRIVATE).edit();
                editor.putString("THEME_TYPE", themeType.name());
                // commit writes synchronously, so a getSavedThemeType call that follows at once
                // already sees the new name.
                editor.commit();
                // The theme must be set before applyThemeColors, because the colours are read from
                // CustomTheme.
                applyTheme(themeType);
                applyThemeColors();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The stored theme, read as SplashActivity reads it: any other name counts as DARK, which is
     * also what SplashActivity stores on the first run.
     */
    private ThemeType getSavedThemeType() {
        // If nothing is stored, the default is DARK.
        String themeName = getSharedPreferences("MODE_PREF", MODE_PRIVATE).getString("THEME_TYPE", ThemeType.DARK.name());
        // The comparison ignores case, so a stored "light" or "Light" gives LIGHT.
        if (ThemeType.SYSTEM.name().equalsIgnoreCase(themeName)) {
            return ThemeType.SYSTEM;
        } else if (ThemeType.LIGHT.name().equalsIgnoreCase(themeName)) {
            return ThemeType.LIGHT;
        }
        return ThemeType.DARK;
    }

    /**
     * Sets CustomTheme as SplashActivity does at start, so the change shows without a restart.
     */
    private void applyTheme(ThemeType themeType) {
        if (themeType == ThemeType.SYSTEM) {
            // Only the night bits of uiMode are compared. UI_MODE_NIGHT_NO gives WHITE, while
            // UI_MODE_NIGHT_YES and UI_MODE_NIGHT_UNDEFINED both give BLACK.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_NO) {
                CustomTheme.setCurrentTheme(CustomTheme.WHITE);
            } else {
                CustomTheme.setCurrentTheme(CustomTheme.BLACK);
            }
        } else if (themeType == ThemeType.LIGHT) {
            CustomTheme.setCurrentTheme(CustomTheme.WHITE);
        } else {
            CustomTheme.setCurrentTheme(CustomTheme.BLACK);
        }
    }

    /******* Language *************/

    private void setLanguageSpinner() {
        Spinner languageSpinner = (Spinner) findViewById(R.id.languageSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, LANGUAGES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);
        // LanguageUtil supplies the position of the stored language, and that position indexes
        // LANGUAGES.
        languageSpinner.setSelection(LanguageUtil.getSelection(this));
        // Screens opened from now on are shown in the chosen language.
        languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
    }

    /******* Currency and number format *************/

    private void setCurrency() {
        SharedPreferences currencyPreferences = getSharedPreferences("CURRENCY_PREF", MODE_PRIVATE);
        TextView currencyCodeText = (TextView) findViewById(R.id.currencyCodeText);
        // Until a currency has been picked, the label shows the localised "none" string.
        currencyCodeText.setText(currencyPreferences.getString("CURRENCY_CODE", getString(R.string.none)));

        Switch currencySwitch = (Switch) findViewById(R.id.currencySwitch);
        currencySwitch.setChecked(currencyPreferences.getBoolean("IS_ENABLED", false));
        currencySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences currencyPreferences = getSharedPreferences("CURRENCY_PREF", MODE_PRIVATE);
                // This is null if no currency has ever been picked. In that case only the enabled
                // flag changes, and AppCurrency keeps whatever code and symbol it already had.
                String currencyCode = currencyPreferences.getString("CURRENCY_CODE", null);
                if (currencyCode != null) {
                    // The code and symbol are set before the enabled flag, so formatting never
                    // sees the currency enabled with an old symbol.
                    AppCurrency.setCurrencyCode(currencyCode);
                    AppCurrency.setCurrencySymbol(CurrencyMap.getCurrencySymbol(currencyCode));
                }
                AppCurrency.setIsEnabled(isChecked);
                SharedPreferences.Editor editor = currencyPreferences.edit();
                editor.putBoolean("IS_ENABLED", isChecked);
                editor.commit();
            }
        });
    }

    /**
     * Opens the list of currency codes. CurrencyAdapter saves the tapped code, writes it into
     * currencyCodeText and closes the popup.
     */
    public void displayCurrencyPopup(View view) {
        if (currencyPopup != null) {
            // A second tap while the list is open does nothing.
            return;
        }
        ListView currencyList = new ListView(this);
        // Sizes the popup at 70% of the screen width and 60% of the height, e.g. 756 by 1152
        // pixels on a 1080 by 1920 screen.
        int width = getResources().getDisplayMetrics().widthPixels * 7 / 10;
        int height = getResources().getDisplayMetrics().heightPixels * 6 / 10;
        // The last argument makes the popup focusable, so it takes key input, such as back, while
        // it is open.
        PopupWindow popup = new PopupWindow(currencyList, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(CustomTheme.getCardBackgroundColor()));
        // This clears the field whichever way the popup closes: a pick in CurrencyAdapter, back,
        // or the dismiss in onPause.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updatePopupWindow(null);
            }
        });
        // The adapter gets the popup so that it can close the popup itself once a code is tapped.
        currencyList.setAdapter(new CurrencyAdapter(this, popup));
        // The field is set before the popup is shown, so the guard above already holds while the
        // list is on screen.
        updatePopupWindow(popup);
        View parent = findViewById(R.id.drawer_layout);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void updatePopupWindow(PopupWindow popupWindow) {
        // This is the only place currencyPopup is assigned. It receives the open popup, or null
        // from the dismiss listener.
        this.currencyPopup = popupWindow;
    }

    private void setFormatSpinner() {
        Spinner formatSpinner = (Spinner) findViewById(R.id.formatSpinner);
        // planets_array lists the formats in the order of their codes 1 to 6.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.planets_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(adapter);
        // If no format has been stored, code 1 is used.
        int currentFormat = getSharedPreferences("FORMAT_PREF", MODE_PRIVATE).getInt("CURRENT_FORMAT", 1);
        // A stored code outside 1 to the number of entries leaves the spinner on its first entry.
        // For example, code 4 selects position 3.
        if (currentFormat >= 1 && currentFormat <= adapter.getCount()) {
            formatSpinner.setSelection(currentFormat - 1);
        }
        // Saving the chosen format is left to WelcomeFormatListener.
        formatSpinner.setOnItemSelectedListener(new WelcomeFormatListener(this));
    }

    /******* Password lock *************/

    /**
     * Without a password only "set password" shows; with one, "turn on" or "turn off" by its state
     * and "change password".
     */
    private void updatePasswordButtons() {
        PasswordRecord record = ExpenseSQLiteHelper.getInstance(this).getPasswordRecord();
        boolean hasPassword = record != null;
        // Only an is-pass-set value of 1 counts as on; any other value with a stored record counts
        // as off.
        boolean isOn = hasPassword && 1 == record.getIsPassSet();
        // No record shows only add. A record that is off shows enable and change. A record that is
        // on shows disable and change.
        findViewById(R.id.addPasswordButton).setVisibility(hasPassword ? View.GONE : View.VISIBLE);
        findViewById(R.id.enablePasswordButton).setVisibility(hasPassword && !isOn ? View.VISIBLE : View.GONE);
        findViewById(R.id.disablePasswordButton).setVisibility(isOn ? View.VISIBLE : View.GONE);
        findViewById(R.id.changePasswordButton).setVisibility(hasPassword ? View.VISIBLE : View.GONE);
    }

    public void addPassword(View view) {
        LinearLayout fields = getDialogLayout();
        final EditText email = addField(fields, R.string.setEmail, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText password = addField(fields, R.string.setNewPassword, InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final EditText confirm = addField(fields, R.string.setConfirmPassword, InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The dialog must be shown before getButton, because AlertDialog creates its buttons only
        // when it is shown. Replacing the save button's listener afterwards keeps the dialog open
        // when validation fails.
        final AlertDialog dialog = showPasswordDialog(R.string.setAddPassword, fields);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed, but the password is not, so leading and trailing spaces
                // count as part of the password.
                String emailId = email.getText().toString().trim();
                if (!isValidNewPassword(emailId, password.getText().toString(), confirm.getText().toString())) {
                    return;
                }
                ExpenseSQLiteHelper.getInstance(SettingsActivity.this)
                        .addPassword(new PasswordRecord(1, emailId, password.getText().toString()));
                Toast.makeText(SettingsActivity.this, getString(R.string.setPasswordSaved), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // Refreshing the buttons hides add and shows disable and change.
                updatePasswordButtons();
            }
        });
    }

    public void changePassword(View view) {
        final PasswordRecord record = ExpenseSQLiteHelper.getInstance(this).getPasswordRecord();
        if (record == null) {
            // If there is no record yet, there is nothing to change, so the add dialog is shown
            // instead.
            addPassword(view);
            return;
        }
        LinearLayout fields = getDialogLayout();
        final EditText current = addField(fields, R.string.setCurrentPassword, InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final EditText password = addField(fields, R.string.setNewPassword, InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final EditText confirm = addField(fields, R.string.setConfirmPassword, InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final EditText email = addField(fields, R.string.setEmail, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The stored e-mail is filled in so it only has to be retyped if it changes.
        email.setText(record.getEmailId());

        final AlertDialog dialog = showPasswordDialog(R.string.setChangePassword, fields);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current password is compared exactly with the stored value, and a mismatch
                // leaves the dialog open.
                if (!current.getText().toString().equals(record.getPassword())) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.incorrectPass), Toast.LENGTH_SHORT).show();
                    return;
                }
                String emailId = email.getText().toString().trim();
                if (!isValidNewPassword(emailId, password.getText().toString(), confirm.getText().toString())) {
                    return;
                }
                ExpenseSQLiteHelper.getInstance(SettingsActivity.this).changePassword(
                        new PasswordRecord(record.getIsPassSet(), emailId, password.getText().toString()));
                Toast.makeText(SettingsActivity.this, getString(R.string.setPasswordSaved), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                updatePasswordButtons();
            }
        });
    }

    public void enablePassword(View view) {
        // The flag is changed in the database first, then the buttons are rebuilt from that stored
        // state.
        ExpenseSQLiteHelper.getInstance(this).enablePassword();
        updatePasswordButtons();
    }

    public void disablePassword(View view) {
        ExpenseSQLiteHelper.getInstance(this).disablePassword();
        updatePasswordButtons();
    }

    /**
     * The password must not be empty and must be typed twice alike; the e-mail is where
     * "forgot password" sends it.
     */
    private boolean isValidNewPassword(String emailId, String password, String confirm) {
        // Zero stands for "no error", because a string resource id is never 0. The checks run in
        // order and only the first failure is shown; for example, an empty password with a bad
        // e-mail reports only the empty password.
        int message = 0;
        if (password.isEmpty()) {
            message = R.string.setPasswordEmpty;
        } else if (!password.equals(confirm)) {
            message = R.string.setPasswordMismatch;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            message = R.string.setEmailInvalid;
        }
        if (message != 0) {
            Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private LinearLayout getDialogLayout() {
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels. At density 2.0 that gives 40 px on the sides and 20 px at the
        // top.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        fields.setPadding(padding, padding / 2, padding, 0);
        return fields;
    }

    private EditText addField(LinearLayout fields, int hint, int variation) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setSingleLine(true);
        // An input-type variation takes effect only together with a class, so TYPE_CLASS_TEXT is
        // always combined with it.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        fields.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * Shows the dialog; the caller sets the save button's listener, so a wrong entry keeps it open.
     */
    private AlertDialog showPasswordDialog(int title, View fields) {
        // The save button is created with no listener here; the caller attaches one after show.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(fields)
                .setPositiveButton(R.string.saveButton, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    private void setFingerprintSwitch() {
        Switch fingerprintSwitch = (Switch) findViewById(R.id.fingerprintSwitch);
        // If nothing is stored, fingerprint unlock is off.
        fingerprintSwitch.setChecked(getSharedPreferences("PASSWORD_PREF", MODE_PRIVATE).getBoolean("FINGERPRINT", false));
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only switching on is checked against the device; switching off is always saved.
                if (isChecked && BiometricManager.from(SettingsActivity.this).canAuthenticate()
                        != BiometricManager.BIOMETRIC_SUCCESS) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.setFingerprintUnavailable),
                            Toast.LENGTH_SHORT).show();
                    // Calls this listener again with false, which is saved.
                    compoundButton.setChecked(false);
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("PASSWORD_PREF", MODE_PRIVATE).edit();
                editor.putBoolean("FINGERPRINT", isChecked);
                editor.commit();
            }
        });
    }

    /******* Daily entry reminder *************/

    /**
     * The reminder is stored as "08:00-pm-1" (time, am/pm, on) and shown as "08:00 PM", the form
     * DateTimePicker.displayTimeReminder writes. A new time written there is saved and, when the
     * reminder is on, the alarm is set again.
     */
    private void setEntryReminderTime() {
        // A stored value such as "08:00-pm-1" splits into "08:00", "pm" and "1".
        String[] parts = ExpenseSQLiteHelper.getInstance(this).getEntryReminder().split("-");
        TextView entryReminderTime = (TextView) findViewById(R.id.entryReminderTime);
        // Gives, for example, "08:00 PM".
        entryReminderTime.setText(parts[0] + " " + parts[1].toUpperCase(Locale.ENGLISH));
        // The reminder counts as on only when the third part is "1".
        updateEntryReminderButtons("1".equals(parts[2]));
        // The watcher is added after the first setText, so showing the stored time does not save
        // it again.
        entryReminderTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "07:30 AM" splits into "07:30" and "AM", and "AM" is lowered to
                // "am" to match the stored form.
                String[] timeAndAmPm = s.toString().split(" ");
                String amPm = timeAndAmPm[1].toLowerCase(Locale.ENGLISH);
                ExpenseSQLiteHelper dbHandler = ExpenseSQLiteHelper.getInstance(SettingsActivity.this);
                dbHandler.updateEntryReminder(timeAndAmPm[0], amPm);
                // The on flag is read back from the database. When the reminder is off, only the
                // time is saved, and enableEntryReminder schedules it later.
                if ("1".equals(dbHandler.getEntryReminder().split("-")[2])) {
                    new AutoStart().setEntryReminder(SettingsActivity.this, timeAndAmPm[0], amPm);
                }
            }
        });
    }

    /**
     * Opens the time picker; the chosen time lands in entryReminderTime and is saved from there.
     */
    public void updateEntryReminder(View view) {
        // The picker writes the chosen time into the TextView, which fires the watcher set up in
        // setEntryReminderTime.
        new DateTimePicker(this).displayTimeReminder((TextView) findViewById(R.id.entryReminderTime));
    }

    public void enableEntryReminder(View view) {
        ExpenseSQLiteHelper dbHandler = ExpenseSQLiteHelper.getInstance(this);
        dbHandler.enableEntryReminder();
        // The time to schedule is the stored one. Its am/pm part is already lowercase, as the
        // watcher saves it.
        String[] parts = dbHandler.getEntryReminder().split("-");
        new AutoStart().setEntryReminder(this, parts[0], parts[1]);
        updateEntryReminderButtons(true);
    }

    public void disableEntryReminder(View view) {
        ExpenseSQLiteHelper.getInstance(this).disableEntryReminder();
        // Turning the reminder off both clears the stored flag and cancels the scheduled task.
        new ExpenseEntryReminderHandler().cancelTask(this);
        updateEntryReminderButtons(false);
    }

    private void updateEntryReminderButtons(boolean isOn) {
        findViewById(R.id.enableEntryReminderButton).setVisibility(isOn ? View.GONE : View.VISIBLE);
        findViewById(R.id.disableEntryReminderButton).setVisibility(isOn ? View.VISIBLE : View.GONE);
    }
}
