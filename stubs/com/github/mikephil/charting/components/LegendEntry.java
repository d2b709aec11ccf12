// Stand-in for MPAndroidChart's LegendEntry (library not served here): one label and colour of a
// chart's legend.
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public Legend.LegendForm form = Legend.LegendForm.DEFAULT;
    public int formColor;

    public LegendEntry() {
    }

    public LegendEntry(String label, Legend.LegendForm form, int formColor) {
        this.label = label;
        this.form = form;
        this.formColor = formColor;
    }
}
