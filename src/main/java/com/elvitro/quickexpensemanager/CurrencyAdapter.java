/*
 * Lists every currency code from CurrencyMap as a tappable row. A tap writes the code into the
 * hosting activity's currencyCodeText view, and it sets AppCurrency's code and symbol. It also
 * saves the code under CURRENCY_CODE in the CURRENCY_PREF preferences with a synchronous commit.
 * The first tap then dismisses the popup. The context must be an Activity, because the click
 * handler casts it.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CurrencyMap;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

class CurrencyAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Per instance, obtained from the context passed to the constructor.
	 */
	private LayoutInflater inflater;
	private List<String> currencyCodes;
	private PopupWindow popup;

	public CurrencyAdapter(Context context, PopupWindow popup) {
        this.context = context;
        this.popup = popup;
        // The code list is held as returned and indexed directly by position.
        this.currencyCodes = CurrencyMap.getCodes();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return currencyCodes.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null. Rows are read from currencyCodes by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row is reused, and only a new one is inflated.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.choose_currency_cell, parent, false);

		}

		final TextView textView = (TextView) convertView.findViewById(R.id.categoryName);
        textView.setText(currencyCodes.get(position));

        // The listener is set again on every bind. It reads the code from the tapped row's text
        // rather than from position, so recycled rows save the code they currently show.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView currencyCodeTextView = (TextView) ((Activity) context).getWindow().getDecorView().getRootView().findViewById(R.id.currencyCodeText);
                String currencyCode = ((TextView) v.findViewById(R.id.categoryName)).getText().toString();
                currencyCodeTextView.setText(currencyCode);
                AppCurrency.setCurrencyCode(currencyCode);
                AppCurrency.setCurrencySymbol(CurrencyMap.getCurrencySymbol(currencyCode));

                SharedPreferences sp = context.getSharedPreferences("CURRENCY_PREF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("CURRENCY_CODE", currencyCode);
                editor.commit();

                if (popup != null) {
                    popup.dismiss();
                    // Nulling the popup makes later taps skip the dismissal. A SettingsActivity
                    // host is told to drop its popup reference.
                    popup = null;
                    if(context instanceof SettingsActivity) {
                        ((SettingsActivity) context).updatePopupWindow(null);
                    }
                }
            }
        });
		return convertView;
	}

}
