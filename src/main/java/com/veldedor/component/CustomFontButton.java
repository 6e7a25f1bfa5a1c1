package com.veldedor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * This is a button which always shows its text in the regular app font
 */
public class CustomFontButton extends Button {

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This uses the typeface cached in CustomFontTextView, so the font file is loaded only
        // once.
        CustomFontTextView.applyRegularFont(this);
    }
}
