package com.veldedor.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veldedor.utils.AppLogger;

/**
 * This is a textview which always shows its text in the regular app font
 */
public class CustomFontTextView extends TextView {

    /**
     * Loaded once and shared by every view that uses the regular font.
     */
    private static Typeface regularTypeface;

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularFont(this);
    }

    /**
     * Sets the regular font on the given view; on a loading failure the view keeps its font.
     */
    static void applyRegularFont(TextView view) {
        try {
            // A failed load leaves the field null, so the next view tries to load the font again.
            if (regularTypeface == null) {
                regularTypeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/ClanPro-News.otf");
            }
            view.setTypeface(regularTypeface);
        } catch (Exception exception) {
            // Any exception is caught, including a missing asset, so a font problem never stops
            // the view from being created.
            AppLogger.logException("CustomFontTextView", exception);
        }
    }
}
