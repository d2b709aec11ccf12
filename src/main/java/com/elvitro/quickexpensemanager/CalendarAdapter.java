/*
 * Fills a calendar grid with one cell per entry of the parallel dates and days lists. Each cell
 * shows the day name, the date, the expense and income totals looked up by the date string, and a
 * bill alarm icon when that date has bills. The cell whose date number equals savedDate is shaded
 * dark, and its four text views are kept so callers can reach them through the getters. setDate
 * also copies the chosen date into GlobalConstants.clickedDate. Both amount maps and mapBills are
 * keyed by the same strings the dates list holds, so a key such as "5" must match exactly.
 */
package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

class CalendarAdapter extends BaseAdapter {
    Context context;
    int index;
    /**
     * days and dates are read at the same position, so they must be at least as long as each
     * other; getCount counts dates only.
     */
    List<String> days;
    List<String> dates;
    Map<String, List<BillRecord>> mapBills;
    /**
     * Per instance, obtained from the context passed to the constructor.
     */
    private LayoutInflater inflater = null;
    private Map<String, String> mapExpense;
    private Map<String, String> mapIncome;
    private int savedDate;
    private TextView savedTextDate;
    private TextView savedTextDay;
    private TextView savedTextExpense;
    private TextView savedTextIncome;

    public CalendarAdapter(Context mainActivity, List<String> dates,
                           List<String> days, int index,
                           Map<String, String> mapExp, Map<String, String> mapIncome,
                           Map<String, List<BillRecord>> mapBills) {
        // Take the context, item-list passed from the Activity
        this.context = mainActivity;
        this.days = days;
        this.dates = dates;
        this.index = index;
        this.mapExpense = mapExp;
        this.mapIncome = mapIncome;
        this.mapBills = mapBills;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when the grid passes one, and a row is inflated only when it is
        // null, so every view setting below must be applied on each call.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.row, parent, false);

        vi.setBackgroundResource(R.drawable.black_button_cal);
        TextView textDate = vi.findViewById(R.id.textDate);
        TextView textDay = vi.findViewById(R.id.textDay);
        TextView textExpense = vi.findViewById(R.id.textExpense);
        TextView textIncome = vi.findViewById(R.id.textIncome);

        textDay.setText(days.get(position));
        textDate.setText(dates.get(position));
        // Backgrounds are reset to transparent first because a recycled row may still carry the
        // highlight of another date.
        textExpense.setBackgroundColor(Color.TRANSPARENT);
        textIncome.setBackgroundColor(Color.TRANSPARENT);
        textDay.setBackgroundColor(Color.TRANSPARENT);

        // Every date string must parse as an integer. savedDate starts at 0, so with dates
        // numbered from 1 no cell is highlighted until setDate is called.
        if (savedDate == Integer.parseInt(dates.get(position))) {
            textExpense.setBackgroundColor(Color.parseColor("#1A1A1A"));
            textIncome.setBackgroundColor(Color.parseColor("#1A1A1A"));
            textDay.setBackgroundColor(Color.parseColor("#1A1A1A"));
            savedTextDate = textDate;
            savedTextDay = textDay;
            savedTextExpense = textExpense;
            savedTextIncome = textIncome;
        }

        NumberFormat formatter = CustomNumberFormat.getNumberFormat();

        // A missing key shows zero, and a present value must parse as a double. Example: "12.5"
        // becomes the currency symbol, then 12.5 as formatted by CustomNumberFormat, then "-".
        if (mapExpense.get((dates.get(position))) != null)
            textExpense.setText(AppCurrency.getCurrencySymbol() +
                    formatter.format(
                            Double.parseDouble(
                                    mapExpense.get(dates.get(position)))) + "-");
        else
            textExpense.setText(AppCurrency.getCurrencySymbol() +
                    formatter.format(0) + "-");

        if (mapIncome.get((dates.get(position))) != null)
            textIncome.setText(AppCurrency.getCurrencySymbol() +
                    formatter.format(
                            Double.parseDouble(
                                    mapIncome.get(dates.get(position)))) + "+");
        else
            textIncome.setText(AppCurrency.getCurrencySymbol() +
                    formatter.format(0) + "+");

        View alarmImage = vi.findViewById(R.id.alarmImage);

        // The icon shows only when the date has a non-empty bill list; otherwise it is set to
        // GONE, since a recycled row may still have it VISIBLE.
        if (mapBills.containsKey((dates.get(position))) &&
                !mapBills.get(dates.get(position)).isEmpty()) {
            alarmImage.setVisibility(View.VISIBLE);
        } else {
            alarmImage.setVisibility(View.GONE);
        }
        return vi;
    }

    public TextView getTextDate() {
        return savedTextDate;
    }

    public void setTextDate(TextView savedTextDate) {
        this.savedTextDate = savedTextDate;
    }

    public TextView getTextDay() {
        return savedTextDay;
    }

    public void setTextDay(TextView savedTextDay) {
        this.savedTextDay = savedTextDay;
    }

    public TextView getTextExpense() {
        return savedTextExpense;
    }

    public void setTextExpense(TextView savedTextExpense) {
        this.savedTextExpense = savedTextExpense;
    }

    public TextView getTextIncome() {
        return savedTextIncome;
    }

    public void setTextIncome(TextView savedTextIncome) {
        this.savedTextIncome = savedTextIncome;
    }

    public int getDate() {
        return savedDate;
    }

    public void setDate(int savedDate) {
        // Writes the shared GlobalConstants.clickedDate, which CalendarComponent reads in MONTHLY
        // view to return to this day when it rebuilds the calendar with flag false.
        this.savedDate = savedDate;
        GlobalConstants.clickedDate = savedDate;
    }

}
