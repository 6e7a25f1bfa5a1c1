// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler (members the app calls).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The area of the chart view in which the bars are drawn.
 */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        // Always an empty rect here; MPAndroidChart sets it to the chart's drawing area.
        return mContentRect;
    }
}
