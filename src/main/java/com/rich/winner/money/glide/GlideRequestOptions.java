package com.rich.winner.money.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide RequestOptions 扩展类，用于自定义请求选项
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @NonNull
    @Override
    public GlideRequestOptions E() {
        super.E();
        return this;
    }

    /**
     * Each override below delegates to RequestOptions and casts the result back, so chained calls
     * keep the GlideRequestOptions type. A cast throws ClassCastException if the superclass
     * returns an instance of another class.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions F() {
        return (GlideRequestOptions) super.F();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions G() {
        return (GlideRequestOptions) super.G();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions H() {
        return (GlideRequestOptions) super.H();
    }

    /**
     * The overloads of b and a are chosen by argument type alone, so passing a boolean, an int or
     * a Transformation reaches a different superclass method.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions b(boolean isRequired) {
        return (GlideRequestOptions) super.b(isRequired);
    }

    @CheckResult
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions b(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(boolean useAnimationPool) {
        return (GlideRequestOptions) super.a(useAnimationPool);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions signature(@NonNull Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions decode(@NonNull Class<?> decodeClass) {
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    /**
     * Merges the given options into this object. GlideRequests relies on this to turn plain
     * RequestOptions into this type.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @NonNull
    @Override
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
