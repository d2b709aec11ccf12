/*
 * Keeps the app's dark-or-light theme as one static int and maps it to a colour int for each UI
 * role. Every getter reads currentTheme when it is called. Views therefore only pick up a change
 * from setCurrentTheme or reverseTheme when they ask for their colours again.
 */
package com.elvitro.quickexpensemanager.util;

import android.graphics.Color;

public class CustomTheme {
    public static int BLACK = 0;
    public static int WHITE = 1;
    /**
     * Defaults to 0, which equals BLACK, so the dark palette applies until a theme is set.
     */
    private static int currentTheme;

    /**
     * Toggles by arithmetic, turning 0 into 1 and 1 into 0. Any other value, such as 2 passed to
     * setCurrentTheme, becomes -1 instead of a valid theme.
     */
    public static void reverseTheme() {
        CustomTheme.currentTheme = 1 - CustomTheme.currentTheme;
    }

    /**
     * Stores the value without checking it. Only BLACK and WHITE give the intended palettes.
     */
    public static void setCurrentTheme(int val) {
        CustomTheme.currentTheme = val;
    }

    public static int getCurrentTheme() {
        return CustomTheme.currentTheme;
    }

    /**
     * Every getter from here on tests for BLACK, so any other value gets the light-theme colour.
     * Each colour string is parsed again on every call.
     */
    public static int getTextColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#F5F5F5");
        else
            return Color.BLACK;
    }

    public static int getPassiveColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#b3b3b3");
        else
            return Color.parseColor("#808080");
    }

    public static int getChooseCategoryTextColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#EBE8E2");
        else
            return Color.parseColor("#808080");
    }

    public static int getGoogleDriveextColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#EBE8E2");
        else
            return Color.parseColor("#272727");
    }

    public static int getBackgroundColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#272727");
        else
            return Color.parseColor("#FAF9F6");
    }

    /**
     * Unlike the other getters this one tests for WHITE. A theme value that is neither constant
     * therefore gets the dark main background here but light colours everywhere else.
     */
    public static int getBackgroundForMainActivity() {
        if (CustomTheme.currentTheme == WHITE)
            return Color.parseColor("#ececec");
        else
            return Color.parseColor("#121212");
    }

    public static int getPaneTextColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#dedede");
        else
            return Color.parseColor("#555555");
    }

    public static int getSliderBackgroundColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#272727");
        else
            return Color.parseColor("#fafafa");
    }

    public static int getChooseCategoryBackgroundColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#373737");
        else
            return Color.parseColor("#efefef");
    }

    public static int getDeactivatedBackgroundColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.DKGRAY;
        else
            return Color.parseColor("#dcdcdc");
    }

    public static int getExpenseIncomeBackgroundColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#303030");
        else
            return Color.parseColor("#dcdcdc");
    }

    public static int getCardBackgroundColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#373737");
        else
            return Color.parseColor("#FAF9F6");
    }

    public static int getHeaderBackgroundColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#373737");
        else
            return Color.parseColor("#a3a3a3");
    }

    public static int getHeaderTextColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#a3a3a3");
        else
            return Color.parseColor("#f5f5f5");
    }

    public static int getHighlightedColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#373737");
        else
            return Color.parseColor("#dcdcdc");
    }

    public static int getHintTextColor() {
        if (CustomTheme.currentTheme == BLACK)
            return Color.parseColor("#555555");
        else
            return Color.parseColor("#d3d3d3");
    }
}
