package com.belvelio.ttrailcoal.commonutill;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * This will Style the data values shown inside the chart.(here in Integer)
 */
public class MyValueFormatter implements ValueFormatter {

    // override only this
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return  ""+Math.round(value);
    }
}
