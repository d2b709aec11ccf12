/*
 * Builds an expense and income report from the app's database, writes it as a PDF or spreadsheet
 * file, and offers it to other apps through a share chooser. onCreate starts a consent check and
 * sets the report folder. onResume wires the send, cancel and format controls and shows a
 * time-stamped file name. A send click either sends at once or first shows a rewarded ad, whose
 * reward callback then sends. Sending runs on one background thread: it picks a report writer by
 * extension and stores it in the shared reportUtil field. prepareReport reads the caller's intent
 * extras and fills that writer in a fixed order of sections before it is written, and the file is
 * then shared through a FileProvider URI.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.ExcelUtil;
import com.elvitro.quickexpensemanager.util.IReportUtil;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanager.util.ReportUtil;
import com.elvitro.quickexpensemanager.util.RewardVideoUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Acts as both the rewarded-ad listener and the consent callback target, so the ad helper and the
 * consent checker report back into this activity.
 */
public class ShareActivity extends Activity implements OnUserEarnedRewardListener, IUserConsent {

    /**
     * Starts false, so until setUserConsentStatus passes true, a send click on an unlicensed
     * install skips the rewarded ad and sends directly.
     */
    private boolean consentObtained = false;
    /**
     * A relative folder name that sendEmail and shareFileToPhone resolve under getFilesDir(); it
     * is set in onCreate, before any send can be clicked.
     */
    private String reportLocation;
    /**
     * Replaced with a new helper on each send click that shows an ad; kept in a field so onDestroy
     * can release the latest one.
     */
    private RewardVideoUtil rewardVideoUtil;
    /**
     * Shared by prepareReport and every add* helper: each background task assigns it first, and
     * all sections and the final createReport go to whichever writer is current.
     */
    private IReportUtil reportUtil;
    /**
     * A single worker thread runs send tasks one after another in submission order, so two tasks
     * never write to reportUtil at the same time.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale, so strings, month names and the
        // Calendar used for file names follow that language.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the sendButton, cancelButton, formatMenuLayout, textFormat and
        // fileName views that later methods look up by id.
        setContentView(R.layout.share_popup);

        // check whether the user has given consent
        ConsentChecker consentChecker = new ConsentChecker();
        // The checker receives this activity, so its result can reach the consentObtained flag
        // through setUserConsentStatus.
        consentChecker.checkConsent(this);

        // Folder under the app's internal files directory where every generated report is written.
        reportLocation = "reports";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached again and the file name label is refreshed on every resume, so
        // the label shows the current minute after the activity returns to the foreground.
        displayPopup();
    }

    /**
     * Wires the popup's controls and fills the file name label from the format text currently on
     * screen.
     */
    public void displayPopup() {
        TextView sendButton = (TextView) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A licensed install never sees an ad and sends immediately.
                if (LicenseUtil.isLicenseInstalled(ShareActivity.this)) {
                    sendClicked();
                } else {
                    // With consent, the send waits for the ad: sendClicked runs later from
                    // onUserEarnedReward instead of here. Without consent, it sends at once.
                    if (consentObtained) {
                        // A fresh helper is built on each click and given the clicked view; the
                        // field keeps only the newest one.
                        rewardVideoUtil = new RewardVideoUtil(ShareActivity.this, v);
                        rewardVideoUtil.displayRewardedPopup();
                    } else {
                        sendClicked();
                    }
                }
            }
        });

        TextView cancelButton = (TextView) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the popup without generating or sharing anything.
                finish();
            }
        });

        // The format menu is wired only on KitKat and later; on older versions, the format stays
        // whatever text the layout gives textFormat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout senderOption = (LinearLayout) findViewById(R.id.formatMenuLayout);
            senderOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    formatMenuWindow(v);
                }
            });
        }

        TextView formatTextView = (TextView) findViewById(R.id.textFormat);
        // The label combines the timestamp with the current format text, e.g. day 5, hour 9,
        // minute 7 and format pdf give "05-<month>-<year> 09-07.pdf".
        setReportName(formatTextView.getText().toString());
    }

    /**
     * Reads the chosen format from the screen, starts the background send, and closes the popup
     * without waiting for the returned Task.
     */
    public void sendClicked() {
        TextView formatTextView = (TextView) findViewById(R.id.textFormat);
        sendEmail(formatTextView.getText().toString());
        finish();
    }

    /**
     * Only updates the visible label; sendEmail calls getFileName again, so the file actually
     * written uses the minute at send time, which can differ from this label.
     */
    public void setReportName(String extension) {
        TextView reportName = (TextView) findViewById(R.id.fileName);
        String suffix = "." + extension;
        reportName.setText(getFileName() + suffix);
    }

    /**
     * Runs on mExecutor and returns a Task that completes with null. It creates the folder, picks
     * the writer, builds the report through prepareReport, composes the message body, and starts
     * the share chooser.
     */
    public Task<Void> sendEmail(String extension) {
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() {
                File folder = new File(ShareActivity.this.getFilesDir(), reportLocation);
                // The folder is created on first use, so the report file can be written inside it.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The name has minute resolution, so two sends of the same format within one
                // minute target the same path.
                final File file = new File(folder, getFileName() + "." + extension);

                try {
                    // The match is exact and case-sensitive: only "pdf" selects ReportUtil, and
                    // any other format text, including the xls string, selects ExcelUtil.
                    if (extension.equals("pdf")) {
                        reportUtil = new ReportUtil(ShareActivity.this);
                    } else {
                        reportUtil = new ExcelUtil(ShareActivity.this);
                    }
                } catch (Throwable exception) {
                    return null;
                }

                // Must run after reportUtil is assigned above, since prepareReport and its helpers
                // write to that field.
                prepareReport(file);

                // The platform line separator spaces the greeting, message and signature with
                // blank lines between them.
                String newLine = System.getProperty("line.separator");
                String salutation = getResources().getString(R.string.hi) + newLine + newLine;
                String message = getResources().getString(R.string.pleaseFind) + newLine + newLine;
                String signature = getResources().getString(R.string.regards) + newLine;
                signature += getResources().getString(R.string.app_name);
                String content = salutation + message + signature;

                // The authority string has to match a FileProvider declared for the app, and
                // getUriForFile throws IllegalArgumentException if the file lies outside that
                // provider's configured paths.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, "com.elvitro.quickexpensemanager", file);
                // Grants read access on the URI to the package named by the same string as the
                // authority.
                ShareActivity.this.grantUriPermission("com.elvitro.quickexpensemanager", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                // setFlags replaces any existing flags with the read grant, so the app picked from
                // the chooser can open the attached content URI.
                sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The email MIME type limits the chooser to apps that handle mail-style messages;
                // the report travels as EXTRA_STREAM and the body as EXTRA_TEXT.
                sharingIntent.setType("message/rfc822");
                String selectApp = getResources().getString(R.string.selectApp);
                // The chooser is started from the executor thread, after the activity has already
                // been asked to finish in sendClicked.
                startActivity(Intent.createChooser(sharingIntent, selectApp));

                return null;
            }
        });
    }

    /**
     * Builds "DD-<month>-YYYY HH-mm" from the current time in the app's locale. Day, hour and
     * minute are zero-padded to two digits, and the month comes from the app's month mapping.
     */
    public String getFileName() {
        Calendar c = Calendar.getInstance(LanguageUtil.getLocale(this));
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int date = c.get(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);
        int monthNumber = c.get(Calendar.MONTH);
        // The lookup key is Calendar.MONTH, which is 0-based and autoboxed to Integer; the
        // mapping's value is cast to String.
        String monthString = (String) QEMUtility.getSequenceToMonthMapping(this).get(monthNumber);
        // Values 0 to 9 get a leading zero, e.g. 5 becomes "05" while 12 stays "12"; hours and
        // minutes below are padded the same way.
        String dateString = date <= 9 ? "0" + date : Integer.toString(date);
        String monthAndDayString = dateString + "-" + monthString + "-" + year;
        String hoursString = hours <= 9 ? "0" + hours : Integer.toString(hours);
        String minutesString = minutes <= 9 ? "0" + minutes : Integer.toString(minutes);
        // Hour and minute are joined with a hyphen, so the time part contains no colon.
        String timeString = hoursString + "-" + minutesString;
        String fileName = monthAndDayString + " " + timeString;

        return fileName;
    }

    /**
     * Does the same folder, writer and prepareReport steps as sendEmail, but without the message
     * or chooser. There is no try/catch around the writer here, so an exception fails the returned
     * Task instead of ending with null.
     */
    public Task<Void> shareFileToPhone(String extension) {
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() {
                File folder = new File(ShareActivity.this.getFilesDir(), reportLocation);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                final File file = new File(folder, getFileName() + "." + extension);

                if (extension.equals("pdf")) {
                    reportUtil = new ReportUtil(ShareActivity.this);
                } else {
                    reportUtil = new ExcelUtil(ShareActivity.this);
                }

                prepareReport(file);

                return null;
            }
        });
    }

    /**
     * Shows the format menu anchored to the tapped layout and writes the choice back to
     * textFormat.
     */
    public void formatMenuWindow(View v) {
        PopupMenu formatMenu = new PopupMenu(this, v);

        MenuInflater inflater = formatMenu.getMenuInflater();
        inflater.inflate(R.menu.format_menu, formatMenu.getMenu());

        formatMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                TextView formatTextView = (TextView) findViewById(R.id.textFormat);
                // The item title is compared with the xls string ignoring case; every other item
                // sets the pdf string.
                if (item.getTitle().toString().equalsIgnoreCase(ShareActivity.this.getResources().getString(R.string.xls))) {
                    formatTextView.setText(ShareActivity.this.getResources().getString(R.string.xls));
                } else {
                    formatTextView.setText(ShareActivity.this.getResources().getString(R.string.pdf));
                }

                // Refreshes the file name label so its extension matches the new format.
                setReportName(formatTextView.getText().toString());
                // Returning true marks the click as handled.
                return true;
            }
        });

        formatMenu.show();
    }

    /**
     * Reads the report options from the launching intent and adds sections to reportUtil in a
     * fixed order before writing the file. The reportType and expenseType extras must be present,
     * because equalsIgnoreCase is called on them directly. For each period, the order is: header,
     * then item, payment and category sections per type, then a balance.
     */
    private void prepareReport(File file) {
        // get user options
        Intent i = getIntent();
        String userChoiceOfShowingReport = i.getStringExtra("reportType");
        String expenseOrIncome = i.getStringExtra("expenseType");
        String reportMonth = i.getStringExtra("reportMonth");
        String reportYear = i.getStringExtra("reportYear");
        String reportPayment = i.getStringExtra("reportPayment");

        int type;
        // expenseType is mapped by its localized display text; anything that matches neither the
        // expense nor the income string becomes ALL.
        if (expenseOrIncome.equalsIgnoreCase(getResources().getString(R.string.expenseDisplay))) {
            type = TypeOfExpense.EXPENSE;
        } else if (expenseOrIncome.equalsIgnoreCase(getResources().getString(R.string.incomeDisplay))) {
            type = TypeOfExpense.INCOME;
        } else {
            type = TypeOfExpense.ALL;
        }

        Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
        calendar.clear();

        // byItem and byDay produce the same month-based layout, keyed by the reportMonth and
        // reportYear extras.
        if (userChoiceOfShowingReport.equalsIgnoreCase(getResources().getString(R.string.byItem))
                || userChoiceOfShowingReport.equalsIgnoreCase(getResources().getString(R.string.byDay))) {
            // The header is the month and year text joined by a space, exactly as received in the
            // extras.
            reportUtil.addHeaderView(reportMonth + " " + reportYear);

            if (type == TypeOfExpense.ALL) {
                // expense item view
                addItemRecordsByDay(reportMonth, reportYear, TypeOfExpense.EXPENSE, reportPayment);

                // expense payment view
                addPaymentSummaryViewsByDay(reportMonth, reportYear, TypeOfExpense.EXPENSE, reportPayment);

                // expense category view
                addCategoryViewsByDay(reportMonth, reportYear, TypeOfExpense.EXPENSE, reportPayment);

                // income item view
                addItemRecordsByDay(reportMonth, reportYear, TypeOfExpense.INCOME, reportPayment);

                // income payment view
                addPaymentSummaryViewsByDay(reportMonth, reportYear, TypeOfExpense.INCOME, reportPayment);

                // income category view
                addCategoryViewsByDay(reportMonth, reportYear, TypeOfExpense.INCOME, reportPayment);

                // incl and excl transfer amounts
                double netTransfer = reportUtil.addTransferView(reportPayment);
                // The month totals exclude transfers, so the net transfer returned by
                // addTransferView is folded in below.
                double totalExpenseExclTransfer = ExpenseSQLiteHelper.getInstance(this).getExpenseForMonthWithoutTransfer(new CustomMonth(reportMonth, reportYear), reportPayment, 0);
                double totalIncomeExclTransfer = ExpenseSQLiteHelper.getInstance(this).getIncomeForMonthWithoutTransfer(new CustomMonth(reportMonth, reportYear), reportPayment, 0);

                // add the net transfer to expense or income
                if (netTransfer < 0) {
                    // A negative net transfer counts as outgoing: subtracting it adds its size to
                    // expense, e.g. netTransfer -50 turns expense 400 into 450.
                    totalExpenseExclTransfer -= netTransfer;
                } else {
                    // A zero or positive net transfer goes to income, e.g. netTransfer 30 turns
                    // income 250 into 280.
                    totalIncomeExclTransfer += netTransfer;
                }

                // balance on the side of the larger total
                if (totalExpenseExclTransfer > totalIncomeExclTransfer) {
                    // The balance is always a non-negative difference labelled with the larger
                    // side, e.g. expense 450 and income 280 give 170 as EXPENSE. Equal totals give
                    // 0 labelled INCOME.
                    reportUtil.addBalanceView(totalExpenseExclTransfer - totalIncomeExclTransfer, TypeOfExpense.EXPENSE);
                } else {
                    reportUtil.addBalanceView(totalIncomeExclTransfer - totalExpenseExclTransfer, TypeOfExpense.INCOME);
                }
            } else {
                // item view
                addItemRecordsByDay(reportMonth, reportYear, type, reportPayment);

                // payment view
                addPaymentSummaryViewsByDay(reportMonth, reportYear, type, reportPayment);

                // category view
                addCategoryViewsByDay(reportMonth, reportYear, type, reportPayment);

                // total expense or total income view
                if (type == TypeOfExpense.EXPENSE) {
                    // With a single type there is no netting: the balance view receives that
                    // type's whole transfer-free total.
                    double totalExpense = ExpenseSQLiteHelper.getInstance(this).getExpenseForMonthWithoutTransfer(new CustomMonth(reportMonth, reportYear), reportPayment, 0);
                    reportUtil.addBalanceView(totalExpense, type);
                } else {
                    double totalIncome = ExpenseSQLiteHelper.getInstance(this).getIncomeForMonthWithoutTransfer(new CustomMonth(reportMonth, reportYear), reportPayment, 0);
                    reportUtil.addBalanceView(totalIncome, type);
                }
            }
        } else if (userChoiceOfShowingReport.equalsIgnoreCase(getResources().getString(R.string.dateRange))) {
            // The date-range branch builds a "from <start> to <end>" header from the display
            // dates, but queries with the converted forms.
            String from = getResources().getString(R.string.from);
            String to = getResources().getString(R.string.to);
            String startDate = i.getStringExtra("startDateValue");
            String endDate = i.getStringExtra("endDateValue");
            // The display dates are converted to year-month-day strings by getCustomDate before
            // any database call; a missing extra would fail on split.
            String startDateForDb = getCustomDate(startDate);
            String endDateForDb = getCustomDate(endDate);
            String content = from + " ";
            content += startDate + " ";
            content += to + " " + endDate;
            reportUtil.addHeaderView(content);

            if (type == TypeOfExpense.ALL) {
                // expense item view
                addItemRecordsByDateRange(startDateForDb, endDateForDb, TypeOfExpense.EXPENSE, reportPayment);

                // expense payment view
                addPaymentSummaryViewsByDateRange(startDateForDb, endDateForDb, TypeOfExpense.EXPENSE, reportPayment);

                // expense category view
                addCategoryViewsByDateRange(startDateForDb, endDateForDb, TypeOfExpense.EXPENSE, reportPayment);

                // income item view
                addItemRecordsByDateRange(startDateForDb, endDateForDb, TypeOfExpense.INCOME, reportPayment);

                // income payment view
                addPaymentSummaryViewsByDateRange(startDateForDb, endDateForDb, TypeOfExpense.INCOME, reportPayment);

                // income category view
                addCategoryViewsByDateRange(startDateForDb, endDateForDb, TypeOfExpense.INCOME, reportPayment);

                // incl and excl transfer amounts
                double netTransfer = reportUtil.addTransferView(reportPayment);
                // Same netting and balance rule as the month branch, using totals over the
                // converted date range.
                double totalExpenseExclTransfer = ExpenseSQLiteHelper.getInstance(this).getExpenseForDateRangeWithoutTransfer(startDateForDb, endDateForDb, reportPayment);
                double totalIncomeExclTransfer = ExpenseSQLiteHelper.getInstance(this).getIncomeForDateRangeWithoutTransfer(startDateForDb, endDateForDb, reportPayment);

                // add the net transfer to expense or income
                if (netTransfer < 0) {
                    totalExpenseExclTransfer -= netTransfer;
                } else {
                    totalIncomeExclTransfer += netTransfer;
                }

                // balance on the side of the larger total
                if (totalExpenseExclTransfer > totalIncomeExclTransfer) {
                    reportUtil.addBalanceView(totalExpenseExclTransfer - totalIncomeExclTransfer, TypeOfExpense.EXPENSE);
                } else {
                    reportUtil.addBalanceView(totalIncomeExclTransfer - totalExpenseExclTransfer, TypeOfExpense.INCOME);
                }
            } else {
                // item view
                addItemRecordsByDateRange(startDateForDb, endDateForDb, type, reportPayment);

                // payment view
                addPaymentSummaryViewsByDateRange(startDateForDb, endDateForDb, type, reportPayment);

                // category view
                addCategoryViewsByDateRange(startDateForDb, endDateForDb, type, reportPayment);

                // total expense or total income view
                if (type == TypeOfExpense.EXPENSE) {
                    double totalExpense = ExpenseSQLiteHelper.getInstance(this).getExpenseForDateRangeWithoutTransfer(startDateForDb, endDateForDb, reportPayment);
                    reportUtil.addBalanceView(totalExpense, type);
                } else {
                    double totalIncome = ExpenseSQLiteHelper.getInstance(this).getIncomeForDateRangeWithoutTransfer(startDateForDb, endDateForDb, reportPayment);
                    reportUtil.addBalanceView(totalIncome, type);
                }
            }
        } else if (userChoiceOfShowingReport.equalsIgnoreCase(getResources().getString(R.string.byMonth))) {
            // byMonth reports a whole year, so only the year is used as the header and passed to
            // the queries.
            reportUtil.addHeaderView(reportYear);

            if (type == TypeOfExpense.ALL) {
                // expense item view
                addItemRecordsByMonth(reportYear, TypeOfExpense.EXPENSE, reportPayment);

                // expense payment view
                addPaymentSummaryViewsByMonth(reportYear, TypeOfExpense.EXPENSE, reportPayment);

                // expense category view
                addCategoryViewsByMonth(reportYear, TypeOfExpense.EXPENSE, reportPayment);

                // income item view
                addItemRecordsByMonth(reportYear, TypeOfExpense.INCOME, reportPayment);

                // income payment view
                addPaymentSummaryViewsByMonth(reportYear, TypeOfExpense.INCOME, reportPayment);

                // income category view
                addCategoryViewsByMonth(reportYear, TypeOfExpense.INCOME, reportPayment);

                // incl and excl transfer amounts
                double netTransfer = reportUtil.addTransferView(reportPayment);
                // Only the year is given here; the month part of CustomMonth is null.
                double totalExpenseExclTransfer = ExpenseSQLiteHelper.getInstance(this).getExpenseForYearWithoutTransfer(new CustomMonth(null, reportYear), reportPayment);
                double totalIncomeExclTransfer = ExpenseSQLiteHelper.getInstance(this).getIncomeForYearWithoutTransfer(new CustomMonth(null, reportYear), reportPayment);

                // add the net transfer to expense or income
                if (netTransfer < 0) {
                    totalExpenseExclTransfer -= netTransfer;
                } else {
                    totalIncomeExclTransfer += netTransfer;
                }

                // balance on the side of the larger total
                if (totalExpenseExclTransfer > totalIncomeExclTransfer) {
                    reportUtil.addBalanceView(totalExpenseExclTransfer - totalIncomeExclTransfer, TypeOfExpense.EXPENSE);
                } else {
                    reportUtil.addBalanceView(totalIncomeExclTransfer - totalExpenseExclTransfer, TypeOfExpense.INCOME);
                }
            } else {
                // item view
                addItemRecordsByMonth(reportYear, type, reportPayment);

                // payment view
                addPaymentSummaryViewsByMonth(reportYear, type, reportPayment);

                // category view
                addCategoryViewsByMonth(reportYear, type, reportPayment);

                // total expense or total income view
                if (type == TypeOfExpense.EXPENSE) {
                    double totalExpense = ExpenseSQLiteHelper.getInstance(this).getExpenseForYearWithoutTransfer(new CustomMonth(null, reportYear), reportPayment);
                    reportUtil.addBalanceView(totalExpense, type);
                } else {
                    double totalIncome = ExpenseSQLiteHelper.getInstance(this).getIncomeForYearWithoutTransfer(new CustomMonth(null, reportYear), reportPayment);
                    reportUtil.addBalanceView(totalIncome, type);
                }
            }
        } else if (userChoiceOfShowingReport.equalsIgnoreCase(getResources().getString(R.string.byYear))) {
            // byYear covers every record with no date filter, under a localized all-years header.
            reportUtil.addHeaderView(getResources().getString(R.string.reportAllYears));

            if (type == TypeOfExpense.ALL) {
                // expense item view
                addItemRecordsByYear(TypeOfExpense.EXPENSE, reportPayment);

                // expense payment view
                addPaymentSummaryViewsByYear(TypeOfExpense.EXPENSE, reportPayment);

                // expense category view
                addCategoryViewsByYear(TypeOfExpense.EXPENSE, reportPayment);

                // income item view
                addItemRecordsByYear(TypeOfExpense.INCOME, reportPayment);

                // income payment view
                addPaymentSummaryViewsByYear(TypeOfExpense.INCOME, reportPayment);

                // income category view
                addCategoryViewsByYear(TypeOfExpense.INCOME, reportPayment);

                // incl and excl transfer amounts
                double netTransfer = reportUtil.addTransferView(reportPayment);
                // All-time totals without transfers are netted with the transfer amount the same
                // way as in the other branches.
                double totalExpenseExclTransfer = ExpenseSQLiteHelper.getInstance(this).getAllExpenseWithoutTransfer(reportPayment);
                double totalIncomeExclTransfer = ExpenseSQLiteHelper.getInstance(this).getAllIncomeWithoutTransfer(reportPayment);

                // add the net transfer to expense or income
                if (netTransfer < 0) {
                    totalExpenseExclTransfer -= netTransfer;
                } else {
                    totalIncomeExclTransfer += netTransfer;
                }

                // balance on the side of the larger total
                if (totalExpenseExclTransfer > totalIncomeExclTransfer) {
                    reportUtil.addBalanceView(totalExpenseExclTransfer - totalIncomeExclTransfer, TypeOfExpense.EXPENSE);
                } else {
                    reportUtil.addBalanceView(totalIncomeExclTransfer - totalExpenseExclTransfer, TypeOfExpense.INCOME);
                }
            } else {
                // item view
                addItemRecordsByYear(type, reportPayment);

                // payment view
                addPaymentSummaryViewsByYear(type, reportPayment);

                // category view
                addCategoryViewsByYear(type, reportPayment);

                // total expense or total income view
                if (type == TypeOfExpense.EXPENSE) {
                    double totalExpense = ExpenseSQLiteHelper.getInstance(this).getAllExpenseWithoutTransfer(reportPayment);
                    reportUtil.addBalanceView(totalExpense, type);
                } else {
                    double totalIncome = ExpenseSQLiteHelper.getInstance(this).getAllIncomeWithoutTransfer(reportPayment);
                    reportUtil.addBalanceView(totalIncome, type);
                }
            }
        }

        // Runs whatever reportType was; a value matching no branch leaves the writer with no
        // header or sections before the file is written.
        reportUtil.createReport(file);
    }

    /**
     * Each section helper runs two queries: the records for the section and the transfer-free
     * total for that type. It passes the total to the section and then to a separate total line.
     * Any type other than EXPENSE takes the income total, and prepareReport only ever passes
     * EXPENSE or INCOME.
     */
    private void addItemRecordsByDay(String month, String year, int type, String payment) {
        // The day and the second field of CustomDate are null, so the query is bounded by month
        // and year only.
        List<Record> recordList = ExpenseSQLiteHelper.getInstance(this).getAllRecordsForMonthAndYear(new CustomDate(null, null, month, year), type, payment);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getExpenseForMonthWithoutTransfer(new CustomMonth(month, year), payment, 0);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getIncomeForMonthWithoutTransfer(new CustomMonth(month, year), payment, 0);
        }
        reportUtil.addItemRecords(recordList, type, total, payment);
        reportUtil.addTotalView(total);
    }

    /**
     * Differs from the payment summary only in the two boolean flags, which are false,true here
     * and true,false there.
     */
    private void addCategoryViewsByDay(String month, String year, int type, String payment) {
        List<Record> categoryViewList = ExpenseSQLiteHelper.getInstance(this).getRecordsOfTypeForMonth(new CustomMonth(month, year), type, payment, false, true, 0);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getExpenseForMonthWithoutTransfer(new CustomMonth(month, year), payment, 0);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getIncomeForMonthWithoutTransfer(new CustomMonth(month, year), payment, 0);
        }
        reportUtil.addCategoryViews(categoryViewList, total);
        reportUtil.addTotalView(total);
    }

    private void addPaymentSummaryViewsByDay(String month, String year, int type, String payment) {
        List<Record> paymentSummaryViewList = ExpenseSQLiteHelper.getInstance(this).getRecordsOfTypeForMonth(new CustomMonth(month, year), type, payment, true, false, 0);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getExpenseForMonthWithoutTransfer(new CustomMonth(month, year), payment, 0);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getIncomeForMonthWithoutTransfer(new CustomMonth(month, year), payment, 0);
        }
        reportUtil.addPaymentSummaryViews(paymentSummaryViewList, total);
        reportUtil.addTotalView(total);
    }

    /**
     * The dates must already be in the form produced by getCustomDate, since they go straight into
     * the range queries.
     */
    private void addItemRecordsByDateRange(String startDate, String endDate, int type, String payment) {
        List<Record> recordList = ExpenseSQLiteHelper.getInstance(this).getAllRecordsForDateRange(startDate, endDate, type, payment);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getExpenseForDateRangeWithoutTransfer(startDate, endDate, payment);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getIncomeForDateRangeWithoutTransfer(startDate, endDate, payment);
        }
        reportUtil.addItemRecords(recordList, type, total, payment);
        reportUtil.addTotalView(total);
    }

    /**
     * Category grouping over the range uses the same false,true flag pair as the other category
     * helpers.
     */
    private void addCategoryViewsByDateRange(String startDate, String endDate, int type, String payment) {
        List<Record> categoryViewList = ExpenseSQLiteHelper.getInstance(this).getRecordsOfTypeForDateRange(startDate, endDate, type, payment, false, true);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getExpenseForDateRangeWithoutTransfer(startDate, endDate, payment);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getIncomeForDateRangeWithoutTransfer(startDate, endDate, payment);
        }
        reportUtil.addCategoryViews(categoryViewList, total);
        reportUtil.addTotalView(total);
    }

    /**
     * The payment summary over the range uses the true,false flag pair.
     */
    private void addPaymentSummaryViewsByDateRange(String startDate, String endDate, int type, String payment) {
        List<Record> paymentSummaryViewList = ExpenseSQLiteHelper.getInstance(this).getRecordsOfTypeForDateRange(startDate, endDate, type, payment, true, false);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getExpenseForDateRangeWithoutTransfer(startDate, endDate, payment);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getIncomeForDateRangeWithoutTransfer(startDate, endDate, payment);
        }
        reportUtil.addPaymentSummaryViews(paymentSummaryViewList, total);
        reportUtil.addTotalView(total);
    }

    /**
     * Record list for the whole year; CustomDate carries only the year.
     */
    private void addItemRecordsByMonth(String year, int type, String payment) {
        List<Record> recordList = ExpenseSQLiteHelper.getInstance(this).getAllRecordsForYear(new CustomDate(null, null, null, year), type, payment);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getExpenseForYearWithoutTransfer(new CustomMonth(null, year), payment);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getIncomeForYearWithoutTransfer(new CustomMonth(null, year), payment);
        }
        reportUtil.addItemRecords(recordList, type, total, payment);
        reportUtil.addTotalView(total);
    }

    /**
     * Yearly category query, with the total taken from the year's transfer-free sums.
     */
    private void addCategoryViewsByMonth(String year, int type, String payment) {
        List<Record> categoryViewList = ExpenseSQLiteHelper.getInstance(this).getRecordsOfTypeForYear(year, type, payment, false, true);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getExpenseForYearWithoutTransfer(new CustomMonth(null, year), payment);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getIncomeForYearWithoutTransfer(new CustomMonth(null, year), payment);
        }
        reportUtil.addCategoryViews(categoryViewList, total);
        reportUtil.addTotalView(total);
    }

    /**
     * Yearly payment summary, with the same total source as the other year-scoped helpers.
     */
    private void addPaymentSummaryViewsByMonth(String year, int type, String payment) {
        List<Record> paymentSummaryViewList = ExpenseSQLiteHelper.getInstance(this).getRecordsOfTypeForYear(year, type, payment, true, false);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getExpenseForYearWithoutTransfer(new CustomMonth(null, year), payment);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getIncomeForYearWithoutTransfer(new CustomMonth(null, year), payment);
        }
        reportUtil.addPaymentSummaryViews(paymentSummaryViewList, total);
        reportUtil.addTotalView(total);
    }

    /**
     * No period filter: the list and total cover every record of the type, narrowed only by the
     * payment argument.
     */
    private void addItemRecordsByYear(int type, String payment) {
        List<Record> recordList = ExpenseSQLiteHelper.getInstance(this).getAllRecords(type, payment);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getAllExpenseWithoutTransfer(payment);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getAllIncomeWithoutTransfer(payment);
        }
        reportUtil.addItemRecords(recordList, type, total, payment);
        reportUtil.addTotalView(total);
    }

    /**
     * All-time category view built with the category flag pair.
     */
    private void addCategoryViewsByYear(int type, String payment) {
        List<Record> categoryViewList = ExpenseSQLiteHelper.getInstance(this).getAllRecordsOfType(type, payment, false, true);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getAllExpenseWithoutTransfer(payment);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getAllIncomeWithoutTransfer(payment);
        }
        reportUtil.addCategoryViews(categoryViewList, total);
        reportUtil.addTotalView(total);
    }

    /**
     * All-time payment summary built with the payment flag pair.
     */
    private void addPaymentSummaryViewsByYear(int type, String payment) {
        List<Record> paymentSummaryViewList = ExpenseSQLiteHelper.getInstance(this).getAllRecordsOfType(type, payment, true, false);
        double total;
        if (type == TypeOfExpense.EXPENSE) {
            total = ExpenseSQLiteHelper.getInstance(this).getAllExpenseWithoutTransfer(payment);
        }else {
            total = ExpenseSQLiteHelper.getInstance(this).getAllIncomeWithoutTransfer(payment);
        }
        reportUtil.addPaymentSummaryViews(paymentSummaryViewList, total);
        reportUtil.addTotalView(total);
    }

    /**
     * Converts "day/monthToken/year" into "year-MM-DD", e.g. "5/<token>/<year>" with the token
     * mapped to 3 gives "<year>-03-05".
     */
    private String getCustomDate(String date) {
        String[] dateArray = date.split("/");
        // A month token absent from the mapping yields null, and unboxing it throws
        // NullPointerException; fewer than three parts throws ArrayIndexOutOfBoundsException.
        int monthNumber = (Integer) QEMUtility.getMonthToSequenceMapping(this).get(dateArray[1]);
        // Months 1 to 9 get a leading zero from a second lookup of the same token, and larger
        // values are used as they are.
        String monthString = monthNumber <= 9 ? "0" + String.valueOf(QEMUtility.getMonthToSequenceMapping(this).get(dateArray[1])) : Integer.toString(monthNumber);
        // A one-character day gets a leading zero; any longer day is kept unchanged.
        String dateString = dateArray[0].length() == 1 ? "0" + dateArray[0] : dateArray[0];
        String customDate = dateArray[2] + "-" + monthString + "-" + dateString;
        return customDate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad helper exists only if a send click showed an ad, hence the null check before
        // releasing it.
        if (rewardVideoUtil != null) {
            rewardVideoUtil.onDestroy();
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        // Called when the rewarded ad grants its reward; this is the point where an ad-gated send
        // actually happens.
        sendClicked();
    }

    @Override
    public void setUserConsentStatus(boolean consentObtained) {
        // Records the consent result that the send button reads on each click.
        this.consentObtained = consentObtained;
    }

    @Override
    public void consentObtained() {

    }
}
