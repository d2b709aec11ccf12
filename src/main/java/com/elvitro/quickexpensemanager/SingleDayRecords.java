/*
 * Builds a rounded card for one CustomDate, listing the records of one type and payment type as
 * rows under a ReportsDailyHeader. The host's transfer checkbox is read twice: when rows are
 * built, to filter out transfers, and again when a row is tapped, which opens
 * CategoryDetailsActivity for that category on that date. Row weights are set after all rows
 * exist, from each amount's share of the total. The method returns null when no record passes the
 * filter, so callers must check for null.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SingleDayRecords {
    private Activity activity;
    private CustomDate date;
    private double headerValue;
    private int type;
    private String paymentType;
    private ReportsDailyHeader reportsDailyHeader;
    /**
     * Forwarded unchanged to the query, to every row layout and to the MFLAG extra.
     */
    private boolean mflag;

    public SingleDayRecords(Activity activity, CustomDate date, double headerValue, int type, String paymentType, boolean mflag) {
        this.activity = activity;
        this.date = date;
        this.headerValue = headerValue;
        this.type = type;
        this.paymentType = paymentType;
        this.mflag = mflag;
        // The header starts at 0, and getSingleDayRecordsLayout later sets its real value from
        // headerValue.
        this.reportsDailyHeader = new ReportsDailyHeader(activity, date, 0, type);
    }

    public ReportsDailyHeader getDailyHeaderLayout()
    {
        return reportsDailyHeader;
    }

    public View getSingleDayRecordsLayout()
    {
        // The host's layout must contain a CheckBox with id checkBox. Otherwise findViewById
        // returns null and isChecked() throws.
        CheckBox transferCheckbox = (CheckBox)activity.findViewById(R.id.checkBox);
        ExpenseSQLiteHelper dao = ExpenseSQLiteHelper.getInstance(activity);
        // The checkbox state goes to the query and is also applied by the loop's own filter below.
        List<Record> recordList = dao.getRecordsOfTypeForDate(date, type, paymentType, mflag, transferCheckbox.isChecked());
        LayoutUtility layoutUtility = new LayoutUtility(activity);
        LinearLayout parent = layoutUtility.getParentLayout();
        boolean flag = false;
        if(type == TypeOfExpense.EXPENSE)
        {
            reportsDailyHeader.setHeaderValue(-headerValue);
            flag = true;
        }
        else
            reportsDailyHeader.setHeaderValue(headerValue);
        LinearLayout headerLayout = reportsDailyHeader.getHeaderLayout();
        headerLayout.setPadding(20, 0, 20, 0);
        parent.addView(headerLayout);
        double totalAmount = 0.0;
        List<ChildCategoryRecordLayoutMonthly> childRecordLayout = new LinkedList<>();
        List<Double> amounts = new LinkedList<>();
        // Stays true until a record passes the transfer filter, and decides whether a card or null
        // is returned.
        boolean emptyFlag = true;
        for(Record record : recordList)
        {
            // While transfers are hidden, any record whose category lowercases to "transfer" is
            // skipped, so "Transfer" and "TRANSFER" are both dropped. Locale.ENGLISH keeps the
            // lowercasing the same whatever the device language. Skipped records never reach
            // amounts or totalAmount.
            if(!transferCheckbox.isChecked() && record.getCategory().toLowerCase(Locale.ENGLISH).equals("transfer"))
                continue;
            record.setIsExpense(flag);
            ChildCategoryRecordLayoutMonthly childRecordLayout1 = new ChildCategoryRecordLayoutMonthly(activity, record, mflag);
            LinearLayout layout = childRecordLayout1.getChildRecordLayout();
            layout.setPadding(20, 10, 20, 10);
            parent.addView(layout);
            totalAmount += record.getNumericAmount();
            childRecordLayout.add(childRecordLayout1);
            amounts.add(record.getNumericAmount());
            // The category and type are packed into the tag with "/". On click the type is taken
            // after the last "/", so a category containing "/" stays whole.
            layout.setTag(record.getCategory() + "/" + record.getType());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TypedValue tv = new TypedValue();
                    int actionBarHeight = 0;
                    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
                    CheckBox transferCheckbox = (CheckBox)activity.findViewById(R.id.checkBox);
                    String tag = (String) v.getTag();
                    // For example, the tag "Food/Snacks/1" gives category "Food/Snacks" and type
                    // "1".
                    int separator = tag.lastIndexOf('/');
                    String[] str = {tag.substring(0, separator), tag.substring(separator + 1)};
                    Intent i = new Intent(activity, CategoryDetailsActivity.class);
                    i.putExtra("CATEGORY", str[0]);
                    i.putExtra("DATE", date.getDate());
                    i.putExtra("DAY", date.getDay());
                    i.putExtra("MONTH", date.getMonth());
                    i.putExtra("YEAR", date.getYear());
                    i.putExtra("PAYMENTTYPE", paymentType);
                    i.putExtra("EXPENSETYPE", str[1]);
                    i.putExtra("ACTIONBARHEIGHT", Integer.toString(actionBarHeight));
                    i.putExtra("HEADERTYPE", "date");
                    i.putExtra("MFLAG", mflag);
                    // The checkbox is read again here, so the details screen gets its state at the
                    // moment of the tap. That state can differ from the one used to build the
                    // rows.
                    i.putExtra("isChecked", transferCheckbox.isChecked());
                    activity.startActivity(i);
                }
            });
            emptyFlag = false;
        }
        // Uses the same scheme as SingleDayCategory: each amount's share of the total is rounded
        // through the shared format, then paired with its rounded complement. For example, amounts
        // 25, 25 and 50 give a total of 100 and a first pair of (0.25, 0.75) before rounding.
        for(int i = 0; i < amounts.size(); i++)
        {
            double currentWeight = amounts.get(i)/totalAmount;

            NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();
            double a = CustomNumberFormat.parseDouble(numberFormat.format(currentWeight));
            double b = 1 - a;
            b = CustomNumberFormat.parseDouble(numberFormat.format(b));
            Weight weight = new Weight(a, b);
            childRecordLayout.get(i).setWeight(weight);
        }
        // When every record was filtered out, amounts is empty and the weight loop does nothing.
        // Null is then returned, so that day gets no card.
        if(emptyFlag)
        {
            return null;
        }
        CardView cardView = new CardView(activity);
        setLayoutParamsForCardView(cardView);
        cardView.addView(parent);
        return cardView;
    }
    /**
     * Full width, height wrapping the content, a larger top margin and a fixed radius, the same
     * card style as SingleDayCategory, with the background taken from the current theme.
     */
    private void setLayoutParamsForCardView(CardView cardView)
    {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(10, 30, 10, 10);
        cardView.setLayoutParams(params);
        cardView.setRadius(30.0f);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }
}
