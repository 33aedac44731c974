/*
 * Stand-in for the part of MPAndroidChart 3.0.0-beta1 (com.github.mikephil.charting) that the app
 * calls; no registry serves that version. A plain pie renderer: see charts/PieChart.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** A pie's one data set and how its values are written on the slices. */
public class PieData {

    private final PieDataSet dataSet;
    private float valueTextSize = 13f;
    private int valueTextColor = 0xFF000000;
    private Typeface valueTypeface;
    private ValueFormatter valueFormatter;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The text written on a slice: the formatter's, or the plain value without one. */
    public String getFormattedValue(int index) {
        PieEntry entry = dataSet.getEntryForIndex(index);
        return valueFormatter == null ? String.valueOf(entry.getValue())
                : valueFormatter.getFormattedValue(entry.getValue(), entry, 0, null);
    }
}
