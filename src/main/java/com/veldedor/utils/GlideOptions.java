package com.veldedor.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Narrows each RequestOptions method to return GlideOptions so chained calls keep this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideOptions m(Drawable drawable) {
        return (GlideOptions) super.m(drawable);
    }

    @Override
    public GlideOptions V() {
        // Returns this instead of the parent's result, so the cast needed by the other methods is
        // not used here.
        super.V();
        return this;
    }

    @Override
    public GlideOptions W() {
        return (GlideOptions) super.W();
    }

    @Override
    public GlideOptions X() {
        return (GlideOptions) super.X();
    }

    @Override
    public GlideOptions Y() {
        return (GlideOptions) super.Y();
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions c0(int drawableRes) {
        return (GlideOptions) super.c0(drawableRes);
    }

    @Override
    public GlideOptions d0(Drawable drawable) {
        return (GlideOptions) super.d0(drawable);
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions j0(com.bumptech.glide.load.g_2 key) {
        return (GlideOptions) super.j0(key);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions l0(boolean skipMemoryCache) {
        return (GlideOptions) super.l0(skipMemoryCache);
    }

    @Override
    public GlideOptions m0(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.m0(transformation);
    }

    @Override
    public GlideOptions q0(boolean isTransformationRequired) {
        return (GlideOptions) super.q0(isTransformationRequired);
    }

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }
}
