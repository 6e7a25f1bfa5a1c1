package com.veldedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose overrides return this type so chains stay typed.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private: built by GlideRequestManager.as.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> r0(RequestListener<TranscodeType> requestListener) {
        // Returns this so the chain keeps this type without casting the parent's result.
        super.r0(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * Public name for the parent's g() preset.
     */
    public GlideRequestBuilder<TranscodeType> applyPreset() {
        return (GlideRequestBuilder<TranscodeType>) super.g();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> m(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.m(drawable);
    }


    /**
     * Public name for the parent's E0; listener handling follows the parent.
     */
    public GlideRequestBuilder<TranscodeType> withListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.E0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        // The parent's return value is dropped and this is returned, keeping the subtype.
        super.load(uri);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }


    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W() {
        return (GlideRequestBuilder<TranscodeType>)super.W();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> X() {
        return (GlideRequestBuilder<TranscodeType>)super.X();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y() {
        return (GlideRequestBuilder<TranscodeType>)super.Y();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder<TranscodeType>)super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0(int drawableRes) {
        return (GlideRequestBuilder<TranscodeType>)super.c0(drawableRes);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>)super.d0(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>)super.priority(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>)super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j0(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestBuilder<TranscodeType>)super.j0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> l0(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>)super.l0(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> m0(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.m0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> q0(boolean isTransformationRequired) {
        return (GlideRequestBuilder<TranscodeType>)super.q0(isTransformationRequired);
    }
}
