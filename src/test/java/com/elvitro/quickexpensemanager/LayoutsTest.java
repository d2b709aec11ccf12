/*
 * Reads every activity declared in the app's manifest from PackageManager and starts each under
 * Robolectric, adding the string extras its real callers send. Failures are gathered instead of
 * stopping at the first one, so one run reports every broken screen. A screen fails if setup
 * throws or its content root has no child. Afterwards a stored password must make the splash show
 * its password field.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import com.elvitro.quickexpensemanagerfree.R;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest starts under Robolectric and shows its content view. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
  /** The extras each screen is opened with by the code that starts it (a record's values). */
  private static final Map<Class<?>, String[]> EXTRAS = new HashMap<>();
  static {
    // Flat key-value pairs that the category and date detail screens share.
    String[] details = {"CATEGORY", "Food", "MONTH", "January", "YEAR", "2025", "PAYMENTTYPE", "All",
        "EXPENSETYPE", "expense", "ACTIONBARHEIGHT", "0", "HEADERTYPE", "month"};
    EXTRAS.put(CategoryDetailsActivity.class, details);
    EXTRAS.put(DateDetailsActivity.class, details);
    EXTRAS.put(BudgetEditActivity.class, new String[] {"AMOUNT", "100.0", "CATEGORY", "All", "FREQUENCY", "Monthly",
        "REPEAT", "1", "BUDGETID", "1", "SCHEDULEID", "1"});
    EXTRAS.put(EditBillActivity.class, new String[] {"getTaskId", "1", "date", "5", "day", "Monday", "month", "January",
        "year", "2025", "time", "10:00", "category", "Food", "categoryDesc", "", "amount", "10.0",
        "paymentMethod", "Cash", "monthNumber", "0", "type", "Expense", "numTimesRepeat", "1", "frequency", "Monthly"});
  }

  @Before public void fresh() throws Exception { Fresh.database(); }

  @Test public void everyScreenComesUp() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    ActivityInfo[] activities = ctx.getPackageManager()
        .getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
    List<String> failed = new ArrayList<>();
    for (ActivityInfo info : activities) {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
      Intent intent = new Intent(ctx, cls);
      String[] extras = EXTRAS.get(cls);
      // Extras are read two at a time as key then value, all as strings, and classes without an
      // entry get a plain intent.
      for (int i = 0; extras != null && i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
      // Throwable is caught so a crash in one screen still lets the others be tried.
      try {
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        // An empty android.R.id.content means the screen never set a layout.
        if (content.getChildCount() == 0) failed.add(cls.getSimpleName() + ": no content view");
      } catch (Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        // Each stack trace is cut to at most 3000 characters to keep the message readable.
        failed.add(cls.getSimpleName() + ": " + sw.toString().substring(0, Math.min(3000, sw.toString().length())));
      }
    }
    // All failures are joined with blank lines into one assertion message.
    assertTrue(String.join("\n\n", failed), failed.isEmpty());
    // The unlock screen: a later start with a password set.
    ExpenseSQLiteHelper.getInstance(ctx).addPassword(new PasswordRecord(1, "me@localhost", "1234"));
    // After the loop the database holds a password, so a new splash start shows the password view.
    assertNotNull(Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.password));
  }
}
