/*
 * Fills a popup list with year strings. Tapping a year copies it into the activity's reportsYear
 * view, closes the popup and asks DisplayReport to redraw the report. The context must be an
 * Activity, because getView casts it to reach the window.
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

class YearAdapter extends BaseAdapter{
    /**
     * Per instance, obtained from the context passed to the constructor.
     */
    private LayoutInflater inflater = null;
    Context context;
    String[] years;
    PopupWindow popup;
    TextView textViewYear;
    DisplayReport displayReport;

    //Constructor sans popup window for setting views
    public YearAdapter(Context context,  String[] years) {
        this.context = context;
        this.years = years;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public YearAdapter(Context context,  String[] years, PopupWindow popup, DisplayReport displayReport) {
        this.context = context;
        this.years = years;
        this.popup = popup;
        this.displayReport = displayReport;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return years.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        // A recycled row is reused, and a new one is inflated only when none is passed in.
        if(convertView == null){
            vi = inflater.inflate(R.layout.year_cell, viewGroup, false);
        }
        TextView yearTextView = (TextView) vi.findViewById(R.id.textYearName);
        yearTextView.setText(years[i]);
        // The report's year view is looked up again on every getView, through the activity's root
        // view.
        textViewYear = ((Activity)context).getWindow().getDecorView().getRootView().findViewById(R.id.reportsYear);
        yearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the tapped row's text rather than years[i], so it is always the year
                // shown on that row.
                textViewYear.setText(((TextView)view).getText().toString());
                popup.dismiss();
                displayReport.display();
            }
        });
        return vi;
    }

}
