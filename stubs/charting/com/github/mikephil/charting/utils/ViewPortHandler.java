/*
 * Stand-in for the part of MPAndroidChart 3.0.0-beta1 (com.github.mikephil.charting) that the app
 * calls; no registry serves that version. A plain pie renderer: see charts/PieChart.
 */
package com.github.mikephil.charting.utils;

/** The chart's drawing area; this stand-in's formatters receive none. */
public class ViewPortHandler {
}
