// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet (members the app calls).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * A labelled list of bars with their colours and value formatter.
 */
public class BarDataSet implements IBarDataSet {

    private List<BarEntry> mValues;
    private IValueFormatter mValueFormatter;
    private float mValueTextSize = 17f;
    private int mHighLightColor = Color.rgb(255, 187, 115);

    /** The label names the set in a legend, which this chart does not draw. */
    public BarDataSet(List<BarEntry> values, String label) {
        mValues = values;
    }

    /** Replaces the bars; call BarData.notifyDataChanged afterwards. */
    public void setValues(List<BarEntry> values) {
        mValues = values;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** Entries carry no icons here, so there is nothing to switch. */
    public void setDrawIcons(boolean enabled) {
    }

    @Override
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public int getColor() {
        // Always this colour; in MPAndroidChart it is only the default colour of a set.
        return Color.rgb(140, 234, 255);
    }

    /** Colour laid over a tapped bar. */
    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }
}
