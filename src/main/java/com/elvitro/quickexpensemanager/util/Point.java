package com.elvitro.quickexpensemanager.util;

/**
 * One chart point: a label on the x axis and its value.
 */
public class Point<K, V> {
    private final K xValue;
    private final V yValue;

    public Point(K xValue, V yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }

    public K getXValue() {
        return xValue;
    }

    public V getYValue() {
        return yValue;
    }
}
