// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight (members the app calls).
package com.github.mikephil.charting.highlight;

/**
 * The selected position: its x value and the index of its data set.
 */
public class Highlight {

    private final float mX;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
