// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (members the app calls).
package com.github.mikephil.charting.components;

/**
 * The chart's description label; this plain chart has no description text to draw.
 */
public class Description extends ComponentBase {
}
