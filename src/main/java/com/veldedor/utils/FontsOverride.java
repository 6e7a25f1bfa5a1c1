package com.veldedor.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontsOverride {

    /**
     * Replaces a static Typeface field by name through reflection; an unknown field name is caught
     * and passed to the logger.
     */
    private static void setStaticTypefaceField(String fieldName, Typeface typeface) {
        try {
            // Get the declared field for accessing it
            Field declaredField = Typeface.class.getDeclaredField(fieldName);
            // Allow modification on runtime
            declaredField.setAccessible(true);
            // Pass null as no instance is needed (Static field)
            declaredField.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            AppLogger.logException("FontsOverride", e);
        }
    }

    /**
     * Loads the asset font and installs it in the named static Typeface field, so later lookups of
     * that default face get the custom font.
     */
    public static void overrideFont(Context context, final String defaultFontNameToOverride, final String customFontFileNameInAssets) {
        // Load the font from assets
        final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
        setStaticTypefaceField(defaultFontNameToOverride, customFontTypeface);
    }
}
