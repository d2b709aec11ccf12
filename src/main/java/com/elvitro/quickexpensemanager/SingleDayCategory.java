/*
 * Builds a rounded card for one category over a CustomMonth: a CommonCategoryHeaderLayout header,
 * then one row per record the database returns for that category, type and payment type. Once all
 * rows are added, each row's weight pair is set from its share of the card's total. Tapping a row
 * opens DateDetailsActivity for that record's date. The header is created once in the constructor,
 * and getItemLayout resets its value on every call.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

public class SingleDayCategory {
    private Activity activity;
    private Category category;
    private double headerValue;
    private CustomMonth month;
    private int type;
    private CommonCategoryHeaderLayout categoryHeader;
    /**
     * Holds either the caller's value or the fixed "All" set by the constructor.
     */
    private String paymentType;

    public SingleDayCategory(Activity activity, Category category, double headerValue, CustomMonth month, int type, String paymentType) {
        this.activity = activity;
        this.category = category;
        this.headerValue = headerValue;
        this.month = month;
        this.type = type;
        this.paymentType = paymentType;
        // A payment type equal, ignoring case, to the localized paymentAll string is stored as the
        // fixed "All". The query and the click extras therefore get the same value whatever the
        // app language.
        if(paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll)))
        {
            this.paymentType = "All";
        }
        this.categoryHeader = new CommonCategoryHeaderLayout(activity, category, headerValue, month, type, false);
    }

    public CommonCategoryHeaderLayout getCommonCategoryHeaderLayout()
    {
        return categoryHeader;
    }

    public View getItemLayout()
    {
        ExpenseSQLiteHelper dao = ExpenseSQLiteHelper.getInstance(activity);
        // Fetches this category's records within month, filtered by type and by the normalized
        // payment type.
        List<Record> recordList = dao.getRecordsByCategoryForDate(month, category.getCategory(), type, paymentType);
        LayoutUtility layoutUtility = new LayoutUtility(activity);
        LinearLayout parent = layoutUtility.getParentLayout();
        boolean flag = false;
        // For expenses, the header shows the value negated, and flag is passed to every record
        // through setIsExpense.
        if(type == TypeOfExpense.EXPENSE)
        {
            categoryHeader.setHeaderValue(-headerValue);
            flag = true;
        }
        else
            categoryHeader.setHeaderValue(headerValue);
        LinearLayout headerLayout = categoryHeader.getHeaderLayout();
        headerLayout.setPadding(20, 0, 20, 0);
        parent.addView(headerLayout);

        double totalAmount = 0.0;
        List<ChildDayRecordLayout> childRecordLayout = new LinkedList<>();
        List<Double> amounts = new LinkedList<>();

        // Each row starts with Weight(0.4, 0.6). The real weights can only be set after this loop,
        // once totalAmount includes every record.
        for(Record record : recordList)
        {
            record.setIsExpense(flag);
            ChildDayRecordLayout childRecordLayout1 = new ChildDayRecordLayout(activity, record, new Weight(0.4, 0.6));
            LinearLayout layout = childRecordLayout1.getChildRecordLayout();
            layout.setPadding(20, 10, 20, 10);
            parent.addView(layout);
            totalAmount += record.getNumericAmount();
            childRecordLayout.add(childRecordLayout1);
            amounts.add(record.getNumericAmount());
            // The tag packs date, day and type, joined by "/". The click handler splits it back
            // into exactly three parts, so none of those values may contain "/".
            layout.setTag(record.getDate()+"/"+record.getDay()+"/"+record.getType());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action bar height is resolved from the theme at click time and passed as
                    // a string. It stays 0 if the theme does not resolve actionBarSize.
                    TypedValue tv = new TypedValue();
                    int actionBarHeight = 0;
                    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
                    String[] str = ((String)v.getTag()).split("/");
                    Intent i = new Intent(activity, DateDetailsActivity.class);
                    i.putExtra("CATEGORY", category.getCategory());
                    i.putExtra("DATE", str[0]);
                    i.putExtra("DAY", str[1]);
                    i.putExtra("MONTH", month.getMonth());
                    i.putExtra("YEAR", month.getYear());
                    i.putExtra("PAYMENTTYPE", paymentType);
                    i.putExtra("EXPENSETYPE", str[2]);
                    i.putExtra("ACTIONBARHEIGHT", Integer.toString(actionBarHeight));
                    i.putExtra("HEADERTYPE", "date");
                    activity.startActivity(i);
                }
            });
        }

        // Each row's first weight is its amount divided by the total, run through the shared
        // number format and parsed back so it is rounded to that format's precision. The second
        // weight is 1 minus the first, rounded the same way. For example, amounts 30 and 70 give a
        // total of 100 and pairs (0.3, 0.7) and (0.7, 0.3).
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

        // The card is returned even when no records were found, and then holds only the header.
        CardView cardView = new CardView(activity);
        setLayoutParamsForCardView(cardView);
        cardView.addView(parent);
        return cardView;
    }
    private void setLayoutParamsForCardView(CardView cardView)
    {
        // Full width, height wrapping the content, and a larger top margin to separate stacked
        // cards. The radius is fixed, and the background comes from the current theme.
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
