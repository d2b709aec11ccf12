/*
 * Supplies the cells of the year grid shown in a PopupWindow. getView inflates a year_cell showing
 * years[position] and gives it a click listener. A click copies that year into the buttonPopupYear
 * label of the context activity and dismisses the popup. It also calls dismissPopup on the given
 * PopupActivity when one was passed. The context must be an Activity, because getView casts it.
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

class PopupActivityYearAdapter extends BaseAdapter {

    /**
     * Per instance, obtained from the context passed to the constructor.
     */
    private LayoutInflater inflater = null;
    String[] years;
    Context context;
    PopupWindow popup;
    /**
     * Stays null when the three-argument constructor is used; then a click only dismisses the
     * window.
     */
    PopupActivity popupActivity;
    /**
     * Overwritten on every getView call; each click listener reads this shared field when it
     * fires.
     */
    TextView textViewButton;

    public PopupActivityYearAdapter(Context context, String[] years, PopupWindow popup) {
        this.context = context;
        this.years = years;
        this.popup = popup;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PopupActivityYearAdapter(Context context, String[] years, PopupWindow popup, PopupActivity callerPopupActivity) {
        this.context = context;
        this.years = years;
        this.popup = popup;
        this.popupActivity = callerPopupActivity;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The grid shows one cell per array entry, 100 for the array PopupActivity passes.
        return years.length;
    }

    public Object getItem(int position) {
        // Cells read years[position] directly, so no item object is needed.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled cell is reused and only relabelled; a new cell is inflated only when none is
        // given, with attachToRoot false because the grid adds it itself.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.year_cell, parent, false);
        }
        TextView textViewYearName = (TextView) vi.findViewById(R.id.textYearName);
        textViewYearName.setText(years[position]);
        // Throws ClassCastException if the adapter was built with a context that is not an
        // Activity.
        Activity act = (Activity) context;
        View rootView = act.getWindow().getDecorView().getRootView();
        textViewButton = (TextView) rootView.findViewById(R.id.buttonPopupYear);

        textViewYearName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView text = (TextView) v;
                textViewButton.setText(text.getText().toString());
                // Dismissing the window does not clear PopupActivity's reference to it, hence the
                // dismissPopup call that follows.
                popup.dismiss();
                if (popupActivity != null) {
                    popupActivity.dismissPopup();
                }
            }
        });
        return vi;
    }
}
