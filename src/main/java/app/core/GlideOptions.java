/*
 * Narrows Glide's RequestOptions to its own type, so that chained option calls keep returning
 * GlideOptions. Each override calls the same RequestOptions method and casts the result. The cast
 * holds because the base methods return this object or, once autoClone is on, a copy of it, and a
 * copy made by clone keeps this runtime class. GlideRequests stores its default options as this
 * type and wraps any other RequestOptions through apply.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority value) {
        return (GlideOptions) super.priority(value);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull com.bumptech.glide.load.Key toMerge) {
        return (GlideOptions) super.signature(toMerge);
    }

    /**
     * The multiplier is a fraction from 0 to 1 of the target size; for example, 0.5 on a 200 by
     * 100 target loads at about 100 by 50.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Passing true makes the request bypass the memory cache.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions skipMemoryCache(boolean isCachable) {
        return (GlideOptions) super.skipMemoryCache(isCachable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions useAnimationPool(boolean isCancellable) {
        return (GlideOptions) super.useAnimationPool(isCancellable);
    }

    /**
     * Copies the values set in other into this object, so later chained calls build on both sets.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (GlideOptions) super.apply(other);
    }

    /**
     * After this the options are locked, and any later change works on a clone instead of failing.
     */
    @Override
    @NonNull
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        // The clone is cast to this class, so its copies stay GlideOptions.
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> decodeClass) {
        return (GlideOptions) super.decode(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    /**
     * Once the options are locked, changing them throws; clone first to change a copy.
     */
    @Override
    @NonNull
    public GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    /**
     * The optional form applies center crop only to resource types that have a matching
     * transformation and leaves other types as they are, unlike centerCrop.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }


    /**
     * Requests the image at exactly this size in pixels instead of the target view's size.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions placeholder(@Nullable Drawable errorDrawable) {
        return (GlideOptions) super.placeholder(errorDrawable);
    }
}
