// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (members the app calls).
package com.github.mikephil.charting.components;

/**
 * The chart's legend. This plain chart draws no legend, so the layout setters are accepted and
 * have no effect.
 */
public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }

    public enum LegendForm { SQUARE }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean drawInside) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }

    public void setTextSize(float size) {
    }

    public void setXEntrySpace(float space) {
    }
}
