/*
 * Stand-in for the part of MPAndroidChart 3.0.0-beta1 (com.github.mikephil.charting) that the app
 * calls; no registry serves that version. A plain pie renderer: see charts/PieChart.
 */
package com.github.mikephil.charting.animation;

/** Names of the easing curves; this stand-in draws charts without animating them. */
public class Easing {

    public enum EasingOption {
        Linear, EaseInOutQuad
    }
}
