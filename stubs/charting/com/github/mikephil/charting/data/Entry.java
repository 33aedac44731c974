/*
 * Stand-in for the part of MPAndroidChart 3.0.0-beta1 (com.github.mikephil.charting) that the app
 * calls; no registry serves that version. A plain pie renderer: see charts/PieChart.
 */
package com.github.mikephil.charting.data;

/** One value of a chart. */
public class Entry {

    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
