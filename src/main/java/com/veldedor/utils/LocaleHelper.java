package com.veldedor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language chosen in the session to a context.
 */
public class LocaleHelper {

    /**
     * Sets the language as the default locale, updates the given context's resources and returns a
     * context configured for it (for attachBaseContext).
     */
    public static Context setLocale(Context context, String language) {
        // The language is used as a bare language code such as "en", with no country part.
        Locale locale = new Locale(language);
        // The default locale is process-wide, so it also changes formatting outside this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Also updates the passed context's resources in place, for code that keeps using that
        // context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
