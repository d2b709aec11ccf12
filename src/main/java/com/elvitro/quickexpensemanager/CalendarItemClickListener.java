/*
 * Handles a tap on a calendar day cell by moving the highlight to that cell and filling the day
 * panel with that date's figures. The tapped cell's day, expense and income views are recorded in
 * the shared CalendarAdapter, so the next tap can clear them back to transparent. The date comes
 * from the cell text, and the month and year come from the header, which is split on a hyphen.
 * Expense and income summaries are loaded from ExpenseSQLiteHelper for that date and account.
 * Their net is shown in a header view, followed by a card of any bills that mapBills holds for the
 * date.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;
import java.util.Map;

public class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    private Activity mainActivity;
    private CalendarAdapter calendarAdapter;
    /**
     * Grid position of today's cell. It is set to -1 once today's cell has been restyled, which
     * turns off both `first` checks in onItemClick for good.
     */
    private int today;
    /**
     * Cell view for today, used when `today` is not 0. When `today` is 0, the first child of
     * gridView is used instead.
     */
    private View myCellView;
    private ExpandableGridView gridView;
    /**
     * Starts false. The first tap sets it true when `today` is not -1, so the restyling block runs
     * on the second tap. For example, with today=5, tap 1 sets first=true, and tap 2 paints
     * myCellView and sets today=-1 and first=false.
     */
    private boolean first;
    /**
     * Bills grouped by the day text shown in a cell. A key with an empty list adds no bills card.
     */
    private Map<String, List<BillRecord>> mapBills;

    public CalendarItemClickListener(Activity mainActivity, CalendarAdapter calendarAdapter, int today, View myCellView, Map<String, List<BillRecord>> mapBills)
    {
        this.mainActivity = mainActivity;
        this.calendarAdapter = calendarAdapter;
        this.today = today;
        this.myCellView = myCellView;
        this.mapBills = mapBills;
    }

    /**
     * Must be called before a tap reaches the `today == 0` branch, because that branch reads
     * gridView.getChildAt(0).
     */
    public void setView(ExpandableGridView gridView)
    {
        this.gridView = gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,final View v, int position, long rowId)
    {
        View decorView = mainActivity.getWindow().getDecorView();
        View rootView = decorView.getRootView();
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.parentLinearLayoutToday);
        // The day panel is rebuilt from nothing on each tap, so earlier headers and bill cards
        // never pile up.
        rootLayout.removeAllViews();
        TextView background;
        TextView income;
        TextView expense;

        if(first)
        {
            //setting todays cell to grey color
            if(today == 0)
            {
                background = (TextView) gridView.getChildAt(0).findViewById(R.id.textDay);
                expense = (TextView) gridView.getChildAt(0).findViewById(R.id.textExpense);
                income = (TextView) gridView.getChildAt(0).findViewById(R.id.textIncome);
                expense.setBackgroundColor(Color.parseColor("#1A1A1A"));
                income.setBackgroundColor(Color.parseColor("#1A1A1A"));
                background.setBackgroundColor(Color.parseColor("#1A1A1A"));
                today = -1;
                first = false;
            }
            else
            {
                background = (TextView) myCellView.findViewById(R.id.textDay);
                expense = (TextView) myCellView.findViewById(R.id.textExpense);
                income = (TextView) myCellView.findViewById(R.id.textIncome);
                expense.setBackgroundColor(Color.parseColor("#1A1A1A"));
                income.setBackgroundColor(Color.parseColor("#1A1A1A"));
                background.setBackgroundColor(Color.parseColor("#1A1A1A"));
                today = -1;
                first = false;
            }
        }

        if(!first && today!= -1)
        {
            first = true;
        }

        // The adapter still holds the views of the previously selected cell. Making them
        // transparent leaves only one cell highlighted. Each view is checked for null because
        // nothing is stored before the first selection.
        if(calendarAdapter.getTextDay() != null)
        {
            background = calendarAdapter.getTextDay();
            background.setBackgroundColor(Color.TRANSPARENT);
        }
        if(calendarAdapter.getTextExpense() != null)
        {
            expense = calendarAdapter.getTextExpense();
            expense.setBackgroundColor(Color.TRANSPARENT);
        }
        if(calendarAdapter.getTextIncome() != null)
        {
            income = calendarAdapter.getTextIncome();
            income.setBackgroundColor(Color.TRANSPARENT);
        }

        final TextView date = (TextView) v.findViewById(R.id.textDate);
        background = (TextView) v.findViewById(R.id.textDay);
        expense = (TextView) v.findViewById(R.id.textExpense);
        income = (TextView) v.findViewById(R.id.textIncome);

        TextView popUpMenuText = (TextView) decorView.getRootView().findViewById(R.id.popupMenuText);
        String accountName = popUpMenuText.getText().toString();
        // The localized "all" label is mapped to the fixed key "All", so the query sees the same
        // account value in every language.
        if(accountName.equalsIgnoreCase(mainActivity.getResources().getString(R.string.paymentAll)))
        {
            accountName = "All";
        }

        expense.setBackgroundColor(Color.parseColor("#1A1A1A"));
        income.setBackgroundColor(Color.parseColor("#1A1A1A"));
        background.setBackgroundColor(Color.parseColor("#1A1A1A"));
        // Records the tapped cell's views, so the next tap's reset block can clear them.
        calendarAdapter.setTextDate(date);
        calendarAdapter.setTextDay(background);
        calendarAdapter.setTextExpense(expense);
        calendarAdapter.setTextIncome(income);

        // The cell's date text must be a plain integer, or parseInt throws NumberFormatException.
        calendarAdapter.setDate(Integer.parseInt(date.getText().toString()));

        TextView monthYear = (TextView) decorView.getRootView().findViewById(R.id.textMonth);
        String monthYearStr = monthYear.getText().toString();
        // The header is expected to read "<month> - <year>". After trimming, split[0] is the month
        // and split[1] is the year. A header with no hyphen makes split[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] split = monthYearStr.split("-");
        split[0] = split[0].trim();
        split[1] = split[1].trim();

        ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(mainActivity);

        Record singleDayRecord1;
        Record singleDayRecord2;
        double netDifference = 0;
        // The first record holds the day's expense summary and the second holds its income
        // summary. Either one can be null when the day has no entries of that type.
        singleDayRecord1 = expenseSQLiteHelper.getHeaderListForSingleDate(date.getText().toString(), split[0], split[1], TypeOfExpense.EXPENSE, accountName);
        singleDayRecord2 = expenseSQLiteHelper.getHeaderListForSingleDate(date.getText().toString(), split[0], split[1], TypeOfExpense.INCOME, accountName);

        // With no expense and no income, the summary header is skipped and only a bills card can
        // appear. The method then returns.
        if(singleDayRecord1 == null && singleDayRecord2 == null)
        {
            if(mapBills.containsKey(date.getText().toString()))
            {
                LayoutUtility layoutUtility = new LayoutUtility(mainActivity);
                final LinearLayout billsParentLayout = layoutUtility.getParentLayout();
                List<BillRecord> billRecords = mapBills.get(date.getText().toString());
                if(billRecords.isEmpty())
                {
                    return;
                }

                String categoryName = mainActivity.getResources().getString(R.string.bills);
                int id = R.drawable.ic_alarm_white_24dp;

                Category billsCategory = new Category(categoryName, id);
                billsCategory.setImageBackgroundKey("ic_gym");

                HelperUtility helperUtility = new HelperUtility(mainActivity, billsCategory, 0.0, new CustomMonth(date.getText().toString()+" "+split[0].trim().toString(), split[1].trim().toString()), TypeOfExpense.EXPENSE, "All");
                LinearLayout billsParentHeader = helperUtility.getOnlyTheHeader();
                billsParentHeader.setPadding(20, 10, 20, 0);
                billsParentLayout.addView(billsParentHeader);

                for(BillRecord billRecord : billRecords)
                {
                    ChildCategoryRecordLayoutDaily childCategoryRecordLayoutDaily = new ChildCategoryRecordLayoutDaily(mainActivity, billRecord, false, false, true);
                    LinearLayout billsRecordLayout = childCategoryRecordLayoutDaily.getChildRecordLayout();
                    billsRecordLayout.setPadding(20, 10, 20, 10);
                    billsParentLayout.addView(billsRecordLayout);
                }
                CardView billsMainHeader = new CardView(mainActivity);
                setLayoutParamsForCardView(billsMainHeader);
                billsMainHeader.addView(billsParentLayout);
                rootLayout.addView(billsMainHeader);
            }
            return;
        }
        else if(singleDayRecord1 == null)
        {
            netDifference = singleDayRecord2.getNumericAmount();
            singleDayRecord1 = singleDayRecord2;
        }
        else if(singleDayRecord2 == null)
        {
            // Only expense exists, so the net is negative. For example, an expense of 200 gives
            // -200.
            netDifference = -1 * singleDayRecord1.getNumericAmount();
        }
        else
        {
            // Net is income minus expense. For example, income 500 and expense 200 give 300.
            netDifference = singleDayRecord2.getNumericAmount() - singleDayRecord1.getNumericAmount();
        }

        CustomDate customDate = new CustomDate(singleDayRecord1.getDate(), singleDayRecord1.getDay(), split[0].trim(), split[1].trim());
        SingleDayRecordsMovement singleDayRecordsMovement = new SingleDayRecordsMovement(mainActivity, customDate, netDifference, TypeOfExpense.ALL, accountName);
        View headerLayout = singleDayRecordsMovement.getSingleDayRecordsLayout();

        rootLayout.addView(headerLayout);

        if(mapBills.containsKey(date.getText().toString()))
        {
            LayoutUtility layoutUtility = new LayoutUtility(mainActivity);
            final LinearLayout billsParentLayout = layoutUtility.getParentLayout();
            List<BillRecord> billRecords = mapBills.get(date.getText().toString());
            if(billRecords.isEmpty())
            {
                return;
            }

            String categoryName = mainActivity.getResources().getString(R.string.bills);
            int id = R.drawable.ic_alarm_white_24dp;

            Category billsCategory = new Category(categoryName, id);
            billsCategory.setImageBackgroundKey("ic_gym");

            // The bills header is built with amount 0.0 and account "All", so it does not follow
            // the selected account. Its month label combines the day with the month, and the year
            // is passed separately.
            HelperUtility helperUtility = new HelperUtility(mainActivity, billsCategory, 0.0, new CustomMonth(date.getText().toString()+" "+split[0].trim(), split[1].trim()), TypeOfExpense.EXPENSE, "All");
            LinearLayout billsParentHeader = helperUtility.getOnlyTheHeader();
            billsParentHeader.setPadding(20, 10, 20, 0);
            billsParentLayout.addView(billsParentHeader);

            // Each bill becomes its own padded row under the bills header. The rows and header
            // then go into one CardView, which is added below the day summary.
            for(BillRecord billRecord : billRecords)
            {
                ChildCategoryRecordLayoutDaily childCategoryRecordLayoutDaily = new ChildCategoryRecordLayoutDaily(mainActivity, billRecord, false, false, true);
                LinearLayout billsRecordLayout = childCategoryRecordLayoutDaily.getChildRecordLayout();
                billsRecordLayout.setPadding(20, 10, 20, 10);
                billsParentLayout.addView(billsRecordLayout);
            }
            CardView billsMainHeader = new CardView(mainActivity);
            setLayoutParamsForCardView(billsMainHeader);
            billsMainHeader.addView(billsParentLayout);
            rootLayout.addView(billsMainHeader);
        }
    }

    /**
     * Styles a bills card: full width, wrapped height, margins of 30 above and 10 below, corner
     * radius 30, and the theme's main background colour.
     */
    private void setLayoutParamsForCardView(CardView myCardView)
    {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 30, 0, 10);
        myCardView.setLayoutParams(layoutParams);
        myCardView.setRadius(30);
        myCardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }
}
