package com.elvitro.quickexpensemanager.util;

import android.content.Context;

import com.elvitro.quickexpensemanager.QEMUtility;
import com.elvitro.quickexpensemanager.Record;
import com.elvitro.quickexpensemanager.TypeOfExpense;
import com.elvitro.quickexpensemanagerfree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellUtil;

/**
 * Builds an .xls report on a single sheet. Sections are laid out top to bottom in call order, and
 * nextStartIndex holds the first free row for the next section. All tables share the same sheet
 * columns, so maxLength[k] keeps the widest text seen so far in sheet column k + 1 across every
 * table.
 */
public class ExcelUtil implements IReportUtil {

    private HSSFWorkbook hssfWorkbook;
    private HSSFSheet hssfSheet;
    /**
     * Rows 2 and 3 hold the main header, so tables start at row 6 and rows 4 and 5 stay blank.
     */
    private int nextStartIndex = 6;
    private Context context;
    /**
     * Holds five entries, one per data column 1 to 5, so no table may have more than five columns.
     */
    private int[] maxLength;
    /**
     * addItemRecords fills these lists and addTransferView reads them, so item records must be
     * added first. The lists are never cleared, so repeated calls keep adding to them.
     */
    private List<Record> outgoingTransfers, incomingTransfers, transfers;

    public ExcelUtil(Context context) {
        this.context = context;
        hssfWorkbook = new HSSFWorkbook();
        hssfSheet = hssfWorkbook.createSheet("sheet");
        hssfSheet.getPrintSetup().setPaperSize(PrintSetup.A4_PAPERSIZE);
        hssfSheet.setDisplayGridlines(false);
        maxLength = new int[5];
        transfers = new LinkedList<>();
        outgoingTransfers = new LinkedList<>();
        incomingTransfers = new LinkedList<>();
    }

