/*
 * Shows an array of month names as clickable cells. Tapping one copies its text into the
 * activity's reportsMonth label, dismisses the popup that hosts the list and asks the
 * DisplayReport to redraw. The Context passed in must be an Activity, since both constructors cast
 * it.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanagerfree.R;

class MonthAdapter extends BaseAdapter {
    String[] months;
    Context context;
    DisplayReport displayReport;
    PopupWindow popup;
    private LayoutInflater inflater = null;
    TextView textViewMonth;
    Activity activity;
    int myPos;

    public MonthAdapter(Context context, String[] months)
    {
        this.context = context;
        this.months = months;
        this.activity = (Activity)context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only this constructor sets popup and displayReport, and the click handler in getView calls
     * both of them.
     */
    public MonthAdapter(Context context, String[] months, PopupWindow popup, DisplayReport displayReport)
    {
        this.context = context;
        this.months = months;
        this.activity = (Activity)context;
        this.popup = popup;
        this.displayReport = displayReport;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return months.length;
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
        // Reuses a recycled cell when the list supplies one; otherwise inflates month_cell without
        // attaching it, because the list adds the returned view itself.
        View vi = convertView;
        if(convertView == null)
        {
            vi = inflater.inflate(R.layout.month_cell, parent, false);
        }
        TextView textMonth = vi.findViewById(R.id.textMonthName);
        textMonth.setText(months[position]);
        // The target label is looked up on every bind and kept in a field, and the listener reads
        // that field at click time.
        this.textViewMonth = (TextView) this.activity.getWindow().getDecorView().getRootView().findViewById(R.id.reportsMonth);
        textMonth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TextView textView = (TextView)view;
                textViewMonth.setText(textView.getText().toString());
                popup.dismiss();
                displayReport.display();
            }
        });
        return vi;
    }
}
