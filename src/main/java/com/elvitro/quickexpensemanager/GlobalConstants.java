/*
 * Holds process-wide mutable static fields; clickedDate starts at -1, interstitialAdShown false,
 * strings null.
 */
package com.elvitro.quickexpensemanager;

public class GlobalConstants {

    public static int clickedDate = -1;

    public static String startDate;

    public static String endDate;

    public static String VIEW_TYPE;

    public static boolean interstitialAdShown = false;
}
