// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase (members the app calls).
package com.github.mikephil.charting.components;

/**
 * A part of the chart that can be switched on and off.
 */
public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
