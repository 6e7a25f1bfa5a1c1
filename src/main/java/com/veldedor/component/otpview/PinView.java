package com.veldedor.component.otpview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A one-time-password entry field: digits only, at most {@link #PIN_LENGTH} of them.
 */
public class PinView extends AppCompatEditText {

    private static final int PIN_LENGTH = 6;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters from XML, including maxLength, so six is the only length
        // limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
    }
}
