// Stand-in for MPAndroidChart's Description (library not served here): the small text a chart
// draws in its lower right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
