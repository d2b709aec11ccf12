/*
 * Covers the licence-related screens by starting them the way the app does: the promo card on the
 * main screen, the rewarded popup on the share screen, and the help screen with its terms link.
 * follow() builds each next screen from the intent the previous one started. The trial age is set
 * in shared preferences before MainActivity starts, and purchase state is read from LICENSE_PREF.
 * fresh() resets the database and LicenseUtil state and is called again in the middle of a test so
 * a changed preference is read anew.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanager.util.RewardVideoUtil;
import com.elvitro.quickexpensemanagerfree.R;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Licence screens, the rewarded popup, help and terms, opened where the code opens them. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
  /**
   * Initialised for each test instance, so it is always the application of the running test.
   */
  private final Context app = RuntimeEnvironment.getApplication();

  @Before public void fresh() throws Exception {
    Fresh.database();
    // LicenseUtil caches its first answer in static fields, which Robolectric keeps between tests.
    for (String name : new String[] {"firstTime", "licenseInstalled"}) {
      Field field = LicenseUtil.class.getDeclaredField(name);
      field.setAccessible(true);
      // firstTime becomes true and licenseInstalled false.
      field.set(null, name.equals("firstTime"));
    }
  }

  /**
   * Runs every task waiting on the main looper.
   */
  private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  /** Starts the screen the given activity opened, with the intent it opened it with. */
  @SuppressWarnings("unchecked")
  private static Activity follow(Activity from) throws Exception {
    // Fails with the source screen's name if no screen was started.
    Intent next = shadowOf(from).getNextStartedActivity();
    assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
    Activity a = Robolectric.buildActivity(
        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    idle();
    return a;
  }

  private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

  private MainActivity mainWithTrialStartedDaysAgo(long days) {
    // The trial start is stored as now minus the given days, and MainActivity reads it during
    // setup.
    app.getSharedPreferences(MainActivity.TRIAL_PREFS_NAME, 0).edit()
        .putLong(MainActivity.KEY_TRIAL_START_TIMESTAMP, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    return main;
  }

  @Test public void promoCardOpensLicenceScreenWhichShowsBillingErrorAndStaysUnpaid() throws Exception {
    // Twenty-seven days into the trial, the premium promo card is expected to be visible.
    MainActivity main = mainWithTrialStartedDaysAgo(27);
    View promo = main.findViewById(R.id.premium_promo_card);
    assertEquals(View.VISIBLE, promo.getVisibility());
    main.findViewById(R.id.unlock_features_button).performClick();

    Activity licence = follow(main);
    assertEquals(TrialExpiredActivity.class, licence.getClass());
    assertEquals(main.getString(R.string.licensePremium), text(licence, R.id.header));
    // The licence screen shows the licensePremium header and a visible billingError message.
    assertEquals(View.VISIBLE, licence.findViewById(R.id.errorMessage).getVisibility());
    assertEquals(main.getString(R.string.billingError), text(licence, R.id.errorMessage));
    licence.findViewById(R.id.proceed).performClick();           // no product details: nothing to buy
    // Neither the stored flag nor LicenseUtil may report a purchase after proceed.
    assertFalse(app.getSharedPreferences("LICENSE_PREF", 0).getBoolean("IS_PURCHASED", false));
    assertFalse(LicenseUtil.checkLicensePurchase(licence));

    // Paid (set by the test only): the promo stays hidden.
    app.getSharedPreferences("LICENSE_PREF", 0).edit().putBoolean("IS_PURCHASED", true).commit();
    // Re-running the reset clears LicenseUtil's cached answer, while the preference written above
    // stays, so the next start sees the purchase.
    fresh();
    assertEquals(View.GONE, mainWithTrialStartedDaysAgo(27).findViewById(R.id.premium_promo_card).getVisibility());
  }

  @Test public void rewardedPopupWithNoAdOffersTheLicenceScreen() throws Exception {
    ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
    View send = share.findViewById(R.id.sendButton);
    // The popup is built directly on the share screen and anchored to its send button.
    new RewardVideoUtil(share, send).displayRewardedPopup();
    idle();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertNotNull(popup);
    assertFalse(popup.getContentView().findViewById(R.id.rewardDescFourth).isClickable()); // no ad loaded
    // This entry must close the popup and start the licence screen from the share activity.
    popup.getContentView().findViewById(R.id.rewardDescSecond).performClick();
    assertFalse(popup.isShowing());

    Activity licence = follow(share);
    assertEquals(LicenseActivity.class, licence.getClass());
    // The title is found by searching the window's views for its text.
    assertNotNull(Views.findText(licence.getWindow().getDecorView(), licence.getString(R.string.licenseTitle)));
  }

  @Test public void helpOpensFromTheMainScreenAndTermsFromHelp() throws Exception {
    MainActivity main = mainWithTrialStartedDaysAgo(0);
    // The help label sits inside the custom action bar, and its parent view is the one that takes
    // the click.
    View help = Views.findText(main.getActionBar().getCustomView(), main.getString(R.string.sHelp));
    ((View) help.getParent()).performClick();

    Activity helpScreen = follow(main);
    assertEquals(HelpActivity.class, helpScreen.getClass());
    // The summary only has to begin with the first help line, so any further text is allowed.
    assertEquals(true, text(helpScreen, R.id.appSummary).startsWith(main.getString(R.string.hFirstLine)));
    assertEquals(main.getString(R.string.hAddIncome), text(helpScreen, R.id.income));
    // The terms link is found by its text anywhere in the help window.
    Views.findText(helpScreen.getWindow().getDecorView(), main.getString(R.string.sTermsOfUse)).performClick();

    Activity terms = follow(helpScreen);
    assertEquals(TermsActivity.class, terms.getClass());
    assertEquals(main.getString(R.string.thankYou), text(terms, R.id.appSummary));
    // The terms screen reuses the same view ids as help but shows the thank-you and privacy texts.
    assertEquals(main.getString(R.string.privacyDesc), text(terms, R.id.income));
  }
}
