/*
 * Collects the user's first-run account setup: when Next is tapped, the three name fields and
 * three starting-amount fields are read and written into the INITIAL_ACCOUNT_NAMES,
 * INITIAL_AMOUNT_TYPES and INITIAL_AMOUNT_VALUES preferences, keyed by SAVINGS, CARD and CASH.
 * MainActivity is then started and this screen finished. Each starting amount is split in two: its
 * sign is stored as EXPENSE or INCOME, and its magnitude is stored as text.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.elvitro.quickexpensemanagerfree.R;

public class AccountsInitializationActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts_initialization);

		// Preferences are written before MainActivity starts, and every write uses commit(), which
		// returns only after saving, so the next screen can read them. firstTimeLaunch is passed
		// through unchanged and defaults to false.
		findViewById(R.id.next).setOnClickListener(view -> {
			Intent intent = new Intent(AccountsInitializationActivity.this, MainActivity.class);
			intent.putExtra("firstTime", true);
			intent.putExtra("firstTimeLaunch", getIntent().getBooleanExtra("firstTimeLaunch", false));
			processAccounts();
			startActivity(intent);
			finish();
		});
	}

	private void processAccounts() {
		String savings_account = ((EditText)findViewById(R.id.savingsName)).getText().toString().trim();
		String card_account = ((EditText)findViewById(R.id.cardName)).getText().toString().trim();
		String cash_account = ((EditText)findViewById(R.id.cashName)).getText().toString().trim();

		// Example: "-12,5" becomes -12.5, so SAVINGS gets type EXPENSE and later the value "12.5".
		// A blank or unparseable field gives 0 and type INCOME.
		double savings_value = getInitialAmountValue(((EditText)findViewById(R.id.savingsValue)).getText().toString().trim());
		collectInitialAmountTypes("SAVINGS", getType(savings_value));

		double card_value = getInitialAmountValue(((EditText)findViewById(R.id.cardValue)).getText().toString().trim());
		collectInitialAmountTypes("CARD", getType(card_value));

		double cash_value = getInitialAmountValue(((EditText)findViewById(R.id.cashValue)).getText().toString().trim());
		collectInitialAmountTypes("CASH", getType(cash_value));

		collectInitialAccountNames("SAVINGS", savings_account, getResources().getString(R.string.Savings));
		collectInitialAccountNames("CARD", card_account, getResources().getString(R.string.Card));
		collectInitialAccountNames("CASH", cash_account, getResources().getString(R.string.Cash));
		collectInitialAmountValues("SAVINGS", Math.abs(savings_value) + "");
		collectInitialAmountValues("CARD", Math.abs(card_value) + "");
		collectInitialAmountValues("CASH", Math.abs(cash_value) + "");
	}

	private void collectInitialAccountNames(String account, String accountName,
			String defaultAccount) {

		// A name is stored only when it is non-empty and differs from the localized default label,
		// so an untouched field leaves its key absent.
		if (!accountName.equals(defaultAccount) && !accountName.equals("")) {
			SharedPreferences editAccNam = getSharedPreferences(
					"INITIAL_ACCOUNT_NAMES", Context.MODE_PRIVATE);

			SharedPreferences.Editor ed = editAccNam.edit();
			ed.putString(account, accountName);
			ed.commit();

		}

	}

	private void collectInitialAmountValues(String account, String value) {
		if(value.equalsIgnoreCase("") || value.equalsIgnoreCase("0")) {
			return;
		}
		// Commas are turned into dots and the text is test-parsed; text that does not parse is
		// dropped rather than stored.
		if(value.contains(",")){
			value = value.replace(",", ".");
		}
		try{
			Double.parseDouble(value);
		} catch(NumberFormatException nfe){
			return;
		}

		SharedPreferences initialAmntVal = getSharedPreferences(
				"INITIAL_AMOUNT_VALUES", Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = initialAmntVal.edit();
		ed.putString(account, value);
		ed.commit();

	}

	public void collectInitialAmountTypes(String account, String type) {

		SharedPreferences accAmntTypePrfs = getSharedPreferences(
				"INITIAL_AMOUNT_TYPES", Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = accAmntTypePrfs.edit();
		ed.putString(account, type);
		ed.commit();

	}

	/**
	 * Accepts a comma as the decimal separator; empty, "0" or unparseable text all yield 0.
	 */
	private double getInitialAmountValue(String valStr) {
		valStr = valStr.replace(",", ".");
		if(valStr.equalsIgnoreCase("") || valStr.equalsIgnoreCase("0")) {
			return 0;
		}
		double value = 0;
		try{
			value = Double.parseDouble(valStr);
		} catch(NumberFormatException nfe){
			value = 0;
		}

		return value;
	}

	private String getType(double value) {
		if (value < 0) {
			return "EXPENSE";
		} else {
			return "INCOME";
		}
	}

}
