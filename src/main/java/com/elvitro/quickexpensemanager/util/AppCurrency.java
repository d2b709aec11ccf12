/*
 * Keeps the app's currency settings in static fields shared across the whole process, so a value
 * set once is seen by every caller until changed.
 */
package com.elvitro.quickexpensemanager.util;

public class AppCurrency {

    private static boolean isEnabled;
    private static String currencyCode;
    private static String currencySymbol;

    public static boolean isIsEnabled() {
        return isEnabled;
    }

    public static void setIsEnabled(boolean isEnabled) {
        AppCurrency.isEnabled = isEnabled;
    }

    public static String getCurrencyCode() {
        return currencyCode;
    }

    public static void setCurrencyCode(String currencyCode) {
        AppCurrency.currencyCode = currencyCode;
    }

    public static void setCurrencySymbol(String currencySymbol) {
        AppCurrency.currencySymbol = currencySymbol;
    }

    /**
     * Returns an empty string rather than null when the symbol is disabled or unset, so callers
     * can prepend it to amounts directly.
     */
    public static String getCurrencySymbol() {
        if(isEnabled && currencySymbol != null)
            return currencySymbol;
        return "";
    }
}
