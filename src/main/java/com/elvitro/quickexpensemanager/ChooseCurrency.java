package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.CurrencyMap;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.WelcomeCurrencyListener;
import com.elvitro.quickexpensemanager.util.WelcomeFormatListener;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * First-run screen for choosing a currency and a number format. Tapping "start now" opens
 * AccountsInitializationActivity flagged as a first launch; it hands the flag on to MainActivity.
 */
public class ChooseCurrency extends Activity {
	private Spinner currencySpinner;
	private Spinner formatSpinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_choose_currency);
	    
	    currencySpinner = (Spinner) findViewById(R.id.currency_spinner);
	    formatSpinner = (Spinner) findViewById(R.id.format_spinner);
	    
	 // Create an ArrayAdapter using the string array and a default spinner layout
	    ArrayAdapter<CharSequence> formatAdapter = ArrayAdapter.createFromResource(this, R.array.planets_array, R.layout.welcome_spinner_text);
	    List<String> currencyCodeList = new ArrayList<>();
	    // The "none" entry sits at index 0, so indices in currencyCodeList match spinner
	    // positions. setSelection below relies on that.
	    currencyCodeList.add(getResources().getString(R.string.none));
		currencyCodeList.addAll(CurrencyMap.getCodes());

	    ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this, R.layout.welcome_spinner_text);
	    currencyAdapter.addAll(currencyCodeList);

	    // Specify the layout to use when the list of choices appears
	    formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    // Apply the adapter to the spinner
	    currencySpinner.setAdapter(currencyAdapter);
	    formatSpinner.setAdapter(formatAdapter);
	    
	    // The listeners are attached before the locale preselection below, so that selection also
	    // reaches WelcomeCurrencyListener.
	    currencySpinner.setOnItemSelectedListener(new WelcomeCurrencyListener(this));
	    formatSpinner.setOnItemSelectedListener(new WelcomeFormatListener(this));
	    
	    // Preselects the currency of the app locale if it is in the list. Any failure, such as a
	    // locale without a country or currency, is swallowed and leaves the spinner on "none".
	    try {
	    	Currency c = Currency.getInstance(LanguageUtil.getLocale(this));
	    	if(currencyCodeList.contains(c.getCurrencyCode())) {
	    		int position = currencyCodeList.indexOf(c.getCurrencyCode());
	    		currencySpinner.setSelection(position);
	    	}
	    } catch (Exception e) {

		}

	    // BlendModeColorFilter exists only from API 29. Older devices get the PorterDuff overload
	    // with the same white SRC_ATOP tint.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  {
	        currencySpinner.getBackground().setColorFilter(new BlendModeColorFilter(Color.parseColor("#ffffff"), BlendMode.SRC_ATOP));
	        formatSpinner.getBackground().setColorFilter(new BlendModeColorFilter(Color.parseColor("#ffffff"), BlendMode.SRC_ATOP));
	    } else {
	        currencySpinner.getBackground().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
	        formatSpinner.getBackground().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
	    }
	    
	    TextView startNow = (TextView) findViewById(R.id.startNow);
	    
	    startNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(ChooseCurrency.this, AccountsInitializationActivity.class);
				// Handed on to MainActivity, which reads this flag to know the app is starting for the first time.
				myIntent.putExtra("firstTimeLaunch", true);
				ChooseCurrency.this.startActivity(myIntent);
				// finish() removes this screen from the back stack so Back does not return to it.
				finish();
			}
		});
	}
}
