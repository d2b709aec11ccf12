/*
 * Builds a report in sections through the add methods, then writes it to a file with createReport.
 */
package com.elvitro.quickexpensemanager.util;

import com.elvitro.quickexpensemanager.Record;

import java.io.File;
import java.util.List;

public interface IReportUtil {

    void createReport(File filename);

    void addHeaderView(String dateRange);

    void addBalanceView(double balance, int type);

    void addCategoryViews(List<Record> list, double totalValue);

    void addPaymentSummaryViews(List<Record> list, double totalValue);

    void addItemRecords(List<Record> list, int type, double totalValue, String displayType);

    /**
     * ExcelUtil lists transfers collected by earlier addItemRecords calls, so call this after
     * them.
     */
    double addTransferView(String displayType);

    void addTotalView(double balance);
}
