/*
 * Runs at app launch: it refreshes the license check, builds the biometric prompt while loading
 * the stored password record, then copies the saved theme, number format and currency into global
 * holders. A launch with no backupData key counts as the first one. On that launch the key is
 * written, one-shot backup and entry-reminder alarms are set for the next day, and a welcome
 * screen leads to currency selection. Later launches unlock by the biometric prompt when
 * fingerprint is enabled and usable, else by the password layout when a password is set, else go
 * straight to MainActivity. The record field is shared by the prompt callbacks, the password check
 * and the forgot-password action.
 */
package com.elvitro.quickexpensemanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CurrencyMap;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.PurchaseLicense;
import com.elvitro.quickexpensemanager.util.ThemeType;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.concurrent.Executor;

/**
 * A activity which is launched when the application is being loaded.
 * It loads the saved settings, schedules the first-run alarms and
 * handles the password or fingerprint unlock.
 */
public class SplashActivity extends FragmentActivity implements IIsRunning{
    /**
     * Password row read from ExpenseSQLiteHelper in setFingerPrintUnlock and possibly null.
     * onCreate and the negative-button path check it before use. validatePassword and
     * forgotPassword rely on the password layout having been shown only after such a check.
     */
    private PasswordRecord record;
    private SharedPreferences sharedpreferences = null;
    /**
     * True between onResume and onPause; reported to IIsRunning callers through ismIsRunning.
     */
    private boolean mIsRunning;
    /**
     * Prompt and its info are built once in setFingerPrintUnlock and started only from onCreate,
     * when fingerprint unlock is on and biometrics are usable.
     */
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseLicense checker = new PurchaseLicense(this);
        try{
            // Any exception from the license refresh is swallowed so a failure there never blocks
            // the launch. The following setFingerPrintUnlock call also loads record, and it must
            // run before the unlock branches below read that field.
            checker.refresh();
        }catch (Exception e){
            //no crash if there is some problem
        }
        //set up fingerprint unlock
        setFingerPrintUnlock();
        //load theme, number format and currency
        SharedPreferences modePrefs = getSharedPreferences(
                "MODE_PREF", MODE_PRIVATE);
        // A missing THEME_TYPE means nothing is stored yet: the dark theme is applied and DARK is
        // saved, so the next launch takes the stored branch.
        if (modePrefs.contains("THEME_TYPE")) {
            String themeName = modePrefs.getString("THEME_TYPE", ThemeType.SYSTEM.name());
            if(ThemeType.SYSTEM.name().equalsIgnoreCase(themeName)){
                // SYSTEM follows the device night mode: NIGHT_NO gives WHITE, while NIGHT_YES and
                // an undefined mode both give BLACK.
                switch (getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        CustomTheme.setCurrentTheme(CustomTheme.BLACK);
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        CustomTheme.setCurrentTheme(CustomTheme.WHITE);
                        break;
                    default:
                        CustomTheme.setCurrentTheme(CustomTheme.BLACK);
                        break;
                }
            }else if(ThemeType.LIGHT.name().equalsIgnoreCase(themeName)){
                CustomTheme.setCurrentTheme(CustomTheme.WHITE);
            }else{
                // Any stored name other than SYSTEM or LIGHT, DARK included, falls back to BLACK;
                // matching ignores case.
                CustomTheme.setCurrentTheme(CustomTheme.BLACK);
            }
        } else {
            CustomTheme.setCurrentTheme(CustomTheme.BLACK);
            // Same MODE_PREF file as modePrefs; commit writes synchronously before the launch
            // continues.
            SharedPreferences settings = getSharedPreferences(
                    "MODE_PREF", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("THEME_TYPE", ThemeType.DARK.name());
            editor.commit();
        }

        SharedPreferences mSharePreferences = getSharedPreferences("FORMAT_PREF", MODE_PRIVATE);
        // A stored format is pushed to CustomNumberFormat. When none is stored, the default is
        // only saved, and CustomNumberFormat keeps whatever it already holds for this launch.
        if (mSharePreferences.contains("CURRENT_FORMAT")){
            int currentFormat = mSharePreferences.getInt("CURRENT_FORMAT", 1); // 1 is the default
            //set to the global variable
            CustomNumberFormat.setNumberFormat(currentFormat);
        }else{
            SharedPreferences.Editor editor = mSharePreferences.edit();
            editor.putInt("CURRENT_FORMAT", 1); // 1 is the default
            editor.commit();
        }

        SharedPreferences currencyPreferences = getSharedPreferences("CURRENCY_PREF", MODE_PRIVATE);
        // The symbol is looked up from the code so both stay in step; a missing or null code
        // leaves AppCurrency's code and symbol untouched.
        if (currencyPreferences.contains("CURRENCY_CODE")){
            String currencyCode = currencyPreferences.getString("CURRENCY_CODE", null);
            if(currencyCode != null){
                AppCurrency.setCurrencyCode(currencyCode);
                AppCurrency.setCurrencySymbol(CurrencyMap.getCurrencySymbol(currencyCode));
            }
        }
        // Read whether or not a currency code exists; an absent key means disabled.
        boolean isCurrencyOn = currencyPreferences.getBoolean("IS_ENABLED", false);
        AppCurrency.setIsEnabled(isCurrencyOn);

        sharedpreferences = getSharedPreferences("backup", Context.MODE_PRIVATE);
        // backupData doubles as the first-launch marker. It is written here before any alarm is
        // set, so this branch runs only while the key is absent.
        if (!sharedpreferences.contains("backupData")) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("backupData", "true");
            editor.commit();
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(SplashActivity.this, ScheduledTaskHandler.class);
            alarmIntent.putExtra("backup", true);
            PendingIntent pendingIntent;
            // Android 12 and later require a mutability flag on PendingIntents, hence
            // FLAG_IMMUTABLE. FLAG_UPDATE_CURRENT refreshes the extras of a matching existing
            // intent. Extras do not make PendingIntents distinct, so request code 5510 here versus
            // 9 in setEntryReminder keeps the two alarms from replacing each other.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 5510, alarmIntent, PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 5510, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Example: launched at 3:30 PM, the day is advanced first, then HOUR 4, MINUTE 0 and
            // AM_PM AM give 4:00 AM the next day. Seconds and milliseconds keep their current
            // values.
            Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            //Run at 4 AM
            calendar.set(Calendar.HOUR, 4);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
            // setAndAllowWhileIdle, available from API 23, lets the one-shot RTC_WAKEUP alarm fire
            // during Doze; older versions use plain set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                alarmManager.setAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }else {
                alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
            // Second first-run alarm: the 8 PM entry reminder.
            setEntryReminder();
            //start the new layout
            setContentView(R.layout.welcome_screen);
            final TextView welcomeToQem = findViewById(R.id.startNow);
            // Leaving the welcome screen opens ChooseCurrency and finishes this activity so Back
            // does not return here.
            welcomeToQem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SplashActivity.this, ChooseCurrency.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            //check fingerprint for unlock
            SharedPreferences shp = getSharedPreferences("PASSWORD_PREF", Context.MODE_PRIVATE);
            // Fingerprint unlock needs both the stored flag and a usable biometric. Once the
            // prompt starts, its callbacks decide the next screen instead of onCreate.
            if (shp.contains("FINGERPRINT") && shp.getBoolean("FINGERPRINT", false)) {
                if (canAuthenticateWithBiometrics()) {
                    biometricPrompt.authenticate(promptInfo);
                } else {
                    // fallback to password
                    if (record != null && 1 == record.getIsPassSet()) {
                        //authenticate with password
                        setContentView(R.layout.activity_splash);
                        // Opens the soft keyboard for the password field, which validatePassword
                        // reads.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    } else {
                        //start the main activity
                        Intent intent = new Intent(SplashActivity.this,
                                MainActivity.class);
                        // Every route to MainActivity in this class sends both flags as false.
                        intent.putExtra("firstTime", false);
                        intent.putExtra("firstTimeLaunch", false);
                        startActivity(intent);
                        finish();
                    }
                }
            }else{
                //password check
                if(record != null && 1 == record.getIsPassSet()){
                    //authenticate with password
                    setContentView(R.layout.activity_splash);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }else {
                    //start the main activity
                    final Intent intent = new Intent(SplashActivity.this,
                            MainActivity.class);
                    try{
                        // Pauses the UI thread for 100 ms before starting MainActivity; an
                        // interruption is ignored.
                        Thread.sleep(100);
                    }catch (Exception e){
                        //no crash
                    }
                    intent.putExtra("firstTime", false);
                    intent.putExtra("firstTimeLaunch", false);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Sets a one-shot RTC_WAKEUP broadcast to ScheduledTaskHandler for 8:00 PM the next day,
     * tagged with the isEntryReminder extra. In this class it is called only from the first-launch
     * branch of onCreate, and request code 9 keeps it apart from the backup alarm.
     */
    public void setEntryReminder(){
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntents = new Intent(SplashActivity.this, ScheduledTaskHandler.class);
        alarmIntents.putExtra("isEntryReminder", true);
        PendingIntent pendingIntents;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntents = PendingIntent.getBroadcast(getApplicationContext(), 9, alarmIntents, PendingIntent.FLAG_IMMUTABLE
                    | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntents = PendingIntent.getBroadcast(getApplicationContext(), 9, alarmIntents, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Calendar calendars = Calendar.getInstance(LanguageUtil.getLocale(this));
        // Example: launched at 9:15 AM, the day is advanced by one, then HOUR 8 with PM gives 8:00
        // PM tomorrow. Even a launch at 7 PM schedules tomorrow, not tonight.
        calendars.add(Calendar.DAY_OF_MONTH, 1);
        //Run at 8 PM
        calendars.set(Calendar.HOUR, 8);
        calendars.set(Calendar.MINUTE, 0);
        calendars.set(Calendar.AM_PM, Calendar.PM);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, calendars.getTimeInMillis(), pendingIntents);
        }else {
            alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, calendars.getTimeInMillis(), pendingIntents);
        }
    }

    /**
     * This method validates the password entered
     * by the user
     * @param view
     */
    public void validatePassword(View view){
        EditText mPasswordField = findViewById(R.id.password);
        String password = mPasswordField.getText().toString();
        // Exact, case-sensitive String.equals against the stored password. record is non-null here
        // because this layout is only shown after the null checks in onCreate or the
        // negative-button callback.
        if(record.getPassword().equals(password)){
            //correct password
            final Intent intent = new Intent(SplashActivity.this,
                    MainActivity.class);
            intent.putExtra("firstTime", false);
            intent.putExtra("firstTimeLaunch", false);
            startActivity(intent);
            finish();
        }else{
            //incorrect password
            Toast.makeText(SplashActivity.this, getResources().getString(R.string.incorrectPass),
                    Toast.LENGTH_SHORT).show();
            // Clears the field after a wrong entry so the next attempt starts empty; the activity
            // stays on the password layout.
            mPasswordField.setText("");
        }
    }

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
        mIsRunning = true;
    }

    /**
     * Sends the current password
     * to the registered Email
     */
    public void forgotPassword(View view){
        //send the password to the registered email ID on a background thread
        Runnable runnable = new EmailClient(SplashActivity.this,"support@mail.example", "EMAIL_APP_PASSWORD_PLACEHOLDER",
                record.getEmailId(), record.getPassword());
        // The EmailClient runnable runs on its own thread so sending mail stays off the UI thread.
        // It gets record's email and password, so record must be non-null when this is called.
        Thread mThread = new Thread(runnable);
        mThread.start();
    }

    /**
     * Method for fingerprint unlock
     */
    private void setFingerPrintUnlock(){
        // Callbacks run on the main executor, so they can touch views and start activities
        // directly.
        Executor executor = ContextCompat.getMainExecutor(SplashActivity.this);
        biometricPrompt = new BiometricPrompt(SplashActivity.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // A user cancel closes the splash without unlocking. ERROR_NEGATIVE_BUTTON is the
                // button whose text was chosen below from the same isPassSet test: it leads to the
                // password layout when a password is set, otherwise to a support mail chooser.
                if(errorCode == BiometricPrompt.ERROR_USER_CANCELED){
                    //quit app
                    finish();
                }else if(errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON){
                    //Negative button listener
                    if(record != null && 1 == record.getIsPassSet()){
                        //authenticate with password
                        setContentView(R.layout.activity_splash);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }else {
                        //contact support
                        String CHOOSER_MESSAGE = getResources().getString(R.string.contactSupport) +
                                " " + "admin@mail.example";
                        // ACTION_SEND chooser with plain text and the support address; this
                        // activity is not finished, so the splash stays behind it.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"admin@mail.example"});
                        startActivity(Intent.createChooser(intent, CHOOSER_MESSAGE));
                    }
                }else{
                    // Other errors, such as lockout or missing hardware, only show a toast with
                    // the system message and leave the activity open.
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.authFailed) + ": " + errString,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                //start the main activity after successful authentication
                final Intent intent = new Intent(SplashActivity.this,
                        MainActivity.class);
                intent.putExtra("firstTime", false);
                intent.putExtra("firstTimeLaunch", false);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for each rejected fingerprint while the prompt stays open; only a toast
                // is shown and the user can try again.
                super.onAuthenticationFailed();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.authFailed),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // display the fingerprint alert
        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder
                .setTitle(getResources().getString(R.string.app_name) + " "
                        + getResources().getString(R.string.login));
        promptInfoBuilder
                .setSubtitle(getResources().getString(R.string.useFingerprint));

        // The record is read here, not later in onCreate, because the negative button text depends
        // on it; onCreate's later checks reuse the stored field.
        PasswordRecord passwordRecord = ExpenseSQLiteHelper.getInstance(SplashActivity.this).getPasswordRecord();
        record = passwordRecord;
        if(passwordRecord != null && 1 == passwordRecord.getIsPassSet()){
            //authenticate with password
            promptInfoBuilder.setNegativeButtonText(getResources().getString(R.string.usePassword));
        }else {
            //Contact Support
            promptInfoBuilder.setNegativeButtonText(getResources().getString(R.string.contactSupport));
        }
        // build() demands negative button text when device credentials are not allowed, and both
        // branches above supply it.
        promptInfo = promptInfoBuilder.build();
    }

    private boolean canAuthenticateWithBiometrics(){
        BiometricManager biometricManager = BiometricManager.from(this);
        // canAuthenticate() is called without authenticator flags. Any status other than
        // BIOMETRIC_SUCCESS, such as no hardware or no enrolled fingerprint, sends onCreate to the
        // password fallback.
        int biometricManagerStatus = biometricManager.canAuthenticate();
        return biometricManagerStatus == BiometricManager.BIOMETRIC_SUCCESS;
    }

}
