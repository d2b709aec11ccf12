// Stand-in for MPAndroidChart's ColorTemplate (library not served here): a few colour palettes of
// its own choosing under the names the app uses.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    public static final int[] PASTEL_COLORS = {
            0xFFA8D5BA, 0xFFF6C6A8, 0xFFB5C7ED, 0xFFF3B0C3, 0xFFE6E29A
    };
    public static final int[] JOYFUL_COLORS = {
            0xFFE8505B, 0xFFF9D56E, 0xFF14B1AB, 0xFFF3A953, 0xFF7A5CFA
    };
    public static final int[] COLORFUL_COLORS = {
            0xFFC0392B, 0xFF2980B9, 0xFF27AE60, 0xFFF39C12, 0xFF8E44AD
    };
    public static final int[] LIBERTY_COLORS = {
            0xFF9FC5E8, 0xFF76A5AF, 0xFFB6D7A8, 0xFFD5A6BD, 0xFFA4C2F4
    };
    public static final int[] VORDIPLOM_COLORS = {
            0xFFB7E4C7, 0xFFFFF3B0, 0xFFFFD6A5, 0xFFBDE0FE, 0xFFFFADAD
    };

    private ColorTemplate() {
    }

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
