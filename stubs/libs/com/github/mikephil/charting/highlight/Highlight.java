// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight (members the app calls).
package com.github.mikephil.charting.highlight;

/**
 * The selected position: its x value.
 */
public class Highlight {

    private final float mX;

    public Highlight(float x, float y, int dataSetIndex) {
        // y and dataSetIndex are dropped here; MPAndroidChart keeps them.
        mX = x;
    }

    public float getX() {
        return mX;
    }
}
