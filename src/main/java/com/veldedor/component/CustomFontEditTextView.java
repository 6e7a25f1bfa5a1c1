package com.veldedor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * This is an edittext which always shows its text in the regular app font
 */
public class CustomFontEditTextView extends EditText {

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This shares the cached typeface and the failure handling of CustomFontTextView.
        CustomFontTextView.applyRegularFont(this);
    }
}
