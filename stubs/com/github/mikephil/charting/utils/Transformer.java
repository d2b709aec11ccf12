// Stand-in for MPAndroidChart's Transformer (library not served here): maps chart values to pixels
// of the content rectangle, x to the right and y upwards.
package com.github.mikephil.charting.utils;

public class Transformer {

    private final ViewPortHandler viewPort;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    public void prepare(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange == 0f ? 1f : xRange;
        this.yMin = yMin;
        this.yRange = yRange == 0f ? 1f : yRange;
    }

    /** Converts interleaved x,y value pairs to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }

    public float xToPixel(float x) {
        return viewPort.contentLeft() + (x - xMin) / xRange * viewPort.contentWidth();
    }

    public float yToPixel(float y) {
        return viewPort.contentBottom() - (y - yMin) / yRange * viewPort.contentHeight();
    }

    public float pixelToX(float px) {
        float width = viewPort.contentWidth();
        return width == 0f ? xMin : xMin + (px - viewPort.contentLeft()) / width * xRange;
    }
}
