package com.veldedor;

import com.daba.drivers.R;

/**
 * The attribute sets that the custom views read from layout XML (declared in res/values/attrs.xml).
 */
public final class Styleable {

    /**
     * The font views' attributes; index 0 is the font name.
     */
    public static final int[] app = R.styleable.app;

    private Styleable() {
    }
}