    @Override
    public void createReport(File filename) {
        // Writes the workbook as it stands, so sections added later are not in the file.
        // Exceptions are printed and are not passed on to the caller.
        try (FileOutputStream out = new FileOutputStream(filename)) {
            hssfWorkbook.write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the title across rows 2 and 3, columns 1 to 5, with a thick bottom line, as
     * "<reportMainHeader> - text".
     */
    @Override
    public void addHeaderView(String text) {
        Font font = hssfWorkbook.createFont();
        font.setFontHeightInPoints((short) 15);
        font.setBold(true);

        CellStyle headerStyle = hssfWorkbook.createCellStyle();
        headerStyle.setFont(font);
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        headerStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        headerStyle.setBorderTop(BorderStyle.NONE);
        headerStyle.setBorderBottom(BorderStyle.THICK);
        headerStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        headerStyle.setBorderLeft(BorderStyle.NONE);
        headerStyle.setBorderRight(BorderStyle.NONE);

        CellRangeAddress region = new CellRangeAddress(2, 3, 1, 5);
        // Every cell in the region gets the style before merging, so the border and fill cover the
        // whole merged block. This also creates row 2, which getRow below depends on.
        cleanBeforeMergeOnValidCells(hssfSheet, region, headerStyle);
        hssfSheet.addMergedRegion(region);

        String headerText = context.getResources().getString(R.string.reportMainHeader);
        //Append the given text to the reportMainHeader string
        headerText = headerText + " - " + text;

        // A merged region shows only its top-left cell, so the text goes into row 2, column 1.
        // CellUtil reuses the existing cell, which keeps the style set above.
        Row r = hssfSheet.getRow(2);
        Cell c = CellUtil.createCell(r, 1, headerText);
    }

    /**
     * Makes sure every row and cell of the region exists and gives each one the same style.
     * Existing cells keep their values.
     */
    private static void cleanBeforeMergeOnValidCells(Sheet sheet, CellRangeAddress region, CellStyle cellStyle) {
        for (int rowNum = region.getFirstRow() ; rowNum <= region.getLastRow() ; rowNum++) {
            Row row = sheet.getRow(rowNum);
            if (row == null) {
                row = sheet.createRow(rowNum);
            }
            for (int colNum = region.getFirstColumn() ; colNum <= region.getLastColumn() ; colNum++) {
                Cell cell = row.getCell(colNum);
                if (cell == null) {
                    cell = row.createCell(colNum);
                }

                cell.setCellStyle(cellStyle);
            }
        }
    }

    /**
     * Section title style: brown fill with white bold 12pt text. Each call adds a new style and
     * font to the workbook.
     */
    private HSSFCellStyle getHeaderStyle() {
        HSSFCellStyle headerStyle = hssfWorkbook.createCellStyle();
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        headerStyle.setFillForegroundColor(IndexedColors.BROWN.getIndex());
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        headerStyle.setBorderLeft(BorderStyle.NONE);
        headerStyle.setBorderRight(BorderStyle.NONE);
        headerStyle.setBorderBottom(BorderStyle.NONE);
        headerStyle.setBorderTop(BorderStyle.NONE);

        Font font = hssfWorkbook.createFont();
        font.setFontHeightInPoints((short) 12);
        font.setColor(HSSFColor.HSSFColorPredefined.WHITE.getIndex());
        font.setBold(true);

        headerStyle.setFont(font);

        return headerStyle;
    }

    private HSSFCellStyle getSubHeaderStyle() {
        HSSFCellStyle subHeaderStyle = hssfWorkbook.createCellStyle();
        subHeaderStyle.setBorderLeft(BorderStyle.NONE);
        subHeaderStyle.setBorderRight(BorderStyle.NONE);
        subHeaderStyle.setBorderBottom(BorderStyle.THICK);

        subHeaderStyle.setBorderTop(BorderStyle.THICK);
        subHeaderStyle.setFillForegroundColor(IndexedColors.OLIVE_GREEN.getIndex());
        subHeaderStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        Font font = hssfWorkbook.createFont();
        font.setColor(HSSFColor.HSSFColorPredefined.WHITE.getIndex());
        font.setBold(true);

        subHeaderStyle.setFont(font);

        return subHeaderStyle;
    }

    /**
     * Writes a two-row merged title at nextStartIndex over columns 1 to columnNames.size(), with
     * the column names on the row below, then moves nextStartIndex to the first data row. Example:
     * starting at 6, the title is on rows 6-7, the names on row 8, and data from row 9.
     */
    private void setHeaderRows(String headerText, List<String> columnNames) {
        HSSFCellStyle headerStyle = getHeaderStyle();
        HSSFCellStyle subHeaderStyle = getSubHeaderStyle();
        // Only the last column is right-aligned, to match the amount values that every caller puts
        // last.
        subHeaderStyle.setAlignment(HorizontalAlignment.RIGHT);

        /*
         * Generate the category summary header.
         */
        CellRangeAddress region = new CellRangeAddress(nextStartIndex, nextStartIndex + 1, 1, columnNames.size());

        cleanBeforeMergeOnValidCells(hssfSheet, region, headerStyle);
        hssfSheet.addMergedRegion(region);

        Row r = hssfSheet.getRow(nextStartIndex);
        Cell c =  CellUtil.createCell(r, 1, headerText);

        /*
         * Set the column headers now.
         */
        CellStyle columnHeaderStyle = getSubHeaderStyle();

        r = hssfSheet.createRow(nextStartIndex + 2);
        Cell cell;

        /*
         * Setting the values for the cells.
         */
        for(int i = 0; i < columnNames.size(); i++) {
            cell = r.createCell(i + 1);
            if (i != columnNames.size() - 1)
                cell.setCellStyle(columnHeaderStyle);
            else
                cell.setCellStyle(subHeaderStyle);
            cell.setCellValue(columnNames.get(i));
            // Going past five columns throws ArrayIndexOutOfBoundsException, because maxLength has
            // five entries.
            maxLength[i] = Math.max(maxLength[i], columnNames.get(i).length());
        }

        nextStartIndex += 3;
    }

    /**
     * Writes a table of name, item count and amount, one row per record. Records whose category is
     * "transfer" are skipped. A bold total row follows with totalValue, which is shown as given
     * and not summed from list.
     */
    private void categoryAndPaymentSummaryHelper(List<Record> list, String headerText, String keyName, double totalValue) {
        List<String> columnNames = new LinkedList<>();
        columnNames.add(keyName);
        columnNames.add(context.getResources().getString(R.string.reportNoOfItems));
        columnNames.add(context.getResources().getString(R.string.reportAmount));

        setHeaderRows(headerText, columnNames);

        //Create the cell style for the values
        HSSFCellStyle hssfCellStyle = hssfWorkbook.createCellStyle();
        hssfCellStyle.setBorderLeft(BorderStyle.THIN);
        hssfCellStyle.setBorderRight(BorderStyle.THIN);
        hssfCellStyle.setBorderBottom(BorderStyle.THIN);

        /*
         * Fill in the data.
         */
        //Create cell style for the amount column before creating the rows.
        HSSFCellStyle amountCellStyle = hssfWorkbook.createCellStyle(); // for amount in numeric
        amountCellStyle.setBorderLeft(BorderStyle.THIN);
        amountCellStyle.setBorderRight(BorderStyle.THIN);
        amountCellStyle.setBorderBottom(BorderStyle.THIN);
        amountCellStyle.setAlignment(HorizontalAlignment.RIGHT);

        //First create some rows and cells to prepare the structure for values.
        List<Row> rows = createRows(nextStartIndex, 1, list.size(), 3, hssfCellStyle);

        //Set the values for all the cells now.
        int toRemove = 0, i = 0;
        Record record;
        Row row;
        Cell tempCell;
        for (i = 0; i < list.size(); i++) {
            // Locale.ENGLISH keeps the comparison independent of the device locale. In Turkish,
            // for example, "I" would lower-case to a dotless i.
            if (list.get(i).getCategory().toLowerCase(Locale.ENGLISH).equals("transfer")) {
                // The transfer's row is dropped by shifting every lower row up by one. toRemove
                // counts the removals so far, so i - toRemove is the row offset where record i
                // lands.
                removeRow(rows.get(i - toRemove).getRowNum());
                toRemove++;
                continue;
            }
            /*
             * Setting the values for the cells now.
             */
            record = list.get(i);
            row = rows.get(i - toRemove);

            tempCell = row.getCell(1);
            tempCell.setCellValue(record.getCategory());
            maxLength[0] = Math.max(maxLength[0], record.getCategory().length());

            tempCell = row.getCell(2);
            tempCell.setCellValue(record.getNumRecords());
            maxLength[1] = Math.max(maxLength[1], record.getNumRecords().length());

            tempCell = row.getCell(3);
            // The amount is written as formatted text, so the spreadsheet holds a string rather
            // than a number. The + 2 adds room to the width.
            tempCell.setCellValue(getDecimalFormat(record.getNumericAmount()));
            tempCell.setCellStyle(amountCellStyle);
            maxLength[2] = Math.max(maxLength[2], getDecimalFormat(record.getNumericAmount()).length() + 2);
        }

        //Set the max width of each column as the max width found above + some padding
        for(int col = 0 ; col < 3 ; col++)
            hssfSheet.setColumnWidth(col + 1, (int)(maxLength[col] * 1.14388) * 256);

        /*
         * Now the cells for the total for the category or payment method are created.
         */
        //Generate the cell style for the total row
        HSSFCellStyle totalStyle = hssfWorkbook.createCellStyle();
        totalStyle.setBorderLeft(BorderStyle.NONE);
        totalStyle.setBorderRight(BorderStyle.NONE);
        totalStyle.setBorderBottom(BorderStyle.NONE);
        totalStyle.setBorderTop(BorderStyle.THICK);

        //Generate the cell style for the total value
        HSSFCellStyle totalCellStyle = hssfWorkbook.createCellStyle(); // for amount in numeric
        totalCellStyle.setBorderLeft(BorderStyle.NONE);
        totalCellStyle.setBorderRight(BorderStyle.NONE);
        totalCellStyle.setBorderBottom(BorderStyle.NONE);
        totalCellStyle.setBorderTop(BorderStyle.THICK);
        totalCellStyle.setAlignment(HorizontalAlignment.RIGHT);

        //Get the font for strong emphasis
        Font strongFont = hssfWorkbook.createFont();
        strongFont.setBold(true);

        //Set the font
        totalStyle.setFont(strongFont);
        totalCellStyle.setFont(strongFont);

        //Now create the cells for the total row, right below the remaining data rows.
        i += nextStartIndex - toRemove;
        List<Row> totalRowArr = createRows(i, 1, 1, 3, totalStyle);

        totalRowArr.get(0).getCell(1).setCellValue(context.getResources().getString(R.string.reportTotal));
        // Widths are already set, so this length only takes effect when a later table sets widths
        // again.
        maxLength[0] = Math.max(maxLength[0], context.getResources().getString(R.string.reportTotal).length());

        totalRowArr.get(0).getCell(3).setCellValue(getDecimalFormat(totalValue));
        totalRowArr.get(0).getCell(3).setCellStyle(totalCellStyle);
        maxLength[2] = Math.max(maxLength[2], getDecimalFormat(totalValue).length() + 2);

        //Offsetting by 3 more
        nextStartIndex = i + 3;
    }

    @Override
    public void addCategoryViews(List<Record> list, double totalValue) {
        String headerText = context.getResources().getString(R.string.reportSummaryByCategory);

        categoryAndPaymentSummaryHelper(list, headerText, context.getResources().getString(R.string.reportCategory), totalValue);
    }

    @Override
    public void addPaymentSummaryViews(List<Record> list, double totalValue) {
        String headerText = context.getResources().getString(R.string.reportSummaryByPayment);
        categoryAndPaymentSummaryHelper(list, headerText, context.getResources().getString(R.string.reportPaymentMethod), totalValue);
    }

    /**
     * type 0 is expense and 1 is income; any other value also gets the expenses title. Transfer
     * records are left out of this table and kept for addTransferView.
     */
    @Override
    public void addItemRecords(List<Record> list, int type, double totalValue, String displayType) {
        List<String> columnNames = new LinkedList<>();
        columnNames.add(context.getResources().getString(R.string.reportDate));
        columnNames.add(context.getResources().getString(R.string.reportCategory));
        columnNames.add(context.getResources().getString(R.string.reportDescription));
        columnNames.add(context.getResources().getString(R.string.reportPaymentMethod));
        columnNames.add(context.getResources().getString(R.string.reportAmount));

        String headerText = context.getResources().getString(R.string.reportExpenses);
        if (type == TypeOfExpense.INCOME)
            headerText = context.getResources().getString(R.string.reportIncome);

        setHeaderRows(headerText, columnNames);

        //Create the cell style for the values
        HSSFCellStyle hssfCellStyle = hssfWorkbook.createCellStyle();
        hssfCellStyle.setBorderLeft(BorderStyle.THIN);
        hssfCellStyle.setBorderRight(BorderStyle.THIN);
        hssfCellStyle.setBorderBottom(BorderStyle.THIN);

        /*
         * Fill in the data.
         */
        //Create cell style for the amount column before creating the rows.
        HSSFCellStyle amountCellStyle = hssfWorkbook.createCellStyle(); // for amount in numeric
        amountCellStyle.setBorderLeft(BorderStyle.THIN);
        amountCellStyle.setBorderRight(BorderStyle.THIN);
        amountCellStyle.setBorderBottom(BorderStyle.THIN);
        amountCellStyle.setAlignment(HorizontalAlignment.RIGHT);

        //First create some rows and cells to prepare the structure for values.
        List<Row> rows = createRows(nextStartIndex, 1, list.size(), 5, hssfCellStyle);

        //Set the values for all the cells now.
        int toRemove = 0, i = 0;
        Record record;
        Row row;
        Cell tempCell;
        for (i = 0; i < list.size(); i++) {
            if (list.get(i).getCategory().toLowerCase(Locale.ENGLISH).equals("transfer")) {
                removeRow(rows.get(i - toRemove).getRowNum());
                toRemove++;

                // With "All", only transfers from the expense list are kept, in a single list.
                // Otherwise type 0 goes to outgoing and every other type to incoming.
                if ("All".equalsIgnoreCase(displayType)) {
                    if(type == TypeOfExpense.EXPENSE)   //0 for expense, 1 for income
                        transfers.add(list.get(i));
                } else {
                    if(type == TypeOfExpense.EXPENSE)   //0 for expense, 1 for income
                        outgoingTransfers.add(list.get(i));
                    else
                        incomingTransfers.add(list.get(i));
                }
                continue;
            }
            /*
             * Setting the values for the cells now.
             */
            record = list.get(i);
            row = rows.get(i - toRemove);

            tempCell = row.getCell(1);
            //The month is sequential, but needs to be mapped to the month so that the
            //end user can understand which month it is for below.
            String date = record.getDate() + "/" + QEMUtility.getSequenceToMonthMapping(context).get(record.getMonthNumber()) + "/" + record.getYear();
            tempCell.setCellValue(date);
            maxLength[0] = Math.max(maxLength[0], date.length());

            tempCell = row.getCell(2);
            tempCell.setCellValue(record.getCategory());
            maxLength[1] = Math.max(maxLength[1], record.getCategory().length());

            tempCell = row.getCell(3);
            tempCell.setCellValue(record.getCategoryDescription());
            maxLength[2] = Math.max(maxLength[2], record.getCategoryDescription().length());

            tempCell = row.getCell(4);
            tempCell.setCellValue(record.getPaymentMethod());
            maxLength[3] = Math.max(maxLength[3], record.getPaymentMethod().length());

            tempCell = row.getCell(5);
            tempCell.setCellValue(getDecimalFormat(record.getNumericAmount()));
            tempCell.setCellStyle(amountCellStyle);
            maxLength[4] = Math.max(maxLength[4], getDecimalFormat(record.getNumericAmount()).length() + 2);
        }

        //Set the max width of each column as the max width found above + some padding
        for(int col = 0 ; col < 5 ; col++)
            hssfSheet.setColumnWidth(col + 1, (int)(maxLength[col] * 1.14388) * 256);

        /*
         * Now the cells for the total are created.
         */
        //Generate the cell style for the total row
        HSSFCellStyle totalStyle = hssfWorkbook.createCellStyle();
        totalStyle.setBorderLeft(BorderStyle.NONE);
        totalStyle.setBorderRight(BorderStyle.NONE);
        totalStyle.setBorderBottom(BorderStyle.NONE);
        totalStyle.setBorderTop(BorderStyle.THICK);

        //Generate the cell style for the total value
        HSSFCellStyle totalCellStyle = hssfWorkbook.createCellStyle(); // for amount in numeric
        totalCellStyle.setBorderLeft(BorderStyle.NONE);
        totalCellStyle.setBorderRight(BorderStyle.NONE);
        totalCellStyle.setBorderBottom(BorderStyle.NONE);
        totalCellStyle.setBorderTop(BorderStyle.THICK);
        totalCellStyle.setAlignment(HorizontalAlignment.RIGHT);

        //Get the font for strong emphasis
        Font strongFont = hssfWorkbook.createFont();
        strongFont.setBold(true);

        //Set the font
        totalStyle.setFont(strongFont);
        totalCellStyle.setFont(strongFont);

        //Now create the cells for the total row, right below the remaining data rows.
        i += nextStartIndex - toRemove;
        List<Row> totalRowArr = createRows(i, 1, 1, 5, totalStyle);

        totalRowArr.get(0).getCell(1).setCellValue(context.getResources().getString(R.string.reportTotal));
        maxLength[0] = Math.max(maxLength[0],context.getResources().getString(R.string.reportTotal).length());

        totalRowArr.get(0).getCell(5).setCellValue(getDecimalFormat(totalValue));
        totalRowArr.get(0).getCell(5).setCellStyle(totalCellStyle);
        maxLength[4] = Math.max(maxLength[4], getDecimalFormat(totalValue).length() + 2);

        //Offsetting by 3 more
        nextStartIndex = i + 3;
    }

    /**
     * Writes "<reportBalance> = amount", with "-" appended for type 0 and "+" otherwise, merged
     * over two rows and columns 1 to 3.
     */
    @Override
    public void addBalanceView(double balance, int type) {
        //First the values are formatted.
        String balanceDisplay = getDecimalFormat(balance);

        //Append the "-" or "+" based on the type of record. Type 0 indicates this is expense record,
        //and Type 1 indicates this is a income record.
        if (type == TypeOfExpense.EXPENSE) {
            balanceDisplay = context.getResources().getString(R.string.reportBalance) + " = " + balanceDisplay + "-";
        } else {
            balanceDisplay = context.getResources().getString(R.string.reportBalance) + " = " + balanceDisplay + "+";
        }

        //Now prepare the balance view.
        HSSFCellStyle headerStyle = hssfWorkbook.createCellStyle();
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        headerStyle.setBorderLeft(BorderStyle.NONE);
        headerStyle.setBorderRight(BorderStyle.NONE);
        headerStyle.setBorderBottom(BorderStyle.NONE);
        headerStyle.setBorderTop(BorderStyle.NONE);

        Font headerFont = hssfWorkbook.createFont();
        headerFont.setFontHeightInPoints((short) 13);
        headerFont.setBold(true);

        headerStyle.setFont(headerFont);

        // nextStartIndex is not advanced, so any section added afterwards starts on these same
        // rows.
        CellRangeAddress region = new CellRangeAddress(nextStartIndex, nextStartIndex + 1, 1, 3);
        cleanBeforeMergeOnValidCells(hssfSheet, region, headerStyle);
        hssfSheet.addMergedRegion(region);

        Row r = hssfSheet.getRow(nextStartIndex);
        Cell c = CellUtil.createCell(r, 1, balanceDisplay);
    }

    /**
     * Does nothing; the sheet gets no section from this call.
     */
    @Override
    public void addTotalView(double balance) {

    }

    private static String getDecimalFormat(double value) {
        return CustomNumberFormat.getNumberFormat().format(value);
    }

    /**
     * Returns all rows requested by this function and incremented appropriately.
     * @param starting_row_num First starting row number to begin the writing process from
     * @param starting_column First starting column to write from
     * @param total_rows Number of rows to write to
     * @param total_columns Number of columns, significantly used to determine end column
     * @param cs CellStyle to apply to these cells
     * @return The List of the rows that were created.
     */
    private List<Row> createRows(int starting_row_num, int starting_column, int total_rows, int total_columns, CellStyle cs) {
        // Each row gets cells in columns starting_column to starting_column + total_columns - 1.
        // Example: 1 and 3 give columns 1, 2 and 3. Zero rows returns an empty list.
        List<Row> row_list = new LinkedList<>();

        //All row number are zero indexed.
        int current_row_num = starting_row_num, end_column = total_columns;
        for(int i = 0 ; i < total_rows ; i++, current_row_num++) {
            Row r = hssfSheet.createRow(current_row_num);
            for(int j = 0 ; j < end_column ; j++) {
                Cell c = r.createCell(j + starting_column);
                c.setCellStyle(cs);
            }

            row_list.add(r);
        }

        return row_list;
    }

    /**
     * All row number are zero indexed.
     * @param rowNum the value for the row to be removed.
     */
    private void removeRow(int rowNum)
    {
        // Removes rowNum by shifting rows rowNum + 1 through the last row up over it. The last row
        // is removed directly. Numbers outside 0 to lastRowNum change nothing.
        int lastRowNum = hssfSheet.getLastRowNum();
        if (rowNum >= 0 && rowNum < lastRowNum) {
            //Shift the whole sheet up by 1 position
            hssfSheet.shiftRows(rowNum + 1, lastRowNum, -1);
        }
        if (rowNum == lastRowNum) {
            //Delete the row at the lastRowNum
            HSSFRow removingRow = hssfSheet.getRow(rowNum);
            if (removingRow != null)
                hssfSheet.removeRow(removingRow);
        }
    }

    /**
     * Adds the transfer tables gathered by addItemRecords, so pass the same displayType used
     * there. With "All" it adds one table without a total and returns 0. Otherwise it adds
     * outgoing then incoming tables with totals and returns incoming minus outgoing. Example:
     * outgoing 50 and incoming 80 gives 30.
     */
    @Override
    public double addTransferView(String displayType) {
        double totalTransfer = 0;

        String headerTransfer = context.getResources().getString(R.string.Transfer);
        String headerIncomingTransfer = context.getResources().getString(R.string.incomingTransfer);
        String headerOutgoingTransfer = context.getResources().getString(R.string.outgoingTransfer);
        List<String> columnNames = new LinkedList<>();
        columnNames.add(context.getResources().getString(R.string.reportDate));
        columnNames.add(context.getResources().getString(R.string.reportDescription));
        columnNames.add(context.getResources().getString(R.string.reportAmount));

        if("All".equalsIgnoreCase(displayType)) {
            setHeaderRows(headerTransfer, columnNames);
            addTransferRecordDisplayViews(transfers, false);
        } else {
            setHeaderRows(headerOutgoingTransfer, columnNames);
            double outgoingTransferTotal = addTransferRecordDisplayViews(outgoingTransfers, true);
            setHeaderRows(headerIncomingTransfer, columnNames);
            double incomingTransferTotal = addTransferRecordDisplayViews(incomingTransfers, true);

            totalTransfer = incomingTransferTotal - outgoingTransferTotal;
        }

        return totalTransfer;
    }

    //Adds a table for the given transfer records and returns their total when it is displayed, else 0.
    private double addTransferRecordDisplayViews(List<Record> list, boolean displayTotal) {
        //Create the cell style for the values
        HSSFCellStyle hssfCellStyle = hssfWorkbook.createCellStyle();
        hssfCellStyle.setBorderLeft(BorderStyle.THIN);
        hssfCellStyle.setBorderRight(BorderStyle.THIN);
        hssfCellStyle.setBorderBottom(BorderStyle.THIN);

        /*
         * Fill in the data.
         */
        //Create cell style for the amount column before creating the rows.
        HSSFCellStyle amountCellStyle = hssfWorkbook.createCellStyle(); // for amount in numeric
        amountCellStyle.setBorderLeft(BorderStyle.THIN);
        amountCellStyle.setBorderRight(BorderStyle.THIN);
        amountCellStyle.setBorderBottom(BorderStyle.THIN);
        amountCellStyle.setAlignment(HorizontalAlignment.RIGHT);

        //First create some rows and cells to prepare the structure for values.
        List<Row> rowList = createRows(nextStartIndex, 1, list.size(), 3, hssfCellStyle);
        double total = 0.0;

        //Set the values for all the cells now.
        Row tempRow;
        Cell tempCell;
        Record tempRecord;
        String tempDate;

        for (int i = 0; i < list.size(); i++) {
            /*
             * Setting the values for the cells now.
             */
            tempRecord = list.get(i);
            tempRow = rowList.get(i);

            //Add date to the first column
            tempCell = tempRow.getCell(1);
            //The month is sequential, but needs to be mapped to the month so that the
            //end user can understand which month it is for below.
            tempDate = tempRecord.getDate() + "/" +
                    QEMUtility.getSequenceToMonthMapping(context).get(tempRecord.getMonthNumber()) +
                    "/" + tempRecord.getYear();
            tempCell.setCellValue(tempDate);
            maxLength[0] = Math.max(maxLength[0], tempDate.length());

            //Add description to the second column of the row
            tempCell = tempRow.getCell(2);
            tempCell.setCellValue(tempRecord.getCategoryDescription());
            maxLength[1] = Math.max(maxLength[1], tempRecord.getCategoryDescription().length());

            //Add amount to the third and last column of the row
            tempCell = tempRow.getCell(3);
            tempCell.setCellValue(getDecimalFormat(tempRecord.getNumericAmount()));
            tempCell.setCellStyle(amountCellStyle);
            maxLength[2] = Math.max(maxLength[2], getDecimalFormat(tempRecord.getNumericAmount()).length());

            total += tempRecord.getNumericAmount();
        }

        //Set the max width of each column as the max width found above + some padding
        for(int i = 0 ; i < 3 ; i++)
            hssfSheet.setColumnWidth(i + 1, (int)(maxLength[i] * 1.14388) * 256);

        if(displayTotal) {
            /*
             * Now the cells for the total of the transfers are created.
             */
            //Generate the cell style for the total row
            HSSFCellStyle totalStyle = hssfWorkbook.createCellStyle();
            totalStyle.setBorderLeft(BorderStyle.NONE);
            totalStyle.setBorderRight(BorderStyle.NONE);
            totalStyle.setBorderBottom(BorderStyle.NONE);
            totalStyle.setBorderTop(BorderStyle.THICK);

            //Generate the cell style for the total value
            HSSFCellStyle totalCellStyle = hssfWorkbook.createCellStyle(); // for amount in numeric
            totalCellStyle.setBorderLeft(BorderStyle.NONE);
            totalCellStyle.setBorderRight(BorderStyle.NONE);
            totalCellStyle.setBorderBottom(BorderStyle.NONE);
            totalCellStyle.setBorderTop(BorderStyle.THICK);
            totalCellStyle.setAlignment(HorizontalAlignment.RIGHT);

            //Get the font for strong emphasis
            Font strongFont = hssfWorkbook.createFont();
            strongFont.setBold(true);

            //Set the font
            totalStyle.setFont(strongFont);
            totalCellStyle.setFont(strongFont);

            //Now create the cells for the total row, right below the data rows.
            int offset = nextStartIndex + list.size();
            List<Row> totalRow = createRows(offset, 1, 1, 3, totalStyle);

            //Now add the value to the row
            totalRow.get(0).getCell(1).setCellValue(context.getResources().getString(R.string.reportTotal));
            maxLength[0] = Math.max(maxLength[0], context.getResources().getString(R.string.reportTotal).length());

            totalRow.get(0).getCell(3).setCellValue(getDecimalFormat(total));
            totalRow.get(0).getCell(3).setCellStyle(totalCellStyle);
            maxLength[2] = Math.max(maxLength[2], getDecimalFormat(total).length() + 2);

            //Offsetting by 3 more
            nextStartIndex = offset + 3;
        } else {
            //Offsetting by 2 more
            nextStartIndex += list.size() + 2;

            total = 0;
        }

        return total;
    }
}
