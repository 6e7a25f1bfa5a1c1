// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (members the app calls).
package com.github.mikephil.charting.components;

/**
 * A vertical axis; its labels are drawn outside the chart area.
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    protected float mSpacePercentTop = 10f;

    public void setPosition(YAxisLabelPosition position) {
    }

    /** Room left above the highest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }
}
