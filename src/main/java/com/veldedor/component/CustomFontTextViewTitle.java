package com.veldedor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daba.drivers.R;
import com.veldedor.utils.AppLogger;

/**
 * This is a textview which always shows its text in the medium title font
 */
public class CustomFontTextViewTitle extends TextView {

    /**
     * Cached after the first successful load so a second call never reads the asset again; stays
     * null if loading failed, so the next call retries.
     */
    private Typeface typeface;

    /**
     * This is the primary constructor of the class
     *
     * @param context the context of the view
     * @param attrs   the set of attributes defined in layout of xml file
     */
    public CustomFontTextViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * This method is used to get the custom attributes from the layout XML file
     *
     * @param context the context of the view
     * @param attrs   the set of attributes
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.app);
        // The font name read here is passed on but
        // never changes which font is loaded.
        String fontName = styledAttrs.getString(R.styleable.app_customFont);

        // The TypedArray must stay open until the font name has been read, so recycling comes
        // after this call.
        loadTypeface(context, fontName);

        //recyling the TypedArray object into the pool for future use of the system
        styledAttrs.recycle();
    }

    /**
     * This method is used to set the custom font for the text shown in {@link CustomFontTextViewTitle}
     *
     * @param context  the context of the view
     * @param fontName {@link String} the font name from the layout; the medium font is always used
     * @return {@link Boolean} <b>true</b> if font will successfully set<br>
     * otherwise <b>false</b>
     */
    private boolean loadTypeface(Context context, String fontName) {
        try {
            // Only the first call per view creates the typeface; later calls reuse the cached one.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-Medium.otf");
            }
        } catch (Exception exception) {
            AppLogger.logException("CustomFontTextViewTitle", exception);
            // On failure the view keeps the font it inherited from TextView.
            return false;
        }
        setTypeface(typeface);
        return true;
    }
}
