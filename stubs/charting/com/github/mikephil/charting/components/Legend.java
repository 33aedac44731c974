/*
 * Stand-in for the part of MPAndroidChart 3.0.0-beta1 (com.github.mikephil.charting) that the app
 * calls; no registry serves that version. A plain pie renderer: see charts/PieChart.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** Where and how the chart lists its slices' labels. */
public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART_CENTER, BELOW_CHART_CENTER
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    private float textSize = 12f;
    private int textColor = 0xFF000000;
    private final List<Float> lineSizes = new ArrayList<>();

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /** The height of each legend line the last draw laid out. */
    public List<Float> getCalculatedLineSizes() {
        return lineSizes;
    }
}
