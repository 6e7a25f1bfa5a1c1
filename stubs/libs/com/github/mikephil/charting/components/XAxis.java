// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (members the app calls).
package com.github.mikephil.charting.components;

/**
 * The horizontal axis; its labels are drawn below the bars.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    /**
     * Ignored; MPAndroidChart defaults to the top.
     */
    public void setPosition(XAxisPosition position) {
    }
}
