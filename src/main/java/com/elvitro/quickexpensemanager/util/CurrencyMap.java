/*
 * Holds a fixed table from three-letter currency codes to display symbols, built on first use and
 * shared by two static lookups. Both getCodes and getCurrencySymbol call createMap while the
 * static map is still null, so callers need no setup step and the table is filled once. The table
 * is a TreeMap, so the list of codes comes out in alphabetical order and can be used directly as a
 * picker list.
 */
package com.elvitro.quickexpensemanager.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CurrencyMap {
    /**
     * Null until the first lookup. Once createMap has run it holds every entry and is never
     * replaced or cleared.
     */
    private static Map<String, String> map;

    /**
     * Returns a new ArrayList of the keys in sorted order, starting AED, AFN, ALL. A caller can
     * reorder or edit the list without touching the shared table.
     */
    public static List<String> getCodes() {
        if (map == null)
            createMap();

        return new ArrayList<String>(map.keySet());
    }

    /**
     * Matches the code exactly, so "usd" or an unknown code gives null. Codes stored with an empty
     * symbol return an empty string. Several codes share one symbol, such as "$". A null code
     * makes TreeMap.get throw NullPointerException.
     */
    public static String getCurrencySymbol(String code) {
        if (map == null)
            createMap();

        return map.get(code);
    }

    /**
     * Builds the whole table in one pass. TreeMap keeps the keys sorted whatever the insertion
     * order, and a repeated put for the same code replaces the earlier symbol. A currency added
     * here appears in both lookups.
     */
    private static void createMap() {
        map = new TreeMap<String, String>();
        map.put("AED", "د.إ");
        map.put("AFN", "Af");
        map.put("ALL", "L");
        map.put("AMD", "Դ");
        map.put("AOA", "Kz");
        map.put("ARS", "$");
        map.put("AUD", "$");
        map.put("AWG", "ƒ");
        map.put("AZN", "ман");
        map.put("BAM", "КМ");
        map.put("BBD", "$");
        map.put("BDT", "৳");
        map.put("BGN", "лв");
        map.put("BHD", "ب.د");
        map.put("BIF", "₣");
        map.put("BMD", "$");
        map.put("BND", "$");
        map.put("BOB", "Bs.");
        map.put("BRL", "R$");
        map.put("BSD", "$");
        map.put("BTN", "");
        map.put("BWP", "P");
        map.put("BYN", "Br");
        map.put("BZD", "$");
        map.put("CAD", "$");
        map.put("CDF", "₣");
        map.put("CHF", "₣");
        map.put("CLP", "$");
        map.put("CNY", "¥");
        map.put("COP", "$");
        map.put("CRC", "₡");
        map.put("CUP", "$");
        map.put("CVE", "$");
        map.put("CZK", "Kč");
        map.put("DJF", "₣");
        map.put("DKK", "kr");
        map.put("DOP", "$");
        map.put("DZD", "د.ج");
        map.put("EGP", "£");
        map.put("ERN", "Nfk");
        map.put("ETB", "");
        map.put("EUR", "€");
        map.put("FJD", "$");
        map.put("FKP", "£");
        map.put("GBP", "£");
        map.put("GEL", "ლ");
        map.put("GHS", "₵");
        map.put("GIP", "£");
        map.put("GMD", "D");
        map.put("GNF", "₣");
        map.put("GTQ", "Q");
        map.put("GYD", "$");
        map.put("HKD", "$");
        map.put("HNL", "L");
        map.put("HRK", "Kn");
        map.put("HTG", "G");
        map.put("HUF", "Ft");
        map.put("IDR", "Rp");
        map.put("ILS", "₪");
        map.put("INR", "₹");
        map.put("IQD", "ع.د");
        map.put("IRR", "﷼");
        map.put("ISK", "Kr");
        map.put("JMD", "$");
        map.put("JOD", "د.ا");
        map.put("JPY", "¥");
        map.put("KES", "Sh");
        map.put("KGS", "");
        map.put("KHR", "៛");
        map.put("KPW", "₩");
        map.put("KRW", "₩");
        map.put("KWD", "د.ك");
        map.put("KYD", "$");
        map.put("KZT", "〒");
        map.put("LAK", "₭");
        map.put("LBP", "ل.ل");
        map.put("LKR", "Rs");
        map.put("LRD", "$");
        map.put("LSL", "L");
        map.put("LYD", "ل.د");
        map.put("MAD", "د.م.");
        map.put("MDL", "L");
        map.put("MGA", "");
        map.put("MKD", "ден");
        map.put("MMK", "K");
        map.put("MNT", "₮");
        map.put("MOP", "P");
        map.put("MRU", "UM");
        map.put("MUR", "₨");
        map.put("MVR", "ރ.");
        map.put("MWK", "MK");
        map.put("MXN", "$");
        map.put("MYR", "RM");
        map.put("MZN", "MTn");
        map.put("NAD", "$");
        map.put("NGN", "₦");
        map.put("NIO", "C$");
        map.put("NOK", "kr");
        map.put("NPR", "₨");
        map.put("NZD", "$");
        map.put("OMR", "ر.ع.");
        map.put("PAB", "B/.");
        map.put("PEN", "S/.");
        map.put("PGK", "K");
        map.put("PHP", "₱");
        map.put("PKR", "₨");
        map.put("PLN", "zł");
        map.put("PYG", "₲");
        map.put("QAR", "ر.ق");
        map.put("RON", "L");
        map.put("RSD", "din");
        map.put("RUB", "р.");
        map.put("RWF", "₣");
        map.put("SAR", "ر.س");
        map.put("SBD", "$");
        map.put("SCR", "₨");
        map.put("SDG", "£");
        map.put("SEK", "kr");
        map.put("SGD", "$");
        map.put("SHP", "£");
        map.put("SLL", "Le");
        map.put("SOS", "Sh");
        map.put("SRD", "$");
        map.put("STN", "Db");
        map.put("SYP", "ل.س");
        map.put("SZL", "L");
        map.put("THB", "฿");
        // This symbol is written with Unicode escapes rather than literal characters. The stored
        // value is the same two-character string either way.
        map.put("TJS", "\u0405\u041c");
        map.put("TMT", "m");
        map.put("TND", "د.ت");
        map.put("TOP", "T$");
        map.put("TRY", "₤");
        map.put("TTD", "$");
        map.put("TWD", "$");
        map.put("TZS", "Sh");
        map.put("UAH", "₴");
        map.put("UGX", "Sh");
        map.put("USD", "$");
        map.put("UYU", "$");
        map.put("UZS", "");
        map.put("VEF", "Bs F");
        map.put("VND", "₫");
        map.put("VUV", "Vt");
        map.put("WST", "T");
        map.put("XAF", "₣");
        map.put("XCD", "$");
        map.put("XPF", "₣");
        map.put("YER", "﷼");
        map.put("ZAR", "R");
        map.put("ZMW", "ZK");
        map.put("ZWL", "$");
    }
}
