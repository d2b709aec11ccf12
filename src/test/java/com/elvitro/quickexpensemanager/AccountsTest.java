/*
 * Robolectric tests that drive the accounts, category-edit and add-expense screens through their
 * views, then check the result both on screen and in the ExpenseSQLiteHelper database.
 * Fresh.database() runs before each test, so counts taken at the start of a test serve as its
 * baseline. The helpers locate what a tap opens: barEnd gives the last view in the custom action
 * bar, latestPopup the content of the newest popup window, and card one account card by its name.
 * netBalance waits for the net summary text, which arrives from a background load.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanagerfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Accounts and cards, and editing categories, driven from their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

  private Context ctx;

  @Before
  public void setUp() throws Exception {
    // Called before the context is taken, so every test starts from the state it sets up.
    Fresh.database();
    ctx = RuntimeEnvironment.getApplication();
  }

  private static View barEnd(Activity activity) {
    // Each test clicks the last child of the custom action bar to open the add popup.
    ViewGroup bar = (ViewGroup) activity.getActionBar().getCustomView();
    return bar.getChildAt(bar.getChildCount() - 1);
  }

  private static View latestPopup() {
    // Robolectric's shadow of the application remembers the most recently shown popup window, so
    // this returns the popup that the last click opened.
    PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    return window.getContentView();
  }

  /** The account card named name on the accounts screen. */
  private static View card(Activity accounts, String name) {
    ViewGroup cards = accounts.findViewById(R.id.parentAccountLayout);
    for (int i = 0; i < cards.getChildCount(); i++) {
      // Each row in parentAccountLayout wraps its card, which is the row's first child.
      View child = ((ViewGroup) cards.getChildAt(i)).getChildAt(0);
      if (name.equals(((TextView) child.findViewById(R.id.accountName)).getText().toString())) return child;
    }
    // A missing card fails the test straight away, instead of a later lookup throwing a
    // NullPointerException.
    throw new AssertionError("no account card " + name);
  }

  /** The net balance, once the background load has posted it. */
  private static String netBalance(Activity accounts, String old) throws InterruptedException {
    TextView net = accounts.findViewById(R.id.netAccountSummary);
    // Polls at most 100 times, sleeping 20 ms and running the main looper each time, so it waits
    // up to about 2 seconds for the text to differ from old. If nothing changes, the old text is
    // returned and the caller's assertion fails.
    for (int i = 0; i < 100 && net.getText().toString().equals(old); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return net.getText().toString();
  }

  @Test
  public void walletShowsItsBalanceLeavesTheNetWhenExcludedAndIsNotOfferedWhenDeactivated() throws Exception {
    AccountsAndCardsEditActivity accounts = Robolectric.buildActivity(AccountsAndCardsEditActivity.class).setup().get();
    String net0 = netBalance(accounts, "");
    assertTrue(net0, net0.endsWith("0.00+"));
    barEnd(accounts).performClick();
    View add = latestPopup();
    ((TextView) add.findViewById(R.id.newCategoryName)).setText("Wallet");
    ((TextView) add.findViewById(R.id.initialAmount)).setText("80");
    GridView picker = add.findViewById(R.id.gridviewExpenseCategory);
    // Picks icon 1. favCategory then switches the same grid to colours, and colour 2 is picked.
    // Its cell is built with getView first so the click has something to act on.
    picker.performItemClick(null, 1, 1);
    add.findViewById(R.id.favCategory).performClick();
    assertTrue(picker.getAdapter() instanceof ColorGridAdapter);
    picker.getAdapter().getView(2, null, picker);
    picker.performItemClick(null, 2, 2);
    add.findViewById(R.id.saveButton).performClick();
    assertTrue(((TextView) card(accounts, "Wallet").findViewById(R.id.accountAmount)).getText().toString().endsWith("80.00+"));
    String net80 = netBalance(accounts, net0);
    assertTrue(net80, net80.endsWith("80.00+"));
    IconAndBackground look = ExpenseSQLiteHelper.getInstance(ctx).getPaymentCategoryIconKey("Wallet");
    // The saved icon and background must match entry 1 of the icon list and key 2 of the
    // background map, the positions picked above.
    assertEquals(QEMUtility.getIconStringList().get(1), look.getIcon());
    assertEquals(new java.util.ArrayList<>(QEMUtility.getImageBackgroundMap().keySet()).get(2), look.getBackground());

    // A 20 expense paid from Wallet, so its balance should drop from 80 to 60.
    ExpenseRecord expense = new ExpenseRecord("1", "MONDAY", "january", "2024", "10:00 am", "Food", "", "20", "Wallet", 0, "expense");
    expense.setDateString("2024-00-01");
    ExpenseSQLiteHelper.getInstance(ctx).addRecord(expense);
    // onResume is called directly to make the screen reload its cards after the database write.
    accounts.onResume();
    assertTrue(((TextView) card(accounts, "Wallet").findViewById(R.id.accountAmount)).getText().toString().endsWith("60.00+"));
    String net60 = netBalance(accounts, net80);
    assertTrue(net60, net60.endsWith("60.00+"));

    card(accounts, "Wallet").performClick();
    // Excluding Wallet should bring the net back to the fresh value, because Wallet was the only
    // account with a non-zero balance.
    latestPopup().findViewById(R.id.excludePaymentLayout).performClick();
    assertEquals(View.VISIBLE, card(accounts, "Wallet").findViewById(R.id.excludeFromNet).getVisibility());
    assertEquals(net0, netBalance(accounts, net60));

    card(accounts, "Wallet").performClick();
    // After Wallet is deleted, the payment menu on the add-expense screen must no longer offer it.
    latestPopup().findViewById(R.id.deleteLayout).performClick();
    AddExpenseActivity addExpense = Robolectric.buildActivity(AddExpenseActivity.class).setup().get();
    ((View) addExpense.findViewById(R.id.paymentText).getParent()).performClick();
    Menu offered = ShadowPopupMenu.getLatestPopupMenu().getMenu();
    // The menu must be non-empty, otherwise the loop below would check nothing and pass.
    assertTrue(offered.size() > 0);
    for (int i = 0; i < offered.size(); i++) assertNotEquals("Wallet", offered.getItem(i).getTitle().toString());
  }

  @Test
  public void renamingACategoryRenamesItsRecords() {
    ExpenseRecord food = new ExpenseRecord("1", "MONDAY", "january", "2024", "10:00 am", "Food", "", "12", "Cash", 0, "expense");
    food.setDateString("2024-00-01");
    ExpenseSQLiteHelper.getInstance(ctx).addRecord(food);
    EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("CATEGORY_TYPE", "expense")).setup().get();
    GridView grid = edit.findViewById(R.id.gridviewCategory);
    int position = -1;
    // Food's position is found by reading each cell, so the test does not depend on the order of
    // categories.
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      View cell = grid.getAdapter().getView(i, null, grid);
      if ("Food".equals(((TextView) cell.findViewById(R.id.categoryName)).getText().toString())) position = i;
    }
    assertTrue(position >= 0);
    grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    // Chooses edit from the category's menu, which opens the rename popup.
    latestPopup().findViewById(R.id.editLayout).performClick();
    View rename = latestPopup();
    ((TextView) rename.findViewById(R.id.newCategoryName)).setText("Groceries");
    rename.findViewById(R.id.saveButton).performClick();

    try (Cursor c = ExpenseSQLiteHelper.getInstance(ctx).getReadableDatabase()
        .rawQuery("select category from MainExpenseTable where amount = 12", null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Groceries", c.getString(0));
    }
    assertTrue(ExpenseSQLiteHelper.getInstance(ctx).getAllExpenseCategories().containsKey("Groceries"));
    assertFalse(ExpenseSQLiteHelper.getInstance(ctx).getAllExpenseCategories().containsKey("Food"));
  }

  @Test
  public void aNewCategoryOrAccountWithAnEmptyNameIsRefused() {
    String refused = ctx.getString(R.string.categoryEmpty);
    EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("CATEGORY_TYPE", "expense")).setup().get();
    int categories = ExpenseSQLiteHelper.getInstance(ctx).getAllExpenseCategories().size();
    // Saving the add popup with no name entered should show the refusal toast and add nothing.
    barEnd(edit).performClick();
    latestPopup().findViewById(R.id.saveButton).performClick();
    assertEquals(refused, ShadowToast.getTextOfLatestToast());
    assertEquals(categories, ExpenseSQLiteHelper.getInstance(ctx).getAllExpenseCategories().size());

    // Clearing toasts means the next assertion can only match a toast raised by the accounts
    // screen.
    ShadowToast.reset();
    AccountsAndCardsEditActivity accounts = Robolectric.buildActivity(AccountsAndCardsEditActivity.class).setup().get();
    int accountsBefore = ExpenseSQLiteHelper.getInstance(ctx).getAllPaymentCategories().size();
    barEnd(accounts).performClick();
    ((TextView) latestPopup().findViewById(R.id.initialAmount)).setText("80");
    latestPopup().findViewById(R.id.saveButton).performClick();
    assertEquals(refused, ShadowToast.getTextOfLatestToast());
    assertEquals(accountsBefore, ExpenseSQLiteHelper.getInstance(ctx).getAllPaymentCategories().size());
  }

  @Test
  public void anAccountWhoseBalanceIsOnlyASeparatorIsNotSaved() {
    AccountsAndCardsEditActivity accounts = Robolectric.buildActivity(AccountsAndCardsEditActivity.class).setup().get();
    int accountsBefore = ExpenseSQLiteHelper.getInstance(ctx).getAllPaymentCategories().size();
    barEnd(accounts).performClick();
    ((TextView) latestPopup().findViewById(R.id.newCategoryName)).setText("Wallet");
    ((TextView) latestPopup().findViewById(R.id.initialAmount)).setText(".");
    latestPopup().findViewById(R.id.saveButton).performClick();
    // The check is only that no account was added; no toast text is asserted here.
    assertEquals(accountsBefore, ExpenseSQLiteHelper.getInstance(ctx).getAllPaymentCategories().size());
  }
}
