/*
 * Follows the launcher path on a fresh install: SplashActivity, ChooseCurrency,
 * AccountsInitializationActivity and then MainActivity. Each next screen is built from the intent
 * the previous one started, so extras pass along as in the app. After the chain the test checks
 * the stored initial amounts and the opening and closing balance card, then confirms that a second
 * launch jumps straight to the main screen.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.elvitro.quickexpensemanagerfree.R;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command on a fresh install walks welcome, currency and initial accounts to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
  /**
   * Resets the database singleton and the process-wide settings so the splash sees a first run.
   */
  @Before public void fresh() throws Exception { Fresh.database(); }

  /**
   * ACTION_MAIN with the LAUNCHER category imitates a start from the home screen.
   */
  private static Intent launcher() {
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
  }

  /** Starts the screen the given activity opened, with the intent it opened it with. */
  @SuppressWarnings("unchecked")
  private static Activity follow(Activity from) throws Exception {
    // Fails with the source screen's name if it started nothing.
    Intent next = shadowOf(from).getNextStartedActivity();
    assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
    // The class is loaded from the component name so any target screen can be built with the
    // original intent and its extras.
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
    Activity a = Robolectric.buildActivity(cls, next).setup().get();
    // Idling runs work the new screen posted during setup before the test reads its views.
    shadowOf(Looper.getMainLooper()).idle();
    return a;
  }

  @Test public void firstRunReachesMainScreenWithInitialAmountsThenSecondStartGoesStraightThere() throws Exception {
    // The opening/closing balance card is off until the user turns it on in the home screen options.
    RuntimeEnvironment.getApplication().getSharedPreferences("HOME_SCREEN_PREF", 0).edit()
        .putBoolean("OPENING_CLOSING_ENABLED", true).commit();
    Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
    splash.findViewById(R.id.startNow).performClick();           // welcome screen

    Activity currency = follow(splash);
    assertEquals(ChooseCurrency.class, currency.getClass());
    Spinner spinner = currency.findViewById(R.id.currency_spinner);
    // Selects EUR by matching its item text, and the loop keeps the last match.
    for (int i = 0; i < spinner.getCount(); i++) if ("EUR".equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
    shadowOf(Looper.getMainLooper()).idle();
    currency.findViewById(R.id.startNow).performClick();

    Activity accounts = follow(currency);
    assertEquals(AccountsInitializationActivity.class, accounts.getClass());
    ((EditText) accounts.findViewById(R.id.savingsValue)).setText("1000");
    ((EditText) accounts.findViewById(R.id.cardValue)).setText("-250");
    ((EditText) accounts.findViewById(R.id.cashName)).setText("Wallet");
    ((EditText) accounts.findViewById(R.id.cashValue)).setText("50,5");
    accounts.findViewById(R.id.next).performClick();

    Activity main = follow(accounts);
    assertEquals(MainActivity.class, main.getClass());
    Map<String, Double> initial = ExpenseSQLiteHelper.getInstance(main).getStoredInitialAmounts();
    // Card is stored under its resource name and cash under the name the user typed, "Wallet".
    assertEquals(-250.0, initial.get(main.getString(R.string.Card)), 0.001);
    assertEquals(50.5, initial.get("Wallet"), 0.001);
    assertEquals(View.VISIBLE, main.findViewById(R.id.openingAndClosingCard).getVisibility());
    String balance = ((TextView) main.findViewById(R.id.closingBalanceAmount)).getText().toString();
    // The 800.5 total is shown with the euro sign, two decimals and a trailing plus.
    assertEquals("€800.50+", balance);
    // With no records yet, opening and closing balances are equal.
    assertEquals(balance, ((TextView) main.findViewById(R.id.openingBalanceAmount)).getText().toString());

    Activity again = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
    // Once setup is done, the splash starts MainActivity directly instead of the welcome flow.
    assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
  }
}
