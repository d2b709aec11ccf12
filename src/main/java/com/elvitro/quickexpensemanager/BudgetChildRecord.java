/*
 * Builds one budget row in code. A category icon sits on the left; to its right come a top line
 * with category and limit, amount spent and amount remaining, then a two-part progress bar, an
 * over-budget warning when spending exceeds the limit, and an extra empty TextView when the host
 * is MainActivity. The bar segments categoryRed and categoryGreen are created in the constructor
 * and shared by two methods: getChildRecordLayout places them in the bar with equal weights, and
 * setWeight sets their real weights and percentage label. Icon and background keys come from
 * ExpenseSQLiteHelper, mapped to resources by QEMUtility; colours come from CustomTheme.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;

public class BudgetChildRecord {
	private Activity activity;
	private BudgetRecord record;
	/**
	 * Used part of the bar; its layout weight is the used fraction and its background is the
	 * crimson drawable.
	 */
	private TextView categoryRed;
	/**
	 * Remaining part of the bar; its layout weight is the remaining fraction and its background
	 * grey depends on the theme.
	 */
	private TextView categoryGreen;

	public BudgetChildRecord(Activity activity, BudgetRecord record) {
		this.activity = activity;
		this.record = record;
		this.categoryRed = new TextView(activity);
		this.categoryGreen = new TextView(activity);
	}

	/**
	 * Must be called after getChildRecordLayout, which resets both segments to weight 1 and would
	 * overwrite the weights set here. Used above 1 is clamped to 1 with remain 0 so red fills the
	 * bar; for example, used 1.3 gives red weight 1 and green weight 0.
	 */
	public void setWeight(Weight weight) {
		float used = weight.getUsed();
		float remain = weight.getRemaining();

		if(used > 1) {
			used = 1;
			remain = 0;
		}

		categoryRed.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, used));
		categoryGreen.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, remain));
		categoryGreen.setGravity(Gravity.CENTER);
		categoryRed.setGravity(Gravity.CENTER);
		categoryRed.setTextSize(9);
		categoryGreen.setTextSize(9);

		// Checking for fund over
		if(weight.getRemaining() > weight.getUsed()) {
			categoryGreen.setText("~" + (int)(weight.getRemaining()*100) + "%");
		}
		else {
			categoryRed.setText("~" + (int)(weight.getUsed()*100) + "%");
			categoryRed.setTextColor(Color.WHITE);
			categoryRed.setTypeface(Typeface.DEFAULT_BOLD);
		}
		categoryGreen.setTextColor(CustomTheme.getTextColor());
	}

	public LinearLayout getChildRecordLayout() {
		LinearLayout parent = new LinearLayout(activity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 1, 0, 0);
		parent.setLayoutParams(params);
		parent.setPadding(10, 10, 10, 10);
		parent.setOrientation(LinearLayout.HORIZONTAL);
		parent.setBackgroundColor(CustomTheme.getBackgroundColor());

		ImageView categoryImage = new ImageView(activity);
		// Converts 8 dp to pixels, adding 0.5 before the cast to round; at density 2.0 this is
		// (int)16.5 = 16 px.
		float scale = activity.getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (8*scale + 0.5f);
		categoryImage.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
		// Weight 0 keeps the icon at its own size, while rightParent, with width 0 and weight 1,
		// takes the rest of the row.
		categoryImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float) 0.0));
		LayoutParams imageViewParams = (LayoutParams)categoryImage.getLayoutParams();
		imageViewParams.gravity = Gravity.CENTER_VERTICAL;
		imageViewParams.setMargins(0, 0, 20, 0);
		parent.addView(categoryImage);

		LinearLayout rightParent = new LinearLayout(activity);
		rightParent.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		rightParent.setOrientation(LinearLayout.VERTICAL);
		rightParent.setBackgroundColor(CustomTheme.getBackgroundColor());

		TextView categoryName = new TextView(activity);
		categoryName.setText(record.getCategory());
		categoryName.setTextSize(12);
		categoryName.setTypeface(Typeface.DEFAULT_BOLD);
		categoryName.setTextColor(Color.GRAY);
		categoryName.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		TextView limitAmount = new TextView(activity);
		// Limit and spent show the record's amount strings as they are, whereas the remaining
		// amount below is computed from the numeric values and formatted with CustomNumberFormat.
		limitAmount.setText(AppCurrency.getCurrencySymbol() + record.getBudgetAmount());
		limitAmount.setTextSize(15);
		limitAmount.setTextColor(CustomTheme.getTextColor());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		layoutParams.setMargins(5, 0, 0, 5);
		limitAmount.setLayoutParams(layoutParams);

		TextView budgetSpentWord = new TextView(activity);
		budgetSpentWord.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		budgetSpentWord.setGravity(Gravity.CENTER);
		budgetSpentWord.setText(activity.getResources().getString(R.string.budgetSpent));
		budgetSpentWord.setTextSize(12);
		budgetSpentWord.setTextColor(Color.GRAY);
		budgetSpentWord.setTypeface(Typeface.DEFAULT_BOLD);

		TextView spentAmount = new TextView(activity);
		spentAmount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		spentAmount.setGravity(Gravity.CENTER);
		spentAmount.setText(AppCurrency.getCurrencySymbol() + record.getAmount());
		spentAmount.setTextSize(15);
		spentAmount.setTextColor(CustomTheme.getTextColor());

		TextView budgetRemainWord = new TextView(activity);
		budgetRemainWord.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		budgetRemainWord.setGravity(Gravity.RIGHT);
		budgetRemainWord.setText(activity.getResources().getString(R.string.budgetRemain));
		budgetRemainWord.setTextSize(12);
		budgetRemainWord.setTextColor(Color.GRAY);
		budgetRemainWord.setTypeface(Typeface.DEFAULT_BOLD);

		TextView remainAmount = new TextView(activity);
		remainAmount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		remainAmount.setGravity(Gravity.RIGHT);
		// Remaining equals budget minus spent, with the sign shown as a suffix. For example,
		// budget 100 and spent 130 give -30, shown in red as the symbol, the formatted 30 and "-";
		// spent 60 gives 40 followed by "+".
		double amount = (record.getNumericBudgetAmount() - record.getNumericAmount());
		NumberFormat format = CustomNumberFormat.getNumberFormat();
		if(amount >= 0) {
			remainAmount.setText(AppCurrency.getCurrencySymbol() + format.format(amount) + "+");
			remainAmount.setTextColor(CustomTheme.getTextColor());
		}
		else {
			remainAmount.setText(AppCurrency.getCurrencySymbol() + format.format(Math.abs(amount)) + "-");
			remainAmount.setTextColor(Color.RED);
		}
		remainAmount.setTextSize(15);

		LinearLayout nameLayout = new LinearLayout(activity);
		LayoutParams nameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		nameLayout.setOrientation(LinearLayout.VERTICAL);
		nameLayout.setLayoutParams(nameLayoutParams);
		nameLayout.addView(categoryName);
		nameLayout.addView(limitAmount);

		LinearLayout budgetSpent = new LinearLayout(activity);
		budgetSpent.setOrientation(LinearLayout.VERTICAL);
		LayoutParams spentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		budgetSpent.setGravity(Gravity.CENTER_HORIZONTAL);
		budgetSpent.setLayoutParams(spentParams);
		budgetSpent.addView(budgetSpentWord);
		budgetSpent.addView(spentAmount);

		LinearLayout budgetRemain = new LinearLayout(activity);
		budgetRemain.setOrientation(LinearLayout.VERTICAL);
		LayoutParams remainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		remainParams.setMargins(0, 0, 5, 0);
		budgetRemain.setLayoutParams(remainParams);
		budgetRemain.addView(budgetRemainWord);
		budgetRemain.addView(remainAmount);

		// Top line holding the name/limit, spent and remaining columns, each with weight 1 so they
		// share the width equally.
		LinearLayout topLayout = new LinearLayout(activity);
		LayoutParams topLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topLayoutParams.setMargins(0, 0, 0, 5);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setLayoutParams(topLayoutParams);
		topLayout.addView(nameLayout);
		topLayout.addView(budgetSpent);
		topLayout.addView(budgetRemain);

		LinearLayout barLayout = new LinearLayout(activity);
		barLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		barLayout.setOrientation(LinearLayout.HORIZONTAL);
		barLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		rightParent.addView(topLayout);

		LinearLayout greenRedLayout = new LinearLayout(activity);
		greenRedLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		greenRedLayout.setOrientation(LinearLayout.HORIZONTAL);
		greenRedLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		// Both segments get weight 1 here; setWeight replaces these params with the used and
		// remaining fractions.
		categoryRed.setBackgroundResource(R.drawable.crimson_button);
		categoryRed.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		categoryGreen.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
			categoryGreen.setBackgroundResource(R.drawable.light_gray_button);
		}
		else {
			categoryGreen.setBackgroundResource(R.drawable.light_gray_white);
		}

		greenRedLayout.addView(categoryRed);
		greenRedLayout.addView(categoryGreen);

		rightParent.addView(greenRedLayout);

		// Uses the same negative amount as the red remainder text; the warning is yellow on the
		// black theme and red otherwise.
		if(amount < 0) {
			TextView notifyBudgetOver = new TextView(activity);
			notifyBudgetOver.setText("\u26a0 " + activity.getResources().getString(R.string.budgetWarning));
			notifyBudgetOver.setTextSize(12);
			if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
				notifyBudgetOver.setTextColor(Color.YELLOW);
			}
			else {
				notifyBudgetOver.setTextColor(Color.RED);
			}
			notifyBudgetOver.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			rightParent.addView(notifyBudgetOver);
		}

		// Only in MainActivity is the empty TextView appended, and the padding changes to 20
		// horizontally and 0 vertically, replacing the 10 on all sides set above.
		final TextView hiddenPayment = new TextView(activity);
		if(activity instanceof MainActivity) {
			rightParent.addView(hiddenPayment);
			parent.setPadding(20, 0, 20, 0);
		}

		parent.addView(rightParent);

		String iconKey;
		String categoryBack;

		// A category equal to the budgetAll string uses the fixed key ic_all_expense for both icon
		// and background, with no database lookup; any other category takes both keys from
		// ExpenseSQLiteHelper.
		if(record.getCategory().equals(activity.getResources().getString(R.string.budgetAll))) {
			iconKey = "ic_all_expense";
			categoryBack = "ic_all_expense";
			categoryImage.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(categoryBack));
		}
		else {
			ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(activity);
			IconAndBackground iconBackground = expenseSQLiteHelper.getExpenseCategoryIconKey(record.getCategory());
			iconKey = iconBackground.getIcon();
			String backgroundKey = iconBackground.getBackground();

			categoryImage.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(backgroundKey));
		}
		// The white icon variant is chosen by appending _white to the icon key; for example,
		// ic_all_expense becomes ic_all_expense_white.
		categoryImage.setImageResource(QEMUtility.getCategoryImageMap().get(iconKey + "_white"));

		return parent;
	}
}
