// Stand-in for MPAndroidChart's Legend (library not served here): its settings, and the entries
// the chart computes whenever data is set.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class Legend extends ComponentBase {

    /** DEFAULT means the legend's own form; NONE entries take no room and draw nothing. */
    public enum LegendForm {
        NONE, DEFAULT, SQUARE, CIRCLE, LINE
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = Utils.convertDpToPixel(8f);
    private float xEntrySpace = Utils.convertDpToPixel(6f);
    private float yEntrySpace;
    private LegendEntry[] entries = new LegendEntry[0];

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setFormSize(float dp) {
        formSize = Utils.convertDpToPixel(dp);
    }

    public float getFormSize() {
        return formSize;
    }

    public void setXEntrySpace(float dp) {
        xEntrySpace = Utils.convertDpToPixel(dp);
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setYEntrySpace(float dp) {
        yEntrySpace = Utils.convertDpToPixel(dp);
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public LegendEntry[] getEntries() {
        return entries;
    }

    public void setEntries(List<LegendEntry> entries) {
        this.entries = entries.toArray(new LegendEntry[0]);
    }
}
