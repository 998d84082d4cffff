package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e.c.a.c_2;
import e.c.a.h_2;
import e.c.a.j_2;
import e.c.a.k_2;
import e.c.a.p.f_2;
import e.c.a.p.m_2;
import e.c.a.t.a;
import e.c.a.t.e_2;

public class ImageRequestBuilder<TranscodeType> extends j_2<TranscodeType> implements Cloneable {

    public ImageRequestBuilder(@NonNull c_2 glide, @NonNull k_2 requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // All four arguments are passed to super unchanged.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> l0(@Nullable e_2<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.l0(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> b(@NonNull a<?> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> f(@NonNull Class<?> decodeClass) {
        return (ImageRequestBuilder<TranscodeType>) super.f(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> g(@NonNull e.c.a.p.o.j_2 diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.g(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> i(@NonNull e.c.a.p.q.d.k_2 downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.i(downsampleStrategy);
    }

    @SuppressWarnings("unused")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> y0(@Nullable e_2<TranscodeType> requestListener) {
        // y0 and z0 are marked unused to silence the warning, but they keep the same cast pattern.
        return (ImageRequestBuilder<TranscodeType>) super.y0(requestListener);
    }

    @SuppressWarnings("unused")
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> z0(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.z0(model);
    }

    @Override
    @NonNull
    public ImageRequestBuilder<TranscodeType> P() {
        return (ImageRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> Q() {
        return (ImageRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> R() {
        return (ImageRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> S() {
        return (ImageRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> V(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder<TranscodeType>) super.V(overrideWidth, overrideHeight);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> W(@Nullable Drawable errorDrawable) {
        return (ImageRequestBuilder<TranscodeType>) super.W(errorDrawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> X(@NonNull h_2 priority) {
        return (ImageRequestBuilder<TranscodeType>) super.X(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestBuilder<TranscodeType> b0(@NonNull e.c.a.p.h_2<Y> option, @NonNull Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.b0(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> c0(@NonNull f_2 toMerge) {
        return (ImageRequestBuilder<TranscodeType>) super.c0(toMerge);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> d0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.d0(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> e0(boolean isCachable) {
        return (ImageRequestBuilder<TranscodeType>) super.e0(isCachable);
    }


    @Override
    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> f0(@NonNull m_2<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.f0(transformation);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> applyTransformations(@NonNull m_2<Bitmap>... transformations) {
        return (ImageRequestBuilder<TranscodeType>) super.j0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> k0(boolean isCancellable) {
        // k0 takes the cancellable flag and returns this builder type.
        return (ImageRequestBuilder<TranscodeType>) super.k0(isCancellable);
    }
}
