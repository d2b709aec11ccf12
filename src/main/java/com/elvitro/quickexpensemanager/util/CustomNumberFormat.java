/*
 * Keeps one app-wide NumberFormat, chosen from six presets that combine a locale with a decimal
 * setting, and uses it for display and parsing. setNumberFormat replaces the shared instance and
 * records which preset is active. If nothing has been set, getNumberFormat lazily falls back to US
 * grouping with exactly two decimals. parseDouble reads user text with whichever instance is
 * current and falls back to Double.parseDouble.
 */
package com.elvitro.quickexpensemanager.util;

import java.text.NumberFormat;
import java.util.Locale;

public class CustomNumberFormat {
    /**
     * Shared by getNumberFormat and parseDouble. setNumberFormat replaces it with a new instance
     * rather than changing it.
     */
    private static NumberFormat numberFormat;
    public final static int US_FORMAT_WITH_DECIMAL = 1;
    public final static int DK_FORMAT_WITH_DECIMAL = 2;
    public final static int SK_FORMAT_WITH_DECIMAL = 3;
    public final static int US_FORMAT_NO_DECIMAL = 4;
    public final static int DK_FORMAT_NO_DECIMAL = 5;
    public final static int SK_FORMAT_NO_DECIMAL = 6;

    /**
     * Starts at the US two-decimal preset, which matches what getNumberFormat builds when no
     * preset has been applied.
     */
    private static int selectedFormat = US_FORMAT_WITH_DECIMAL;

    public static NumberFormat getNumberFormat() {
        if (numberFormat != null)
            return numberFormat;

        numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        return numberFormat;
    }

    /**
     * Builds a new instance on every call, ignoring the selected preset, so output is always US
     * style: 1234.5 formats as 1,234.50.
     */
    public static NumberFormat getNumberFormatUS() {
        NumberFormat uiFormat = NumberFormat.getInstance(new Locale("en", "US"));
        uiFormat.setMinimumFractionDigits(2);
        uiFormat.setMaximumFractionDigits(2);

        return uiFormat;
    }

    public static int getSelectedFormat() {
        return selectedFormat;
    }

    /**
     * The parameter shadows the field, which is why the assignments name the class. The NO_DECIMAL
     * presets keep the locale's default fraction settings instead of fixing two digits. Any value
     * outside 1 to 6, such as 0, goes to the default branch and selects the US two-decimal preset.
     */
    public static void setNumberFormat(int selectedFormat) {
        switch(selectedFormat) {
            case US_FORMAT_WITH_DECIMAL: {
                numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                CustomNumberFormat.selectedFormat = US_FORMAT_WITH_DECIMAL;
                break;
            }

            case DK_FORMAT_WITH_DECIMAL: {
                numberFormat = NumberFormat.getInstance(new Locale("da", "DK"));
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                CustomNumberFormat.selectedFormat = DK_FORMAT_WITH_DECIMAL;
                break;
            }

            case SK_FORMAT_WITH_DECIMAL: {
                numberFormat = NumberFormat.getInstance(new Locale("sk", "SK"));
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                CustomNumberFormat.selectedFormat = SK_FORMAT_WITH_DECIMAL;
                break;
            }

            case US_FORMAT_NO_DECIMAL: {
                numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
                CustomNumberFormat.selectedFormat = US_FORMAT_NO_DECIMAL;
                break;
            }

            case DK_FORMAT_NO_DECIMAL: {
                numberFormat = NumberFormat.getInstance(new Locale("da", "DK"));
                CustomNumberFormat.selectedFormat = DK_FORMAT_NO_DECIMAL;
                break;
            }

            case SK_FORMAT_NO_DECIMAL: {
                numberFormat = NumberFormat.getInstance(new Locale("sk", "SK"));
                CustomNumberFormat.selectedFormat = SK_FORMAT_NO_DECIMAL;
                break;
            }

            default: {
                numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                CustomNumberFormat.selectedFormat = US_FORMAT_WITH_DECIMAL;
                break;
            }
        }
    }

    /**
     * NumberFormat.parse reads from the start of the text, so under the US preset "1,234.50" gives
     * 1234.5. If parsing throws, Double.parseDouble is tried instead. It accepts plain text such
     * as "12.5" and throws NumberFormatException otherwise, so callers still have to handle
     * failure.
     */
    public static double parseDouble(String source) {
        try {
            if (numberFormat == null)
                numberFormat = CustomNumberFormat.getNumberFormat();

            Number n = numberFormat.parse(source);
            return n.doubleValue();
        }
        catch(Exception ex) {
            return Double.parseDouble(source);
        }
    }
}
