// Stand-in for MPAndroidChart's MPPointF (library not served here): a plain point, no pooling.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    public static void recycleInstance(MPPointF point) {
        // nothing is pooled here
    }
}
