/*
 * Builds the horizontal strip of account tiles and the net balance line on an activity's screen.
 * setAccountsList submits an AccountDetailsTask to a single background thread and passes this
 * component as the task's manager. handleTaskCompletion forwards the finished task to the shared
 * handler as an ACCOUNTS_TASK_COMPLETE message. setDataFromHandler takes the account lists and
 * balance maps and draws the result. Click listeners created for the tiles are kept in
 * accountListeners so they can be released when the strip is rebuilt or when onDestroy is called.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.HandlerUtil;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.mainactivity.AccountDetailsTask;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AccountsListComponent implements ITaskManager {
	private ExpandableGridView gridViewExpenseCategory;
	private EditText newCategory;
	private List<String> keys;
	private List<Integer> backgrounds;
	private PopupWindow mwindow;
	private PopupWindow mwindow2;
	private String imageString = "ic_help";
	private ImageView icon;
	private boolean iconSelected = true;
	private String selectedIconKey = "ic_help";
	private String selectedBackgroundKey = "ic_help";
	private Activity activity;
	/**
	 * Listeners of the tiles currently shown; released and cleared on each rebuild and released
	 * again in onDestroy.
	 */
	private List<AccountHomeClickListener> accountListeners;
	/**
	 * A single thread, shared by every component, runs account loads one at a time, in submission
	 * order.
	 */
	private static final Executor mExecutor = Executors.newSingleThreadExecutor();

	public AccountsListComponent(Activity activity){
		this.activity = activity;
		accountListeners = new ArrayList<AccountHomeClickListener>();
	}

	/**
	 * Returns at once; the load runs on mExecutor and the Task it returns is not kept.
	 */
	public void setAccountsList() {
		ExpenseSQLiteHelper expenseDBHelper = ExpenseSQLiteHelper.getInstance(activity);
		getAccountDetailsAsync(expenseDBHelper);
	}

	/**
	 * Mutates the caller's savingsAccounts and newAccounts_map: any name in accountList missing
	 * from savingsAccounts is appended and given a new-account amount of "0". For
	 * AccountsAndCardsEditActivity only the net total text is updated; elsewhere the tiles are
	 * rebuilt as well.
	 */
	public void setDataFromHandler(List<String> accountList,
								   List<String> savingsAccounts, Map<String, String> newAccounts_map,
								   Map<String, String> details_map, Set<String> creditCardAccounts,
								   Map<String, Double> accountBalance, Map<String, IconAndBackground> accountIconBackground) {
		// Returns without touching any view once the activity is finishing.
		if(activity != null && activity.isFinishing()){
			return;
		}
		final TextView textNetSumInAccount = (TextView) activity.findViewById(R.id.netAccountSummary);

		// If activity is Accounts Edit
		if(activity instanceof AccountsAndCardsEditActivity) {

			for (String classAcc : accountList) {
				if (!savingsAccounts.contains(classAcc)) {
					newAccounts_map.put(classAcc, "0");
					savingsAccounts.add(classAcc);
				}
			}

			if(!savingsAccounts.isEmpty()) {
				double net_sum_accounts = 0;
				// Each balance is the stored balance (0 if absent), minus the details_map amount
				// and plus the newAccounts_map amount when present; for example 100 − 30 + 0 = 70.
				// Credit card accounts are left out of the net sum.
				for (String eachAcc : savingsAccounts) {
					double existing_balance = 0;
					if(accountBalance.get(eachAcc) == null){
						existing_balance = 0;
					}else {
						existing_balance = accountBalance.get(eachAcc);
					}
					if (details_map.containsKey(eachAcc))
						existing_balance -= Double.parseDouble(details_map.get(eachAcc));
					if (newAccounts_map.containsKey(eachAcc))
						existing_balance += Double.parseDouble(newAccounts_map.get(eachAcc));

					if(!creditCardAccounts.contains(eachAcc)) {
						net_sum_accounts += existing_balance;
					}
				}
				NumberFormat formatter = CustomNumberFormat.getNumberFormat();
				// The sign is written as a suffix after the magnitude: a net of -25.5 shows as the
				// currency symbol, the formatted 25.5, then "-". Zero counts as "+".
				if(net_sum_accounts < 0){
					double neg = (-1)*net_sum_accounts;
					textNetSumInAccount.setText(AppCurrency.getCurrencySymbol() + formatter.format(neg) + "-");
				} else{
					double pos = net_sum_accounts;
					textNetSumInAccount.setText(AppCurrency.getCurrencySymbol() + formatter.format(pos) + "+");
				}
			}
		} else {

			// With no credit card accounts, both info icons are hidden.
			if(creditCardAccounts.isEmpty()){
				View infoIcon = activity.findViewById(R.id.infoIcon);
				View infoIconSummary = activity.findViewById(R.id.infoIconSummary);
				infoIcon.setVisibility(View.GONE);
				infoIconSummary.setVisibility(View.GONE);
			}

			for (String classAcc : accountList) {
				if (!savingsAccounts.contains(classAcc)) {
					newAccounts_map.put(classAcc, "0");
					savingsAccounts.add(classAcc);
				}
			}

			if(!savingsAccounts.isEmpty()) {
				// Sorted in String compareTo order, which puts uppercase names before lowercase
				// ones.
				Collections.sort(savingsAccounts);
				textNetSumInAccount.setVisibility(View.VISIBLE);

				// Tiles from an earlier load are replaced below, so their listeners are released.
				for(AccountHomeClickListener oldListener : accountListeners){
					oldListener.onDestroy();
				}
				// Cleared so that onDestroy later releases only the listeners of the new tiles.
				accountListeners.clear();

				// Controls the separators: one is added before every tile except the first, so n
				// tiles get n-1 separators.
				boolean isFirstTile = true;

				LinearLayout rl = new LinearLayout(activity);
				LinearLayout.LayoutParams mTopParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				rl.setOrientation(LinearLayout.HORIZONTAL);
				mTopParam.setMargins(0, 0, 10, 15);
				rl.setLayoutParams(mTopParam);

				double net_sum_accounts = 0;

				NumberFormat formatter = CustomNumberFormat.getNumberFormat();

				final int padding_in_dp = 8;
				final float scale = activity.getResources().getDisplayMetrics().density;
				// Converts 8 dp to pixels, rounding to nearest: at density 2.0, 8*2.0+0.5 = 16.5
				// truncates to 16 px; at density 1.5 it gives 12 px.
				int padding_in_px = (int)(padding_in_dp * scale + 0.5f);

				// Each tile is a vertical column of name, icon and balance. The balance is
				// computed as in the edit branch, and only non-card accounts are added to the net
				// sum.
				for (String eachAcc : savingsAccounts) {

					LinearLayout l = new LinearLayout(activity);
					LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mParam.setMargins(50, 0, 50, 0);
					l.setOrientation(LinearLayout.VERTICAL);
					l.setLayoutParams(mParam);
					l.setPadding(10, 10, 10, 0);

					LinearLayout.LayoutParams mTextViews = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mTextViews.gravity = Gravity.CENTER;
					mTextViews.setMargins(0, 5, 0, 0);

					final TextView balanceText = new TextView(activity);

					double existing_balance = 0;
					if(accountBalance.get(eachAcc) == null){
						existing_balance = 0;
					}else {
						existing_balance = accountBalance.get(eachAcc);
					}
					if (details_map.containsKey(eachAcc))
						existing_balance -= Double.parseDouble(details_map.get(eachAcc));
					if (newAccounts_map.containsKey(eachAcc))
						existing_balance += Double.parseDouble(newAccounts_map.get(eachAcc));

					if(!creditCardAccounts.contains(eachAcc)) {
						net_sum_accounts += existing_balance;
					}
					if(existing_balance < 0){
						double neg = (-1)*existing_balance;
						balanceText.setText(AppCurrency.getCurrencySymbol() + formatter.format(neg) + "-");
						balanceText.setTextColor(CustomTheme.getTextColor());
					} else{
						balanceText.setText(AppCurrency.getCurrencySymbol() + formatter.format(existing_balance) + "+");
						balanceText.setTextColor(CustomTheme.getTextColor());
					}

					final TextView textView = new TextView(activity);
					textView.setLayoutParams(mTextViews);
					textView.setText(eachAcc);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(CustomTheme.getTextColor());

					final ImageView imageView = new ImageView(activity);
					imageView.setLayoutParams(mTextViews);
					imageView.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);

					// An account with no icon entry falls back to ic_help for both icon and
					// background; the icon is looked up under its "_white" variant.
					IconAndBackground accountIconAndBackground = accountIconBackground.get(eachAcc);
					String icon = "ic_help";
					String background = "ic_help";
					if(accountIconAndBackground == null){
						icon = "ic_help";
					} else {
						icon = accountIconAndBackground.getIcon();
					}
					if(accountIconAndBackground == null){
						background = "ic_help";
					} else {
						background = accountIconAndBackground.getBackground();
					}

					imageView.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
					imageView.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(background));

					balanceText.setTextSize(15L);
					balanceText.setLayoutParams(mTextViews);

					textView.setTextSize(15L);
					textView.setGravity(Gravity.CENTER);

					// vertical separator between accounts
					final TextView t = new TextView(activity);
					t.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
					// The separator is 1 px wide and as tall as the row; its colour depends on
					// whether the WHITE theme is active.
					if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE){
						t.setBackgroundColor(Color.parseColor("#C0C0C0C0"));
					} else {
						t.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
					}

					if(!isFirstTile) {
						rl.addView(t);
					}

					l.addView(textView);
					l.addView(imageView);
					l.addView(balanceText);

					l.setClickable(true);
					// Each listener gets the tile's name and icon views, the current icon and
					// background keys, and this component. It is tracked so it can be released
					// later.
					AccountHomeClickListener accountHomeClickListener = new AccountHomeClickListener(activity, textView, imageView,
							icon, background, this);
					l.setOnClickListener(accountHomeClickListener);

					accountListeners.add(accountHomeClickListener);

					rl.addView(l);
					// No separator before the first item in the accounts list
					isFirstTile = false;
				}

				// Add more icon
				LinearLayout.LayoutParams mIcons = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mIcons.gravity = Gravity.CENTER_VERTICAL;
				mIcons.setMargins(50, 0, 50, 0);
				// A trailing "..." tile, centered vertically, ends the row.
				LinearLayout moreLL = new LinearLayout(activity);
				moreLL.setLayoutParams(mIcons);
				TextView tv = new TextView(activity);
				tv.setText("...");
				tv.setTextColor(Color.parseColor("#808080"));
				tv.setTextSize(30L);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setPadding(5, 10, 15, 10);
				moreLL.addView(tv);
				moreLL.setGravity(Gravity.CENTER_VERTICAL);
				rl.addView(moreLL);

				// Before the edit screen opens, the month label currently shown is saved under
				// REFRESH_SCOPE/MONTH_YEAR with commit(), so the value is written before the new
				// activity starts.
				moreLL.setOnClickListener(view -> {
					TextView monthText = (TextView) activity.findViewById(R.id.textMonth);
					SharedPreferences refreshingPrefs = activity.getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = refreshingPrefs.edit();
					ed.putString("MONTH_YEAR", monthText.getText().toString());
					ed.commit();

					Intent intent = new Intent(activity, AccountsAndCardsEditActivity.class);
					activity.startActivity(intent);
				});

				if(net_sum_accounts < 0){
					double neg = (-1)*net_sum_accounts;
					textNetSumInAccount.setText(AppCurrency.getCurrencySymbol() + formatter.format(neg) + "-");
				} else{
					double pos = net_sum_accounts;
					textNetSumInAccount.setText(AppCurrency.getCurrencySymbol() + formatter.format(pos) + "+");
				}

				// Replacing all children keeps repeated loads from stacking rows.
				final LinearLayout mainAccountsLayout = (LinearLayout) activity.findViewById(R.id.parentAccounts);
				mainAccountsLayout.removeAllViews();
				mainAccountsLayout.addView(rl);
			} else {
				// With no accounts, the net summary is hidden.
				textNetSumInAccount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the white variant of the named icon and records the name in imageString.
	 */
	public void setEditedMainAccountIcon(ImageView imageView, String imageButtonStringName){
		imageView.setImageResource(QEMUtility.getCategoryImageMap().get(imageButtonStringName + "_white"));
		this.imageString = imageButtonStringName;
	}

	public void setImageString(String imageString) {
		this.imageString = imageString;
	}

	@Override
	public void handleTaskCompletion(ITask t, int what) {
		switch(what){
			// account details task complete
			case TaskCompletionCode.ACCOUNTS_TASK_COMPLETE:
				HandlerUtil.getHandler().obtainMessage(TaskCompletionCode.ACCOUNTS_TASK_COMPLETE, t).sendToTarget();
				break;
		}
	}

	/**
	 * Wraps an AccountDetailsTask, given this component as its manager, in a TaskCallable and runs
	 * it on mExecutor, so loads from any component are queued behind each other.
	 */
	private Task<Void> getAccountDetailsAsync(ExpenseSQLiteHelper expenseDBHelper) {
		ITask t = new AccountDetailsTask(this, expenseDBHelper);
		TaskCallable tc = new TaskCallable(t);
		return Tasks.call(mExecutor, tc);
	}

	/**
	 * Dismisses whichever popup windows exist and releases every tile listener; the list is not
	 * cleared here.
	 */
	public void onDestroy() {
		if(mwindow != null) {
			mwindow.dismiss();
		}
		if(mwindow2 != null) {
			mwindow2.dismiss();
		}
		for(AccountHomeClickListener listener : accountListeners){
			listener.onDestroy();
		}
	}
}
