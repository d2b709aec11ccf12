/*
 * Robolectric tests that change settings through the widgets and dialogs of SettingsActivity and
 * then check their effect, mostly at a fresh SplashActivity start, which is the point where the
 * app loads its saved settings. setUp resets the database, puts the process-wide settings into a
 * known state and performs a first splash start, so every test begins past the welcome screen. A
 * typical test changes a setting, overwrites the in-memory copy of it and calls nextStart, so it
 * passes only if the value was saved and is read back. The helpers idle the main looper because
 * clicks and dialog buttons post work that would otherwise not have run by the time of the
 * assertion. The mail test runs a local GreenMail SMTP server on a free port.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * Read when the test instance is built, so tearDown puts back the default that was in force
     * before this test; JUnit builds a new instance for each test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // Runs before any activity starts, so the splash start below and each test see an empty
        // store.
        Fresh.database();
        app = RuntimeEnvironment.getApplication();
        // Process-wide settings that SplashActivity loads at each start
        CustomTheme.setCurrentTheme(CustomTheme.BLACK);
        // Set before the first start so that every test begins from the same format, whatever an
        // earlier test in the same process chose.
        CustomNumberFormat.setNumberFormat(1);
        AppCurrency.setIsEnabled(false);
        // The first start shows the welcome screen; the tests start from the second.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including work posted by clicks and by dialog
        // buttons.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingsActivity settings() {
        // setup() drives create, start, resume and visible, so the layout exists and findViewById
        // works at once.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** The next start of the app; returns the screen it opens, or null if it stays. */
    private SplashActivity nextStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash finish whatever it posts at start, such as starting the next screen or
        // showing a prompt, before the caller inspects it.
        idle();
        return splash;
    }

    @Test
    public void lightThemeMakesTheNextStartLight() {
        Views.select((Spinner) settings().findViewById(R.id.themeSpinner), "Light");
        // Puts the in-memory theme back to the old value after the spinner changed it, so the
        // assertion holds only if the next start reads Light from storage.
        CustomTheme.setCurrentTheme(CustomTheme.BLACK);
        nextStart();
        assertEquals(CustomTheme.WHITE, CustomTheme.getCurrentTheme());
    }

    @Test
    public void eurShowsAmountsWithItsSymbol() {
        SettingsActivity activity = settings();
        activity.findViewById(R.id.currencyCodeText).performClick();
        // A click on the currency code opens a popup window whose content is a ListView;
        // populateItems makes Robolectric build its rows so they can be searched and clicked.
        ListView codes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        shadowOf(codes).populateItems();
        for (int i = 0; i < codes.getChildCount(); i++) {
            View row = codes.getChildAt(i);
            // Clicks every row that reads EUR, not just the first one; the assertion below checks
            // that the label took the choice.
            if ("EUR".equals(((TextView) row.findViewById(R.id.categoryName)).getText().toString())) row.performClick();
        }
        assertEquals("EUR", ((TextView) activity.findViewById(R.id.currencyCodeText)).getText().toString());
        ((Switch) activity.findViewById(R.id.currencySwitch)).setChecked(true);

        // Clears the in-memory flag that the switch set, so the € can only come from what the next
        // start loads.
        AppCurrency.setIsEnabled(false);
        nextStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        String texts = Views.texts(main.getWindow().getDecorView());
        // The collected screen texts serve as the failure message, so a failed run shows what the
        // main screen actually read.
        assertTrue(texts, texts.contains("€"));
    }

    @Test
    public void chosenNumberFormatChangesHow1234_5Shows() {
        Views.select((Spinner) settings().findViewById(R.id.formatSpinner), "1.000,00");
        // Undoes the in-memory change from the spinner; the expected "1.234,50" (dot grouping,
        // comma decimal, two places for 1234.5) must then come from the format saved and reloaded
        // at nextStart.
        CustomNumberFormat.setNumberFormat(1);
        nextStart();
        assertEquals("1.234,50", CustomNumberFormat.getNumberFormat().format(1234.5));
    }

    private void setPassword(String password) {
        SettingsActivity activity = settings();
        activity.findViewById(R.id.addPasswordButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fields come back in depth-first view order, and the three lines below rely on that
        // order being address, password, confirmation.
        EditText[] edits = editTexts(dialog);
        edits[0].setText("me@example.com");
        edits[1].setText(password);
        edits[2].setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button may post its work, so the looper is idled before the caller goes on.
        idle();
    }

    private static EditText[] editTexts(AlertDialog dialog) {
        java.util.List<EditText> found = new java.util.ArrayList<>();
        // Searched from the dialog window's decor view, which holds the whole dialog layout
        // including its custom view.
        collect(dialog.getWindow().getDecorView(), found);
        return found.toArray(new EditText[0]);
    }

    private static void collect(View view, java.util.List<EditText> found) {
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), found);
        }
    }

    private static void login(SplashActivity splash, String password) {
        ((EditText) splash.findViewById(R.id.password)).setText(password);
        splash.findViewById(R.id.login).performClick();
        idle();
    }

    @Test
    public void passwordIsAskedAtTheNextStartAndOnlyTheRightOneOpensTheMainScreen() {
        setPassword("1234");
        SplashActivity splash = nextStart();
        // getNextStartedActivity takes the intent off Robolectric's queue, so null here means the
        // splash stayed on the password prompt, and each later check sees only starts made since
        // the previous one.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        login(splash, "4321");
        // A wrong password must both show this toast and start nothing.
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        login(splash, "1234");
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed when the try block ends,
        // leaving the port for GreenMail to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void forgotPasswordMailsItToTheRegisteredAddress() throws Exception {
        GreenMail greenMail = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        try {
            // Set before the password is saved and the splash starts, so that the test expects the
            // reminder mail on the local server started above.
            System.setProperty("qem.smtp.host", "127.0.0.1");
            System.setProperty("qem.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
            setPassword("1234");
            SplashActivity splash = nextStart();
            splash.findViewById(R.id.forgotPassword).performClick();
            // Waits up to 10 seconds for at least one message, because the mail need not have been
            // sent when the click returns.
            assertTrue(greenMail.waitForIncomingEmail(10000, 1));
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            assertEquals("me@example.com", mail.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("1234"));
        } finally {
            // Stopped in finally so that the server and its port are released even when an
            // assertion fails.
            greenMail.stop();
        }
    }

    @Test
    public void withFingerprintOnASuccessfulFingerprintOpensTheMainScreen() {
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        // The device must report a usable biometric before the switch is turned on, which is the
        // state this test needs.
        biometrics.setCanAuthenticate(true);
        ((Switch) settings().findViewById(R.id.fingerprintSwitch)).setChecked(true);
        SplashActivity splash = nextStart();
        // Completes the biometric prompt that the splash started, as if a valid fingerprint had
        // been read; the idle lets the success callback start the main screen.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entryReminderAt8PmSetsItsAlarmAndTurnedOffCancelsIt() {
        SettingsActivity activity = settings();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        activity.findViewById(R.id.entryReminderTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Takes 24-hour values, so 20 and 0 mean 8:00 PM.
        picker.updateTime(20, 0);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The label uses 12-hour time with a leading zero, so 20:00 reads "08:00 PM".
        assertEquals("08:00 PM", ((TextView) activity.findViewById(R.id.entryReminderTime)).getText().toString());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Only the hour and minute of the trigger time are checked, in the default time zone, not
        // its date.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        activity.findViewById(R.id.disableEntryReminderButton).performClick();
        // Turning the reminder off must leave no scheduled alarm, not just an alarm with a changed
        // time.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
