/*
 * Configures Glide while it is built: applyOptions sets its log level to Log.ERROR, dropping
 * lower-priority log messages.
 */
package com.veldedor.utils;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public class VeldedorProviderAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setLogLevel(Log.ERROR);
    }

}
