/*
 * Stand-in for the part of MPAndroidChart 3.0.0-beta1 (com.github.mikephil.charting) that the app
 * calls; no registry serves that version. A plain renderer, not the library's: a View that draws
 * its slices in their colours with a hole, the centre text and a legend, and on a tap on a slice
 * tells its OnChartValueSelectedListener which entry was chosen.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private Highlight[] highlighted;
    private String description = "";
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private float centerTextSize = 12f;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    private int transparentCircleColor = 0xFFFFFFFF;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private boolean drawSliceText = true;
    private int entryLabelColor = 0xFFFFFFFF;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSize = 13f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float dragDecelerationFrictionCoef = 0.9f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /**
     * The description is kept but never drawn here, while MPAndroidChart paints the chart's
     * description text in a corner of the view.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Only stored: this stub has no drag handling, so the pie never turns under a finger, whatever
     * this flag or the friction coefficient says. In MPAndroidChart, an enabled pie rotates with a
     * drag and keeps spinning afterwards, slowed by that coefficient.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    /** This stand-in draws the final state at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    private float total() {
        float total = 0f;
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        return total;
    }

    /** The slice at an angle (degrees clockwise from three o'clock), or -1 for none. */
    public int getIndexForAngle(float angle) {
        if (data == null || total() <= 0f) {
            return -1;
        }
        float a = ((angle - rotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            start += Math.abs(set.getEntryForIndex(i).getValue()) / total() * 360f;
            if (a < start) {
                return i;
            }
        }
        return -1;
    }

    /** The pie's bounds: a square in the top part of the view, above the legend. */
    public RectF getCircleBox() {
        float legendHeight = data == null ? 0f : legendLineHeight() * data.getDataSet().getEntryCount();
        float size = Math.max(0f, Math.min(getWidth(), getHeight() - legendHeight) - 8f);
        float left = (getWidth() - size) / 2f;
        return new RectF(left, 4f, left + size, 4f + size);
    }

    private float legendLineHeight() {
        return legend.getTextSize() * getResources().getDisplayMetrics().scaledDensity * 1.4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || !highlightPerTap) {
            return super.onTouchEvent(event);
        }
        RectF box = getCircleBox();
        float dx = event.getX() - box.centerX();
        float dy = event.getY() - box.centerY();
        int index = -1;
        if (Math.sqrt(dx * dx + dy * dy) <= box.width() / 2f) {
            index = getIndexForAngle((float) Math.toDegrees(Math.atan2(dy, dx)));
        }
        if (index < 0 || (highlighted != null && highlighted[0].getX() == index)) {
            highlightValues(null);
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            Highlight highlight = new Highlight(index, 0);
            highlightValues(new Highlight[]{highlight});
            if (listener != null) {
                listener.onValueSelected(data.getDataSet().getEntryForIndex(index), highlight);
            }
        }
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet().getEntryCount() == 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        RectF box = getCircleBox();
        float radius = box.width() / 2f;
        float total = total();
        float start = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total <= 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            paint.setColor(set.getColor(i));
            RectF slice = new RectF(box);
            if (highlighted != null && highlighted[0].getX() == i) {
                slice.inset(-set.getSelectionShift(), -set.getSelectionShift());
            }
            canvas.drawArc(slice, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2f);
            float labelRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.6f;
            float x = box.centerX() + (float) Math.cos(middle) * labelRadius;
            float y = box.centerY() + (float) Math.sin(middle) * labelRadius;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(data.getValueTypeface());
            paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
            paint.setColor(data.getValueTextColor());
            canvas.drawText(data.getFormattedValue(i), x, y, paint);
            if (drawSliceText && set.getEntryForIndex(i).getLabel() != null) {
                paint.setTypeface(entryLabelTypeface);
                paint.setColor(entryLabelColor);
                paint.setTextSize(entryLabelTextSize * getResources().getDisplayMetrics().scaledDensity);
                canvas.drawText(set.getEntryForIndex(i).getLabel(), x, y + paint.getTextSize(), paint);
            }
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(box.centerX(), box.centerY(), radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(box.centerX(), box.centerY(), radius * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            // The centre text is always black in this stub. MPAndroidChart also starts black, but
            // lets the colour be changed.
            paint.setColor(0xFF000000);
            paint.setTypeface(centerTextTypeface);
            paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(centerText.toString(), box.centerX(), box.centerY() + paint.getTextSize() / 3f, paint);
        }
        drawLegend(canvas, set, box.bottom + 4f);
    }

    /**
     * The legend is always one column of colour boxes and labels under the pie, so
     * legend.getPosition() has no effect here. MPAndroidChart lays its legend out by that
     * position, for example to the right of the chart centre.
     */
    private void drawLegend(Canvas canvas, PieDataSet set, float top) {
        float line = legendLineHeight();
        legend.getCalculatedLineSizes().clear();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(null);
        paint.setTextSize(legend.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float y = top + line * i;
            paint.setColor(set.getColor(i));
            canvas.drawRect(8f, y + line * 0.2f, 8f + line * 0.6f, y + line * 0.8f, paint);
            paint.setColor(legend.getTextColor());
            String label = set.getEntryForIndex(i).getLabel();
            canvas.drawText(label == null ? "" : label, 16f + line * 0.6f, y + line * 0.75f, paint);
            legend.getCalculatedLineSizes().add(line);
        }
    }
}
