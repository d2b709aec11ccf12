/*
 * Lays out a printable expense report as Android views, splits them into page-sized vertical
 * containers and hands the pages to PdfUtil to write a PDF file. Each public add method builds
 * rows of TextViews and separators and passes every piece through addToContainer, which measures
 * it against the height left on the current page and starts a new page when it does not fit. The
 * availableHeight counter is shared by all builders, and several of them deduct margins from it
 * first because measured heights leave margins out. addItemRecords sets aside transfer records
 * into lists that addTransferView later prints, so transfers are shown only if addTransferView is
 * called after the item records. createReport closes the last page and writes the file.
 */
package com.elvitro.quickexpensemanager.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.QEMUtility;
import com.elvitro.quickexpensemanager.Record;
import com.elvitro.quickexpensemanager.TypeOfExpense;
import com.elvitro.quickexpensemanagerfree.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ReportUtil implements IReportUtil {
    private Context context;
    /**
     * Page being filled right now; it is added to views only when full or when createReport runs.
     */
    private LinearLayout container;
    /**
     * Finished pages in order, each a vertical LinearLayout, passed to PdfUtil as the pages of the
     * document.
     */
    private List<View> views;
    /**
     * Pixels still free on the current page. It is reduced by each view's measured height, and
     * also by margins and padding that the measurement leaves out. It is reset whenever a new page
     * starts.
     */
    private int availableHeight;
    /**
     * Transfer records taken from the expense list when the report type is "All"; they are printed
     * together with no total.
     */
    private List<Record> transfers;
    /**
     * Transfer records taken from the income list when the report type is not "All";
     * addTransferView prints them under their own header with a total.
     */
    private List<Record> incomingTransfers;
    private List<Record> outgoingTransfers;
    /**
     * Page height in pixels; the top and bottom margins are taken off it to get the usable height.
     */
    private static final int PDF_PAGE_HEIGHT_PX = 830;
    private static final int MARGIN_TOP_DP = 20;
    private static final int MARGIN_BOTTOM_DP = 40;

    public ReportUtil(Context context) {
        this.context = context;
        this.views = new LinkedList<View>();
        this.transfers = new LinkedList<Record>();
        this.incomingTransfers = new LinkedList<Record>();
        this.outgoingTransfers = new LinkedList<Record>();
        // The two conversions almost cancel, so each margin costs about twice its dp number in
        // pixels. At density 2, 20 becomes 20 dp and then 40 px, and 40 becomes 80 px, which
        // leaves 830 - 40 - 80 = 710. At density 1.5, truncation gives 39 and 79 px, which leaves
        // 712.
        this.availableHeight = PDF_PAGE_HEIGHT_PX - getDimensionInPx(getDensityBasedSize(MARGIN_TOP_DP)) - getDimensionInPx(getDensityBasedSize(MARGIN_BOTTOM_DP));
        createContainer();
    }

    private static String getDecimalFormat(double numericAmount) {
        // Every amount in the report, whether row, total or balance, goes through this one shared
        // formatter, so they all look the same.
        return CustomNumberFormat.getNumberFormat().format(numericAmount);
    }

    private void createContainer() {
        container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);
    }

    // Adds the view to the current page; when it does not fit, the page is closed and a new one started.
    private void addToContainer(View view) {
        // Width is fixed at 595 px with no height limit, so the measured height matches how the
        // view wraps at page width. The measured height does not include margins.
        view.measure(View.MeasureSpec.makeMeasureSpec(595, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = view.getMeasuredHeight();
        // The test is strict, so a view exactly as tall as the space left still moves to a new
        // page.
        if (availableHeight > totalHeight) {
            availableHeight = availableHeight - totalHeight;
            container.addView(view);
        } else {
            // Closes the full page before a new container replaces the field.
            views.add(container);
            createContainer();
            availableHeight = PDF_PAGE_HEIGHT_PX - getDimensionInPx(getDensityBasedSize(MARGIN_TOP_DP)) - getDimensionInPx(getDensityBasedSize(MARGIN_BOTTOM_DP));
            LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // On a new page the view's own layout params are replaced. Its left, top and right
            // margins become about 40 px, so margins a builder set earlier, such as a header's top
            // margin, are lost.
            int horizontalMarginInPx = getDimensionInPx(getDensityBasedSize(MARGIN_TOP_DP));
            containerLayoutParams.setMargins(horizontalMarginInPx,
                    horizontalMarginInPx, horizontalMarginInPx, 0);
            view.setLayoutParams(containerLayoutParams);
            // Tries again on the empty page, where availableHeight has just been reset to the full
            // usable height.
            addToContainer(view);
        }
    }

    @Override
    public void createReport(File file) {
        // The page still being filled is not in views until now, so without this step the last
        // page would be missing from the PDF.
        views.add(container);
        PdfUtil.generatePdf(context, views, file);
        // Drops the page list once the PDF is written. The current container and the height
        // counter are left as they are.
        views.clear();
    }

    private View getHorizontalLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Row side margins use the same 20 to about 40 px conversion as the page margins, so rows
        // line up with the separators drawn by the builders.
        int horizontalMarginInPx = getDimensionInPx(getDensityBasedSize(20));
        layoutParams.setMargins(horizontalMarginInPx, 0, horizontalMarginInPx, 0);
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }

    private int getDimensionInPx(int dimension) {
        // Converts dp to pixels by multiplying by the display density. For example, 20 dp at
        // density 2 gives 40 px, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, context.getResources().getDisplayMetrics());
    }

    private TextView getTextView(final String text, final int alignment) {
        TextView textView = new TextView(context);
        // Each cell has weight 1, so the cells of a row share its width evenly; a five-column row
        // gives each column a fifth.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        textView.setText(text);
        // setTextSize works in sp, which already scales with density. Dividing by density first
        // keeps the printed text near 10 px whatever screen the report is built on.
        textView.setTextSize(getDensityBasedSize(5));
        textView.setTextColor(Color.BLACK);
        textView.setGravity(alignment);
        return textView;
    }

    private View getSeparator(final int horizontalMarginInDp, final int topMarginInDp) {
        View separator = new View(context);
        // Height is one raw pixel, not dp, so the line stays thin at any density. Both margins are
        // in dp and callers pass values that have already been put through getDensityBasedSize.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int horizontalMarginInPx = getDimensionInPx(horizontalMarginInDp);
        int topMarginInPx = getDimensionInPx(topMarginInDp);
        params.setMargins(0 + horizontalMarginInPx, topMarginInPx, 0 + horizontalMarginInPx, 0);
        separator.setLayoutParams(params);
        separator.setBackgroundColor(Color.BLACK);
        return separator;
    }

    private TextView getSummaryHeader(final String headerText, final int textSize) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int leftMarginInPx = getDimensionInPx(getDensityBasedSize(20));
        int topMarginInPx = getDimensionInPx(getDensityBasedSize(10));
        // The top margin is taken off availableHeight here because addToContainer measures only
        // the text. If the header then moves to a new page, the reset wipes out this deduction.
        availableHeight = availableHeight - topMarginInPx;
        layoutParams.setMargins(leftMarginInPx, topMarginInPx, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setText(headerText);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        return textView;
    }

    @Override
    public void addHeaderView(final String dateText) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The wider 70-unit side margins make the title rules shorter than the 20-unit separators
        // used around tables.
        View separator = getSeparator(getDensityBasedSize(70), getDensityBasedSize(20));
        View separator2 = getSeparator(getDensityBasedSize(70), 0);
        linearLayout.addView(separator);
        TextView headerTextView = new TextView(context);
        // One LayoutParams instance is shared by the outer layout and both title lines; none of
        // them changes it afterwards.
        headerTextView.setLayoutParams(layoutParams);
        headerTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        headerTextView.setText(context.getResources().getString(R.string.reportMainHeader));
        headerTextView.setTextSize(getDensityBasedSize(8));
        headerTextView.setTextColor(Color.BLACK);
        headerTextView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(headerTextView);
        TextView dateTextView = new TextView(context);
        dateTextView.setLayoutParams(layoutParams);
        dateTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dateTextView.setText(dateText);
        dateTextView.setTextSize(getDensityBasedSize(6));
        dateTextView.setTextColor(Color.BLACK);
        dateTextView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(dateTextView);
        linearLayout.addView(separator2);
        // The whole title block is added as a single view, so a page break can never split it.
        addToContainer(linearLayout);
    }

    private void addItemRecordsHeader(final int recordType) {
        String expenses = context.getResources().getString(R.string.reportExpenses);
        String displayText;
        // Any record type other than INCOME gets the Expenses label.
        if (recordType == TypeOfExpense.INCOME) {
            displayText = context.getResources().getString(R.string.reportIncome);
        } else {
            displayText = expenses;
        }
        TextView labelTextView = getSummaryHeader(displayText, getDensityBasedSize(8));
        addToContainer(labelTextView);
        LinearLayout categoryItemsLayout = (LinearLayout) getHorizontalLinearLayout();
        categoryItemsLayout.setPadding(0, 1, 0, 1);
        // Reserves two pixels for the one-pixel top and bottom padding set just above.
        availableHeight = availableHeight - 2;
        categoryItemsLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        TextView dateTextView = getTextView(context.getResources().getString(R.string.reportDate), Gravity.LEFT);
        TextView categoryTextView = getTextView(context.getResources().getString(R.string.reportCategory), Gravity.LEFT);
        TextView itemTextView = getTextView(context.getResources().getString(R.string.reportDescription), Gravity.LEFT);
        TextView paymentTextView = getTextView(context.getResources().getString(R.string.reportAccount), Gravity.RIGHT);
        TextView amountTextView = getTextView(context.getResources().getString(R.string.reportAmount), Gravity.RIGHT);
        dateTextView.setTypeface(Typeface.DEFAULT_BOLD);
        categoryTextView.setTypeface(Typeface.DEFAULT_BOLD);
        itemTextView.setTypeface(Typeface.DEFAULT_BOLD);
        paymentTextView.setTypeface(Typeface.DEFAULT_BOLD);
        amountTextView.setTypeface(Typeface.DEFAULT_BOLD);
        categoryItemsLayout.addView(dateTextView);
        categoryItemsLayout.addView(categoryTextView);
        categoryItemsLayout.addView(itemTextView);
        categoryItemsLayout.addView(paymentTextView);
        categoryItemsLayout.addView(amountTextView);
        // The column header row is placed between two separators, and each of the three goes
        // through addToContainer on its own.
        addToContainer(getSeparator(getDensityBasedSize(20), 0));
        addToContainer(categoryItemsLayout);
        addToContainer(getSeparator(getDensityBasedSize(20), 0));
    }

    @Override
    public void addItemRecords(final List<Record> recordList, final int recordType, final double total, final String reportType) {
        addItemRecordsHeader(recordType);
        int count = 0;
        for (Record categoryExpense : recordList) {
            // With report type "All", expense-side transfers are kept for one combined transfer
            // table. Income-side transfers are skipped and not kept.
            if ("All".equalsIgnoreCase(reportType)) {
                // The category is compared in lower case using English rules, so "Transfer" and
                // "TRANSFER" both match, whatever the device locale.
                if (categoryExpense.getCategory().toLowerCase(Locale.ENGLISH).equals("transfer")) {
                    if (recordType == TypeOfExpense.EXPENSE) {
                        transfers.add(categoryExpense);
                    }
                    continue;
                }
            } else {
                if (categoryExpense.getCategory().toLowerCase(Locale.ENGLISH).equals("transfer")) {
                    // With any other report type, transfers are sorted by record type: EXPENSE
                    // goes to outgoing and every other type goes to incoming.
                    if (recordType == TypeOfExpense.EXPENSE) {
                        outgoingTransfers.add(categoryExpense);
                    } else {
                        incomingTransfers.add(categoryExpense);
                    }
                    continue;
                }
            }
            LinearLayout categoryItemsLayout = (LinearLayout) getHorizontalLinearLayout();
            // count only counts rows that are printed, so skipped transfers do not break the
            // alternating grey shading. The 2nd, 4th and later rows are shaded.
            if (count % 2 == 1) {
                categoryItemsLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            // The date is printed as day/month name/year. The month name comes from the mapping
            // keyed by the record's month number.
            TextView dateTextView = getTextView(categoryExpense.getDate() + "/" + QEMUtility.getSequenceToMonthMapping(context).get(categoryExpense.getMonthNumber()) + "/" + categoryExpense.getYear(), Gravity.LEFT);
            TextView categoryTextView = getTextView(categoryExpense.getCategory(), Gravity.LEFT);
            TextView itemTextView = getTextView(categoryExpense.getCategoryDescription(), Gravity.LEFT);
            TextView paymentTextView = getTextView(categoryExpense.getPaymentMethod(), Gravity.RIGHT);
            TextView amountTextView = getTextView(getDecimalFormat(categoryExpense.getNumericAmount()), Gravity
                    .RIGHT);
            categoryItemsLayout.addView(dateTextView);
            categoryItemsLayout.addView(categoryTextView);
            categoryItemsLayout.addView(itemTextView);
            categoryItemsLayout.addView(paymentTextView);
            categoryItemsLayout.addView(amountTextView);
            addToContainer(categoryItemsLayout);
            count++;
        }
        // The closing separator is added only when at least one row was printed. An empty or
        // all-transfer list leaves just the header.
        if (count != 0) {
            addToContainer(getSeparator(getDensityBasedSize(20), 0));
        }
    }

    @Override
    public void addTotalView(final double totalExpense) {
        LinearLayout totalLayout = (LinearLayout) getHorizontalLinearLayout();
        TextView totalLabel = getTextView(context.getResources().getString(R.string.reportTotal), Gravity.LEFT);
        totalLabel.setTypeface(Typeface.DEFAULT_BOLD);
        totalLayout.addView(totalLabel);
        // The total is formatted with the same formatter as the rows, so its decimals line up with
        // the amount column.
        TextView totalCalculatedView = getTextView(getDecimalFormat(totalExpense), Gravity.RIGHT);
        totalCalculatedView.setTypeface(Typeface.DEFAULT_BOLD);
        totalLayout.addView(totalCalculatedView);
        addToContainer(totalLayout);
    }

    @Override
    public void addBalanceView(final double amount, final int recordType) {
        String amtText = getDecimalFormat(amount);
        String balanceLabel = context.getResources().getString(R.string.reportBalance);
        String amountText;
        // The sign comes after the amount: EXPENSE gives "<label> = <amount>-" and any other type
        // gives "<label> = <amount>+".
        if (recordType == TypeOfExpense.EXPENSE) {
            amountText = balanceLabel + " = " + amtText + "-";
        } else {
            amountText = balanceLabel + " = " + amtText + "+";
        }
        TextView balanceTextView = getTextView(amountText, Gravity.LEFT);
        balanceTextView.setTextSize(getDensityBasedSize(7));
        balanceTextView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int leftMarginInPx = getDimensionInPx(getDensityBasedSize(20));
        int topMarginInPx = getDimensionInPx(getDensityBasedSize(20));
        params.setMargins(leftMarginInPx, topMarginInPx, 0, 0);
        balanceTextView.setLayoutParams(params);
        // Reserves the top margin in advance, because the measured height of the balance line
        // leaves it out.
        availableHeight = availableHeight - getDimensionInPx(getDensityBasedSize(20));
        addToContainer(balanceTextView);
    }

    private void addPaymentHeaderView() {
        TextView labelTextView = getSummaryHeader(context.getResources().getString(R.string.reportSummaryByPayment), getDensityBasedSize(6));
        addToContainer(labelTextView);
        LinearLayout categoryItemsLayout = (LinearLayout) getHorizontalLinearLayout();
        categoryItemsLayout.setPadding(0, 1, 0, 1);
        availableHeight = availableHeight - 2;
        categoryItemsLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        TextView categoryTextView = getTextView(context.getResources().getString(R.string.reportPaymentMethod), Gravity.LEFT);
        TextView numTransactionsTextView = getTextView(context.getResources().getString(R.string.reportNoOfTransactions), Gravity.LEFT);
        TextView amountTextView = getTextView(context.getResources().getString(R.string.reportAmount), Gravity.RIGHT);
        categoryTextView.setTypeface(Typeface.DEFAULT_BOLD);
        numTransactionsTextView.setTypeface(Typeface.DEFAULT_BOLD);
        amountTextView.setTypeface(Typeface.DEFAULT_BOLD);
        categoryItemsLayout.addView(categoryTextView);
        categoryItemsLayout.addView(numTransactionsTextView);
        categoryItemsLayout.addView(amountTextView);
        addToContainer(getSeparator(getDensityBasedSize(20), 0));
        addToContainer(categoryItemsLayout);
        addToContainer(getSeparator(getDensityBasedSize(20), 0));
    }


    @Override
    public void addPaymentSummaryViews(final List<Record> paymentSummaryList, final double expenseSum) {
        // Payment summaries are printed as they are given, with transfers included, unlike the
        // category summary.
        addPaymentHeaderView();
        int count = 0;
        for (Record categoryExpense : paymentSummaryList) {
            LinearLayout categoryItemsLayout = (LinearLayout) getHorizontalLinearLayout();
            if (count % 2 == 1) {
                categoryItemsLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            TextView categoryTextView = getTextView(categoryExpense.getCategory(), Gravity.LEFT);
            // The record count is printed as text, in the same even-width column layout as the
            // other tables.
            TextView numTransactionsTextView = getTextView(categoryExpense.getNumRecords(), Gravity.LEFT);
            TextView amountTextView = getTextView(getDecimalFormat(categoryExpense.getNumericAmount()), Gravity.RIGHT);
            categoryItemsLayout.addView(categoryTextView);
            categoryItemsLayout.addView(numTransactionsTextView);
            categoryItemsLayout.addView(amountTextView);
            addToContainer(categoryItemsLayout);
            count++;
        }
        if (count != 0) {
            addToContainer(getSeparator(getDensityBasedSize(20), 0));
        }
    }

    private void addTransferHeaderView(final String categoryText) {
        TextView labelTextView = getSummaryHeader(categoryText, getDensityBasedSize(8));
        addToContainer(labelTextView);
        LinearLayout categoryItemsLayout = (LinearLayout) getHorizontalLinearLayout();
        categoryItemsLayout.setPadding(0, 1, 0, 1);
        availableHeight = availableHeight - 2;
        categoryItemsLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        TextView dateTextView = getTextView(context.getResources().getString(R.string.reportDate), Gravity.LEFT);
        TextView descriptionTextView = getTextView(context.getResources().getString(R.string.reportDescription), Gravity.LEFT);
        TextView amountTextView = getTextView(context.getResources().getString(R.string.reportAmount), Gravity.RIGHT);
        dateTextView.setTypeface(Typeface.DEFAULT_BOLD);
        descriptionTextView.setTypeface(Typeface.DEFAULT_BOLD);
        amountTextView.setTypeface(Typeface.DEFAULT_BOLD);
        categoryItemsLayout.addView(dateTextView);
        categoryItemsLayout.addView(descriptionTextView);
        categoryItemsLayout.addView(amountTextView);
        addToContainer(getSeparator(getDensityBasedSize(20), 0));
        addToContainer(categoryItemsLayout);
        addToContainer(getSeparator(getDensityBasedSize(20), 0));
    }

    @Override
    public double addTransferView(final String filterText) {
        String transfer = context.getResources().getString(R.string.Transfer);
        String incomingTransfer = context.getResources().getString(R.string.incomingTransfer);
        String outgoingTransfer = context.getResources().getString(R.string.outgoingTransfer);
        double netTransfer = 0;
        // For "All" the combined transfers are listed with no total and 0 is returned. That
        // matches addItemRecords, which filled only the combined list in that mode.
        if ("All".equalsIgnoreCase(filterText)) {
            addTransferHeaderView(transfer);
            addTransferRecordDisplayViews(transfers, false);
        } else {
            addTransferHeaderView(outgoingTransfer);
            double outgoingSum = addTransferRecordDisplayViews(outgoingTransfers, true);
            addTransferHeaderView(incomingTransfer);
            double incomingSum = addTransferRecordDisplayViews(incomingTransfers, true);
            // The net is incoming minus outgoing. For example, outgoing 300 and incoming 500 give
            // 200, and more going out gives a negative result.
            netTransfer = incomingSum - outgoingSum;
        }
        return netTransfer;
    }

    /**
     * The parameter hides the field of the same name, so the list the caller passes is the one
     * printed. isTotal decides both whether a total row is drawn and whether the sum is returned.
     */
    private double addTransferRecordDisplayViews(final List<Record> transfers, boolean isTotal) {
        int count = 0;
        double totalSum = 0;
        for (Record categoryExpense : transfers) {
            LinearLayout categoryItemsLayout = (LinearLayout) getHorizontalLinearLayout();
            if (count % 2 == 1) {
                categoryItemsLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            TextView dateTextView = getTextView(categoryExpense.getDate() + "/" + QEMUtility.getSequenceToMonthMapping(context).get(categoryExpense.getMonthNumber()) + "/" + categoryExpense.getYear(), Gravity.LEFT);
            TextView descriptionTextView = getTextView(categoryExpense.getCategoryDescription(), Gravity.LEFT);
            // The sum adds up the raw double amounts, not the formatted strings, so any rounding
            // happens only when the total is shown.
            totalSum = totalSum + categoryExpense.getNumericAmount();
            TextView amountTextView = getTextView(getDecimalFormat(categoryExpense.getNumericAmount()), Gravity.RIGHT);
            categoryItemsLayout.addView(dateTextView);
            categoryItemsLayout.addView(descriptionTextView);
            categoryItemsLayout.addView(amountTextView);
            addToContainer(categoryItemsLayout);
            count++;
        }
        if (count != 0) {
            addToContainer(getSeparator(getDensityBasedSize(20), 0));
        }
        // Without a total the method returns 0, not the sum, so callers that sum results are not
        // affected by totals that are never shown.
        if (isTotal) {
            addTotalView(totalSum);
            return totalSum;
        } else {
            return 0;
        }
    }

    private void addCategoryHeaderView() {
        TextView labelTextView = getSummaryHeader(context.getResources().getString(R.string.reportSummaryByCategory), getDensityBasedSize(6));
        addToContainer(labelTextView);
        LinearLayout categoryItemsLayout = (LinearLayout) getHorizontalLinearLayout();
        categoryItemsLayout.setPadding(0, 1, 0, 1);
        availableHeight = availableHeight - 2;
        categoryItemsLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        TextView categoryTextView = getTextView(context.getResources().getString(R.string.reportCategory), Gravity.LEFT);
        TextView numItemsTextView = getTextView(context.getResources().getString(R.string.reportNoOfItems), Gravity.LEFT);
        TextView amountTextView = getTextView(context.getResources().getString(R.string.reportAmount), Gravity.RIGHT);
        categoryTextView.setTypeface(Typeface.DEFAULT_BOLD);
        numItemsTextView.setTypeface(Typeface.DEFAULT_BOLD);
        amountTextView.setTypeface(Typeface.DEFAULT_BOLD);
        categoryItemsLayout.addView(categoryTextView);
        categoryItemsLayout.addView(numItemsTextView);
        categoryItemsLayout.addView(amountTextView);
        addToContainer(getSeparator(getDensityBasedSize(20), 0));
        addToContainer(categoryItemsLayout);
        addToContainer(getSeparator(getDensityBasedSize(20), 0));
    }

    @Override
    public void addCategoryViews(final List<Record> categorySummaryList, final double expenseSum) {
        addCategoryHeaderView();
        int count = 0;
        for (Record categoryExpense : categorySummaryList) {
            // Transfer categories are left out of the category summary in every report type. This
            // uses the same English-locale lower-case match as addItemRecords.
            if (categoryExpense.getCategory().toLowerCase(Locale.ENGLISH).equals("transfer")) {
                continue;
            }
            LinearLayout categoryItemsLayout = (LinearLayout) getHorizontalLinearLayout();
            if (count % 2 == 1) {
                categoryItemsLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            TextView categoryNameTextView = getTextView(categoryExpense.getCategory(), Gravity.LEFT);
            TextView numItemsTextView = getTextView(categoryExpense.getNumRecords(), Gravity.LEFT);
            TextView amountTextView = getTextView(getDecimalFormat(categoryExpense.getNumericAmount()), Gravity.RIGHT);
            categoryItemsLayout.addView(categoryNameTextView);
            categoryItemsLayout.addView(numItemsTextView);
            categoryItemsLayout.addView(amountTextView);
            addToContainer(categoryItemsLayout);
            count++;
        }
        if (count != 0) {
            addToContainer(getSeparator(getDensityBasedSize(20), 0));
        }
    }

    /**
     * Multiplies the input by two and divides by density, then truncates. For 20, density 1 gives
     * 40, density 2 gives 20 and density 1.5 gives 26. Turned back into pixels, this comes to
     * about 40 px in each case.
     */
    private int getDensityBasedSize(final int input) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((input * 2) / scale);
    }
}
