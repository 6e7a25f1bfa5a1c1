// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IAxisValueFormatter (members the app calls).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns a position on an axis into its label.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
