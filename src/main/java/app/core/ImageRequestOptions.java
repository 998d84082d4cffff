package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e.c.a.h_2;
import e.c.a.p.m_2;
import e.c.a.p.o.j_2;
import e.c.a.p.q.d.k_2;
import e.c.a.t.a;
import e.c.a.t.f_2;

public final class ImageRequestOptions extends f_2 implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions X(@NonNull h_2 value) {
        return (ImageRequestOptions) super.X(value);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions b0(@NonNull e.c.a.p.h_2<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.b0(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions c0(@NonNull e.c.a.p.f_2 toMerge) {
        return (ImageRequestOptions) super.c0(toMerge);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions d0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestOptions) super.d0(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions e0(boolean isCachable) {
        return (ImageRequestOptions) super.e0(isCachable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions f0(@NonNull m_2<Bitmap> transformation) {
        return (ImageRequestOptions) super.f0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions k0(boolean isCancellable) {
        return (ImageRequestOptions) super.k0(isCancellable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions b(@NonNull a<?> other) {
        return (ImageRequestOptions) super.b(other);
    }

    @Override
    @NonNull
    public ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    @Override
    @CheckResult
    public ImageRequestOptions clone() {
        // The clone is cast to this class, so its copies stay ImageRequestOptions.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions f(@NonNull Class<?> decodeClass) {
        return (ImageRequestOptions) super.f(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions g(@NonNull j_2 diskCacheStrategy) {
        return (ImageRequestOptions) super.g(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions i(@NonNull k_2 downsampleStrategy) {
        return (ImageRequestOptions) super.i(downsampleStrategy);
    }

    @Override
    @NonNull
    public ImageRequestOptions P() {
        return (ImageRequestOptions) super.P();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions Q() {
        return (ImageRequestOptions) super.Q();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions R() {
        return (ImageRequestOptions) super.R();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions S() {
        return (ImageRequestOptions) super.S();
    }


    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions V(int overrideWidth, int overrideHeight) {
        return (ImageRequestOptions) super.V(overrideWidth, overrideHeight);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions W(@Nullable Drawable errorDrawable) {
        return (ImageRequestOptions) super.W(errorDrawable);
    }
}
