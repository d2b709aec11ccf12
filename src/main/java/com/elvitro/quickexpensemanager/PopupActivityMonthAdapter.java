package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitro.quickexpensemanagerfree.R;

/**
 * Month names for the grid of PopupActivity. The cells take no clicks of their own, so the
 * grid's item click listener in PopupActivity handles the choice.
 */
class PopupActivityMonthAdapter extends BaseAdapter {
    private final String[] months;
    private final LayoutInflater inflater;

    public PopupActivityMonthAdapter(Context context, String[] months) {
        this.months = months;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return months.length;
    }

    @Override
    public Object getItem(int position) {
        return months[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.month_cell, parent, false);
        }
        TextView textMonth = vi.findViewById(R.id.textMonthName);
        textMonth.setText(months[position]);
        return vi;
    }
}
